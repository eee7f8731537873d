/*
 * Builds the cutout editor's background panel. The first row of a vertical list holds fixed
 * options and preset colours, and each later row shows one downloadable image group. Every choice
 * is written straight into the host activity's cutoutEditView, and holders read that view back in
 * refresh to decide which item wears the shared selectDrawable highlight. Picked photos and store
 * items return through onActivityResult, and downloads report through a per-holder
 * DownloadListener. Choosing a photo or re-tapping the active store image opens a CutoutBgCropMenu
 * through menuManager, and onViewCreated and onDestroyView bracket the visit as at most one
 * history entry.
 */
package com.prisario.backgrounderaser.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.backgrounderaser.activity.CutoutBgListActivity;
import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.ui.cutout.editor.CutoutBgCropMenu;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuListener;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import res.ColorRes;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import org.greenrobot.eventbus.Subscribe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import glide.FrameTypeLabels;
import glide.ImageLoader;

import util.FileHelper;
import util.ShapeUtils;
import util.TemplateUnzipHelper;

import event.BackgroundChangedEvent;
import frame.FrameBeanManager;
import decoration.SpaceItemDecoration;
import download.DownloadManager;
import download.DownloadQueue;
import downloader.DownloadListener;
import downloader.DownloadNotifier;
import event.CutoutBgUpdateEvent;
import executor.TaskExecutor;
import history.BackgroundParams;
import history.HistoryManager;
import palette.ColorManager;
import theme.ThemeColors;
import skin.SkinTheme;

public class CutoutBgFragment extends BaseFragment implements OnClickListener {

    private RecyclerView recyclerView;
    private MenuManager menuManager;
    /**
     * Shared highlight used as the foreground of whichever item matches the current background; it
     * is built in onBindView with a 2dp stroke and 4dp corners and only read later from holders'
     * refresh methods.
     */
    private GradientDrawable selectDrawable;
    private BgAdapter bgAdapter;
    /**
     * Maps group name to its images; its iteration order fixes the order of rows 1..n in the outer
     * list, and it stays null until onCutoutBgUpdate first runs.
     */
    private LinkedHashMap<String, List<ServerImage>> serverImages;
    /**
     * Preset colours filled by loadData(0); while null, the colour row shows only its five fixed
     * slots.
     */
    private List<ColorEntity> colorEntities;
    /**
     * Assigned in onAttach; the cast there throws unless the host is a CutoutEditorActivity, and
     * nearly every handler here dereferences it.
     */
    private CutoutEditorActivity mActivity;
    /**
     * Recreated each time the crop menu is shown, either after a photo is picked or on a second
     * tap on the active store image.
     */
    private CutoutBgCropMenu cutoutBgCropMenu;

    /**
     * Read by CustomHolder to choose between the empty placeholder and the picked photo's
     * thumbnail.
     */
    public String getCustomImagePath() {
        return customImagePath;
    }

    /**
     * Path of the last photo returned by the picker; null or empty means none has been picked
     * while this fragment exists.
     */
    private String customImagePath;

    /**
     * Background snapshot taken in onViewCreated and compared with the final state in
     * onDestroyView.
     */
    private BackgroundParams.BackgroundInfo lastBgParams;

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_cutout_bg;
    }

    @Override
    public void onDataLoaded(Object token, Object data) {
        // Only token 0 carries data, the colour list; a null result keeps any earlier list, while
        // the adapter is refreshed for every token, including 1, which produces no data.
        if (token != null && token.equals(0)) {
            if (data != null) {
                colorEntities = (List<ColorEntity>) data;
            }
        }
        bgAdapter.notifyDataSetChanged();
    }

    @Override
    public Object loadDataInBackgroundThread(Object token) {
        // Runs off the main thread; token 0 reads the colour palette and every other token yields
        // null.
        Object object = null;
        if (token != null && token.equals(0)) {
            object = ColorManager.getInstance(mActivity).getColors();
        }
        return object;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (CutoutEditorActivity) context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; 54 is the request code sent by CustomHolder's photo picker and
        // 55 the one sent by ShopHolder's store list, so a cancelled screen changes nothing.
        if (requestCode == 54 && -1 == resultCode) {
            if (data != null) {
                Photo photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    // The background is not set here; setCustomImagePath loads the file on a
                    // worker thread and applies it later.
                    setCustomImagePath(photo.getData());
                }
            }
        } else if (requestCode == 55 && -1 == resultCode) {
            if (data != null) {
                ServerImage serverImage = data.getParcelableExtra("key_cutout_background");
                if (serverImage != null) {
                    // The returned store item is read from its unzip folder, whose full-size image
                    // is the file named picture.
                    Bitmap bitmap = BitmapFactory.decodeFile(
                            serverImage.getUnzipPath().concat("/picture"));
                    mActivity.cutoutEditView.setServerImageBg(bitmap, serverImage);
                }
            }
            // Runs even when no image came back, so highlights are re-evaluated against the editor
            // view.
            bgAdapter.refreshAll();
        }
    }

    public void setPickerColor(int color) {
        // Passes true, where preset clicks in ColorHolder pass false; ColorHolder.refresh checks
        // isPickerColor to decide whether slot 2 or a matching preset swatch is highlighted.
        mActivity.cutoutEditView.setColorBg(color, true);
    }

    @Override
    public boolean onBack() {
        // An open menu such as the crop menu gets the back press first; the returned flag tells
        // the caller whether it was consumed.
        return menuManager.onBackPressed();
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // btn_back is the only view wired to this fragment's onClick.
        view.findViewById(ViewIds.btn_back).setOnClickListener(this);
        selectDrawable = new GradientDrawable();
        int radius = DisplayUtils.dp2px(mActivity, 4);
        selectDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2), ContextCompat.getColor(mActivity, ColorRes.select_stroke));
        selectDrawable.setCornerRadius(radius);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.recycler_view);
        int margin = DisplayUtils.dp2px(mActivity, 8);
        // Vertical outer list with 8dp spacing; each row carries its own horizontal RecyclerView.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, false, true, margin, margin));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        bgAdapter = new BgAdapter(mActivity);
        recyclerView.setAdapter(bgAdapter);

        menuManager = new MenuManager(this, new MenuListener() {
            @Override
            public void onMenuShow(BaseMenu menu) {

            }

            @Override
            public void onMenuHide(BaseMenu menu) {

            }
        });

        // Token 0 loads the palette; token 1 loads nothing but still causes an adapter refresh
        // through onDataLoaded.
        loadData(0);

        loadData(1);

        // Reads whatever groups are already cached so the list fills at once; any later
        // CutoutBgUpdateEvent makes onCutoutBgUpdate reread the map.
        onCutoutBgUpdate(null);

        FrameBeanManager.loadCutoutBgs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The mode is switched on and the snapshot taken before the base class handles the view;
        // onDestroyView undoes both.
        HistoryManager.getInstance().setCutoutBgMode(true);
        lastBgParams = mActivity.cutoutEditView.getBgParams();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Ends any colour picking begun from slot 2 before handing the back press to the activity.
        mActivity.onColorPickerEnd();
        mActivity.onBackPressed();
    }

    @Override
    public void onThemeChanged(SkinTheme skinTheme) {
        super.onThemeChanged(skinTheme);
        // The null checks cover a theme change arriving before onBindView has built menuManager,
        // or while no menu is open.
        if (menuManager != null && menuManager.getCurrentMenu() != null) {
            menuManager.getCurrentMenu().onThemeChanged();
        }
    }

    //选中背景
    @Subscribe
    public void onSelectedBg(BackgroundChangedEvent event) {
        // Highlights are derived from cutoutEditView, so refreshing the adapter is enough to move
        // them to the new choice.
        bgAdapter.refreshAll();
    }

    @Subscribe
    public void onCutoutBgUpdate(CutoutBgUpdateEvent event) {
        // Replaces the map reference wholesale; row count and bindings follow on
        // notifyDataSetChanged.
        serverImages = FrameBeanManager.getCutoutBgs();
        bgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Example: picking a colour, then a store image, then another colour in one visit yields a
        // single entry from the opening state to the last colour; returning to the opening
        // background adds nothing, because equals then holds.
        BackgroundParams.BackgroundInfo curParams = mActivity.cutoutEditView.getBgParams();
        if (!curParams.equals(lastBgParams)) {
            BackgroundParams backgroundParams = new BackgroundParams();
            backgroundParams.setOldParams(lastBgParams);
            backgroundParams.setNewParams(curParams);
            HistoryManager.getInstance().addHistory(backgroundParams);
        }
        // Cleared only after the entry is added, mirroring the order in onViewCreated.
        HistoryManager.getInstance().setCutoutBgMode(false);
    }

    public void setCustomImagePath(String customImagePath) {
        // Stored first because both the worker task and CustomHolder read the field rather than a
        // parameter.
        this.customImagePath = customImagePath;
        setCustomImagePath();
    }

    public void setCustomImagePath() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // submit().get() blocks until decoding ends, which is why this runs on
                    // TaskExecutor instead of the main thread; override sets the 720 by 720 target
                    // size Glide downsamples large photos toward.
                    RequestBuilder<Bitmap> builder = Glide.with(mActivity)
                            .asBitmap()
                            .load(customImagePath)
                            .override(720, 720);
                    Bitmap bitmap = builder.submit().get();
                    // Changing the editor view and showing the menu must happen on the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.cutoutEditView.setCustomImageBg(bitmap, customImagePath);
                            cutoutBgCropMenu = new CutoutBgCropMenu(mActivity);
                            // The menu receives the crop in force once the new background is set,
                            // so it opens from that crop.
                            cutoutBgCropMenu.setLastCropInfo(mActivity.cutoutEditView.getCropInfo());
                            menuManager.showMenu(cutoutBgCropMenu);
                        }
                    });
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Row 0 is the fixed colour group and rows 1..n are image groups in serverImages order; with
     * groups A, B and C the count is 4 and row 2 shows B.
     */
    public class BgAdapter extends BaseRecyclerAdapter {

        public BgAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return viewType == 0 ? LayoutIds.item_cutout_bg_color_group : LayoutIds.item_cutout_bg_image_group;
        }

        @Override
        public int getItemCount() {
            return 1 + (serverImages != null ? serverImages.keySet().size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public BaseHolder createHolder(View root, int viewType) {
            return viewType == 0 ? new ColorGroupHolder(root, activity) : new ImageGroupHolder(root, activity);
        }

        /**
         * LinkedHashMap offers no index access, so the key set is walked; for pos 3 the loop stops
         * when index reaches 2, the third key.
         */
        public void bindItem(BaseHolder holder, int pos) {
            if (pos == 0) {
                holder.bind(pos, null);
            } else {
                int index = 0;
                for (String key : serverImages.keySet()) {
                    if (index == pos - 1) {
                        holder.bind(pos, key);
                        return;
                    }
                    index++;
                }
            }
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            bindItem(holder, position);
        }
    }

    public class ColorGroupHolder extends BaseHolder {

        public RecyclerView colorList;
        public ColorAdapter colorAdapter;

        public ColorGroupHolder(View root, AppCompatActivity activity) {
            super(root, activity);
            colorList = (RecyclerView) root.findViewById(ViewIds.color_recycler_view);
            int margin = DisplayUtils.dp2px(activity, 8);
            colorList.addItemDecoration(new SpaceItemDecoration(0, true, false, margin, margin));
            // Horizontal strip whose adapter is created once per holder and only rebound
            // afterwards.
            colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            colorAdapter = new ColorAdapter(activity);
            colorList.setAdapter(colorAdapter);
        }

        @Override
        public void bind(int pos, Object data) {
            // The row has no data of its own; rebinding redraws every slot so colours loaded later
            // appear.
            colorAdapter.notifyDataSetChanged();
        }

        @Override
        public void refreshTheme(int pos) {
            super.refreshTheme(pos);
            colorAdapter.refreshAllTheme();
        }

        @Override
        public void refresh(int position) {
            colorAdapter.refreshAll();
        }

        // 0: store, 1: custom image, 2: color picker, 3: divider, 4: no background, 5+: preset colors
        public class ColorAdapter extends BaseRecyclerAdapter {

            public ColorAdapter(AppCompatActivity activity) {
                super(activity);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                // Slots 0 and 1 share the option layout, viewType 2 (position 3 only) is the
                // divider, and every other position, including slots 2 and 4, uses the swatch
                // layout.
                if (viewType == 0) {
                    return LayoutIds.item_cutout_bg_option;
                } else if (viewType == 1) {
                    return LayoutIds.item_cutout_bg_option;
                } else if (viewType == 2) {
                    return LayoutIds.item_cutout_bg_divider;
                }
                return LayoutIds.item_cutout_bg_color;
            }

            @Override
            public int getItemCount() {
                // Five fixed slots come before the palette, so 12 colours give 17 items and
                // position 7 shows colorEntities.get(2).
                return 5 + (colorEntities != null ? colorEntities.size() : 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Mapping: position 0 to 0, 1 to 1, 3 to 2, and 2, 4 and 5 onward to 3.
                if (position == 0) {
                    return 0;
                } else if (position == 1) {
                    return 1;
                } else if (position == 3) {
                    return 2;
                } else {
                    return 3;
                }
            }

            @Override
            public BaseHolder createHolder(View root, int viewType) {
                // ColorHolder thus serves the picker slot, the no-background slot and every
                // preset, telling them apart by position.
                if (viewType == 0) {
                    return new ShopHolder(root, activity);
                } else if (viewType == 1) {
                    return new CustomHolder(root, activity);
                } else if (viewType == 2) {
                    return new ThemeColorHolder(root, activity);
                } else {
                    return new ColorHolder(root, activity);
                }
            }

            public void bindItem(BaseHolder holder, int pos) {
                // No data object is passed; each holder derives its content from its position and
                // the fragment's fields.
                holder.bind(pos, null);
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                bindItem(holder, position);
            }
        }

        public class ThemeColorHolder extends BaseHolder {

            public View colorView;

            public final GradientDrawable backgroundDrawable = new GradientDrawable();

            public ThemeColorHolder(View root, AppCompatActivity activity) {
                super(root, activity);
                colorView = root.findViewById(ViewIds.divider);
            }

            @Override
            public void bind(int pos, Object data) {
                refreshTheme(pos);
            }

            @Override
            public void refresh(int position) {
            }

            @Override
            public void refreshTheme(int pos) {
                super.refreshTheme(pos);
                // Gives the divider 1dp corners and the theme item colour, redone on every theme
                // change.
                int padding = DisplayUtils.dp2px(mActivity, 1);
                backgroundDrawable.setColor(ThemeColors.getItemBackgroundColor());
                backgroundDrawable.setCornerRadius(padding);
                colorView.setBackground(backgroundDrawable);
            }
        }

        public class ColorHolder extends BaseHolder {

            public final ColorButton colorButton;
            public CutoutEditorActivity editor;

            public ColorHolder(View root, AppCompatActivity activity) {
                super(root, activity);
                // Requires the host activity to be a CutoutEditorActivity.
                editor = (CutoutEditorActivity) activity;
                colorButton = (ColorButton) root.findViewById(ViewIds.color_button);
                // The listener reads getAdapterPosition at click time, so it stays correct after
                // the holder is recycled to another slot.
                root.setOnClickListener(clickListener);
            }

            @Override
            public void bind(int pos, Object data) {
                // Position 3 never reaches ColorHolder, so only 2, 4 and 5 onward are styled; each
                // preset takes getColor0 of entry pos - 5.
                if (pos == 2) {
                    colorButton.setStyle(1);
                } else if (pos == 4) {
                    colorButton.setStyle(2);
                } else if (pos > 4) {
                    colorButton.setStyle(3);
                    colorButton.setColor(colorEntities.get(pos - 5).getColor0(), false);
                }
                refresh(pos);
                refreshTheme(pos);
            }

            @Override
            public void refresh(int position) {
                // Slot 2 shows the chosen colour and the highlight only while the background is an
                // Integer colour flagged as picker colour; otherwise it shows colour 0 with no
                // frame.
                if (position == 2) {
                    Object object = editor.cutoutEditView.getBgObject();
                    boolean flag = object instanceof Integer ? editor.cutoutEditView.isPickerColor() : false;
                    if (flag) {
                        colorButton.setColor((Integer) object, true);
                        ((FrameLayout) itemView).setForeground(selectDrawable);
                    } else {
                        colorButton.setColor(0, false);
                        ((FrameLayout) itemView).setForeground(null);
                    }
                } else if (position == 4) {
                    Object object = editor.cutoutEditView.getBgObject();
                    // flag is true for a non-zero Integer or any other non-null background, so
                    // slot 4 is highlighted only when the background is null or Integer 0.
                    boolean flag = object instanceof Integer ? (Integer) object != 0 : object != null;
                    ((FrameLayout) itemView).setForeground(flag ? null : selectDrawable);
                } else if (position > 4) {
                    Object object = editor.cutoutEditView.getBgObject();
                    // A preset is highlighted when the background is a non-picker Integer equal to
                    // its colour; two presets with the same value are both highlighted.
                    boolean flag = object instanceof Integer ? !editor.cutoutEditView.isPickerColor()
                            && (Integer) object == colorButton.getColor() : false;
                    ((FrameLayout) itemView).setForeground(flag ? selectDrawable : null);
                }
            }

            @Override
            public void refreshTheme(int pos) {
                super.refreshTheme(pos);
                colorButton.setTheme(ColorButton.getDefaultTheme(editor));
            }

            public final OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == 2) { //取色器
                        editor.onColorPickerStart();
                    } else if (position == 4) { //无背景
                        // The no-background slot and the presets both end any picking begun from
                        // slot 2 before changing the background.
                        editor.onColorPickerEnd();
                        editor.cutoutEditView.setNoneBg();
                    } else if (position > 4) {
                        editor.onColorPickerEnd();
                        // Passes false where setPickerColor passes true.
                        editor.cutoutEditView.setColorBg(colorButton.getColor(), false);
                    }
                }
            };
        }

        public class CustomHolder extends BaseHolder {

            public ImageView imageView;
            public ImageView checkView;
            public CutoutEditorActivity editor;
            public final GradientDrawable thumbDrawable = new GradientDrawable();
            /**
             * Black at alpha 102 of 255, about 40 percent, placed behind the icon once a photo
             * exists.
             */
            public GradientDrawable selectedDrawable = new GradientDrawable();

            public CustomHolder(View root, AppCompatActivity activity) {
                super(root, activity);
                editor = (CutoutEditorActivity) activity;
                imageView = (ImageView) root.findViewById(ViewIds.image);
                checkView = (ImageView) root.findViewById(ViewIds.icon);
                int padding = DisplayUtils.dp2px(activity, 5);
                checkView.setPadding(padding, padding, padding, padding);
                root.setOnClickListener(clickListener);

                selectedDrawable.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 102));
                selectedDrawable.setCornerRadius(DisplayUtils.dp2px(editor, 5));
            }

            @Override
            public void bind(int pos, Object data) {
                refresh(pos);
                refreshTheme(pos);
            }

            @Override
            public void refresh(int position) {
                // With no picked path the thumbnail is cleared and the icon tinted with the theme
                // icon colour; otherwise the photo thumbnail loads and the icon turns white on the
                // dark backing.
                if (TextUtils.isEmpty(getCustomImagePath())) {
                    imageView.setImageDrawable(null);
                    checkView.setBackground(null);
                    // A LightingColorFilter multiplier of 1 zeroes red and green and nearly zeroes
                    // blue before adding the given colour, so the icon takes that colour while
                    // keeping its alpha.
                    checkView.setColorFilter(new LightingColorFilter(1, ThemeColors.getIconColor()));
                } else {
                    ImageLoader.loadFile(editor, getCustomImagePath(), imageView, 5);
                    checkView.setBackground(selectedDrawable);
                    checkView.setColorFilter(new LightingColorFilter(1, Color.WHITE));
                }
                // The frame follows cutoutEditView, not the path, so a picked photo is highlighted
                // only while it is the active background.
                if (editor.cutoutEditView.isCustomImage()) {
                    ((FrameLayout) itemView).setForeground(selectDrawable);
                } else {
                    ((FrameLayout) itemView).setForeground(null);
                }
            }

            @Override
            public void refreshTheme(int pos) {
                super.refreshTheme(pos);
                int radius = DisplayUtils.dp2px(editor, 5);
                thumbDrawable.setColor(ThemeColors.getItemBackgroundColor());
                thumbDrawable.setCornerRadius(radius);
                imageView.setBackground(thumbDrawable);
                // Repeats the icon styling from refresh without reloading the thumbnail, so a
                // theme change keeps the loaded picture.
                if (TextUtils.isEmpty(getCustomImagePath())) {
                    imageView.setImageDrawable(null);
                    checkView.setBackground(null);
                    checkView.setColorFilter(new LightingColorFilter(1, ThemeColors.getIconColor()));
                } else {
                    checkView.setBackground(selectedDrawable);
                    checkView.setColorFilter(new LightingColorFilter(1, Color.WHITE));
                }
            }

            public final OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-photo picker whose result arrives in onActivityResult under request
                    // code 54.
                    PhotoSelectActivity.openActivity(CutoutBgFragment.this, 54,
                            new PhotoSelectCallback(),
                            new PhotoSelectParams().setMaxCount(1).setPictureType(6));
                }
            };
        }

        public class ShopHolder extends BaseHolder {

            public ImageView iconView;
            public ImageView badgeView;
            public CutoutEditorActivity editor;
            public final GradientDrawable backgroundDrawable = new GradientDrawable();

            public ShopHolder(View root, AppCompatActivity activity) {
                super(root, activity);
                editor = (CutoutEditorActivity) activity;
                iconView = (ImageView) root.findViewById(ViewIds.image);
                badgeView = (ImageView) root.findViewById(ViewIds.icon);
                // The badge icon is fixed here; only its tint follows the theme.
                badgeView.setImageResource(DrawableIds.ic_store);
                root.setOnClickListener(clickListener);
            }

            @Override
            public void bind(int pos, Object data) {
                refresh(pos);
                refreshTheme(pos);
            }

            /**
             * Nothing in this slot depends on the current background.
             */
            @Override
            public void refresh(int position) {
            }

            @Override
            public void refreshTheme(int pos) {
                super.refreshTheme(pos);
                int radius = DisplayUtils.dp2px(editor, 5);
                backgroundDrawable.setColor(ThemeColors.getItemBackgroundColor());
                backgroundDrawable.setCornerRadius(radius);
                iconView.setBackground(backgroundDrawable);
                badgeView.setColorFilter(new LightingColorFilter(1, ThemeColors.getIconColor()));
            }

            public final OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen store item arrives in onActivityResult under request code 55.
                    CutoutBgListActivity.openActivity(CutoutBgFragment.this, 55);
                }
            };
        }
    }

    public class ImageGroupHolder extends BaseHolder {
        public TextView titleView;
        public RecyclerView imageList;

        public ImageAdapter imageAdapter;
        public String groupName;

        public ImageGroupHolder(View root, AppCompatActivity activity) {
            super(root, activity);
            titleView = (TextView) root.findViewById(ViewIds.title);
            imageList = (RecyclerView) root.findViewById(ViewIds.image_recycler_view);
            int margin = DisplayUtils.dp2px(activity, 8);
            imageList.addItemDecoration(new SpaceItemDecoration(0, true, false, margin, margin));
            imageList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            imageAdapter = new ImageAdapter(activity);
            imageList.setAdapter(imageAdapter);
        }

        @Override
        public void bind(int pos, Object data) {
            // data is the map key handed over by BgAdapter.bindItem; it selects both the title and
            // the image list.
            groupName = (String) data;
            titleView.setText(FrameTypeLabels.getLabel(mActivity, groupName));
            // setImages causes a full rebind of the inner horizontal list.
            imageAdapter.setImages(serverImages.get(groupName));
            refreshTheme(pos);
        }

        @Override
        public void refresh(int position) {
            imageAdapter.refreshAll();
        }

        public class ImageAdapter extends BaseRecyclerAdapter {

            /**
             * Null until setImages runs, in which case the strip is empty.
             */
            public List<ServerImage> images;

            public ImageAdapter(AppCompatActivity activity) {
                super(activity);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return LayoutIds.item_cutout_bg_image;
            }

            @Override
            public int getItemCount() {
                return images == null ? 0 : images.size();
            }

            @Override
            public BaseHolder createHolder(View root, int viewType) {
                return new ImageHolder(root, activity);
            }

            public void bindItem(BaseHolder holder, int pos) {
                holder.bind(pos, images.get(pos));
            }

            public void setImages(List<ServerImage> images) {
                this.images = images;
                notifyDataSetChanged();
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                bindItem(holder, position);
            }
        }

        public class ImageHolder extends BaseHolder {

            public ImageView thumbView;
            public ImageView selectedView;
            /**
             * Item bound last; the download and click listeners both act on it.
             */
            public ServerImage serverImage;
            public DownloadProgressView progressView;
            public CutoutEditorActivity editor;

            public ImageHolder(View root, AppCompatActivity activity) {
                super(root, activity);
                editor = (CutoutEditorActivity) activity;
                thumbView = (ImageView) root.findViewById(ViewIds.image);
                selectedView = (ImageView) root.findViewById(ViewIds.select_mark);
                selectedView.setBackground(ShapeUtils.createRoundDrawable(
                        ContextCompat.getColor(editor, ColorRes.select_mark_bg),
                        DisplayUtils.dp2px(editor, 5.0f)));
                progressView = (DownloadProgressView) root.findViewById(ViewIds.progress_view);
                root.setOnClickListener(clickListener);
            }

            @Override
            public void bind(int pos, Object data) {
                serverImage = (ServerImage) data;
                // Only state 3 uses local files; if the unzip folder is missing, the remote
                // thumbnail is shown while unzipAsync unpacks the archive, so a later bind can
                // read thumb from disk.
                int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
                if (state == 3) {
                    if (FileHelper.exists(serverImage.getUnzipPath())) {
                        ImageLoader.loadFile(editor, serverImage.getUnzipPath().concat("/thumb"), thumbView, 5);
                    } else {
                        ImageLoader.loadUrl(editor, serverImage.getThumb(),
                                thumbView, 5);
                        TemplateUnzipHelper.unzipAsync(serverImage.getSavePath(), serverImage.getUnzipPath());
                    }
                } else {
                    ImageLoader.loadUrl(editor, serverImage.getThumb(),
                            thumbView, 5);
                }
                refresh(pos);
            }

            @Override
            public void refresh(int position) {
                // Each refresh re-registers this holder's listener for its current download path,
                // so after recycling the holder follows the item it now shows.
                int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
                progressView.setState(state);
                DownloadNotifier.setListener(serverImage.getDownloadPath(), downloadListener);
                // The progress view is hidden only in state 3.
                if (state == 3) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                }
                // Selection is decided by ServerImage.equals against the editor's current server
                // image.
                if (serverImage.equals(editor.cutoutEditView.getServerImage())) {
                    ((FrameLayout) itemView).setForeground(selectDrawable);
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    ((FrameLayout) itemView).setForeground(null);
                    selectedView.setVisibility(View.GONE);
                }
            }

            public final DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(final String url) {
                    // The url check drops callbacks for an item this holder no longer shows.
                    if (serverImage != null && serverImage.getDownloadPath() != null
                            && serverImage.getDownloadPath().equals(url)) {
                        progressView.setState(2);
                        progressView.setProgress(0f);
                    }
                }

                @Override
                public void onDownloadProgress(String url, long downloadBytes, long totalBytes) {
                    if (serverImage != null && serverImage.getDownloadPath() != null
                            && serverImage.getDownloadPath().equals(url)) {
                        progressView.setState(2);
                        // Fraction of bytes received, e.g. 512 of 2048 bytes gives 0.25.
                        progressView.setProgress(downloadBytes / (float) totalBytes);
                    }
                }

                @Override
                public void onDownloadEnd(final String downloadPath, int type) {
                    if (serverImage != null && serverImage.getDownloadPath() != null
                            && serverImage.getDownloadPath().equals(downloadPath)) {
                        // Type 2 resets the view to state 0 and calls DownloadManager.retry, type
                        // 0 sets state 3 and unpacks, and any other type only resets to state 0.
                        if (type == 2) {
                            progressView.setState(0);
                            DownloadManager.retry(editor);
                        } else if (type == 0) {
                            progressView.setState(3);
                            // Kept in a final local so the unzip callback applies the item that
                            // finished even if the holder is rebound meanwhile.
                            final ServerImage image = serverImage;
                            TemplateUnzipHelper.unzip(serverImage.getSavePath(), serverImage.getUnzipPath(),
                                    new TemplateUnzipHelper.UnzipCallback() {
                                        @Override
                                        public void onUnzipComplete() {
                                            // The item is applied only while the panel is on
                                            // screen and this path is the latest in DownloadQueue,
                                            // so an earlier download finishing after a newer tap
                                            // does not replace the newer choice.
                                            if (CutoutBgFragment.this.getView() != null
                                                    && CutoutBgFragment.this.getView().isShown()
                                                    && DownloadQueue.getInstance().isLatest(downloadPath)) {
                                                // Decoding and setting the background are posted to
                                                // the main thread through MainHandler.
                                                MainHandler.getInstance().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Bitmap bitmap = BitmapFactory.decodeFile(
                                                                image.getUnzipPath().concat("/picture"));
                                                        editor.cutoutEditView.setServerImageBg(bitmap, image);
                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else {
                            progressView.setState(0);
                        }
                    }
                }
            };

            public final OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state = DownloadManager.getState(serverImage.getDownloadPath(), serverImage.getSavePath());
                    // Clicks in states 1 and 2 are ignored.
                    if (state == 2 || state == 1) {
                        return;
                    }
                    if (state == 0) {
                        if (NetworkUtils.isConnected(editor)) {
                            // The view switches to state 1 before the download starts; without a
                            // connection only a toast appears and nothing is started.
                            progressView.setState(1);
                            DownloadManager.startDownload(serverImage.getDownloadPath(),
                                    serverImage.getSavePath(), true, downloadListener);
                        } else {
                            ToastUtils.show(editor, StringIds.network_unavailable, 500);
                        }
                    } else {
                        // When checkUnzipped reports false, the click does nothing.
                        if (!TemplateUnzipHelper.checkUnzipped(serverImage.getSavePath(), serverImage.getUnzipPath())) {
                            return;
                        }
                        // A second tap on the active image opens the crop menu at its current crop
                        // instead of reloading the file.
                        if (serverImage.equals(editor.cutoutEditView.getServerImage())) {
                            cutoutBgCropMenu = new CutoutBgCropMenu(editor);
                            cutoutBgCropMenu.setLastCropInfo(editor.cutoutEditView.getCropInfo());
                            menuManager.showMenu(cutoutBgCropMenu);
                        } else {
                            // A first tap decodes the full picture from the unzip folder and makes
                            // it the background.
                            Bitmap bitmap = BitmapFactory.decodeFile(
                                    serverImage.getUnzipPath().concat("/picture"));
                            editor.cutoutEditView.setServerImageBg(bitmap, serverImage);
                        }
                    }
                }
            };
        }
    }

}
