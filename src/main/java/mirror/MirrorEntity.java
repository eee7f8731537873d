package mirror;

/**
 * One mirror layout. Type 0 is "no mirror"; the other types are the MirrorView constants. The
 * image (an asset) is the list thumbnail and, for a reflection, the mask that fades it.
 */
public class MirrorEntity {
    private String name;
    private int type;
    private String imagePath;

    public MirrorEntity() {
    }

    public MirrorEntity(String name, int type, String imagePath) {
        this.name = name;
        this.type = type;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getImagePath() {
        return imagePath;
    }
}
