/*
 * Lists effect categories as text rows, each showing the display name EffectTypeNames gives for
 * the type's key. Clicks report the type and its adapter position to the shared
 * ItemSelectListener. The highlight comes from comparing the listener's selected position with the
 * row position, so the listener, not the adapter, holds the selection.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.EffectBean;
import com.lb.library.CollectionUtil;

import java.util.List;

import effect.EffectTypeNames;
import listener.ItemSelectListener;
import res.R;

public class EffectTypeAdapter extends BaseRecyclerAdapter {
    public final ItemSelectListener listener;
    public List types;

    public EffectTypeAdapter(BaseActivity activity, ItemSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_effect_type;
    }

    @Override
    public BaseHolder createViewHolder(View view, int viewType) {
        return new TypeHolder(view, (BaseActivity) mActivity);
    }

    @Override
    public int getItemCount() {
        // The row count follows types directly, with no fixed extra rows.
        return CollectionUtil.size(types);
    }

    public void bindViewHolder(BaseHolder holder, int position) {
        holder.bind(position, null);
    }

    public void setTypes(List types) {
        this.types = types;
        notifyDataSetChanged();
    }

    /**
     * Same as setTypes: replaces the list and rebinds every row.
     */
    public void setData(List types) {
        setTypes(types);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseHolder) holder, position);
    }

    public class TypeHolder extends BaseHolder implements View.OnClickListener {
        private TextView tvType;
        private EffectBean.Type type;

        public TypeHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object options) {
            // Keeps the bound type so onClick reports the entry shown in this row.
            type = (EffectBean.Type) types.get(position);
            tvType.setText(EffectTypeNames.getTypeName(EffectTypeAdapter.this.mActivity, type.getType()));
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View view) {
            listener.onItemSelected(type, itemView, getAdapterPosition());
        }

        @Override
        public void refresh(int position) {
            // Selection is matched by position, not by item, so after setTypes replaces the list
            // the same position stays highlighted until the listener's selected position changes.
            tvType.setSelected(listener.getSelectedPosition() == position);
        }
    }
}
