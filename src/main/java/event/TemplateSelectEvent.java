package event;

import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.photoeditor.entity.TemplateBean;

/**
 * A downloaded template was picked; the screen on top opens the editor with it. A cutout template
 * (getTemplate) opens the cutout editor, a poster template (getPosterTemplate) the poster screen.
 */
public class TemplateSelectEvent {
    private final CutoutTemplateBean.Template template;
    private final TemplateBean.Template posterTemplate;

    public TemplateSelectEvent(CutoutTemplateBean.Template template) {
        this.template = template;
        this.posterTemplate = null;
    }

    public TemplateSelectEvent(TemplateBean.Template posterTemplate) {
        this.template = null;
        this.posterTemplate = posterTemplate;
    }

    public CutoutTemplateBean.Template getTemplate() {
        return template;
    }

    public TemplateBean.Template getPosterTemplate() {
        return posterTemplate;
    }
}
