/*
 * Shows the built-in stickers from StickerUtils.getDefaultStickers as a seven-column grid in which
 * title rows span the full width and each sticker takes one column. The inner adapter picks the
 * row kind from each LocalSticker's type, 0 for a title and any other value for a sticker, and the
 * span lookup reads that same type. Titles are turned into localized labels for display, and
 * tapping a sticker posts a StickerEvent with its path on EventBus.
 */
package com.prisario.photoeditor.ui.sticker.holder;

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
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.welmerix.sticker.StickerUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import photo.editor.background.eraser.R;

import event.StickerEvent;

public class DefaultStickerViewHolder extends BaseHolder {
    private DefaultStickerAdapter adapter;
    private RecyclerView stickerList;

    public DefaultStickerViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        stickerList = itemView.findViewById(R.id.rv_default_sticker);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 7);
        // Reads the adapter field assigned just below; this works because the lookup only runs
        // during layout. A title returns 7, the full span, so it sits alone on its row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        stickerList.setLayoutManager(layoutManager);

        adapter = new DefaultStickerAdapter();
        stickerList.setAdapter(adapter);
    }

    @Override
    public void bind(int position, Object item) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        List<LocalSticker> stickers = StickerUtils.getDefaultStickers(mActivity);
        adapter.setStickers(stickers);
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(View itemView) {
            super(itemView);
        }

        /**
         * The item view itself is the TextView; the stored title is mapped to a localized label
         * before display.
         */
        public void bind(String text) {
            ((TextView) itemView).setText(CategoryNameResolver.getLocalizedCategoryName(mActivity, text));
        }
    }

    private class DefaultStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String path;
        private AppCompatImageView stickerThumb;

        public DefaultStickerHolder(View itemView) {
            super(itemView);
            stickerThumb = itemView.findViewById(R.id.sticker_item_thumb);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            // Kept so a click posts the path of the sticker this recycled row currently shows.
            this.path = path;
            GlideImageUtils.loadImageDiskOnly(mActivity, path, stickerThumb);
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new StickerEvent(1, path));
        }
    }

    private class DefaultStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<LocalSticker> stickers;

        /**
         * Replaces the list and redraws every row; null shows nothing.
         */
        public void setStickers(List<LocalSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return stickers == null ? 0 : stickers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any type other than 0 becomes 1, so the adapter has only two view types. It is only
            // called for positions below the count, so the list is set whenever it runs.
            return stickers.get(position).getType() == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == 0 ?
                    new TitleHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker_title, parent, false)) :
                    new DefaultStickerHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker_default_preview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((TitleHolder) holder).bind(stickers.get(position).getTitle());
            } else {
                ((DefaultStickerHolder) holder).bind(stickers.get(position).getPath());
            }
        }
    }
}
