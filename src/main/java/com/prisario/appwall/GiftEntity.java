package com.prisario.appwall;

/**
 * One gift: another app offered to the user, as the gift service describes it (it fills the
 * fields). state is true while that app is installed on the device.
 */
public class GiftEntity {

    private String packageName;
    private String title;
    private String description;
    private String iconPath;
    private String posterPath;
    private boolean posterHidden;
    private boolean iconCached;
    private boolean posterCached;
    private boolean state;

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public boolean isPosterHidden() {
        return posterHidden;
    }

    public boolean isIconCached() {
        return iconCached;
    }

    public boolean isPosterCached() {
        return posterCached;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "GiftEntity{packageName='" + packageName + "', title='" + title + "', state=" + state + '}';
    }
}
