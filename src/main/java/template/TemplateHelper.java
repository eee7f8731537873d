package template;

import com.prisario.backgrounderaser.entity.CutoutTemplateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks templates out of the template index.
 */
public class TemplateHelper {

    /** The templates of the given type, in index order; empty for a null index. */
    public static List<CutoutTemplateBean.Template> getTemplates(CutoutTemplateBean bean, String type) {
        List<CutoutTemplateBean.Template> result = new ArrayList<>();
        if (bean == null || bean.getTemplates() == null) {
            return result;
        }
        for (CutoutTemplateBean.Template template : bean.getTemplates()) {
            if (type == null ? template.getType() == null : type.equals(template.getType())) {
                result.add(template);
            }
        }
        return result;
    }
}
