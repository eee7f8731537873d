/*
 * Shows one page of ID photo types as a vertical list, either as the recent page (deletable rows)
 * or as a catalog of types. The entity list passed to create travels in the arguments and is
 * copied into mData when the view is bound. onResume then pushes it into the adapter whenever
 * isDataFilled is false. On the recent page, a RecentDataEvent reloads rows from the activity's
 * recent list, and a billing event redraws every row once the fragment has resumed. A row tap
 * opens TakePhotoFragment for that entity.
 */
package com.prisario.idphoto.fragment.pager;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.idphoto.activity.IDPhotoMainActivity;
import com.prisario.idphoto.fragment.TakePhotoFragment;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.utils.AppSettings;
import com.lb.library.CollectionUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;

import billing.BillingStateEvent;
import database.IDPhotoDbHelper;
import task.ResumeTaskRunner;
import skin.SkinTheme;
import theme.ThemeColors;
import org.greenrobot.eventbus.Subscribe;
import executor.BackgroundExecutor;
import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;
import listener.OnItemClickListener;
import recent.RecentDataEvent;
import photodata.IDPhotoDataManager;
import idtype.IDPhotoType;
import util.FloatMath;

import java.util.ArrayList;
import java.util.List;

public class TypePagerFragment extends BaseFragment {
    private static final String TAG = TypePagerFragment.class.getSimpleName();
    private static final String KEY_IS_RECENT_PAGER = "key_is_recent_pager";
    private static final String KEY_ID_PHOTO_ENTITIES = "key_id_photo_entities";

    /**
     * The page's own copy of its rows. The adapter keeps a separate items list, so a delete must
     * remove the entity from both.
     */
    private final List<IDPhotoEntity> mData = new ArrayList<>();
    private TypeAdapter mAdapter;
    private IDPhotoMainActivity mActivity;
    /**
     * False means the current adapter has not yet received mData, either since the view was built
     * or since setData ran while off screen. onResume refills the adapter and sets it back to
     * true.
     */
    private boolean isDataFilled;
    private boolean mIsRecentPager;
    private View goTopImageView;

    /**
     * The flag and the list are stored in the arguments bundle, so they are read back each time
     * the view is rebuilt. A null list leaves mData empty.
     */
    public static TypePagerFragment create(boolean isRecentPager, ArrayList<IDPhotoEntity> entities) {
        TypePagerFragment pagerFragment = new TypePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_ID_PHOTO_ENTITIES, entities);
        bundle.putBoolean(KEY_IS_RECENT_PAGER, isRecentPager);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    /**
     * While resumed, the new rows reach the adapter at once. Otherwise the flag is cleared so the
     * next onResume pushes them. replaceItems copies the elements, so mData and the adapter's
     * items stay distinct lists.
     */
    private void setData(List<IDPhotoEntity> data) {
        mData.clear();
        mData.addAll(data);
        if (mResumed) {
            if (mAdapter != null) {
                mAdapter.replaceItems(data);
            }
        } else {
            isDataFilled = false;
        }
    }

    @Override
    public int getViewLayoutId() {
        return LayoutRes.f_type_pager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an IDPhotoMainActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (IDPhotoMainActivity) activity;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Runs on every view bind, so a rebuilt view starts again from the argument list. A
        // non-null argument list replaces whatever setData stored earlier.
        if (getArguments() != null) {
            mIsRecentPager = getArguments().getBoolean(KEY_IS_RECENT_PAGER);
            ArrayList<IDPhotoEntity> data = getArguments().getParcelableArrayList(KEY_ID_PHOTO_ENTITIES);
            if (data != null) {
                mData.clear();
                mData.addAll(data);
            }
        }

        goTopImageView = view.findViewById(IdRes.go_top);
        RecyclerView recyclerView = view.findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        // Each view gets a fresh, empty adapter. It stays empty until onResume fills it.
        mAdapter = new TypeAdapter(mActivity);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The button appears once the row at index 8 (the ninth row) is on screen. For
                // example, it shows when rows 3 to 8 are visible and hides again when the last
                // visible index drops to 7.
                if (manager.findLastVisibleItemPosition() >= 8) {
                    goTopImageView.setVisibility(View.VISIBLE);
                } else {
                    goTopImageView.setVisibility(View.GONE);
                }
            }
        });

        goTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While this scroll runs, onScrolled keeps firing and hides the button once the
                // last visible index falls below 8.
                recyclerView.smoothScrollToPosition(0);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // The next view gets a new empty adapter, so onResume must refill it.
        isDataFilled = false;
        super.onDestroyView();
    }

    @Override
    public boolean isRegisterAppBus() {
        // Returning true subscribes the @Subscribe methods below to the app's event bus.
        return true;
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        // Deferred until the fragment has resumed. It then redraws every row so content that
        // depends on billing state updates.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask("AllTypeFragment") {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, true);

    }

    @Subscribe
    public void onRecentDataChanged(RecentDataEvent event) {
        // Only the recent page follows the activity's recent list. Catalog pages ignore this
        // event.
        if (mIsRecentPager) {
            final List<IDPhotoEntity> data = mActivity.getRecentData();
            setData(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide animation shows at most once, because the setting is turned off right after
        // showing it.
        if (mIsRecentPager && AppSettings.getInstance().isShowGuide()) {
            final LottieAnimationView animationView = (LottieAnimationView) mActivity.getLayoutInflater().inflate(LayoutRes.lx_new_guide_view, null);
            mActivity.showGuideView(animationView);
            AppSettings.getInstance().setShowGuide(false);
        }
        if (!isDataFilled) {
            isDataFilled = true;
            mAdapter.replaceItems(mData);
        }

    }

    /**
     * The only view type. The row layout depends on which kind of page this is, not on the
     * position.
     */
    private static final int TYPE_NORMAL = 0;

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        if (mAdapter != null) {
            mAdapter.onThemeChanged();
        }
    }

    /**
     * Handed to every catalog row holder. The view and position are not used; only the entity
     * decides which take-photo screen opens.
     */
    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(Object item, View view, int position) {
            openTakePhoto((IDPhotoEntity) item, view, position);
        }

        public void openTakePhoto(IDPhotoEntity item, View view, int position) {
            mActivity.startFragment(TakePhotoFragment.create(item), mActivity.getFragmentView());
        }
    };

    /**
     * One adapter serves both kinds of page. mIsRecentPager picks the row layout and the holder
     * class, and the rows live in the raw items list.
     */
    public class TypeAdapter extends BaseRecyclerAdapter {
        public final List items = new ArrayList();

        public TypeAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId(int viewType) {
            if (mIsRecentPager) {
                return LayoutRes.photo_recent_item;
            } else {
                return LayoutRes.id_photo_type_item;
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
        }

        @Override
        public BaseHolder createHolder(View view, int viewType) {
            if (mIsRecentPager) {
                return new TypeRecentListHolder(view);
            } else {
                // The activity comes from BaseRecyclerAdapter, filled by the constructor's super
                // call.
                return new TypeListHolder(view, (BaseActivity) activity, mOnItemClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(items);
        }

        public void bindHolder(BaseHolder holder, int position) {
            holder.bind(position, items.get(position));
        }

        /**
         * Copies the elements so that later changes to the passed list do not touch the adapter,
         * then redraws all rows.
         */
        public void replaceItems(List newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_NORMAL;
        }
    }


    /**
     * A recent-page row showing an icon, a name, the physical size and the pixel size. The delete
     * icon and the content area both route to onClick.
     */
    public class TypeRecentListHolder extends BaseHolder implements View.OnClickListener {

        private ImageView pic;
        private TextView title;
        private TextView sizeText;
        private TextView sizePixel;
        private ImageView delete;
        private IDPhotoEntity idPhotoEntity;
        private View itemContentLayout;

        public TypeRecentListHolder(View itemView) {
            super(itemView, TypePagerFragment.this.mActivity);
            pic = itemView.findViewById(IdRes.recent_item_pic);
            title = itemView.findViewById(IdRes.recent_item_title);
            sizeText = itemView.findViewById(IdRes.recent_item_size_text);
            sizePixel = itemView.findViewById(IdRes.recent_item_size_pixel);
            delete = itemView.findViewById(IdRes.recent_item_delete);
            delete.setOnClickListener(this);

            itemContentLayout = itemView.findViewById(IdRes.recent_item_content_layout);
            itemContentLayout.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // The entity is stored even when null. In that case only refresh and refreshTheme run,
            // and the texts keep their earlier values.
            IDPhotoEntity entity = (IDPhotoEntity) object;
            this.idPhotoEntity = entity;
            if (entity != null) {
                try {
                    // The stored type is an int compared with enum ordinals, so reordering
                    // IDPhotoType would change which icon each saved row gets. For the SOCIAL
                    // type, the icon is chosen by the title id string, with the avatar icon as the
                    // fallback.
                    int type = entity.getIdPhotoType();
                    if (type == IDPhotoType.COMMON.ordinal()) {
                        pic.setImageResource(DrawableRes.te_smart_photo);
                    } else if (type == IDPhotoType.VISA.ordinal()) {
                        pic.setImageResource(DrawableRes.te_library_visa);
                    } else if (type == IDPhotoType.PASSPORT.ordinal()) {
                        pic.setImageResource(DrawableRes.te_library_passport);
                    } else if (type == IDPhotoType.ID_CARD.ordinal()) {
                        pic.setImageResource(DrawableRes.te_library_identification);
                    } else if (type == IDPhotoType.SOCIAL.ordinal()) {
                        if ("idPhotos_social_instagram".equals(idPhotoEntity.getTitleId())) {
                            pic.setImageResource(DrawableRes.te_library_instagram);
                        } else if ("idPhotos_social_facebook".equals(idPhotoEntity.getTitleId())) {
                            pic.setImageResource(DrawableRes.te_library_facebook);
                        } else if ("idPhotos_social_twitter".equals(idPhotoEntity.getTitleId())) {
                            pic.setImageResource(DrawableRes.te_library_twitter);
                        } else if ("idPhotos_social_wechat".equals(idPhotoEntity.getTitleId())) {
                            pic.setImageResource(DrawableRes.te_library_wechat);
                        } else if ("idPhotos_social_tiktok".equals(idPhotoEntity.getTitleId())) {
                            pic.setImageResource(DrawableRes.te_library_tiktok);
                        } else if ("idPhotos_social_linkedin".equals(idPhotoEntity.getTitleId())) {
                            pic.setImageResource(DrawableRes.te_library_linked);
                        } else {
                            pic.setImageResource(DrawableRes.te_library_avatar);
                        }
                    } else if (type == IDPhotoType.OTHER.ordinal()) {
                        pic.setImageResource(DrawableRes.te_library_other);
                    }
                    title.setText(IDPhotoTypeNames.getName(mActivity, idPhotoEntity.getTitleId()));
                } catch (Exception e) {
                    title.setText("");
                }

                int width, height;
                // Size type 0 is inches and 1 is millimetres; any other value is pixels. For the
                // physical units, the shown size is rounded to one decimal. The pixel size is
                // converted at the entity's dpi and then truncated by the int cast.
                if (idPhotoEntity.getRequiredSizeType() == 0) {///英寸
                    sizeText.setText(mActivity.getString(StringRes.id_photo_length, FloatMath.round(idPhotoEntity.getInchWidth(), 1) + "", FloatMath.round(idPhotoEntity.getInchHeight(), 1) + ""));
                    width = (int) FloatMath.inchToPixel(idPhotoEntity.getInchWidth(), idPhotoEntity.getDpi());
                    height = (int) FloatMath.inchToPixel(idPhotoEntity.getInchHeight(), idPhotoEntity.getDpi());
                } else if (idPhotoEntity.getRequiredSizeType() == 1) {//毫米
                    sizeText.setText(mActivity.getString(StringRes.id_photo_length_mm, FloatMath.round(idPhotoEntity.getMmWidth(), 1) + "", FloatMath.round(idPhotoEntity.getMmHeight(), 1) + ""));
                    width = (int) FloatMath.mmToPixel(idPhotoEntity.getMmWidth(), idPhotoEntity.getDpi());
                    height = (int) FloatMath.mmToPixel(idPhotoEntity.getMmHeight(), idPhotoEntity.getDpi());
                } else {//像素
                    // In pixel mode, the pixel sizes are rounded to whole numbers first. The text
                    // line then shows them converted to millimetres at the entity's dpi, using the
                    // millimetre string.
                    width = (int) FloatMath.round(idPhotoEntity.getPixelWidth(), 0);
                    height = (int) FloatMath.round(idPhotoEntity.getPixelHeight(), 0);
                    sizeText.setText(mActivity.getString(StringRes.id_photo_length_mm, FloatMath.pixelToMm(width, idPhotoEntity.getDpi()) + "", FloatMath.pixelToMm(height, idPhotoEntity.getDpi()) + ""));
                }
                // The pixel line shows the width and height worked out in whichever branch above
                // ran.
                sizePixel.setText(mActivity.getString(StringRes.id_photo_size_pixel, width + "", height + ""));
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.recent_item_delete) {
                // The database delete runs on the background executor. The row is removed from the
                // lists right away without waiting for it: the adapter's, this page's and the
                // screen's recent list, which a rebuilt page starts from.
                final IDPhotoEntity entity = idPhotoEntity;
                mData.remove(entity);
                TypePagerFragment.this.mActivity.getRecentData().remove(entity);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        IDPhotoDbHelper.getInstance().delete(entity);
                    }
                });
                try {
                    // If the holder is no longer attached, this returns RecyclerView.NO_POSITION
                    // (-1). remove(-1) then throws, and the catch below logs it after the entity
                    // has already left mData and the recent list.
                    int index = getAdapterPosition();
                    mAdapter.items.remove(index);
                    // Removing the last row skips notifyItemRemoved and instead reports a recent
                    // count of zero to the data manager.
                    if (!mAdapter.items.isEmpty()) {
                        mAdapter.notifyItemRemoved(index);
                    } else {
                        IDPhotoDataManager.getInstance().notifyRecentCount(0);
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, e);
                }
            } else if (v.getId() == IdRes.recent_item_content_layout) {
                // Tapping the content area opens the take-photo screen for this row's entity in
                // the activity's fragment container.
                TypePagerFragment.this.mActivity.startFragment(TakePhotoFragment.create(idPhotoEntity), TypePagerFragment.this.mActivity.getFragmentView());
            }
        }

        /**
         * Empty on purpose for this holder, although bind calls it on every rebind.
         */
        @Override
        public void refresh(int position) {

        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The theme's item color is used when one is set, otherwise a fixed translucent white.
            // The 8 dp corner radius is converted to pixels for the current display.
            gradientDrawable.setColor(ThemeColors.hasItemColor() ? ThemeColors.getItemColor() : 0x0DFFFFFF);
            gradientDrawable.setCornerRadius(DisplayUtils.dp2px(mActivity, 8.0F));
            itemContentLayout.setBackground(gradientDrawable);
        }
    }
}
