package feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lb.library.Callbacks;

import java.util.ArrayList;
import java.util.List;

import info.AppInfo;

/**
 * Collects one feedback message (text, selected tags, attached pictures, app and device info)
 * and hands it to a mail app through the system share sheet, addressed to the receiver.
 */
public class FeedbackManager {

    public static final int REQUEST_PICK_IMAGE = 0x4601;
    public static final int REQUEST_SEND = 0x4602;

    private final Activity activity;
    private final ArrayList<Uri> attachments = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private String content = "";
    private String appName = "";
    private String versionName = "";
    private String receiver = "";
    private AppInfo appInfo;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
    }

    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public FeedbackManager setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public FeedbackManager setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public List<Uri> getAttachments() {
        return attachments;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public String getContent() {
        return content;
    }

    /** Lets the user pick a picture to attach; the result goes to handleImageResult. */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * True when the result belongs to pickImage; a picked picture is then given to callback
     * (attaching it is the caller's business).
     */
    @SuppressWarnings("unchecked")
    public boolean handleImageResult(int requestCode, int resultCode, Intent data, Callbacks.ResultCallback callback) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && callback != null) {
            callback.onResult(data.getData());
        }
        return true;
    }

    /**
     * True when the result belongs to submit. Mail apps do not report whether they sent, so any
     * return from the share sheet counts as done.
     */
    public boolean handleSendResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_SEND;
    }

    String buildSubject() {
        return (TextUtils.isEmpty(appName) ? "" : appName + " ") + "Feedback"
                + (TextUtils.isEmpty(versionName) ? "" : " v" + versionName);
    }

    String buildBody() {
        StringBuilder body = new StringBuilder(content);
        if (!tags.isEmpty()) {
            body.append("\n\nTags: ").append(TextUtils.join(", ", tags));
        }
        if (appInfo != null) {
            body.append("\n\n").append(appInfo.describe());
        }
        return body.toString();
    }

    /** Builds the message intent: ACTION_SEND, or ACTION_SEND_MULTIPLE with several pictures. */
    public Intent buildIntent() {
        Intent intent;
        if (attachments.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(attachments));
            intent.setType("image/*");
        } else if (attachments.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
        }
        if (!TextUtils.isEmpty(receiver)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiver});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, buildSubject());
        intent.putExtra(Intent.EXTRA_TEXT, buildBody());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Opens the share sheet with the message; the return comes to handleSendResult. */
    public void submit() {
        try {
            activity.startActivityForResult(Intent.createChooser(buildIntent(), buildSubject()), REQUEST_SEND);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
