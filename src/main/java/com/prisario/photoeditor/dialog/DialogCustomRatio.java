/*
 * Dialog for entering a custom aspect ratio as a width and height pair. create stores the starting
 * RatioEntity in the fragment arguments, and onCreateView reads it back to prefill both fields. On
 * OK both numbers are parsed as floats and each must lie between 0.5 and 2. If either is out of
 * range, a hidden tip appears and the dialog stays open; valid values go to CustomRatioListener
 * and the dialog closes.
 */
package com.prisario.photoeditor.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.base.activity.BDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.utils.GradientUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.KeyboardUtils;

import photo.editor.background.eraser.R;

public class DialogCustomRatio extends BDialog<BaseActivity> implements View.OnClickListener {
    private static final String KEY_RATIO_ENTITY = "key_ratio_entity";

    private CustomRatioListener listener;
    private AppCompatEditText etWidth;
    private AppCompatEditText etHeight;
    private AppCompatTextView tvCustomRatioTip;

    private RatioEntity currentRatioEntity;

    public static DialogCustomRatio create(RatioEntity entity) {
        Bundle bundle = new Bundle();
        // Keeping the entity in the arguments rather than a field lets it survive the fragment
        // being recreated.
        bundle.putParcelable(KEY_RATIO_ENTITY, entity);
        DialogCustomRatio dialogCustomRatio = new DialogCustomRatio();
        dialogCustomRatio.setArguments(bundle);
        return dialogCustomRatio;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            currentRatioEntity = getArguments().getParcelable(KEY_RATIO_ENTITY);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_ratio, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        etWidth = view.findViewById(R.id.et_width);
        etHeight = view.findViewById(R.id.et_height);
        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);
        tvCustomRatioTip = view.findViewById(R.id.tv_custom_ratio_tip);

        etWidth.setText(String.valueOf(currentRatioEntity.getWidth()));
        etHeight.setText(String.valueOf(currentRatioEntity.getHeight()));

        // The range tip starts hidden, and only checkSize reveals it.
        tvCustomRatioTip.setVisibility(View.GONE);

        // After 300 ms, the cursor moves to the end of the width text and the keyboard opens
        // there.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                etWidth.setSelection(etWidth.getText().length());
                KeyboardUtils.showSoftInput(etWidth, mActivity);
            }
        }, 300);

        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_width) {
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtils.showSoftInput(etWidth, mActivity);
        } else if (id == R.id.et_height) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtils.showSoftInput(etHeight, mActivity);
        } else if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_ok) {
            // If a field fails to parse, its value and any value not yet parsed stay 0, which
            // checkSize rejects.
            float width = 0;
            float height = 0;
            try {
                width = Float.parseFloat(etWidth.getText().toString());
                height = Float.parseFloat(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (checkSize(width, height) == false) {
                return;
            }
            listener.onRatioChosen(width, height);
            dismiss();
        }
    }

    private boolean checkSize(float width, float height) {
        // Both sides must lie in 0.5..2, inclusive; 1.5 and 1 pass, but 3 and 1 fail even though
        // 1.5 and 0.5 give the same 3:1 shape, so accepted ratios span 0.25 to 4.
        if (width > 2 || width < 0.5 || height > 2 || height < 0.5) {
            tvCustomRatioTip.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
    }

    public interface CustomRatioListener {
        void onRatioChosen(float width, float height);
    }

    public void setListener(CustomRatioListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        // The 4 dp corner radius is converted to pixels for the current screen.
        return GradientUtils.createSolidDrawable(Color.WHITE, DisplayUtils.dpToPx(mActivity, 4));
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams attributes) {
        super.resetWindowLayoutParams(attributes);
        // A negative y moves the dialog 32 dp up from its default position.
        attributes.y = -DisplayUtils.dpToPx(mActivity, 32);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the width field on every close path.
        KeyboardUtils.hideSoftInput(etWidth, mActivity);
        super.dismiss();
    }
}
