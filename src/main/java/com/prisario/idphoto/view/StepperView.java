/*
 * A horizontal row of four text views forms a numeric stepper: a label that takes the remaining
 * width, then three fixed 40dp squares for minus, value and plus. Pressing minus or plus steps the
 * value by one at once, and a Runnable posted on this view keeps stepping while the finger stays
 * down. The repeating stops on release, on cancel, or when a step no longer changes the value at a
 * bound. setValue only clamps and refreshes the display; step is the only path that reports a
 * change to the listener.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DisplayUtils;

import res.IdRes;
import theme.ThemeColors;

/**
 * A label, then "-", the value and "+": the buttons step the value between its minimum and
 * maximum, once per tap and again every interval while held. The label (id X6) is the dialog's to
 * fill.
 */
public class StepperView extends LinearLayout implements View.OnTouchListener {

    public interface OnValueChangeListener {
        void onValueChange(StepperView stepperView, int value);
    }

    private final TextView labelView;
    private final TextView minusView;
    private final TextView valueView;
    private final TextView plusView;
    /**
     * Default bounds; setMinValue and setMaxValue re-clamp the current value through setValue.
     */
    private int minValue = 0;
    private int maxValue = 100;
    private int value;
    /**
     * Delay in milliseconds between repeated steps while a button is held.
     */
    private long intervalTime = 200;
    private OnValueChangeListener listener;
    /**
     * The repeating task of the current press, kept so that release or cancel can remove it.
     */
    private Runnable repeat;

    public StepperView(Context context) {
        this(context, null);
    }

    public StepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelView = addText(context, "", 1);
        labelView.setId(IdRes.X6);
        minusView = addText(context, "-", 0);
        valueView = addText(context, "0", 0);
        plusView = addText(context, "+", 0);
        minusView.setOnTouchListener(this);
        plusView.setOnTouchListener(this);
        onThemeChanged();
    }

    private TextView addText(Context context, String text, float weight) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int size = DisplayUtils.dp2px(context, 40);
        // A positive weight gives width 0 plus that weight, so the view fills the space the others
        // leave; weight 0 gives a fixed 40dp square.
        addView(view, weight > 0 ? new LayoutParams(0, size, weight) : new LayoutParams(size, size));
        return view;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    /** Sets the value, kept within the minimum and maximum; the listener hears only steps. */
    public void setValue(int value) {
        // Clamps to the bounds, and the minimum wins if they cross. With min 10, max 5 and 7
        // asked: min(5, 7) = 5, then max(10, 5) = 10.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        valueView.setText(String.valueOf(this.value));
        // At a bound the button pointing past it is disabled; the other stays enabled.
        minusView.setEnabled(this.value > minValue);
        plusView.setEnabled(this.value < maxValue);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void onThemeChanged() {
        int color = ThemeColors.getTextColor();
        labelView.setTextColor(color);
        minusView.setTextColor(color);
        valueView.setTextColor(color);
        plusView.setTextColor(color);
    }

    private void step(int delta) {
        int old = value;
        setValue(value + delta);
        // A step that the bounds absorb, such as minus at the minimum, leaves the value unchanged
        // and is not reported.
        if (value != old && listener != null) {
            listener.onValueChange(this, value);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any view other than plus counts as minus.
        final int delta = v == plusView ? 1 : -1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first step happens on touch down, so a short tap moves the value once.
                step(delta);
                repeat = new Runnable() {
                    @Override
                    public void run() {
                        int old = value;
                        step(delta);
                        // Reposting stops as soon as a step is absorbed by a bound, so holding at
                        // the limit does not keep the handler busy.
                        if (value != old) {
                            postDelayed(this, intervalTime);
                        }
                    }
                };
                // The first repeat waits at least 300 ms. With the default 200 ms, holding gives a
                // step at 0 ms, then at 300 ms, then every 200 ms after that.
                postDelayed(repeat, Math.max(intervalTime, 300));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The runnable reposts itself (this), which is the same object as repeat, so
                // removing repeat ends the chain.
                removeCallbacks(repeat);
                return true;
            // Every event is consumed, so this view keeps getting the rest of the gesture,
            // including the up that stops repeating.
            default:
                return true;
        }
    }
}
