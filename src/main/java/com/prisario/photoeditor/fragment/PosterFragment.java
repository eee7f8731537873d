/*
 * Fits the editor's current bitmap into a poster template frame the user picks. Template data
 * comes from FrameBeanManager in loadDataInBackgroundThread. Its result fills a ViewPager2 with
 * one tab and one PosterPagerFragment per template type. setTemplate decodes the chosen template's
 * "frame" file, refits the poster view to it and posts TemplateSelectedEvent on AppBus. A
 * TemplateUpdateEvent triggers loadData again. OK renders the poster at the small export width in
 * the background and returns the result to the activity.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.fragment.pager.PosterPagerFragment;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.CategoryNameResolver;
import com.prisario.idphoto.view.EditFrameLayout;
import com.prisario.photoeditor.view.template.PosterView;
import com.prisario.photoeditor.view.viewpager.TabLayoutMediator;

import java.io.File;
import java.util.ArrayList;

import photo.editor.background.eraser.R;

import executor.BackgroundExecutor;
import downloader.DownloadListenerRegistry;
import appbus.AppBus;
import org.greenrobot.eventbus.Subscribe;
import frame.FrameBeanManager;
import event.TemplateSelectedEvent;
import event.TemplateUpdateEvent;

public class PosterFragment extends BaseFragment implements View.OnClickListener {

    private PhotoEditorActivity mActivity;
    private Bitmap mCurrentBitmap;
    private EditFrameLayout contentView;
    private PosterView posterView;
    private TemplateBean templateBean;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Set only by setTemplate. OK with no template chosen leaves without changing the bitmap.
     */
    private TemplateBean.Template currentTemplate;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_poster;
    }

    /**
     * @return 获取当前选中的模板
     */
    public TemplateBean.Template getCurrentTemplate() {
        return currentTemplate;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity, or this cast throws ClassCastException.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        mCurrentBitmap = mActivity.getCurrentBitmap();
        contentView = view.findViewById(R.id.contentView);
        posterView = view.findViewById(R.id.posterView);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        // Sized once now, and again each time contentView reports a new size.
        setPosterViewSize();
        contentView.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int width, int height) {
                setPosterViewSize();
            }
        });
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // The first load reuses the update handler, passing a null event.
        onTemplateUpdate(null);
        FrameBeanManager.releaseTemplates();
    }

    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object request) {
        return FrameBeanManager.loadTemplates();
    }

    @Override
    protected void onDataLoaded(Object request, Object result) {
        // A null result leaves the pager and tabs untouched.
        if (null == result) return;
        templateBean = (TemplateBean) result;
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each page gets a freshly filtered list for the type at the same index as its
                // tab.
                return PosterPagerFragment.create(getTemplateByType(templateBean.getTypes().get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return templateBean.getTypes().size();
            }
        });

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.OnConfigureTabCallback() {
            @Override
            public void onConfigureTab(@androidx.annotation.NonNull TabLayout.Tab tab, int position) {
                View inflate = LayoutInflater.from(mActivity).inflate(R.layout.tab_text, tab.view, false);
                TextView textView = inflate.findViewById(R.id.tv_type);
                // The tab label is the localized name of the type that the page at this position
                // shows.
                textView.setText(CategoryNameResolver.getLocalizedCategoryName(mActivity,
                        templateBean.getTypes().get(position).getType()));
                tab.setCustomView(inflate);
            }
        });
        tabLayoutMediator.attach();
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Download listeners are dropped together with the view.
        DownloadListenerRegistry.unregisterAll();
        super.onDestroyView();
    }

    /**
     * Expects a file named "frame" in the template's unzip folder that BitmapFactory can decode.
     * For example, a 1000x1000 content area (ratio 1) with a 600x900 frame (ratio 0.667) gives a
     * view height of 1000 and a width of 666.
     */
    public void setTemplate(TemplateBean.Template template) {
        currentTemplate = template;
        String unzipPath = template.getUnzipPath();
        Bitmap frameBitmap = BitmapFactory.decodeFile(unzipPath + File.separator + "frame");
        float ratio = (float) contentView.getWidth() / contentView.getHeight();
        float bitmapRatio = (float) frameBitmap.getWidth() / frameBitmap.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) posterView.getLayoutParams();
        if (ratio > bitmapRatio) {
            params.height = contentView.getHeight();
            params.width = (int) (contentView.getHeight() * bitmapRatio);
        } else {
            params.width = contentView.getWidth();
            params.height = (int) (contentView.getWidth() / bitmapRatio);
        }
        posterView.setLayoutParams(params);
        // The user's bitmap is always passed, paired with the newly decoded frame.
        posterView.setBitmaps(mCurrentBitmap, frameBitmap);

        // The event is posted only after the poster view shows the new frame.
        AppBus.getDefault().post(new TemplateSelectedEvent());
    }

    /**
     * Fits posterView to the aspect of the frame it already holds, or of the current bitmap when it
     * holds none, and hands back that frame. It
     * is posted so contentView has a size, and the view is made visible only then.
     */
    private void setPosterViewSize() {
        posterView.post(new Runnable() {
            @Override
            public void run() {
                // The view stays hidden until this first fit, so it never appears at its unsized
                // layout size.
                posterView.setVisibility(View.VISIBLE);
                float ratio = (float) contentView.getWidth() / contentView.getHeight();
                Bitmap frameBitmap = posterView.getFrameBitmap();
                // Before any template is chosen the frame is null, so the current bitmap decides
                // the aspect and setBitmaps gets a null frame.
                Bitmap sizeBitmap = null != frameBitmap ? frameBitmap : mCurrentBitmap;
                float bitmapRatio = (float) sizeBitmap.getWidth() / sizeBitmap.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) posterView.getLayoutParams();
                if (ratio > bitmapRatio) {
                    params.height = contentView.getHeight();
                    params.width = (int) (contentView.getHeight() * bitmapRatio);
                } else {
                    params.width = contentView.getWidth();
                    params.height = (int) (contentView.getWidth() / bitmapRatio);
                }
                posterView.setLayoutParams(params);
                posterView.setBitmaps(mCurrentBitmap, frameBitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            onBackPressed();

        } else if (id == R.id.ok_btn) {
            // Without a template there is nothing to render, so OK acts like cancel.
            if (null == currentTemplate) {
                onBackPressed();
                return;
            }
            mActivity.processing(true);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The output width is fixed to the export setting, and the height keeps the
                    // view's aspect. For example, an export width of 1080 with a 540x720 view
                    // gives a ratio of 2 and a 1080x1440 bitmap.
                    int exportSizeSmall = AppSettings.getInstance().getExportSizeSmall();
                    float ratio = (float) exportSizeSmall / posterView.getWidth();
                    Bitmap bitmap = posterView.createBitmap(ratio, exportSizeSmall, (int) (ratio * posterView.getHeight()));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            onBackPressed();
                        }
                    });
                }
            });
        }
    }

    /**
     * "Hot" is a pseudo-type that collects hot templates of any type. Other types must match
     * exactly. Both paths keep only templates with exactly one location and return an empty list
     * when none match.
     */
    private ArrayList<TemplateBean.Template> getTemplateByType(String type) {
        if (type.equals("Hot")) {
            return getTemplateByHot();
        }
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            if (template.getType().equals(type) && template.getLocation().size() == 1) {
                templates.add(template);
            }
        }
        return templates;
    }

    private ArrayList<TemplateBean.Template> getTemplateByHot() {
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            if (template.isHot() && template.getLocation().size() == 1) {
                templates.add(template);
            }
        }
        return templates;
    }
}
