/*
 * Shows the bundled sticker list from StickerUtils.getStickers as a seven-column grid. Title rows
 * span the full width and sticker cells take one column each. Items with type 0 become localized
 * section headers, and any other type becomes a thumbnail. Tapping a thumbnail posts a
 * StickerEvent with type 1 and that sticker's path, so listeners can tell bundled picks from
 * custom ones, which use type 0.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import appbus.AppBus;
import com.prisario.photoeditor.entity.LocalSticker;
import com.welmerix.sticker.StickerUtils;
import event.StickerEvent;

import java.util.List;

import photo.editor.background.eraser.R;

public class CutoutDefaultStickerViewHolder extends BaseHolder {
    private RecyclerView recyclerView;
    private DefaultStickerAdapter adapter;


    public CutoutDefaultStickerViewHolder(View itemView, AppCompatActivity mActivity) {
        super(itemView, mActivity);
        itemView.setBackgroundColor(0xFFF2F2F2);
        recyclerView = itemView.findViewById(R.id.rv_default_sticker);
        // Seven cells per row. The span lookup reads the adapter field, which is assigned below
        // before any layout pass can call it.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title returns the full span count of 7, so it fills its own row and the
                // sticker cells after it start on a new row.
                return adapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DefaultStickerAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(int position, Object object) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // The list is fetched again on every bind, and the position argument is not used.
        adapter.setData(StickerUtils.getStickers(mActivity));
    }

    private class DefaultStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<LocalSticker> stickers;

        @Override
        public int getItemCount() {
            // A null list gives zero items, so getItemViewType is never reached before data is
            // set.
            return stickers == null ? 0 : stickers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Sticker type 0 is a section header and every other type is shown as a sticker, so
            // the view type only ever takes the values 0 and 1.
            if (stickers.get(position).getType() == 0) return 0;
            else return 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TitleHolder(LayoutInflater.from(mActivity).inflate(
                        R.layout.item_sticker_title, parent, false));
            } else {
                return new DefaultStickerHolder(LayoutInflater.from(mActivity).inflate(
                        R.layout.item_sticker_default_preview, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Headers bind the sticker's title and stickers bind its path, both taken from the
            // same list entry.
            if (getItemViewType(position) == 0) {
                ((TitleHolder) holder).bind(stickers.get(position).getTitle());
            } else {
                ((DefaultStickerHolder) holder).bind(stickers.get(position).getPath());
            }
        }

        public void setData(List<LocalSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }
    }

    private class DefaultStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView stickerThumb;
        private String path;

        public DefaultStickerHolder(@NonNull View itemView) {
            super(itemView);
            stickerThumb = itemView.findViewById(R.id.sticker_item_thumb);
            itemView.setOnClickListener(this);
        }

        /**
         * The path is kept on the holder so the click handler posts the sticker currently bound to
         * this recycled view.
         */
        public void bind(String path) {
            this.path = path;
            GlideImageUtils.loadImageDiskOnly(mActivity, path, stickerThumb);
        }

        @Override
        public void onClick(View v) {
            AppBus.getDefault().post(new StickerEvent(1, path));
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The title is used as a category key and passed through the same resolver as the
         * background menu tabs.
         */
        public void bind(String title) {
            ((TextView) itemView).setText(CategoryNameResolver.getLocalizedCategoryName(mActivity, title));
        }
    }
}
