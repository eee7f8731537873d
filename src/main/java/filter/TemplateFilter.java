/*
 * Passes the bean and type straight to TemplateHelper.getTemplates and returns its result
 * unchanged.
 */
package filter;

import com.prisario.backgrounderaser.entity.CutoutTemplateBean;

import java.util.List;

import template.TemplateHelper;

/**
 * The templates of one type (see TemplateHelper).
 */
public class TemplateFilter {

    public static List<CutoutTemplateBean.Template> filter(CutoutTemplateBean bean, String type) {
        return TemplateHelper.getTemplates(bean, type);
    }
}
