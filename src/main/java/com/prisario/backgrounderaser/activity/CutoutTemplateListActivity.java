/*
 * Lists cutout templates grouped by type in a vertical list that alternates a title row and a
 * horizontal strip of that type's templates. Both row kinds read their type by position from the
 * shared templateBean. Each template cell shows a scaled preview and a download overlay, starts
 * the archive download on a tap, and unzips the archive when the download finishes. A later tap
 * posts TemplateSelectEvent, which this activity receives back over the bus and turns into opening
 * the editor when it is the top activity. Cells register as download listeners every time they
 * refresh, and the registry is cleared when the activity is destroyed.
 */
package com.prisario.backgrounderaser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.R;
import com.prisario.backgrounderaser.dialog.DialogCutoutTemplateCategory;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.AppHolder;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import decoration.SpaceItemDecoration;

import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;

import download.DownloadManager;

import event.CutoutTemplateUpdateEvent;
import event.TemplateRefreshEvent;
import event.TemplateSelectEvent;

import filter.TemplateFilter;

import glide.FrameTypeLabels;
import glide.ImageLoader;

import org.greenrobot.eventbus.Subscribe;

import manager.TemplateManager;

import util.FileHelper;
import util.FileUtils;

import org.greenrobot.eventbus.EventBus;

import skin.SkinTheme;

import java.util.List;

public class CutoutTemplateListActivity extends BaseActivity {

    /**
     * Shared by every adapter and holder below, which index its type list by position; replaced on
     * each CutoutTemplateUpdateEvent.
     */
    private CutoutTemplateBean templateBean;
    private RecyclerView recyclerView;
    private CategoryAdapter templateListAdapter;
    /**
     * Created on the first title tap and reused afterwards, so one dialog instance serves every
     * type.
     */
    private DialogCutoutTemplateCategory dialogTemplateCategory;

    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, CutoutTemplateListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cutout_template_list;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        templateListAdapter = new CategoryAdapter(this);
        recyclerView.setAdapter(templateListAdapter);
        // Called directly with a null event, which the handler never reads, so templates
        // TemplateManager already holds are shown before TemplateManager.refresh runs.
        onCutoutTemplateUpdate(null);

        TemplateManager.refresh();
        // Billing is initialised here only when it is not ready yet.
        if (!ConfigManager.getInstance().getBilling().isReady()) {
            ConfigManager.getInstance().getBilling().init();
        }

    }

    @Subscribe
    public void onCutoutTemplateUpdate(CutoutTemplateUpdateEvent event) {
        templateBean = TemplateManager.getTemplateBean();
        // The field is overwritten even when the bean is null; only the notify is skipped then.
        if (templateBean == null) return;
        templateListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the registry that TemplateHolder.refresh adds to on every bind.
        DownloadListenerRegistry.clearListeners();
    }

    @Subscribe
    public void onSelectedTemplate(TemplateSelectEvent event) {
        // MainActivity subscribes to the same event, so comparing with the top activity keeps a
        // screen that is not in front from also opening the editor.
        if (AppHolder.getInstance().getTopActivity().equals(this)) {
            CutoutEditorActivity.openActivity(this, event.getTemplate());
        }
    }

    @Subscribe
    public void onTemplateRefresh(TemplateRefreshEvent event) {
        // Rebinding every row reruns TemplateFilter and each cell's bind and refresh, so download
        // states are read again from DownloadManager.
        templateListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        templateListAdapter.refreshTheme();
    }

    public class CategoryAdapter extends BaseRecyclerAdapter {

        public CategoryAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return viewType == 0 ? R.layout.item_page_template_title : R.layout.item_page_template_row;
        }

        // Every type takes two rows: its title followed by its template list.
        @Override
        public int getItemCount() {
            // With three types the list has six rows: even positions 0, 2 and 4 are titles and odd
            // positions 1, 3 and 5 are template strips.
            return templateBean == null ? 0 : templateBean.getTypes().size() * 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position % 2 == 0 ? 0 : 1;
        }

        @Override
        public BaseHolder createHolder(View itemView, int viewType) {
            return viewType == 0 ? new TemplateTitleHolder(itemView, activity) : new TypeRowHolder(itemView, activity);
        }

        public void bindHolder(BaseHolder holder, int position) {
            // No item object is passed; both holder kinds derive their type from templateBean
            // using position / 2.
            holder.bind(position, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseHolder) holder, position);
        }
    }

    public class TypeRowHolder extends BaseHolder {

        public RecyclerView templateList;
        public TemplateAdapter templateAdapter;
        public CutoutTemplateBean.Type type;

        public TypeRowHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            templateList = itemView.findViewById(R.id.recycler_view);
            int spacing = DisplayUtils.dp2px(CutoutTemplateListActivity.this, 8);
            // The 8 dp spacing is converted to pixels once and used for each spacing value.
            templateList.addItemDecoration(new SpaceItemDecoration(spacing,true,false,spacing,spacing));
            templateList.setLayoutManager(new LinearLayoutManager(CutoutTemplateListActivity.this, RecyclerView.HORIZONTAL, false));
            // The nested list and its adapter are built once per holder; when the holder is
            // recycled, bind only swaps the template list.
            templateAdapter = new TemplateAdapter(CutoutTemplateListActivity.this);
            templateList.setAdapter(templateAdapter);
        }

        @Override
        public void bind(int position, Object object) {
            // Position 5 maps to type index 2, the strip under the title at position 4.
            type = templateBean.getTypes().get(position / 2);
            templateAdapter.setTemplates(TemplateFilter.filter(templateBean, type.getType()));
        }

        @Override
        public void refresh(int position) {
            templateAdapter.refresh();
        }
    }

    public class TemplateAdapter extends BaseRecyclerAdapter {

        /**
         * Templates of a single type as returned by TemplateFilter; null until setTemplates runs,
         * which getItemCount treats as empty.
         */
        public List<CutoutTemplateBean.Template> templates;

        public TemplateAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_page_template_list;
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        @Override
        public BaseHolder createHolder(View itemView, int viewType) {
            return new TemplateHolder(itemView, activity);
        }

        public void bindHolder(BaseHolder holder, int position) {
            holder.bind(position, templates.get(position));
        }

        public void setTemplates(List<CutoutTemplateBean.Template> templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseHolder) holder, position);
        }
    }

    public class TemplateHolder extends BaseHolder implements View.OnClickListener, DownloadListener {

        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        /**
         * The download callbacks ignore any path other than this template's download path, because
         * refresh registers this holder under the path of each template it is bound to.
         */
        private CutoutTemplateBean.Template mTemplate;

        public TemplateHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            mTemplate = (CutoutTemplateBean.Template) object;

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivPreview.getLayoutParams();
            float pictureAspect = (float) mTemplate.getWidth() / mTemplate.getHeight();
            // The preview box is 120 dp wide by 152 dp tall, a ratio of about 0.79.
            float itemAspect = (float) DisplayUtils.dp2px(CutoutTemplateListActivity.this, 120) / DisplayUtils.dp2px(CutoutTemplateListActivity.this, 152);
            // Example: a 600 x 900 picture (ratio 0.67) fills the 152 dp height and gets about 101
            // dp of width, capped at 120 dp; an 800 x 400 picture (ratio 2) takes the full 120 dp
            // width and a 60 dp height.
            if (pictureAspect <= itemAspect) {
                params.height = DisplayUtils.dp2px(CutoutTemplateListActivity.this, 152);
                params.width = (int) Math.min(params.height * pictureAspect, DisplayUtils.dp2px(CutoutTemplateListActivity.this, 120));
            } else {
                params.width = DisplayUtils.dp2px(CutoutTemplateListActivity.this, 120);
                params.height = (int) (params.width / pictureAspect);
            }
            ivPreview.setLayoutParams(params);

            ImageLoader.load(CutoutTemplateListActivity.this, mTemplate.getPreview(), ivPreview, 8);

            // State 3: the archive is already downloaded, so make sure it is unpacked.
            if (DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath()) == 3
                    && !FileHelper.exists(mTemplate.getUnzipPath())) {
                FileUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            }
            // refresh reads the download state, sets the overlay from it and registers this holder
            // for the template's path.
            refresh(position);
        }

        @Override
        public void onClick(View v) {
            int state = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            // States 1 and 2 are the ones this holder shows once a download is requested or
            // reporting, so taps during them are ignored.
            if (state == 2 || state == 1) {
                return;
            } else if (state == 0) {
                if (!NetworkUtils.isNetworkAvailable(CutoutTemplateListActivity.this)) {
                    ToastUtils.show(CutoutTemplateListActivity.this, R.string.layout_network_unavailable, 500);
                    return;
                }
                // Shows state 1 at once, before any download callback arrives; onDownloadStart
                // then moves it to 2.
                downloadProgressView.setState(1);
                DownloadManager.start(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, this);
                return;
            }
            // Any other state leads here, and the tap does nothing until the unzip is reported
            // ready.
            if (!FileUtils.isUnzipReady(mTemplate.getSavePath(), mTemplate.getUnzipPath())) {
                return;
            }
            // The event goes out on the bus, and whichever subscribed activity is on top opens the
            // editor.
            EventBus.getDefault().post(new TemplateSelectEvent(mTemplate));
        }

        @Override
        public void onDownloadEnd(String path, int status) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(path)) {
                return;
            }
            // Status 2 reports a failed download, 0 a finished one.
            if (status == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadError(CutoutTemplateListActivity.this);
            } else {
                // A finished download switches the overlay to 3 and is unpacked; any status other
                // than 0 or 2 resets the overlay to 0 without an error message.
                downloadProgressView.setState(status == 0 ? 3 : 0);
                if (status == 0) {
                    FileUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
                }
            }
        }

        @Override
        public void onDownloadProgress(String path, long progress, long total) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            // Progress is passed as a fraction: 512 of 2048 bytes gives 0.25.
            downloadProgressView.setProgress(progress / (total * 1f));
        }

        @Override
        public void onDownloadStart(String path) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0);
        }

        @Override
        public void refresh(int position) {
            int state = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            downloadProgressView.setState(state);
            // Runs on every bind, so the holder is added again each time it is rebound.
            DownloadListenerRegistry.addListener(mTemplate.getDownloadPath(), this);
            // The overlay is hidden only for downloaded templates in state 3.
            downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        }
    }

    public class TemplateTitleHolder extends BaseHolder implements View.OnClickListener {

        private TextView tvTitle;
        private CutoutTemplateBean.Type type;

        public TemplateTitleHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            tvTitle = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            type = templateBean.getTypes().get(position / 2);
            tvTitle.setText(FrameTypeLabels.getLabel(type.getType()));
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            if (dialogTemplateCategory == null) {
                dialogTemplateCategory = new DialogCutoutTemplateCategory(CutoutTemplateListActivity.this);
            }
            // A tap while the dialog is already open is ignored instead of calling show again.
            if (dialogTemplateCategory.isShowing()) {
                return;
            }
            // The dialog receives the same filtered list as the strip below this title.
            dialogTemplateCategory.show(type, TemplateFilter.filter(templateBean, type.getType()));
        }

        @Override
        public void refresh(int position) {

        }
    }
}
