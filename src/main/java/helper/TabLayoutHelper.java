package helper;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.utils.ViewUtils;

/** The look the editor gives its tab strips. */
public class TabLayoutHelper {

    /** Tabs show no tooltip on a long press. */
    public static void applyStyle(TabLayout tabLayout) {
        ViewUtils.disableTabTooltips(tabLayout);
    }
}
