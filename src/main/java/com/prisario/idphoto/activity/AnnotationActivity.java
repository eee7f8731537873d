/*
 * Lets the user type a text annotation that an AnnotationView draws on an ID photo, choose an
 * output DPI and save the result. bindView reads the IDPhotoParams from the intent and wires the
 * views. It then posts a BitmapLoader to the AnnotationView, which fills in the bitmap, the
 * starting DPI, any earlier text and the length filter. Each edit passes the length filter, then a
 * TextWatcher pushes the text into the view. Saving sizes the output from the view's aspect ratio
 * and the chosen DPI. It then builds a SaveRequest with a new IDPhoto, hands it to
 * PhotoSaveManager and opens SaveDoneActivity.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.base.activity.BDialog;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.idphoto.dialog.DialogDPI;
import com.prisario.idphoto.dialog.DialogQuit;
import com.prisario.idphoto.manager.data.IDPhoto;
import com.prisario.idphoto.manager.params.IDPhotoParams;
import com.prisario.idphoto.utils.IDPhotoTypeNames;
import util.StorageUtil;
import com.prisario.idphoto.view.crop.AnnotationView;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.lb.library.ClickUtil;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtils;
import com.lb.library.StatusBarUtil;
import com.welmerix.common.SoftKeyBoardListener;

import task.ResumeTaskRunner;
import org.greenrobot.eventbus.Subscribe;
import callback.ActionCallback;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import dpi.DpiOptions;
import save.SaveRequest;
import util.FloatMath;
import photodata.PaperNames;
import billing.BillingStateEvent;
import skin.SkinTheme;

public class AnnotationActivity extends BaseBannerActivity implements View.OnClickListener {
    private static final String TAG = "AnnotationActivity";
    AnnotationView mAnnotationView;
    EditText mEditText;
    IDPhotoParams mIDPhotoParams;
    Bitmap mOriginBitmap;
    TextView mDPIBtn;
    /**
     * Starts at the first DPI option. BitmapLoader replaces it with the saved photo's DPI, and the
     * DPI dialog replaces it with the user's choice; saveCurrentBitmap reads it.
     */
    int dpi = DpiOptions.values[0];
    private ScrollView scrollView;
    private ImageView mClearBtn;

    /**
     * The params go under EditorParams.TAG, the same key bindView reads back.
     */
    public static void openActivity(Activity activity, IDPhotoParams param) {
        Intent intent = new Intent(activity, AnnotationActivity.class);
        intent.putExtra(EditorParams.TAG, param);
        activity.startActivity(intent);
    }

    /**
     * Appends a filter after any filters the EditText already has. Returning null keeps the input
     * as typed. When AnnotationView reports that the inserted text reaches its limit, a single
     * character is dropped by returning "". Longer inserts, such as a paste, are trimmed from the
     * end until they fit: if "abcdef" is pasted and only the first four characters fit, end drops
     * from 6 to 4 and "abcd" is kept.
     */
    final void setMaxLengthFilter(EditText editText) {
        // Set filter for maximum text length
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (mAnnotationView.isReachMaxLength(source)) {
                    if (end > 1) {
                        while (mAnnotationView.isReachMaxLength(source.subSequence(0, end))) {
                            end--;
                        }
                        return source.subSequence(0, end);
                    }
                    return "";
                }
                return null;
            }
        };
        // Copies the existing filters into an array one longer, so they still run and the length
        // filter runs last.
        InputFilter[] filters = editText.getFilters();
        if (filters != null && filters.length >= 1) {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[newFilters.length - 1] = filterArray[0];
            editText.setFilters(newFilters);
        } else {
            editText.setFilters(filterArray);
        }
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_annotation;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // After recreation, a DialogDPI left over from before is dismissed. Its selection listener
        // is attached only in onClick, so a restored dialog would come back without one.
        if (savedInstanceState != null) {
            BDialog dpiDialog = (DialogDPI) getSupportFragmentManager().findFragmentByTag(DialogDPI.class.getSimpleName());
            if (dpiDialog != null) {
                dpiDialog.dismissAllowingStateLoss();
            }
        }
        mIDPhotoParams = getIntent().getParcelableExtra(EditorParams.TAG);
        if (mIDPhotoParams == null) {
            finish();
        }
        SoftKeyBoardListener.register(this, mOnSoftKeyBoardChangeListener);
        scrollView = findViewById(IdRes.activity_annotation_scroll_view);

        Toolbar toolbar = view.findViewById(IdRes.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(StringRes.annotation_title);
        view.findViewById(IdRes.annotation_save).setOnClickListener(this);
        mDPIBtn = view.findViewById(IdRes.tv_dpi);
        mDPIBtn.setOnClickListener(this);
        mAnnotationView = view.findViewById(IdRes.annotationView);
        // Posted to the view's queue, so the loader runs after bindView returns and after every
        // field it uses, including mEditText and mDPIBtn, has been assigned.
        mAnnotationView.post(new BitmapLoader(this));
        mEditText = view.findViewById(IdRes.et_anno);
        mClearBtn = view.findViewById(IdRes.iv_clear);
        mClearBtn.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text, and the view gets the whole
                // string on every edit.
                mClearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                mAnnotationView.setText(s.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // None of the three buttons does anything while ClickUtil.isClickAllowed returns false.
        if (ClickUtil.isClickAllowed()) {
            int id = v.getId();
            if (id == IdRes.iv_clear) {
                mEditText.setText("");
            } else if (id == IdRes.tv_dpi) {
                // The keyboard is hidden before the dialog opens so it does not cover it.
                KeyboardUtils.hideKeyboard(mEditText, this);
                DialogDPI dpiDialog = DialogDPI.create(dpi);
                dpiDialog.setListener(new DialogDPI.OnDpiSelectListener() {
                    @Override
                    public void onDpiSelected(int seletedDPI) {
                        // The choice is kept in the dpi field for the next save, and the label
                        // shows it as, for example, "600dpi".
                        dpi = seletedDPI;
                        mDPIBtn.setText(String.valueOf(dpi) + "dpi");
                    }
                });
                dpiDialog.show(getSupportFragmentManager(), DialogDPI.class.getSimpleName());
            } else if (id == IdRes.annotation_save) {
                saveCurrentBitmap(dpi);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog(true, new ActionCallback() {
            @Override
            public void onAction() {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in bindView.
        SoftKeyBoardListener.unregister(this);
        super.onDestroy();
    }

    public void saveCurrentBitmap(int dpi) {
        // Does nothing until BitmapLoader has set the bitmap. It also stops, with a toast, when
        // free storage is at most 50,000,000 bytes.
        if (mOriginBitmap == null) {
            return;
        }
        long availableStorage = StorageUtil.getAvailableStorage();
        if (availableStorage <= 50 * 1000 * 1000) {
            ToastUtils.show(this, StringRes.not_enough);
            return;
        }
        // 取annotationView w/h 作为比例
        float whRatio = (float) mAnnotationView.getWidth() / mAnnotationView.getHeight();
        // scale is the target DPI over the source DPI. Example: a 300-dpi photo 413 px wide saved
        // at 600 dpi gives scale 2 and a width of 826 px. With a 400x500 view, whRatio is 0.8 and
        // the height is 1032.5 px. reverseDownScale is 826/400 = 2.065, which maps view
        // coordinates to output pixels.
        float scale = (float) dpi / (mIDPhotoParams.getPhoto() == null ? DpiOptions.values[0] : mIDPhotoParams.getPhoto().getDpi());
        float widthInPx = (mIDPhotoParams.getPhoto() == null ? mOriginBitmap.getWidth() : mIDPhotoParams.getPhoto().getPixelWidth()) * scale;
        float heightInPx = widthInPx / whRatio;
        // These FloatMath.scale results are used only as the size of a new photo when there is no
        // source photo.
        float widthMm = FloatMath.scale(widthInPx, dpi);
        float heightMm = FloatMath.scale(heightInPx, dpi);
        float reverseDownScale = widthInPx / mAnnotationView.getWidth();
        String outputPath;
        // Name mode 0 uses the photo's extra info, or a name built from the photo path when that
        // is empty. Modes 1 and 2 use NAMES entries 0 and 2, and any other mode uses entry 3.
        int nameMode = AppSettings.getInstance().getNameMode();
        if (nameMode == 0) {
            String fileName;
            if (mIDPhotoParams.getPhoto() != null && !TextUtils.isEmpty(mIDPhotoParams.getPhoto().getExtraInfo())) {
                fileName = mIDPhotoParams.getPhoto().getExtraInfo();
            } else {
                fileName = PaperNames.getPaperName(mIDPhotoParams.getPhotoPath());
            }
            outputPath = fileName;
        } else if (nameMode == 1) {
            outputPath = PaperNames.NAMES[0];
        } else if (nameMode == 2) {
            outputPath = PaperNames.NAMES[2];
        } else {
            outputPath = PaperNames.NAMES[3];
        }
        SaveRequest saveRequest = new SaveRequest(mAnnotationView, mOriginBitmap, widthInPx, heightInPx, reverseDownScale, outputPath);

        // 默认使用以前的路径
        String filePath = mIDPhotoParams.getPhoto() != null
                ? mIDPhotoParams.getPhoto().getProcessedPath()
                : IDPhotoTypeNames.getName(this, StringRes.one_inch_picture);
        IDPhoto newPhoto;
        // With a source photo, type 0 keeps its inch size, type 1 keeps its mm size and other
        // types take the pixel size just computed. Its original path, size type, offsetX and layer
        // index are copied too. BitmapLoader reads the original path and offsetX back to restore
        // the background.
        if (mIDPhotoParams.getPhoto() != null) {
            int layerIndex = mIDPhotoParams.getPhoto().getLayerIndex();
            int photoType = mIDPhotoParams.getPhoto().getPhotoType();
            float width;
            float height;
            if (photoType == 0) {
                width = mIDPhotoParams.getPhoto().getInchWidth();
                height = mIDPhotoParams.getPhoto().getInchHeight();
            } else if (photoType == 1) {
                width = mIDPhotoParams.getPhoto().getMmWidth();
                height = mIDPhotoParams.getPhoto().getMmHeight();
            } else {
                width = widthInPx;
                height = heightInPx;
            }
            newPhoto = new IDPhoto(photoType, width, height, dpi);
            newPhoto.setOriginalPath(mIDPhotoParams.getPhoto().getOriginalPath());
            newPhoto.setSizeType(mIDPhotoParams.getPhoto().getSizeType());
            newPhoto.setOffsetX(mIDPhotoParams.getPhoto().getOffsetX());
            newPhoto.setLayerIndex(layerIndex);
        } else {
            // Without a source photo, a type-1 photo is made from the computed sizes and put on
            // layer 3.
            newPhoto = new IDPhoto(1, widthMm, heightMm, dpi);
            newPhoto.setLayerIndex(3);
        }

        newPhoto.setProcessedPath(filePath);
        //更新标注内容和偏移值
        newPhoto.setCutoutPath(mAnnotationView.getText());
        newPhoto.setOffsetY(mAnnotationView.getAnnotationSizePercent());
        saveRequest.setPhoto(newPhoto);
        saveRequest.setReEditEntity(mAnnotationView.getReEditEntity());
        // SaveDoneActivity is opened right after the request is handed over, with params that now
        // carry the new photo and need no adjustment.
        PhotoSaveManager.getInstance().save(saveRequest);
        SaveDoneActivity.openActivity(this, mIDPhotoParams.setPhoto(newPhoto).setNeedAdjust(false));
    }

    /**
     * While the keyboard is shown, annoLayer is visible and the scroll view has no padding. When
     * it hides, the layer is gone, and if AppSettings.adjustForKeyboard is set, the bottom padding
     * equals the reported height.
     */
    private final SoftKeyBoardListener.OnSoftKeyBoardChangeListener mOnSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

        @Override
        public void onKeyboardShown(int height) {
            StatusBarUtil.setNavigationBarVisible(AnnotationActivity.this, AppSettings.adjustForKeyboard);
            findViewById(IdRes.annoLayer).setVisibility(View.VISIBLE);
            scrollView.setPadding(0, 0, 0, 0);
        }

        @Override
        public void onKeyboardHidden(int height) {
            StatusBarUtil.setNavigationBarVisible(AnnotationActivity.this, false);
            findViewById(IdRes.annoLayer).setVisibility(View.GONE);
            scrollView.setPadding(0, 0, 0, AppSettings.adjustForKeyboard ? height : 0);
            // Posted so the scroll runs after the new padding is laid out. Scrolling to the
            // child's full height lands at the bottom-most position.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
                }
            });
        }
    };

    /**
     * Shows a DialogQuit that reports back to the given listener.
     */
    public void showExitDialog(DialogQuit.QuitListener listener) {
        DialogQuit dialog = new DialogQuit(this);
        dialog.setListener(listener);
        dialog.show();
    }

    @Subscribe
    public void onEventBillingStateChanged(final BillingStateEvent event) {
        // The billing change is applied only once the screen is resumed: the billing state is
        // refreshed first, then the change is handled.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
            @Override
            public void run() {
                initBillingState();
                onBillingStateChanged();
            }
        }, true);
    }

}
