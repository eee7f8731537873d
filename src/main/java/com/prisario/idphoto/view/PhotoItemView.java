/*
 * A square photo tile that draws an optional background under its image. While its select count is
 * above zero it adds a dark framed overlay and, by flag, a count badge, a check icon and a remove
 * icon. Touches go through the view's own click handling. onTouchEvent records on each ACTION_DOWN
 * whether the press began on the remove icon, and onClick uses that flag to choose between the
 * listener's onRemove and onClick. setSelectCount and the show setters do not invalidate, so their
 * changes appear on the next draw.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DisplayUtils;
import com.prisario.photoeditor.view.square.SquareImageView;

import com.lb.library.DrawableUtil;

import theme.ThemeColors;

import resource.DrawableRes;

public class PhotoItemView extends SquareImageView implements View.OnClickListener, View.OnLongClickListener {


    private Rect textRect = new Rect();
    private int padding;
    private Drawable bgDrawable;
    private GradientDrawable selectedFrame;         //被选区域
    private Drawable selectIcon, removeIcon;
    private int themeColor;
    private Paint textPaint;
    /**
     * At zero or below, the frame, badge and icons are all hidden, whatever the show flags say.
     */
    private int selectCount;                        //被选取的图片数
    private int iconRadius;
    private int iconPadding;
    private int textPadding;
    private int textRadius;
    private boolean showSelectText;                 //显示选择图标或数字
    private boolean showSelectIcon;
    private boolean showRemoveIcon;
    private boolean touchRemoveIcon;
    private PhotoItemListener listener;

    public PhotoItemView(Context context) {
        this(context, null);
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = DisplayUtils.dp(context, 1);
        // Background, frame and icons are all placed inside this 1 dp inset.
        setPadding(padding, padding, padding, padding);
        themeColor = ThemeColors.getThemeColor();
        iconPadding = DisplayUtils.dp(context, 4);
        iconRadius = DisplayUtils.dp(context, 16);

        selectedFrame = new GradientDrawable();
        // 0x4D alpha is 77 of 255, about 30 percent black over the photo.
        selectedFrame.setColor(0x4D000000);
        selectedFrame.setStroke(DisplayUtils.dp(context, 2), themeColor);
        selectIcon = DrawableUtil.getDrawable(context, DrawableRes.ic_select);
        removeIcon = DrawableUtil.getDrawable(context, DrawableRes.ic_remove);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtils.sp(context, 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPadding = DisplayUtils.dp(context, 8);
        textRadius = DisplayUtils.dp(context, 12);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bgDrawable != null) {
            // setBackground keeps the drawable here instead of giving it to View, so it is drawn
            // by hand under the image and within the padding.
            bgDrawable.setBounds(padding, padding, getWidth() - padding, getHeight() - padding);
            bgDrawable.draw(canvas);
        }
        super.onDraw(canvas);
        if (selectCount > 0) {
            selectedFrame.setBounds(padding, padding, getWidth() - padding, getHeight() - padding);
            selectedFrame.draw(canvas);
            if (showSelectText) {
                String text = String.valueOf(selectCount);
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                // The badge circle and the digits share one paint, so its colour is switched
                // before each.
                textPaint.setColor(themeColor);
                // Example at density 3: padding 3, textPadding 24 and textRadius 36 on a 200 px
                // tile put the badge centre at x = 200 - 3 - 24 - 36 = 137.
                float x = getWidth() - padding - textPadding - textRadius;
                float y = getHeight() - padding - textPadding - textRadius;
                canvas.drawCircle(x, y, textRadius, textPaint);

                textPaint.setColor(Color.WHITE);
                // drawText's y is the baseline, so adding half the text's bound height lowers the
                // digits to sit about centred on the circle.
                canvas.drawText(text, x, y + textRect.height() / 2f, textPaint);
            }
            if (showSelectIcon) {
                // A 32 dp square in the bottom-right corner, inset by padding plus iconPadding.
                selectIcon.setBounds(getWidth() - padding - iconPadding - iconRadius * 2, getHeight() - padding - iconPadding - iconRadius * 2, getWidth() - padding - iconPadding, getHeight() - padding - iconPadding);
                selectIcon.draw(canvas);
            }
            if (showRemoveIcon) {
                // The bounds set here are what onTouchEvent tests. Until the icon has been drawn
                // once, its bounds are empty and no press hits it.
                removeIcon.setBounds(padding + iconPadding, padding + iconPadding, padding + iconPadding + iconRadius * 2, padding + iconPadding + iconRadius * 2);
                removeIcon.draw(canvas);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // touchRemoveIcon holds the result of the last ACTION_DOWN, so a press that started on
            // the icon counts as a remove.
            if (touchRemoveIcon) {
                listener.onRemove();
            } else {
                listener.onClick();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onLongClick();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void onThemeChanged() {
        themeColor = ThemeColors.getThemeColor();
        // Only the frame's stroke needs resetting. The badge reads themeColor on its next draw.
        selectedFrame.setStroke(DisplayUtils.dp(getContext(), 2), themeColor);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are view-local, the same space as the icon bounds set in onDraw.
            if (showRemoveIcon && removeIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                touchRemoveIcon = true;
            } else {
                touchRemoveIcon = false;
            }
        }
        // The superclass turns the gesture into click or long-click callbacks, which arrive in
        // onClick and onLongClick above.
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackground(Drawable background) {
        // super is not called, so View's own background is left as it was.
        bgDrawable = background;
    }

    public void setOnPhotoItemClickListener(PhotoItemListener listener) {
        this.listener = listener;
    }

    public void setSelectCount(int count) {
        selectCount = count;
    }

    public void setShowRemoveIcon(boolean showRemoveIcon) {
        this.showRemoveIcon = showRemoveIcon;
    }

    public void setShowSelectIcon(boolean showSelectIcon) {
        this.showSelectIcon = showSelectIcon;
    }

    public void setShowSelectText(boolean showSelectText) {
        this.showSelectText = showSelectText;
    }


    public interface PhotoItemListener {
        void onClick();

        void onLongClick();

        void onRemove();
    }
}
