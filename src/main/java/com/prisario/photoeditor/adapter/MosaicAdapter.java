/*
 * Shows the mosaic entries of the first group held by MosaicManager, with the current selection
 * held by a MosaicSelectionListener. A full bind loads the thumbnail and sets the check mark. A
 * tap reports the entity to the listener and then rebinds every row with a "check" payload. Rows
 * bound with a payload redraw only their check mark and do not reload thumbnails.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.MosaicGroup;
import com.lb.library.CollectionUtil;

import java.util.List;

import glide.ImageLoader;
import glide.MosaicManager;
import resource.DrawableRes;
import resource.IdRes;
import resource.LayoutRes;

public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.MosaicHolder> {
    public interface MosaicSelectionListener {

        void onEntitySelected(MosaicGroup.MosaicEntity entity);

        MosaicGroup.MosaicEntity getSelectedEntity();

        boolean isCancelable();
    }

    private List mosaicList;
    private AppCompatActivity activity;
    private MosaicSelectionListener selectionListener;

    public MosaicAdapter(AppCompatActivity activity, MosaicSelectionListener selectionListener) {
        this.activity = activity;
        this.selectionListener = selectionListener;
        // The list is taken once from the first group, so at least one group must exist when the
        // adapter is created.
        MosaicGroup mosaicGroup = (MosaicGroup) MosaicManager.get().getMosaicGroups().get(0);
        mosaicList = mosaicGroup.getMosaicList();
    }

    public void refreshCheckStates() {
        // Sends the "check" payload to every row, because the previous selection could be at any
        // position.
        this.notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    @Override
    public MosaicHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MosaicHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_mosaic, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(MosaicHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(MosaicHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(MosaicHolder holder, int position, List payloads) {
        bindHolderWithPayload(holder, position, payloads);
    }

    public void bindHolderWithPayload(MosaicHolder holder, int position, List payloads) {
        // With no payload, super passes the call to the two-argument onBindViewHolder, which does
        // a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Any non-empty payload is treated as a check-mark refresh only.
            holder.refreshCheckState(position);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(this.mosaicList);
    }

    public class MosaicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivMosaicThumb;
        private MosaicGroup.MosaicEntity mosaicEntity;

        public MosaicHolder(View itemView) {
            super(itemView);
            ivMosaicThumb = (ImageView) itemView.findViewById(IdRes.iv_mosaic_thumb);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            mosaicEntity = (MosaicGroup.MosaicEntity) mosaicList.get(position);
            ImageLoader.load(activity, mosaicEntity.getThumbPath(), this.ivMosaicThumb);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected entity does nothing unless the listener allows the selection to
            // be cancelled.
            if (mosaicEntity.equals(selectionListener.getSelectedEntity()) && !selectionListener.isCancelable()) {
                return;
            }
            selectionListener.onEntitySelected(mosaicEntity);
            // The listener's selection has changed, so every row redraws its mark.
            refreshCheckStates();
        }

        /**
         * The mark is drawn only for the selected entity.
         */
        public void refreshCheckState(int position) {
            ((FrameLayout) itemView).setForeground(mosaicEntity.equals(selectionListener.getSelectedEntity()) ? ContextCompat.getDrawable(activity, DrawableRes.mosaic_item_selected) : null);
        }
    }

}
