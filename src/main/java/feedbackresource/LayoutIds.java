package feedbackresource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int dialogFeedbackCompleted = R.layout.dialogfeedbackcompleted;
    public static final int feedbackAttachmentItem = R.layout.feedbackattachmentitem;
}
