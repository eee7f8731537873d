package event;

import com.prisario.backgrounderaser.entity.CutoutTemplateBean;

/**
 * A downloaded template was picked; the screen on top opens the editor with it.
 */
public class TemplateSelectEvent {
    private final CutoutTemplateBean.Template template;

    public TemplateSelectEvent(CutoutTemplateBean.Template template) {
        this.template = template;
    }

    public CutoutTemplateBean.Template getTemplate() {
        return template;
    }
}
