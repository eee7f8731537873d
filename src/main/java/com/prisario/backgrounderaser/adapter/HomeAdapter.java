/*
 * Builds the home screen list as a RecyclerView adapter with three kinds of row: a fixed header at
 * position 0, a background-image strip at position 1, and one horizontally scrolling template row
 * for each template type from position 2 on. Data arrives through setBackgroundGroups and
 * setTemplateBean. Each row holder reads those adapter fields in bind rather than receiving an
 * item, and fills its own nested adapter. Taps on header buttons open the editor, template list,
 * poster or photo-picker screens, the last two through ConfigManager. Taps on background or
 * template thumbnails check the download state and connectivity before opening the cutout editor.
 */
package com.prisario.backgrounderaser.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutBgListActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.activity.CutoutTemplateListActivity;
import com.prisario.backgrounderaser.app.AppGoHomeDelegate;
import com.prisario.backgrounderaser.app.AppGoShareDelegate;
import com.prisario.backgrounderaser.dialog.DialogCutoutTemplateCategory;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.model.download.DownloadPreviewView;
import com.lb.library.NetworkUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ToastUtils;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import glide.FrameTypeLabels;
import glide.ImageLoader;

import resource.DrawableRes;

import download.DownloadManager;

import util.FileHelper;
import util.FileUtils;

import decoration.SpaceItemDecoration;

import template.TemplateHelper;

public class HomeAdapter extends BaseRecyclerAdapter {

    /**
     * Maps each group name to its images; the strip takes groups in the map's iteration order. It
     * is null until set, which leaves the strip empty.
     */
    public LinkedHashMap<String, List<ServerImage>> backgroundGroups;
    /**
     * Created on the first "more" tap in any template row and reused afterwards, so one category
     * dialog serves every group row of this adapter.
     */
    public DialogCutoutTemplateCategory categoryDialog;
    /**
     * Source of the template rows; while it is null the list shows only the header and the
     * background row.
     */
    public CutoutTemplateBean templateBean;

    /**
     * Only the background row at position 1 reads this map, so only that row is rebound.
     */
    public void setBackgroundGroups(LinkedHashMap<String, List<ServerImage>> backgroundGroups) {
        this.backgroundGroups = backgroundGroups;
        notifyItemChanged(1);
    }

    public void setTemplateBean(CutoutTemplateBean templateBean) {
        this.templateBean = templateBean;
        // The template group rows start at position 2 and their count follows templateBean, so
        // the whole list is refreshed.
        notifyDataSetChanged();
    }

    public HomeAdapter(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Maps each position to one of three view types: 0 for the header, 1 for the background strip
     * and 2 for every later position. getLayoutId and createHolder must use the same three
     * numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return LayoutIds.item_main_top;
        } else if (viewType == 1) {
            return LayoutIds.item_main_background;
        }
        return LayoutIds.item_main_template_group;
    }

    @Override
    public BaseHolder createHolder(View view, int viewType) {
        // Each view type gets its own holder class, and each holder keeps the host activity so it
        // can launch screens from click handlers.
        if (viewType == 0) {
            return new TopHolder(view, mActivity);
        } else if (viewType == 1) {
            return new BackgroundHolder(view, mActivity);
        } else {
            return new TemplateGroupHolder(view, mActivity);
        }
    }

    /**
     * Passes null as the item because the holders pull their data from the adapter's fields, not
     * from a list indexed by position.
     */
    public void bindItem(BaseHolder holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per template type; for example, three types give five rows, with
        // the template rows at positions 2 to 4.
        return templateBean == null ? 2 : (templateBean.getTypes().size() + 2);
    }

    /**
     * Header row of static buttons; it holds no data, and binding it only refreshes the theme.
     */
    public class TopHolder extends BaseHolder {

        public TopHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            itemView.findViewById(ViewIds.select_type_11).setOnClickListener(clickListener);
            itemView.findViewById(ViewIds.cutout_new).setOnClickListener(clickListener);
            itemView.findViewById(ViewIds.template_more).setOnClickListener(clickListener);
            itemView.findViewById(ViewIds.select_type_1).setOnClickListener(clickListener);
            itemView.findViewById(ViewIds.select_type_0).setOnClickListener(clickListener);
            itemView.findViewById(ViewIds.poster).setOnClickListener(clickListener);
            itemView.findViewById(ViewIds.select_type_3).setOnClickListener(clickListener);
            itemView.findViewById(ViewIds.select_type_4).setOnClickListener(clickListener);
            itemView.findViewById(ViewIds.select_type_2).setOnClickListener(clickListener);
        }

        /**
         * Shared by all header buttons. Branches that open a screen directly return early, while
         * the photo-select branches set activity, callback and params and fall through to the
         * single openPhotoSelect call at the end.
         */
        public final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity activity;
                IPhotoSelectCallback callback;
                PhotoSelectParams params;
                if (v.getId() == ViewIds.cutout_new) {
                    // The cast picks the Template overload of openActivity while passing no
                    // template.
                    CutoutEditorActivity.openActivity(mActivity, (CutoutTemplateBean.Template) null);
                    return;
                } else if (v.getId() == ViewIds.template_more) {
                    CutoutTemplateListActivity.openActivity(mActivity);
                    return;
                } else if (v.getId() == ViewIds.select_type_1) {
                    activity = mActivity;
                    callback = ConfigManager.getInstance().getPhotoSelectCallback();
                    params = new PhotoSelectParams().setSelectType(1).setMaxCount(25);
                } else if (v.getId() == ViewIds.select_type_11) {
                    activity = mActivity;
                    callback = ConfigManager.getInstance().getPhotoSelectCallback();
                    // Only this branch asks the picker to open directly, with a one-photo limit.
                    params = new PhotoSelectParams().setSelectType(11).setMaxCount(1).setOpenDirectly(true);
                } else if (v.getId() == ViewIds.poster) {
                    // The poster screen gets its save, share and home behaviour from the listener
                    // and delegates built here.
                    ConfigManager.openPoster(mActivity, 0, 0, new PosterParams().setSaveListener(new PhotoSaveListener()).setShareDelegate(new AppGoShareDelegate()).setHomeDelegate(new AppGoHomeDelegate()));
                    return;
                } else if (v.getId() == ViewIds.select_type_2) {
                    activity = mActivity;
                    callback = ConfigManager.getInstance().getPhotoSelectCallback();
                    params = new PhotoSelectParams().setSelectType(2).setMaxCount(25);
                } else if (v.getId() == ViewIds.select_type_3) {
                    activity = mActivity;
                    callback = ConfigManager.getInstance().getPhotoSelectCallback();
                    params = new PhotoSelectParams().setSelectType(3).setMaxCount(16);
                } else if (v.getId() == ViewIds.select_type_4) {
                    activity = mActivity;
                    callback = ConfigManager.getInstance().getPhotoSelectCallback();
                    // This branch also turns off the camera option in the picker.
                    params = new PhotoSelectParams().setSelectType(4).setMaxCount(9).setShowCamera(false);
                } else if (v.getId() == ViewIds.select_type_0) {
                    activity = mActivity;
                    callback = ConfigManager.getInstance().getPhotoSelectCallback();
                    params = new PhotoSelectParams().setSelectType(0).setMaxCount(1);
                } else {
                    return;
                }
                ConfigManager.openPhotoSelect(activity, 0, callback, params);
            }
        };

        @Override
        public void refresh(int position) {

        }

        @Override
        public void bind(int position, Object item) {
            refreshTheme(position);
        }
    }

    /**
     * Row at position 1: a titled horizontal strip of background thumbnails, with a "more" link to
     * the full background list.
     */
    public class BackgroundHolder extends BaseHolder {

        public CutoutBgAdapter adapter;
        public RecyclerView recyclerView;

        public BackgroundHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            TextView textView = itemView.findViewById(ViewIds.background_title);
            // The title is the localized section name followed by a space and a fixed suffix
            // string.
            textView.setText(activity.getString(StringIds.background_section).concat(" \uD83D\uDD25"));
            itemView.findViewById(ViewIds.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CutoutBgListActivity.openActivity(activity);
                }
            });
            recyclerView = itemView.findViewById(ViewIds.background_list);
            // Converts 8dp to pixels for the current display; the result sets the spacing around
            // the thumbnails.
            int space = DisplayUtils.dp2px(activity, 8);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter = new CutoutBgAdapter(activity));
        }

        /**
         * Delegates to the nested adapter's refreshAll.
         */
        @Override
        public void refresh(int position) {
            adapter.refreshAll();
        }

        @Override
        public void bind(int position, Object item) {
            if (backgroundGroups != null) {
                // the first two images of each group, stopping after five groups
                List<ServerImage> images = new ArrayList<>();
                int i = 0;
                for (String key : backgroundGroups.keySet()) {
                    List<ServerImage> value = backgroundGroups.get(key);
                    for (int k = 0; k < Math.min(2, value.size()); k++) {
                        // Reads indexes 0 and 1, or fewer when the group holds fewer images.
                        images.add(value.get(k));
                    }
                    i++;
                    // The counter rises after each group, so it reaches 5 after the fifth group
                    // and the loop stops. For example, groups of sizes 3, 1 and 0 yield 2 + 1 + 0
                    // = 3 images; with seven groups only the first five contribute.
                    if (i > 4) {
                        break;
                    }
                }
                adapter.setItems(images);
            } else {
                // A null map clears the strip rather than leaving old thumbnails on screen.
                adapter.setItems(null);
            }
            refreshTheme(position);
        }

        /**
         * Nested adapter for the strip; setItems replaces its whole list, so getItemCount and
         * bindItem always read the same list.
         */
        public class CutoutBgAdapter extends BaseRecyclerAdapter {
            public List<ServerImage> items;

            public CutoutBgAdapter(AppCompatActivity activity) {
                super(activity);
            }

            @Override
            public int getLayoutId(int viewType) {
                return LayoutIds.item_cutout_background;
            }

            @Override
            public BaseHolder createHolder(View view, int viewType) {
                return new CutoutBgHolder(view, mActivity);
            }

            public void bindItem(BaseHolder holder, int position) {
                holder.bind(position, items.get(position));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((BaseHolder) holder, position);
            }

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            public void setItems(List<ServerImage> items) {
                this.items = items;
                notifyDataSetChanged();
            }
        }

        /**
         * One background thumbnail. image is set in bind and read by the click listener, so a
         * click acts on the image last bound to this holder.
         */
        public class CutoutBgHolder extends BaseHolder {
            public DownloadPreviewView previewView;
            public ServerImage image;

            public CutoutBgHolder(View itemView, AppCompatActivity activity) {
                super(itemView, activity);
                this.previewView = itemView.findViewById(ViewIds.preview);
                itemView.setOnClickListener(clickListener);
            }

            public final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state 3: already downloaded, open without a network check
                    int result = DownloadManager.getState(image.getDownloadPath(), image.getSavePath());
                    if (result == 3) {
                        CutoutEditorActivity.openActivity(mActivity, image);
                        return;
                    }
                    // Reached only when the image is not fully downloaded; without a connection it
                    // shows an error toast and stays on this screen instead of opening the editor.
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtils.show(mActivity, DrawableRes.toast_err, 500);
                        return;
                    }
                    // Online but not yet downloaded: the editor opens with the image.
                    CutoutEditorActivity.openActivity(mActivity, image);
                }
            };

            @Override
            public void refresh(int position) {

            }

            @Override
            public void bind(int position, Object item) {
                this.image = (ServerImage) item;
                // Uses the same state check as the click path; state 3 chooses between the local
                // thumbnail and unpacking.
                int result = DownloadManager.getState(image.getDownloadPath(), image.getSavePath());
                if (result == 3) {
                    if (FileHelper.exists(image.getUnzipPath())) {
                        ImageLoader.loadFile(mActivity, image.getUnzipPath().concat("/thumb"), previewView, 8);
                    } else {
                        // The downloaded archive has not been unpacked yet, so the remote
                        // thumbnail is shown for now. The archive is then unpacked so that a later
                        // bind can find the local thumb file.
                        ImageLoader.loadUrl(mActivity, image.getThumb(), previewView, 8);
                        FileUtils.unzip(image.getSavePath(), image.getUnzipPath());
                    }
                } else {
                    // Any state other than 3 shows the remote thumbnail.
                    ImageLoader.loadUrl(mActivity, image.getThumb(), previewView, 8);
                }
                refresh(position);
            }
        }
    }

    /**
     * Row for one template type, at positions 2 and up; its title, template list and dialog all
     * follow the type set in bind.
     */
    public class TemplateGroupHolder extends BaseHolder {

        public TextView titleView;
        public TemplateAdapter adapter;
        public RecyclerView recyclerView;
        public CutoutTemplateBean.Type type;

        public TemplateGroupHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            titleView = itemView.findViewById(ViewIds.template_title);
            itemView.findViewById(ViewIds.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryDialog == null) {
                        categoryDialog = new DialogCutoutTemplateCategory(mActivity);
                    }
                    // Skips a second show while the dialog is visible, for example on a double
                    // tap. The dialog receives this row's type and the same template list the row
                    // displays.
                    if (!categoryDialog.isShowing()) {
                        // type is assigned in bind, so this relies on the row having been bound
                        // before the tap.
                        categoryDialog.show(type, TemplateHelper.getTemplates(templateBean, type.getType()));
                    }
                }
            });
            recyclerView = itemView.findViewById(ViewIds.template_list);
            int space = DisplayUtils.dp2px(activity, 8);
            recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter = new TemplateAdapter(activity));
        }

        @Override
        public void refresh(int position) {
            adapter.refreshAll();
        }

        @Override
        public void bind(int position, Object item) {
            // Position 2 maps to the first type, position 3 to the second, and so on. templateBean
            // is non-null here because these rows exist only when getItemCount counts its types.
            this.type = templateBean.getTypes().get(position - 2);
            // The title is the label for the type, plus a space and the emoji only when the emoji
            // is non-empty, so an empty emoji leaves no trailing space.
            titleView.setText(FrameTypeLabels.getLabel(type.getType()).concat(TextUtils.isEmpty(type.getEmoji()) ? "" : " ".concat(type.getEmoji())));
            adapter.setItems(TemplateHelper.getTemplates(templateBean, type.getType()));
            refreshTheme(position);
        }

        /**
         * Nested adapter for one row's templates; like the background adapter, setItems swaps the
         * whole list and redraws it.
         */
        public class TemplateAdapter extends BaseRecyclerAdapter {
            public List<CutoutTemplateBean.Template> items;

            public TemplateAdapter(AppCompatActivity activity) {
                super(activity);
            }

            @Override
            public int getLayoutId(int viewType) {
                return LayoutIds.item_cutout_template;
            }

            @Override
            public BaseHolder createHolder(View view, int viewType) {
                return new TemplateHolder(view, mActivity);
            }

            public void bindItem(BaseHolder holder, int position) {
                holder.bind(position, items.get(position));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((BaseHolder) holder, position);
            }

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            public void setItems(List<CutoutTemplateBean.Template> items) {
                this.items = items;
                notifyDataSetChanged();
            }
        }

        /**
         * One template thumbnail. Unlike a background thumbnail, it always loads its preview from
         * the remote URL and never unpacks anything.
         */
        public class TemplateHolder extends BaseHolder {
            public DownloadPreviewView previewView;
            public CutoutTemplateBean.Template template;

            public TemplateHolder(View itemView, AppCompatActivity activity) {
                super(itemView, activity);
                this.previewView = itemView.findViewById(ViewIds.preview);
                itemView.setOnClickListener(clickListener);
            }

            public final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state 3: already downloaded, open without a network check
                    int result = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
                    if (result == 3) {
                        CutoutEditorActivity.openActivity(mActivity, template);
                        return;
                    }

                    // Same rule as for background thumbnails: a template that is not downloaded,
                    // with no connection, shows a toast instead of opening the editor.
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtils.show(mActivity, DrawableRes.toast_err, 500);
                        return;
                    }

                    CutoutEditorActivity.openActivity(mActivity, template);
                }
            };

            @Override
            public void refresh(int position) {

            }

            @Override
            public void bind(int position, Object item) {
                // The template stored here is what the click listener reads on the next tap.
                this.template = (CutoutTemplateBean.Template) item;
                ImageLoader.loadUrl(mActivity, template.getPreview(), previewView, 8);
                refresh(position);
            }
        }
    }
}
