package template;

import com.prisario.photoeditor.view.collage.template.Template;

/** Rules about collage layouts that the menus ask. */
public final class TemplateUtils {

    private TemplateUtils() {
    }

    /** Rounded corners apply to rectangular cells only: a layout with a shape mask has none. */
    public static boolean supportsRadius(Template template) {
        return template != null && template.getShapePath() == null;
    }
}
