/*
 * Bottom-sheet dialog that lets the user pick a spacing value with a stepper bounded from 1 to a
 * caller-given maximum. Every stepper change goes straight to an optional listener, so spacing
 * updates live rather than on a confirm step. The cancel button only dismisses the dialog.
 */
package com.prisario.idphoto.dialog;

import android.content.Context;
import android.view.View;

import com.prisario.idphoto.view.StepperView;
import com.prisario.photoeditor.base.BaseBottomSheetDialog;

import skin.SkinTheme;

import res.IdRes;
import res.LayoutRes;

public class SpacingDialog extends BaseBottomSheetDialog implements View.OnClickListener, StepperView.OnValueChangeListener {

    private StepperView stepperView;
    private SpacingChangedListener spacingChangedListener;

    public void setSpacingChangedListener(SpacingChangedListener spacingChangedListener) {
        this.spacingChangedListener = spacingChangedListener;
    }

    public SpacingDialog(Context context, int value, int maxValue) {
        super(context);
        // stepperView is assigned only in bindView, so these calls need the base constructor to
        // have bound the layout already.
        stepperView.setMaxValue(maxValue);
        stepperView.setMinValue(1);
        stepperView.setValue(value);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_spacing;
    }

    @Override
    public void bindView(View view) {
        stepperView = view.findViewById(IdRes.spacing_stepper_view);
        stepperView.setOnValueChangeListener(this);
        view.findViewById(IdRes.spacing_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.spacing_btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void onValueChange(StepperView stepView, int newValue) {
        // The listener is optional; without one a change only shows in the stepper itself.
        if (spacingChangedListener != null) {
            spacingChangedListener.onSpacingChanged(newValue);
        }
    }

    @Override
    public void onThemeChanged(SkinTheme themeChangedEvent) {
        super.onThemeChanged(themeChangedEvent);
        // The null check covers a theme event that arrives before bindView has assigned the
        // stepper.
        if (stepperView != null) stepperView.onThemeChanged();
    }

    public interface SpacingChangedListener {
        void onSpacingChanged(int value);
    }
}
