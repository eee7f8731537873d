/*
 * Drives a full-screen photo preview layer inside PhotoSelectActivity. show() sets a fresh
 * ViewPager2 adapter built from the given list, jumps to the requested page and makes the layer
 * visible. A page callback keeps the title in "current/total" form, and the add button hands the
 * photo on the visible page back to the activity. The list given to show() is shared state read by
 * the title callback and getCurrentPhoto(), so show() must run before either is used.
 */
package com.prisario.photoeditor.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.fragment.pager.ImagePreviewFragment;

import java.util.List;

import photo.editor.background.eraser.R;

public class PreviewPager implements View.OnClickListener {
    private TextView tvPreviewTitle;
    private ImageView btnPreviewBack;
    private ViewPager2 viewPager;
    private View layoutPreview;
    private ImageView btnAdd;
    private List<Photo> photos;
    private PhotoSelectActivity mActivity;

    public PreviewPager(PhotoSelectActivity activity) {
        this.mActivity = activity;
        layoutPreview = mActivity.findViewById(R.id.layout_preview);
        // The preview layer consumes every touch, so taps and drags inside it do not fall through
        // to the views behind it.
        layoutPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvPreviewTitle = (TextView) mActivity.findViewById(R.id.tv_preview_title);
        btnPreviewBack = (ImageView) mActivity.findViewById(R.id.btn_preview_back);
        btnAdd = (ImageView) mActivity.findViewById(R.id.btn_add);
        btnPreviewBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        viewPager = (ViewPager2) mActivity.findViewById(R.id.view_pager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // The title is one-based: selecting index 2 of a 5-photo list shows "3/5".
                tvPreviewTitle.setText((position + 1) + "/" + photos.size());
            }

        });
    }

    public Photo getCurrentPhoto() {
        return photos.get(viewPager.getCurrentItem());
    }

    public void hide() {
        layoutPreview.setVisibility(View.GONE);
    }

    public boolean isPreviewPagerShown() {
        // isShown() is also false when an ancestor of the layer is hidden.
        return layoutPreview.isShown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_preview_back) {
            hide();
        } else if (id == R.id.btn_add) {
            mActivity.addPhoto(getCurrentPhoto());
        }
    }

    public void setMaxPhotoCount(int count) {
        // A limit of one photo puts a confirm icon on the add button instead of the add icon.
        btnAdd.setImageResource(count == 1 ? R.drawable.vector_ok : R.drawable.vector_add);
    }

    public void show(final List<Photo> photoList, int position) {
        photos = photoList;
        // A new adapter is set on every call, so each show() rebuilds the pages from the list
        // passed in.
        viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
            @Override
            public Fragment createFragment(int position) {
                return ImagePreviewFragment.create(photoList.get(position).getData());
            }

            @Override
            public int getItemCount() {
                return photoList == null ? 0 : photoList.size();
            }

        });
        // ViewPager2 does not report a page selection when the target page is already current, so
        // the title is written directly in that case.
        if (viewPager.getCurrentItem() == position) {
            tvPreviewTitle.setText((position + 1) + "/" + photoList.size());
        }
        // Passing false jumps straight to the page without a smooth scroll.
        viewPager.setCurrentItem(position, false);
        layoutPreview.setVisibility(View.VISIBLE);
    }
}
