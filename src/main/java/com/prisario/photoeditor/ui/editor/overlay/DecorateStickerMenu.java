/*
 * Runs the sticker-group panel of the decorate screen. It binds a ViewPager2 of sticker groups to
 * a custom tab strip, loads the group list in the background through the base menu's loadData, and
 * slides the panel in or out by animating its bottom margin. The constructor wires the views and
 * animators, calls initData once while no groups are loaded, then calls refreshData to start the
 * load. onDataLoaded stores the result and runs initData again. A group requested before the data
 * arrives waits in openGroupName until initData can select it, and currentGroup remembers the open
 * page so a reload returns to it.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseMenuView;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.DecorateFragment;
import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.ui.sticker.adapter.DecorateStickerAdapter;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerMediator;
import com.lb.library.SimpleAnimatorListener;

import frame.FrameBeanManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class DecorateStickerMenu extends BaseMenuView implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * The list the adapter shows and the page callback indexes by position. initData clears and
     * refills it, always from onlineGroupList.
     */
    private final List<ResourceBean.GroupBean> allGroupList=new ArrayList<>();
    private final DecorateFragment decorateFragment;
    private final StickerView stickerView;
    private final ViewGroup mView;
    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final PhotoEditorActivity mActivity;
    private DecorateStickerAdapter decorateStickerAdapter;
    private TabPagerMediator mediator;
    /**
     * Null until the first background load delivers a result. The tab binder reads icons from it
     * by the same index the pager uses.
     */
    private List<ResourceBean.GroupBean> onlineGroupList;
    /**
     * Group name to open once data exists. setSelectPager sets it while onlineGroupList is still
     * null, and initData selects that page and clears the name so it applies only once.
     */
    private String openGroupName;
    private ResourceBean.GroupBean currentGroup;
    private ConstraintLayout.LayoutParams layoutParams;

    protected ValueAnimator showAnimator, hideAnimator;

    public DecorateStickerMenu(PhotoEditorActivity mActivity, DecorateFragment decorateFragment, StickerView stickerView) {
        super(mActivity);
        this.mActivity=mActivity;
        this.decorateFragment = decorateFragment;
        this.stickerView = stickerView;
        mView= (ViewGroup) decorateFragment.getRootView().findViewById(R.id.sticker_decorate_view);
        // Consumes every touch on the panel, so gestures never fall through to the editor views
        // beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.more_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);
        this.tabLayout=mView.findViewById(R.id.tabLayout);
        this.viewPager=mView.findViewById(R.id.viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the open group as an object rather than an index, so initData can find it
                // again after the list is rebuilt.
                currentGroup = allGroupList.get(position);
            }
        });
        decorateStickerAdapter=new DecorateStickerAdapter(mActivity,decorateFragment);
        viewPager.setAdapter(decorateStickerAdapter);
        // 将ViewPager2与TabLayout绑定
        mediator=new TabPagerMediator(tabLayout,viewPager, new TabPagerMediator.TabViewBinder() {
            @Override
            public int getTabLayoutId() {
                return R.layout.tab_sticker_group;
            }

            @Override
            public void bindTabView(View customView, int index) {
                ImageView stickerGroupIcon = customView.findViewById(R.id.sticker_group_icon);
                ResourceBean.GroupBean groupBean = onlineGroupList.get(index);
                // The cache file name is the save folder plus the hash code of the relative icon
                // URL, so one URL always maps to one file. When that file is missing, the icon is
                // loaded straight from baseUrl plus the URL, and a download to the cache path is
                // started so later binds use the local copy.
                String saveImage = DownloadConfig.imageSavePath + groupBean.getGroup_bg_url().hashCode();
                if (new File(saveImage).exists()) {
                    GlideImageUtils.loadImage(mActivity,saveImage, stickerGroupIcon);
                } else {
                    GlideImageUtils.loadImageDefault(mActivity,DownloadConfig.baseUrl+groupBean.getGroup_bg_url(), stickerGroupIcon);
                    DownloadManager.download(DownloadConfig.baseUrl+groupBean.getGroup_bg_url(),saveImage, true,null);
                }
            }
        });
        mediator.attach();
        // Kept so the animators can change bottomMargin on the same params object and reapply it
        // on each frame.
        layoutParams = (ConstraintLayout.LayoutParams) mView.getLayoutParams();


        // Created with no values; show() sets the start and end margins before every start.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel becomes visible when the slide-in starts. The hide animator sets it
                // GONE only after its slide-out ends, so the panel is drawn throughout both
                // animations.
                mView.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mView.setVisibility(View.GONE);
            }
        });
        initData();
        refreshData();
        FrameBeanManager.preload();
    }
    /**
     * If nothing is loaded, allGroupList stays empty. With no pending name, or with no data yet,
     * the pager goes back to currentGroup's page; indexOf gives -1 when currentGroup is null or no
     * longer listed. Otherwise the pending group is opened and the name is cleared.
     */
    public void initData() {
        allGroupList.clear();
        if (onlineGroupList!=null) {
            allGroupList.addAll(onlineGroupList);
        }
        decorateStickerAdapter.setGroups(allGroupList);
        if (TextUtils.isEmpty(openGroupName)||onlineGroupList==null) {
            viewPager.setCurrentItem(allGroupList.indexOf(currentGroup),false);
        }else {
            setSelectPager(openGroupName);
            openGroupName = null;
        }
    }
    @Override
    protected Object loadDataInBackgroundThread(Object args) {
        // Runs off the main thread. It returns the decorate groups of the resource bean, or null
        // when there is no bean; onDataLoaded then stores that value as onlineGroupList.
        ResourceBean resourceBean = FrameBeanManager.getResourceBean();
        return resourceBean!=null?resourceBean.getDecorates():null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the animated margin back into the layout. For a panel 300 px tall,
        // hiding runs bottomMargin from 0 to -300, moving the panel down by its full height, and
        // showing runs it back to 0.
        layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
        mView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_btn) {
            ShopActivity.openActivity(decorateFragment, 0, 2, false, 33);
        } else if (id == R.id.ok_btn) {
            // With no bitmap stickers placed, OK leaves the decorate screen through the fragment's
            // back handling. Otherwise it only slides the panel away and keeps the placed
            // stickers.
            if (stickerView.getBitmapStickerCount() == 0) {
                decorateFragment.onBackPressed();
            } else {
                show(false);
            }
        }
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        // The result is whatever loadDataInBackgroundThread returned: a group list or null.
        onlineGroupList = (List<ResourceBean.GroupBean>) result;
        initData();
    }
    public void refreshData() {
        loadData();
    }

    /**
     * Selects the page of the first group whose name equals the argument. If no group matches,
     * nothing changes. The page change is posted to the pager's message queue instead of running
     * inside this call. When no data has arrived yet, the name is stored for initData.
     */
    public void setSelectPager(String onlineGroup) {
        if (onlineGroupList !=null) {
            for (ResourceBean.GroupBean groupItem : onlineGroupList) {
                if (!groupItem.getGroup_name().equals(onlineGroup)) {
                    continue;
                }
                int position = onlineGroupList.indexOf(groupItem);
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(position, false);
                    }
                });
                return;
            }
        }else {
            openGroupName=onlineGroup;
        }
    }
    /**
     * Both directions start from the current margin, so reversing mid-slide continues from where
     * the panel is. cancel() also delivers onAnimationEnd, which sets the panel GONE, so it has to
     * come before start(), whose onAnimationStart makes the panel visible again.
     */
    public void show(boolean show) {
        if (show) {
            hideAnimator.cancel();
            showAnimator.setIntValues(layoutParams.bottomMargin, 0);
            showAnimator.start();
        } else {
            hideAnimator.setIntValues(layoutParams.bottomMargin, -mView.getHeight());
            hideAnimator.start();
        }
    }
}
