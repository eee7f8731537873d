/*
 * Dialog for typing an exact crop width and height in pixels. Both fields start at the current
 * crop size. When the crop view has a nonzero ratio, editing one field rewrites the other to keep
 * that ratio, and a pair of flags stops the two watchers from feeding each other. On OK, each
 * value must lie between the crop view's minimum crop pixel count and the image size; only a valid
 * pair reaches CropSizeListener before the dialog closes. The keyboard opens on the width field
 * 300 ms after the view is built and is hidden on dismiss.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.utils.FloatCompareUtils;
import com.prisario.photoeditor.utils.GradientUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.ToastUtils;
import com.welmerix.crop.CropView;

import photo.editor.background.eraser.R;

public class DialogCropSize extends BDialog<BaseActivity> implements View.OnClickListener {
    private CropView cropView;
    private com.prisario.photoeditor.view.crop.CropView cropImageView;
    private AppCompatEditText etWidth;
    private AppCompatEditText etHeight;

    public DialogCropSize(CropView cropView) {
        this.cropView = cropView;

        // The image size bounds the values accepted on OK, and the current crop size seeds both
        // fields.
        imageWidth = cropView.getImageWidth();
        imageHeight = cropView.getImageHeight();
        oldSetWidth = cropView.getCropWidth();
        oldSetHeight = cropView.getCropHeight();
    }

    private int imageWidth;
    private int imageHeight;
    private int oldSetWidth;
    private int oldSetHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_crop_size, null);

        etWidth = view.findViewById(R.id.et_width);
        etHeight = view.findViewById(R.id.et_height);
        etWidth.setText(String.valueOf(oldSetWidth));
        etHeight.setText(String.valueOf(oldSetHeight));
        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);
        etWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Marks this watcher as active, so the height watcher triggered by the setText
                // below doesn't write back into the width field.
                isEtWidthChange = true;
                String text = s.toString().trim();
                if (text.length() == 0) {
                    // An emptied field counts as 0, so the other field drops to 0 instead of
                    // parseInt failing on empty text.
                    text = "0";
                }
                // A ratio of about 0 is treated as a free crop, and the two fields stay
                // independent.
                if (!FloatCompareUtils.almostEquals(cropView.getCropRatio(), 0.0f)) {
                    if (!isEtHeightChange) {
                        // Height is width divided by the ratio, rounded by adding 0.5 before
                        // truncating; for example, width 1000 at ratio 1.5 gives (int)(666.67 +
                        // 0.5) = 667.
                        etHeight.setText(String.valueOf((int) (Integer.parseInt(text) / cropView.getCropRatio() + 0.5f)));
                    }
                }
                isEtWidthChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtHeightChange = true;
                String text = s.toString().trim();
                if (text.length() == 0) {
                    text = "0";
                }
                if (!FloatCompareUtils.almostEquals(cropView.getCropRatio(), 0.0f)) {
                    if (!isEtWidthChange) {
                        // Width is height times the ratio, rounded; for example, height 667 at
                        // ratio 1.5 gives (int)(1000.5 + 0.5) = 1001, so a round trip can shift a
                        // value by one pixel.
                        etWidth.setText(String.valueOf((int) (Integer.parseInt(text) * cropView.getCropRatio() + 0.5f)));
                    }
                }
                isEtHeightChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                etWidth.setSelection(etWidth.getText().length());
                KeyboardUtils.showSoftInput(etWidth, mActivity);
            }
        }, 300);
        return view;
    }

    /**
     * Each flag is true only while its own watcher runs, so only the field the user typed in
     * updates the other one.
     */
    private boolean isEtWidthChange, isEtHeightChange;

    /**
     * The values delivered are the chosen crop width and height, not the image size.
     */
    public interface CropSizeListener {
        void onSizeChosen(int imageWidth, int imageHeight);
    }

    private CropSizeListener listener;

    public void setListener(CropSizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return GradientUtils.createSolidDrawable(Color.WHITE, 8f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping a field again moves the cursor to the end of its text and reopens the keyboard.
        if (id == R.id.et_width) {
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtils.showSoftInput(etWidth, mActivity);
        } else if (id == R.id.et_height) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtils.showSoftInput(etHeight, mActivity);
        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            // If a parse fails, any value not yet parsed stays 0 and goes through the same range
            // checks below.
            int width = 0;
            int height = 0;
            try {
                width = Integer.parseInt(etWidth.getText().toString());
                height = Integer.parseInt(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Accepted widths run from the minimum crop pixel count to imageWidth, inclusive; with
            // a minimum of 50 and an 800-pixel-wide image, both 40 and 900 are rejected and the
            // toast shows 50*800.
            if (width > imageWidth || width < cropView.getMinCropPixel()) {
                ToastUtils.show(mActivity, mActivity.getString(R.string.p_crop_set_width_failed, cropView.getMinCropPixel() + "*" + imageWidth));
                return;
            }
            // Height gets the same inclusive range check, bounded by imageHeight.
            if (height > imageHeight || height < cropView.getMinCropPixel()) {
                ToastUtils.show(mActivity, mActivity.getString(R.string.p_crop_set_height_failed,
                        cropView.getMinCropPixel() + "*" + imageHeight));
                return;
            }
            if (listener != null) {
                listener.onSizeChosen(width, height);
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the width field on every close path, including cancel and
        // a successful OK.
        KeyboardUtils.hideSoftInput(etWidth, mActivity);
        super.dismiss();
    }

    public DialogCropSize(int imageWidth, int imageHeight, int oldSetWidth, int oldSetHeight, com.prisario.photoeditor.view.crop.CropView view) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.oldSetWidth = oldSetWidth;
        this.oldSetHeight = oldSetHeight;
        this.cropImageView = view;
    }

}
