/*
 * Shows feedback attachments as image tiles followed by an add tile. setItems copies the caller's
 * URIs into the adapter's own list. While there are fewer than five, it appends the shared
 * placeholder URI, which the holder recognizes by identity and draws as the add button instead of
 * an image. Taps on the delete or add button reach the base adapter's item click listener together
 * with the tapped view, so the listener can tell the two apart.
 */
package com.prisario.feedback.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import feedbackresource.LayoutIds;
import feedbackresource.ViewIds;

import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;
import skin.ThemeManager;

import glide.ImageLoader;

public class FeedbackAttachmentAdapter extends BaseItemAdapter {
    public final List attachments;
    public static final Uri placeholderUri = Uri.EMPTY;

    public static class FeedbackAttachmentHolder extends BaseItemHolder<Uri> {
        private final ImageView mImageView;
        private final View mDeleteView;
        private final View mAddView;

        public FeedbackAttachmentHolder(BaseItemAdapter adapter, View view) {
            super(adapter, view);
            this.mImageView = (ImageView) view.findViewById(ViewIds.attachmentImage);
            this.mDeleteView = view.findViewById(ViewIds.attachmentDelete);
            this.mAddView = view.findViewById(ViewIds.attachmentAdd);
            // Removes the item-wide click listener set by the base holder, so only the delete and
            // add buttons respond to taps.
            view.setOnClickListener(null);
            this.mDeleteView.setOnClickListener(this);
            this.mAddView.setOnClickListener(this);

            int radius = DisplayUtils.dp2px(view.getContext(), 6);
            SkinTheme theme = ThemeManager.getInstance().getCurrentTheme();
            // Fill and stroke colors depend on whether the current theme is light, and the corner
            // radius is 6dp converted to pixels.
            mAddView.setBackground(DrawableUtil.createRoundRect(theme.isLight() ? 0x0D000000 : 0x1AFFFFFF,
                    theme.isLight() ? 0x26000000 : 0x33FFFFFF, radius));
        }

        @Override
        public void updateViews(Uri uri) {
            // This is an identity comparison, so only the placeholderUri instance itself becomes
            // the add tile.
            if (uri == placeholderUri) {
                mImageView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.GONE);
                mAddView.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.loadImage((Activity) mImageView.getContext(), uri, mImageView);
                mImageView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.VISIBLE);
                mAddView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStateChanged() {

        }
    }


    public FeedbackAttachmentAdapter(LayoutInflater inflater) {
        super(inflater);
        this.attachments = new ArrayList();
    }

    @Override
    public void setItems(List list) {
        attachments.clear();
        if (list != null) {
            attachments.addAll(list);
        }
        // Limits when the add tile appears: 3 attachments give 4 rows with the add tile last,
        // while 5 or more give no add tile.
        if (attachments.size() < 5) {
            attachments.add(placeholderUri);
        }
        super.setItems(attachments);
    }

    @Override
    public FeedbackAttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackAttachmentHolder(this, inflater.inflate(LayoutIds.feedbackAttachmentItem, parent, false));
    }
}
