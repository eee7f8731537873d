package event;

import com.prisario.backgrounderaser.entity.CutoutTemplateBean;

/**
 * The template pick posted by the template category sheet. It is a TemplateSelectEvent, so the
 * bus delivers it to the TemplateSelectEvent subscribers (event inheritance).
 */
public class SelectTemplateEvent extends TemplateSelectEvent {

    public SelectTemplateEvent(CutoutTemplateBean.Template template) {
        super(template);
    }
}
