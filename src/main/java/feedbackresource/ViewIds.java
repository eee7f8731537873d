package feedbackresource;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class ViewIds {

    private ViewIds() {
    }

    public static final int attachmentAdd = R.id.attachmentAdd;
    public static final int attachmentDelete = R.id.attachmentDelete;
    public static final int attachmentImage = R.id.attachmentImage;
    public static final int completedConfirm = R.id.completedConfirm;
}
