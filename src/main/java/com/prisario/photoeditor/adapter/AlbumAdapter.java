/*
 * Binds albums into rows of thumbnail, name and count, and renders two reserved bucket ids from
 * listener state instead of album data. The listener supplies the current selection count and
 * photo for the selection row, and it receives album clicks with the adapter position. setAlbums
 * replaces the whole list and rebinds everything. A payload bind only calls refreshCheck and
 * leaves the thumbnail and texts as they were.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.GlideImageUtils;

import java.util.List;

import photo.editor.background.eraser.R;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    private AppCompatActivity activity;
    private List<Album> albums;
    /**
     * Queried while binding the selection row and on every click, so it must be non-null before
     * the first bind.
     */
    private OnAlbumListener listener;

    public AlbumAdapter(AppCompatActivity activity, OnAlbumListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        // albums is non-null here because getItemCount returns zero until setAlbums supplies a
        // list.
        holder.bind(albums.get(position));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(activity).inflate(R.layout.item_p_album, parent, false));
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView albumThumb;
        private TextView albumName;
        private TextView albumCount;
        private View viewSelect;
        /**
         * Kept from the last bind so the click handler reports the album that this recycled holder
         * currently shows.
         */
        private Album album;

        public AlbumHolder(View itemView) {
            super(itemView);
            albumThumb = (ImageView) itemView.findViewById(R.id.album_thumb);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            albumCount = (TextView) itemView.findViewById(R.id.album_count);
            viewSelect = itemView.findViewById(R.id.view_select);

            itemView.setOnClickListener(this);
        }

        public void bind(Album album) {
            this.album = album;
            // Bucket -100 shows the current selection, bucket -101 the Google gallery entry
            if (album.getBucketId() == -100) {
                // With nothing selected the row shows a placeholder drawable. Otherwise the
                // thumbnail follows getSelectedPhoto, so that photo must be non-null whenever the
                // count is above zero.
                if (listener.getSelectedCount() == 0) {
                    GlideImageUtils.loadResource(activity, R.drawable.empty, albumThumb);
                } else {
                    GlideImageUtils.loadThumbnail(activity, listener.getSelectedPhoto().getData(), albumThumb);
                }
                albumName.setText(album.getBucketDisplayName());
                // The count comes from the listener rather than Album.getCount, so it follows
                // selection changes once the row is rebound.
                albumCount.setText(String.valueOf(listener.getSelectedCount()));
            } else if (album.getBucketId() == -101) {
                GlideImageUtils.loadResource(activity, R.drawable.google_gallery, albumThumb);
                albumName.setText(album.getBucketDisplayName());
                // An empty string keeps a recycled count view from still showing another album's
                // number.
                albumCount.setText("");
            } else {
                // Ordinary albums load their thumbnail from the bucket path and show the album's
                // own photo count.
                GlideImageUtils.loadThumbnail(activity, album.getBucketPath(), albumThumb);
                albumName.setText(album.getBucketDisplayName());
                albumCount.setText(String.valueOf(album.getCount()));
            }
            refreshCheck();
        }

        public void refreshCheck() {
        }

        @Override
        public void onClick(View v) {
            listener.onAlbumClick(getAdapterPosition(), album);
        }
    }

    public interface OnAlbumListener {

        void onAlbumClick(int position, Album album);

        int getSelectedCount();

        Photo getSelectedPhoto();
    }
}
