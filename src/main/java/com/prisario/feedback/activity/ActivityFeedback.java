/*
 * Screen where the user writes feedback, picks topic tags and attaches images, all gathered in a
 * FeedbackManager that sends them on submit. Text edits enable the submit button once there are at
 * least five non-whitespace characters. Attachment clicks either start an image pick or remove
 * that image. onActivityResult routes picked images back into the attachment list and shows a
 * completion dialog after a send. interpretTag supplies the themed colors and backgrounds for
 * views tagged in the layout.
 */
package com.prisario.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.feedback.adapter.FeedbackAttachmentAdapter;
import com.prisario.feedback.dialog.DialogFeedbackCompleted;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.Callbacks;
import com.lb.library.DebugConfig;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.lb.library.TextUtil;
import com.lb.library.ViewUtil;

import feedback.FeedbackManager;

import info.AppInfo;

import listener.ItemClickListener;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import runner.Runners;

import skin.SkinTheme;

import theme.ThemeColors;

public class ActivityFeedback extends BaseActivity {
    private TextView mSubmitView;
    private EditText mEditText;
    private ViewGroup mTagsContainerView;
    /**
     * Created in bindView; every listener and onActivityResult rely on it, so none of them may run
     * before bindView.
     */
    private FeedbackManager mFeedbackManager;
    private ViewFlipper mAttachmentFlipper;
    private RecyclerView mAttachmentRecyclerView;
    private FeedbackAttachmentAdapter mAttachmentAdapter;
    private final Callbacks.ResultCallback mImageCallback = new Callbacks.ResultCallback() {
        @Override
        public void onResult(Object result) {
            addPickedImage((Uri) result);
        }

        public void addPickedImage(Uri uri) {
            // The manager's list is the single source of truth; the adapter gets the whole list
            // again after each change.
            mFeedbackManager.getAttachments().add(uri);
            mAttachmentAdapter.setItems(mFeedbackManager.getAttachments());
            // Scrolls so the newest attachment, appended at the end, is visible.
            mAttachmentRecyclerView.scrollToPosition(mAttachmentAdapter.getItemCount() - 1);
            // Flipper child 0 is shown when there are no attachments and child 1 (the list)
            // otherwise; the same rule is repeated after removal and in bindView.
            mAttachmentFlipper.setDisplayedChild(mFeedbackManager.getAttachments().isEmpty() ? 0 : 1);
        }
    };
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: "  ab c\n" counts 3, so the button stays disabled; "hello" counts 5 and
            // enables it.
            int length = countNonWhitespace(s);
            mSubmitView.setEnabled(length >= 5);
        }

        public int countNonWhitespace(CharSequence s) {
            if (s == null)
                return 0;
            int count = 0;
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private final ItemClickListener mAttachmentItemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(Object obj, View v, int position) {
            handleAttachmentClick((Uri) obj, v, position);
        }

        public void handleAttachmentClick(Uri uri, View v, int position) {
            // The adapter's placeholder item acts as an add tile. Clicking it starts a pick, while
            // clicking any real image removes it.
            if (FeedbackAttachmentAdapter.placeholderUri.equals(uri)) {
                mFeedbackManager.pickImage();
            } else {
                mFeedbackManager.getAttachments().remove(uri);
                mAttachmentAdapter.setItems(mFeedbackManager.getAttachments());
                mAttachmentFlipper.setDisplayedChild(mFeedbackManager.getAttachments().isEmpty() ? 0 : 1);
            }
        }
    };

    private void doSubmitOperation() {
        // The current text is copied into the manager just before submit, so submit always sees
        // the latest edit.
        String contentText = TextUtil.getText(mEditText, true);
        mFeedbackManager.setContent(contentText);
        mFeedbackManager.submit();
    }

    public static void open(Activity activity) {
        AndroidUtil.startActivity(activity, new Intent(activity, ActivityFeedback.class));
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_feedback;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setTitle(StringIds.feedback_title);
        toolbar.setTitleTextColor(ThemeColors.getTextColor());
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mFeedbackManager = new FeedbackManager(this)
                .setAppName(getString(StringIds.app_name))
                .setVersionName("2.1.6")
                .setReceiver(getString(StringIds.feedback_receiver))
                .setAppInfo(AppInfo.get());
        mTagsContainerView = rootView.findViewById(ViewIds.feedback_tags_container);
        // Each child toggles its own selected state. The full tag list is then rebuilt from every
        // child rather than patched.
        for (int i = 0; i < mTagsContainerView.getChildCount(); i++) {
            mTagsContainerView.getChildAt(i).setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                handleTagsChanged();
            });
        }
        mSubmitView = rootView.findViewById(ViewIds.feedback_submit);
        // Disabled until the text watcher counts five non-whitespace characters.
        mSubmitView.setEnabled(false);
        mSubmitView.setOnClickListener(v -> doSubmitOperation());
        mEditText = rootView.findViewById(ViewIds.feedback_edit);
        mEditText.addTextChangedListener(mTextWatcher);

        // attachments
        mAttachmentFlipper = rootView.findViewById(ViewIds.feedback_attachment_flipper);
        mAttachmentRecyclerView = rootView.findViewById(ViewIds.feedback_attachment_recycler);
        mAttachmentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAttachmentAdapter = new FeedbackAttachmentAdapter(getLayoutInflater());
        mAttachmentAdapter.setItems(null);
        mAttachmentAdapter.setItemClickListener(mAttachmentItemClickListener);
        mAttachmentRecyclerView.setAdapter(mAttachmentAdapter);
        // Initial state of the flipper, using the same empty-or-list rule as the attachment
        // callbacks.
        mAttachmentFlipper.setDisplayedChild(mFeedbackManager.getAttachments().isEmpty() ? 0 : 1);
        rootView.findViewById(ViewIds.feedback_attachment_add).setOnClickListener(v -> mFeedbackManager.pickImage());
        ScrollView scrollView = rootView.findViewById(ViewIds.feedback_scroll);
        // A floor of four text lines for the input box, used again below as the minimum when extra
        // space is shared out.
        mEditText.setMinimumHeight((int) (mEditText.getTextSize() * 4));
        // Once laid out, scroll to the bottom or let the edit box fill the remaining space.
        ViewUtil.doOnLayout(scrollView, () -> {
            // Positive delta means the content is taller than the viewport. Example: content 1200
            // and scroll view 1000 give delta 200, and the view scrolls to 200.
            int delta = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
            if (delta > 0) {
                scrollView.scrollTo(0, delta);
            } else {
                int minHeight = mEditText.getMinimumHeight();
                // Otherwise the spare space -delta is given to the edit box, less 32dp. Example:
                // content 800, scroll 1000, box 300 and 32dp = 64px give 200 + 300 - 64 = 436,
                // which replaces a smaller minimum.
                int height = -delta + mEditText.getHeight() - DisplayUtils.dp2px(scrollView.getContext(), 32);
                if (height > minHeight) {
                    mEditText.setMinimumHeight(height);
                }
            }
        });
    }

    private void handleTagsChanged() {
        // Clears and refills from the selected children in layout order. Every child must be a
        // TextView, or the cast below fails.
        mFeedbackManager.getTags().clear();
        for (int i = 0; i < mTagsContainerView.getChildCount(); i++) {
            TextView child = (TextView) mTagsContainerView.getChildAt(i);
            if (child.isSelected()) {
                String tag = child.getText().toString();
                mFeedbackManager.getTags().add(tag);
            }
        }
    }

    @Override
    public boolean interpretTag(SkinTheme mSkinTheme, Object tag, View view) {
        // Returns true for the five tags it styles and false for any other tag.
        if ("itemTitleColor".equals(tag)) {
            int titleNormalColor = ThemeColors.getTextColor();
            // Both states use the same text color, so selection does not change the title color.
            int titlePressColor = ThemeColors.getTextColor();
            ((TextView) view).setTextColor(DrawableUtil.createSelectedColors(titleNormalColor, titlePressColor));
            return true;
        } else if ("tagItemText".equals(tag)) {
            int normalTextColor = ThemeColors.getTextColor();
            int pressTextColor = ThemeColors.getThemeColor();
            ((TextView) view).setTextColor(DrawableUtil.createSelectedColors(normalTextColor, pressTextColor));

            // Tag chips: selected text switches to the theme color. The background combines a
            // pressed rounded fill with a rounded fill outlined by a 1.5dp theme-color stroke.
            float radius = DisplayUtils.dp2px(view.getContext(), 10);
            int normalBgColor = ThemeColors.getItemColor();
            int pressBgColor = ThemeColors.getPressedColor();
            Drawable drawable = DrawableUtil.createPressedRoundDrawable(normalBgColor, pressBgColor, radius);

            Drawable unEnableDrawable = new GradientDrawable();
            ((GradientDrawable) unEnableDrawable).setCornerRadius(radius);
            ((GradientDrawable) unEnableDrawable).setColor(normalBgColor);
            ((GradientDrawable) unEnableDrawable).setStroke(DisplayUtils.dp2px(view.getContext(), 1.5f), ThemeColors.getThemeColor());

            view.setBackground(DrawableUtil.createSelectedDrawable(drawable, unEnableDrawable, null));
            return true;
        } else if ("editBackground".equals(tag)) {
            int radius = DisplayUtils.dp2px(view.getContext(), 10);
            // Clickable views get a pressed state with a 10% black overlay; others get a plain
            // rounded fill.
            view.setBackground(view.isClickable() ? DrawableUtil.createPressedRoundDrawable(ThemeColors.getItemColor(), 0x1A000000, radius)
                    : DrawableUtil.createRoundDrawable(radius, ThemeColors.getItemColor()));
            return true;
        } else if ("inputEdit".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(ThemeColors.getTextColor());
            editText.setHintTextColor(ThemeColors.getHintColor());
            // Text selection highlight is translucent black on light themes and translucent white
            // on dark ones.
            editText.setHighlightColor(ThemeColors.isLight() ? 0x40000000 : 0x40FFFFFF);
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            // A radius of 1000 px rounds any realistic button height into a pill. In the disabled
            // state both the fill and the text drop to about half alpha.
            view.setBackground(DrawableUtil.createEnabledDrawable(
                    DrawableUtil.createPressedRoundDrawable(ThemeColors.getThemeColor(), 0x33FFFFFF, 1000),
                    DrawableUtil.createRoundDrawable(1000, androidx.core.graphics.ColorUtils.setAlphaComponent(ThemeColors.getThemeColor(), 0x80))
            ));
            ((TextView) view).setTextColor(DrawableUtil.createEnabledColors(0xffffffff, 0x80ffffff));
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugConfig.enabled) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        // Image-pick results are checked first and passed to mImageCallback; a handled result
        // stops here.
        if (mFeedbackManager.handleImageResult(requestCode, resultCode, data, mImageCallback)) {
            return;
        }
        if (mFeedbackManager.handleSendResult(requestCode, resultCode, data)) {
            // The dialog is deferred until the activity is resumed, because this result arrives
            // before onResume and fragment transactions after state is saved are not allowed.
            runAfterResumed(new Runners.NamedRunnable("showFeedbackDialog") {
                @Override
                public void run() {
                    DialogFeedbackCompleted.create().show(ActivityFeedback.this.getSupportFragmentManager(), null);
                }
            }, true);
            return;
        }
        // Results neither manager check claims go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
