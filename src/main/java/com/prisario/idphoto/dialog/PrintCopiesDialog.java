/*
 * Bottom sheet for choosing a number of print copies with a StepperView that runs from 1 to the
 * given max. Each value change is passed straight to CopiesChangedListener, and the IdRes.F0 view
 * closes the sheet; the sheet itself keeps no copy count.
 */
package com.prisario.idphoto.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prisario.idphoto.view.StepperView;
import com.prisario.photoeditor.base.BaseBottomSheetDialog;

import skin.SkinTheme;

import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

public class PrintCopiesDialog extends BaseBottomSheetDialog implements View.OnClickListener, StepperView.OnValueChangeListener {
    private StepperView stepperView;
    private CopiesChangedListener copiesChangedListener;

    public interface CopiesChangedListener {
        void onCopiesChanged(int copies);
    }

    /**
     * stepperView is used right after super(context), so it must already be bound by the time the
     * base constructor returns, or this throws. The minimum is fixed at 1, defaultValue is applied
     * after the bounds are set, and 300 is the repeat interval passed to the stepper.
     */
    public PrintCopiesDialog(@NonNull Context context, int defaultValue, int max) {
        super(context);
        stepperView.setIntervalTime(300);
        stepperView.setMaxValue(max);
        stepperView.setMinValue(1);
        stepperView.setValue(defaultValue);
        stepperView.setOnValueChangeListener(this);
    }

    public void setCopiesChangedListener(CopiesChangedListener copiesChangedListener) {
        this.copiesChangedListener = copiesChangedListener;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.J1;
    }

    @Override
    public void bindView(View sheetView) {
        stepperView = sheetView.findViewById(IdRes.f6);
        // The label sits inside the stepper's own layout, so it is looked up from stepperView.
        TextView label = stepperView.findViewById(IdRes.X6);
        label.setText(StringRes.wc);
        sheetView.findViewById(IdRes.F0).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.F0) {
            dismiss();
        }
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        if (stepperView != null) {
            stepperView.onThemeChanged();
        }
    }

    @Override
    public void onValueChange(StepperView stepperView, int value) {
        // With no listener set, changes are not reported anywhere.
        if (copiesChangedListener != null) {
            copiesChangedListener.onCopiesChanged(value);
        }
    }
}
