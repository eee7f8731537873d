/*
 * Provides the text sticker editing panel: four tool buttons switch a non-swipeable pager between
 * bubble, font, color and style pages, each built with the given sticker view. A tool button moves
 * the panel fully into view, shows its page and marks itself selected. The ok button drops the
 * handled sticker and slides the panel away. Every click and every hide first ends color picking,
 * and the refresh methods forward to the matching page.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.TabFragmentAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.sticker.pager.TextBubblePagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextColorPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextFontPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextStylePagerItem;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class StickerTextMenuView extends StickerMenuBase implements View.OnClickListener {
    private List<BasePager> pagerItemList;
    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;
    private NoScrollViewPager viewPager;
    private StickerView mStickerView;
    private View mView;
    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    /**
     * The button currently drawn as selected; at most one is selected at a time.
     */
    private View mCurrentSelectBtn;

    public StickerTextMenuView(AppCompatActivity activity, StickerView stickerView) {
        super(activity);
        this.mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_text_sticker_view, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.edit_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);

        mBubbleBtn = mView.findViewById(R.id.bubble_btn);
        mFontBtn = mView.findViewById(R.id.font_btn);
        mColorBtn = mView.findViewById(R.id.color_btn);
        mStyleBtn = mView.findViewById(R.id.style_btn);
        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);

        viewPager = mView.findViewById(R.id.text_sticker_viewpager);
        // Pages change only through the tool buttons, never by swiping.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<BasePager>();
        textBubblePagerItem = new TextBubblePagerItem(mActivity, this, mStickerView, true);
        textFontPagerItem = new TextFontPagerItem(mActivity, this, mStickerView, true);
        textColorPagerItem = new TextColorPagerItem(mActivity, this, mStickerView, true);
        textStylePagerItem = new TextStylePagerItem(mActivity, mStickerView, true);
        // The insertion order fixes the page indices used in onClick: bubble 0, font 1, color 2,
        // style 3.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        viewPager.setAdapter(new TabFragmentAdapter(mActivity, pagerItemList));
    }

    /**
     * Deselects the previous button before selecting the new one. Passing null only clears the
     * selection and keeps the old reference, which is simply deselected again next time.
     */
    private void setSelectBtnState(View currentBtn) {
        if (mCurrentSelectBtn != null)
            mCurrentSelectBtn.setSelected(false);
        if (currentBtn != null) {
            mCurrentSelectBtn = currentBtn;
            mCurrentSelectBtn.setSelected(true);
        }
    }

    @Override
    public void hide(boolean animation) {
        // Clears the tool selection so no button stays highlighted while the panel is away.
        super.hide(animation);
        setSelectBtnState(null);
        textColorPagerItem.onColorPickerEnd();
    }

    @Override
    public void onClick(View v) {
        // Color picking is ended before any button's action runs.
        textColorPagerItem.onColorPickerEnd();
        int id = v.getId();
        if (id == R.id.edit_btn) {
            // Each host activity type opens its own edit layout, and other activity types ignore
            // the button.
            if (mActivity instanceof PhotoEditorActivity)
                ((PhotoEditorActivity) mActivity).showEditLayout();
            else if (mActivity instanceof CollageActivity)
                ((CollageActivity) mActivity).showEditLayout();
            else if (mActivity instanceof FreestyleActivity)
                ((FreestyleActivity) mActivity).showEditLayout();
            else if (mActivity instanceof TemplateActivity)
                ((TemplateActivity) mActivity).showEditLayout();
        } else if (id == R.id.bubble_btn) {
            // show(false) brings the panel to its fully shown position, margin 0, and returns
            // early if it is already there.
            show(false);
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == R.id.font_btn) {
            show(false);
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mFontBtn);
        } else if (id == R.id.color_btn) {
            show(false);
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mColorBtn);
        } else if (id == R.id.style_btn) {
            show(false);
            viewPager.setCurrentItem(3, false);
            setSelectBtnState(mStyleBtn);
            // The style page is refreshed each time it is opened.
            refreshStyleData();
        } else if (id == R.id.ok_btn) {
            // Clears the handled sticker and requests a redraw before hiding, so the sticker view
            // drops its selection along with the panel.
            mStickerView.setHandlingSticker(null);
            mStickerView.invalidate();
            hide(true);
        }
    }

    /**
     * Forwards to the color page, exactly as refreshColorData() does.
     */
    public void refreshBackgroundData() {
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    public void refreshData() {
        textBubblePagerItem.refreshData();
        textFontPagerItem.refreshData();
        textColorPagerItem.refreshData();
        textStylePagerItem.refreshData();
    }

    public void refreshFontData() {
        textFontPagerItem.refreshData();
    }

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }

    public void setPickerColor(int color) {
        textColorPagerItem.setPickerColor(color);
    }

    public void show(boolean animation, boolean isStick) {
        // As in the sticker picker, pass true only while mView has no parent.
        super.show(animation);
        if (isStick)
            mFunctionViewGroup.addView(mView);
        else
            mFunctionViewGroup.bringChildToFront(mView);
    }

    /**
     * Does what the font button does, except that color picking is not ended first.
     */
    public void showFontPager() {
        show(false);
        viewPager.setCurrentItem(1, false);
        setSelectBtnState(mFontBtn);
    }

    public void useFontEntity(FontEntity fontEntity) {
        textFontPagerItem.useFontEntity(fontEntity);
    }
}
