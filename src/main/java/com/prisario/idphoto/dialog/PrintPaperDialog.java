/*
 * Bottom sheet that lists paper sizes, one row per entry of countStr, and reports the tapped size
 * to PaperSelectListener before dismissing. The rows in bindView, the entries of sizes and
 * countStr, and the branches in onClick all follow one order: seven inch sizes from 3.5x5 to
 * 10x12, then one millimetre size. A row whose countStr entry is null or empty is hidden, so
 * countStr must be filled before bindView runs. The sheet takes half the screen height.
 */
package com.prisario.idphoto.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prisario.photoeditor.base.BaseBottomSheetDialog;
import com.lb.library.AppHolder;
import com.lb.library.DeviceUtils;

import res.IdRes;
import res.LayoutRes;

import util.FloatMath;

public class PrintPaperDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    /**
     * Width and height for each row in the same order as onClick; the first seven are in inches
     * and match the values passed there, and the eighth is built from 210 and 297 through
     * FloatMath.round.
     */
    public static final float[][] sizes = {{3.5f, 5}, {4, 6}, {5, 7}, {6, 8}, {8, 10}, {8, 12}, {10, 12}, {FloatMath.round(210, 3), FloatMath.round(297, 3)}};
    /**
     * Shared, mutable static labels, where index i belongs to the i-th row in bindView. A null or
     * empty entry hides that row.
     */
    public static final String[] countStr = new String[8];

    private PaperSelectListener listener;

    public interface PaperSelectListener {
        /**
         * @param position 单位：0 英寸，1 毫米
         * @param width    宽
         * @param height   高
         * @param desc     点击的控件描述 + 规格大小
         */
        void onPaperSelected(int position, float width, float height, String desc);
    }

    public PrintPaperDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.I1;
    }

    @Override
    public void bindView(View sheetView) {
        // Each block below applies the same rule to one row: hide it when its label is empty,
        // otherwise make it clickable and show the label in its text view.
        LinearLayout layout = sheetView.findViewById(IdRes.f);
        if (TextUtils.isEmpty(countStr[0])) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(this);
            ((TextView) layout.findViewById(IdRes.e)).setText(countStr[0]);
        }

        layout = sheetView.findViewById(IdRes.h);
        if (TextUtils.isEmpty(countStr[1])) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(this);
            ((TextView) layout.findViewById(IdRes.g)).setText(countStr[1]);
        }

        layout = sheetView.findViewById(IdRes.j);
        if (TextUtils.isEmpty(countStr[2])) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(this);
            ((TextView) layout.findViewById(IdRes.i)).setText(countStr[2]);
        }

        layout = sheetView.findViewById(IdRes.l);
        if (TextUtils.isEmpty(countStr[3])) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(this);
            ((TextView) layout.findViewById(IdRes.k)).setText(countStr[3]);
        }

        layout = sheetView.findViewById(IdRes.n);
        if (TextUtils.isEmpty(countStr[4])) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(this);
            ((TextView) layout.findViewById(IdRes.m)).setText(countStr[4]);
        }

        layout = sheetView.findViewById(IdRes.p);
        if (TextUtils.isEmpty(countStr[5])) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(this);
            ((TextView) layout.findViewById(IdRes.o)).setText(countStr[5]);
        }

        layout = sheetView.findViewById(IdRes.d);
        if (TextUtils.isEmpty(countStr[6])) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(this);
            ((TextView) layout.findViewById(IdRes.c)).setText(countStr[6]);
        }

        layout = sheetView.findViewById(IdRes.b);
        if (TextUtils.isEmpty(countStr[7])) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setOnClickListener(this);
            ((TextView) layout.findViewById(IdRes.a)).setText(countStr[7]);
        }
    }

    @Override
    public int getHeight() {
        // Half the screen height, truncated to an int, so a 2400px screen gives 1200px.
        return (int) (DeviceUtils.getScreenHeight(AppHolder.getInstance().getContext()) * 0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener a tap only dismisses the sheet.
        if (listener == null) {
            dismiss();
            return;
        }
        // The first argument is the unit, 0 for inches and 1 for millimetres; only the last row
        // passes 1.
        if (id == IdRes.f) {
            listener.onPaperSelected(0, 3.5f, 5, "3R(3.5x5.0 in)");
        } else if (id == IdRes.h) {
            listener.onPaperSelected(0, 4, 6, "4R(4.0x6.0 in)");
        } else if (id == IdRes.j) {
            listener.onPaperSelected(0, 5, 7, "5R(5.0x7.0 in)");
        } else if (id == IdRes.l) {
            listener.onPaperSelected(0, 6, 8, "6R(6.0x8.0 in)");
        } else if (id == IdRes.n) {
            listener.onPaperSelected(0, 8, 10, "8R(8.0x10.0 in)");
        } else if (id == IdRes.p) {
            listener.onPaperSelected(0, 8, 12, "8R+(8.0x12.0 in)");
        } else if (id == IdRes.d) {
            listener.onPaperSelected(0, 10, 12, "10R(10.0x12.0 in)");
        } else if (id == IdRes.b) {
            listener.onPaperSelected(1, 210, 297, "A4(210.0x297.0 mm)");
        }
        // The sheet is dismissed after every tap, including taps on an id that matches no branch.
        dismiss();
    }

    public void setListener(PaperSelectListener listener) {
        this.listener = listener;
    }
}
