/*
 * Drives a full-screen preview layer on the photo selection screen. show hands it a photo list and
 * a start position, a ViewPager2 pages through them with one preview fragment per photo, and a
 * title shows the current page over the total. The back button hides the layer and the add button
 * passes the photo on screen to the activity's addPhoto. The list stored by show is read by the
 * page callback, the adapter and getCurrentPhoto, so show has to run before any of them.
 */
package com.prisario.idphoto.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.idphoto.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.fragment.pager.ImagePreviewFragment;

import java.util.List;

import resource.DrawableRes;
import res.IdRes;

public class PreviewPager implements View.OnClickListener {
    private PhotoSelectActivity mActivity;
    private View layoutPreview;
    private TextView tvPreviewTitle;
    private ImageView btnPreviewBack;
    private ImageView btnAdd;
    private ViewPager2 viewPager;
    private List<Photo> photos;

    public PreviewPager(final PhotoSelectActivity activity) {
        mActivity = activity;
        layoutPreview = activity.findViewById(IdRes.layout_preview);
        // Consume touches so they do not reach the views below the preview
        layoutPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvPreviewTitle = activity.findViewById(IdRes.tv_preview_title);
        btnPreviewBack = activity.findViewById(IdRes.btn_preview_back);
        btnAdd = activity.findViewById(IdRes.btn_add);
        btnPreviewBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        viewPager = activity.findViewById(IdRes.view_pager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the third page of five reads "3/5".
                tvPreviewTitle.setText((position + 1) + "/" + photos.size());
            }
        });
    }

    public Photo getCurrentPhoto() {
        // Indexes the list from the last show call with the pager's current item.
        return photos.get(viewPager.getCurrentItem());
    }

    public void hide() {
        layoutPreview.setVisibility(View.GONE);
    }

    public boolean isPreviewPagerShown() {
        // isShown is true only when this layout and all its ancestors are visible and attached,
        // not just when its own visibility is set.
        return layoutPreview.isShown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_preview_back) {
            hide();
        } else if (id == IdRes.btn_add) {
            mActivity.addPhoto(getCurrentPhoto());
        }
    }

    public void setMaxPhotoCount(int maxPhotoCount) {
        // A limit of exactly 1 gets the single-add icon; any other count, including 0, gets the
        // multiple-add icon.
        if (maxPhotoCount == 1) {
            btnAdd.setImageResource(DrawableRes.ic_preview_add_single);
        } else {
            btnAdd.setImageResource(DrawableRes.ic_preview_add_multiple);
        }
    }

    public void show(final List<Photo> photos, final int position) {
        this.photos = photos;
        // A fresh adapter is set on each call, so the pager builds its pages from the new list
        // instead of reusing old fragments.
        this.viewPager.setAdapter(new FragmentStateAdapter(mActivity) {

            @Override
            public Fragment createFragment(int position) {
                return ImagePreviewFragment.create(photos.get(position).getData());
            }

            @Override
            public int getItemCount() {
                return photos == null ? 0 : photos.size();
            }
        });
        // The page callback does not fire when the item is unchanged
        if (viewPager.getCurrentItem() == position) {
            tvPreviewTitle.setText((position + 1) + "/" + photos.size());
        }
        // Passing false skips the scroll animation so the preview opens directly on the chosen
        // photo.
        viewPager.setCurrentItem(position, false);
        layoutPreview.setVisibility(View.VISIBLE);
    }
}
