/*
 * Shows every collage template in a four-column grid with full-width group titles, above a
 * horizontal strip of 18 tabs labelled by grid count. The two lists stay in sync through the
 * shared currentIndex: scrolling the grid works out the group of the first visible item and
 * selects the matching tab, while tapping a tab scrolls the grid to that group. Tab index i
 * corresponds to adapter group i + 1, which is why one direction subtracts one and the other adds
 * one. Templates are loaded off the UI thread from TemplateHelper and handed to ShopLayoutAdapter.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.adapter.ShopLayoutAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class ShopLayoutFragment extends BaseFragment {
    private RecyclerView rvLayout, rvIndex;
    private ShopLayoutAdapter shopLayoutAdapter;
    private GridLayoutManager layoutManager;
    private CenterLayoutManager centerLayoutManager;
    private TypeAdapter typeAdapter;
    /**
     * Selected tab index shared by the scroll listener, the tab holders' click handler and
     * refreshCheckState.
     */
    private int currentIndex;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_shop_layout;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        rvLayout = view.findViewById(R.id.rv_layout);
        int space = DisplayUtils.dpToPx(mActivity, 8.0F);
        rvLayout.addItemDecoration(new SpaceItemDecoration(space));
        layoutManager = new GridLayoutManager(mActivity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows fill all 4 columns so each group starts on its own row; other items
                // take one column.
                return shopLayoutAdapter.isTitlePosition(position) ? 4 : 1;
            }
        });
        rvLayout.setLayoutManager(layoutManager);
        shopLayoutAdapter = new ShopLayoutAdapter(mActivity);
        rvLayout.setAdapter(shopLayoutAdapter);

        rvIndex = view.findViewById(R.id.rv_index);
        rvIndex.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvIndex.setLayoutManager(centerLayoutManager);
        typeAdapter = new TypeAdapter();
        rvIndex.setAdapter(typeAdapter);

        rvLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Called on every scroll step, so it only updates tabs and scrolls the strip when
                // the group actually changes.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                // Subtracting one maps adapter group numbers to tab indexes, e.g. group 3 selects
                // tab 2.
                int lastGroup = shopLayoutAdapter.getGroupIndex(firstItem) - 1;
                if (currentIndex != lastGroup) {
                    currentIndex = lastGroup;
                    // Rebinds all tabs with the "check" payload so only their selected state
                    // changes.
                    typeAdapter.refreshAllCheckStates();
                    centerLayoutManager.smoothScrollToPosition(rvIndex, new RecyclerView.State(),
                            currentIndex);
                }
            }
        });

        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object lastData) {
        return TemplateHelper.get().getAllTemplates();
    }

    @Override
    protected void onDataLoaded(Object lastData, Object data) {
        // Raw List cast; the adapter receives whatever getAllTemplates returned.
        shopLayoutAdapter.setTemplates((List) data);
    }

    /**
     * 将指定分组的第一个item滑动到顶部
     */
    public void scrollItemToTopByGroup(int group) {
        // Skips the scroll when the target row is already the first visible one; otherwise it is
        // placed at offset 0, right at the top.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int position = shopLayoutAdapter.getRowPosition(group);
        if (firstItem == position) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
    }


    public class TypeAdapter extends RecyclerView.Adapter<TypeHolder> {

        @Override
        public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeHolder(
                    LayoutInflater.from(mActivity).inflate(R.layout.item_rv_type, parent, false));
        }

        @Override
        public void onBindViewHolder(TypeHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(TypeHolder holder, int position,
                                     List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @Override
        public int getItemCount() {
            // The tab count is fixed at 18 and does not depend on the loaded templates.
            return 18;
        }

        private void refreshAllCheckStates() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }


    class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvType;

        public TypeHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            itemView.setOnClickListener(this);
        }

        public void bind(int type) {
            // Labels are one-based, so tab position 0 shows the p_grids string formatted with "1".
            tvType.setText(((BaseActivity) mActivity).getString(R.string.p_grids, String.valueOf(type + 1)));
            refreshCheckState(type);
        }

        @Override
        public void onClick(View v) {
            // The tapped position becomes the shared selection before tabs refresh, so the
            // highlight moves immediately.
            currentIndex = getAdapterPosition();
            typeAdapter.refreshAllCheckStates();

            // Adds one to turn the tab index back into the adapter's group number, the inverse of
            // the scroll listener's minus one.
            scrollItemToTopByGroup(currentIndex + 1);

            centerLayoutManager.smoothScrollToPosition(rvIndex, new RecyclerView.State(), currentIndex);
        }

        public void refreshCheckState(int position) {
            // Only the tab whose position equals currentIndex is marked selected.
            tvType.setSelected(currentIndex == position);
        }
    }
}
