/*
 * Lists photo albums with a thumbnail, name and count, and forwards taps to an AlbumListener. Two
 * bucket ids are handled specially: -100 takes its count and cover photo from the listener instead
 * of the Album, and -101 shows a fixed icon with no count. Every other album uses its own bucket
 * path and count. The holder keeps the bound Album so the click can hand it back.
 */
package com.prisario.idphoto.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import glide.ImageLoader;

import java.util.List;

import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class AlbumAdapter extends BaseRecyclerAdapter {
    public BaseActivity parentActivity;
    public AlbumListener listener;
    public List<Album> items;

    public AlbumAdapter(BaseActivity activity, AlbumListener listener) {
        super(activity);
        this.parentActivity = activity;
        this.listener = listener;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return LayoutRes.item_album;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    public BaseHolder createViewHolder(View itemView, int viewType) {
        return new AlbumHolder(itemView, parentActivity);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bindItem(BaseHolder holder, int index) {
        holder.bind(index, null);
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setItems(List<Album> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    public class AlbumHolder extends BaseHolder implements View.OnClickListener {
        private ImageView albumThumb;
        private TextView albumName;
        private TextView albumCount;
        private View viewSelect;


        private Album album;

        public AlbumHolder(View view, BaseActivity activity) {
            super(view, activity);
            albumThumb = view.findViewById(IdRes.album_thumbnail);
            albumName = view.findViewById(IdRes.album_name);
            albumCount = view.findViewById(IdRes.picture_count);
            viewSelect = view.findViewById(IdRes.view_select);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            this.album = items.get(position);
            // For bucket -100 the listener's count decides the thumbnail. At 0 a placeholder
            // drawable is shown and getCoverPhoto is not called; otherwise the cover photo's file
            // is loaded.
            if (album.getBucketId() == -100) {
                if (listener.getCount() == 0) {
                    ImageLoader.loadResource(mActivity, DrawableRes.ic_album_empty, albumThumb);
                } else {
                    Photo cover = listener.getCoverPhoto();
                    ImageLoader.loadFile(mActivity, cover.getData(), albumThumb);
                }
                albumName.setText(album.getBucketDisplayName());
                // The count text for this bucket also comes from the listener, not from
                // album.getCount().
                albumCount.setText(String.valueOf(listener.getCount()));
            } else if (album.getBucketId() == -101) {
                ImageLoader.loadResource(mActivity, DrawableRes.ic_album_extra, albumThumb);
                albumName.setText(album.getBucketDisplayName());
                // Cleared so that a recycled row does not keep a number from an album it showed
                // earlier.
                albumCount.setText("");
            } else {
                // Ordinary albums load their thumbnail from the bucket path and show their own
                // count.
                ImageLoader.loadFile(mActivity, album.getBucketPath(), albumThumb);
                albumName.setText(album.getBucketDisplayName());
                albumCount.setText(String.valueOf(album.getCount()));
            }
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            // Uses the current adapter position, which may differ from the bound one after the
            // list shifts.
            int position = getAdapterPosition();
            listener.onAlbumClick(position, album);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
        }

        @Override
        public void refresh(int position) {

        }
    }

    /**
     * getCount and getCoverPhoto are read only for bucket -100; onAlbumClick receives the row
     * position and its Album.
     */
    public interface AlbumListener {
        int getCount();

        Photo getCoverPhoto();

        void onAlbumClick(int position, Album album);
    }

}
