/*
 * Builds an adjust page: a horizontal list of the fragment's adjust filters, a seek bar row taken
 * from the fragment's root view, and a curve editor inflated from a ViewStub on first use. Entry 0
 * of the filter list is a CurveFilter; tapping it opens the curve editor, while tapping any other
 * entry sets currentFilterIndex, which drives row highlighting, the seek bar setup and which
 * filter the seek bar writes to. Seek bar moves write through AdjustValues.setValue and curve
 * edits through applyCurves, and both then ask the fragment to refresh its filter. Back presses
 * close the curve editor before anything else. The icon and name lists are indexed by the same
 * positions as the filter list.
 */
package com.prisario.photoeditor.ui.filter.pager;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.GpuFilterFragment;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.editor.curve.ColorAdjustButton;
import com.prisario.photoeditor.view.editor.curve.CurveColorType;
import com.prisario.photoeditor.view.editor.curve.CurveView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DeviceUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import app.filter.AdjustValues;
import w3.CurveFilter;
import adjust.HueAdjustItem;
import adjust.ColorTemperatureAdjustItem;
import gpufilter.GpuFilter;

/**
 * Pager page with the list of adjust filters, their seek bar and the curve editor.
 */

public class AdjustPagerItem extends BasePager implements ViewStub.OnInflateListener, View.OnClickListener, SeekBarChangeListener {
    /**
     * Hidden while the curve editor is shown, and shown again when it closes.
     */
    private View layoutFilter;
    private RecyclerView rvAdjust;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarAdjust;
    private TextView tvProgress;

    private AdjustAdapter2 adjustAdapter;
    private CenterLayoutManager adjustLayoutManager;

    // curve
    private ViewStub curveViewStub;
    private ViewGroup curveViewGroup;
    private ColorAdjustButton btnWAdjust, btnRAdjust, btnGAdjust, btnBAdjust;
    private ImageView btnColorReset;
    private CurveView curveView;

    // data
    private int currentFilterIndex = -1;
    private List<GpuFilter> gpuImageFilters;
    private GpuFilterFragment gpuFilterFragment;
    /**
     * The same object as entry 0 of gpuImageFilters, kept typed so curve edits can reach its curve
     * arrays.
     */
    private CurveFilter gpuImageCurveFilter;

    public AdjustPagerItem(AppCompatActivity activity, GpuFilterFragment filterFragment) {
        super(activity);
        gpuFilterFragment = filterFragment;
        gpuImageFilters = gpuFilterFragment.getGpuImageFilters();
        // Throws a ClassCastException unless the fragment's list starts with a CurveFilter.
        gpuImageCurveFilter = (CurveFilter) gpuImageFilters.get(0);
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_gpu_adjust_filter, null);
        rvAdjust = (RecyclerView) mContentView.findViewById(R.id.rv_adjust);
        // Item updates never change the RecyclerView's own size, so it can skip re-measuring
        // itself.
        rvAdjust.setHasFixedSize(true);
        adjustLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvAdjust.setLayoutManager(adjustLayoutManager);
        adjustAdapter = new AdjustAdapter2();
        rvAdjust.setAdapter(adjustAdapter);
        // The seek bar row lives in the fragment's root view, not in this page's content view.
        layoutSeekBar = (LinearLayout) gpuFilterFragment.getRootView().findViewById(R.id.layout_adjust_seekBar);
        // Child 0 is the reset control: it moves the seek bar back to AdjustValues.getValue for
        // the selected filter, and skips setProgress when the bar is already there.
        layoutSeekBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpuFilter gpuImageFilter = gpuImageFilters.get(currentFilterIndex);
                if (seekBarAdjust.getProgress() != AdjustValues.getValue(gpuImageFilter)) {
                    seekBarAdjust.setProgress(AdjustValues.getValue(gpuImageFilter));
                }
            }
        });
        // Child 2 is the progress label and child 1 the FilterSeekBar.
        tvProgress = (TextView) layoutSeekBar.getChildAt(2);
        seekBarAdjust = (FilterSeekBar) layoutSeekBar.getChildAt(1);
        seekBarAdjust.setOnSeekBarChangeListener(this);
        layoutFilter = gpuFilterFragment.getRootView().findViewById(R.id.layout_filter);
        curveViewStub = (ViewStub) gpuFilterFragment.getRootView().findViewById(R.id.layout_gpu_adjust_curve);
        // Registered before any inflate, so onInflate wires up the curve views the first time the
        // editor is shown.
        curveViewStub.setOnInflateListener(this);
    }

    /**
     * A ViewStub can be inflated only once, so the first show inflates it and later shows just
     * toggle curveViewGroup's visibility.
     */
    private void showCurveLayout(boolean show) {
        if (show) {
            layoutFilter.setVisibility(View.GONE);
            if (curveViewGroup == null) curveViewStub.inflate();
            else curveViewGroup.setVisibility(View.VISIBLE);
        } else {
            layoutFilter.setVisibility(View.VISIBLE);
            if (curveViewGroup != null) curveViewGroup.setVisibility(View.GONE);
        }
        // The seek bar row is hidden while the curve editor is up; on closing it returns only if
        // an item above 0 is selected.
        showSeekBarLayout(!show);
    }

    @Override
    public boolean onBackPressed() {
        // Closing an open curve editor consumes the back press; returning false leaves it to the
        // caller.
        if (curveViewGroup != null && curveViewGroup.isShown()) {
            showCurveLayout(false);
            return true;
        }
        return false;
    }

    class AdjustHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivAdjustThumb;
        private TextView tvAdjustName;
        private TextView tvAdjustValue;

        public AdjustHolder(View itemView) {
            super(itemView);
            ivAdjustThumb = (ImageView) itemView.findViewById(R.id.iv_adjust_thumb);
            tvAdjustName = (TextView) itemView.findViewById(R.id.tv_adjust_name);
            tvAdjustValue = (TextView) itemView.findViewById(R.id.tv_adjust_value);
            itemView.setOnClickListener(this);
        }

        /**
         * Full bind: icon and name come from the adapter's lists at the same position, then the
         * colours and value are set.
         */
        private void onBind(int position) {
            ivAdjustThumb.setImageResource(adjustAdapter.iconIds.get(position));
            tvAdjustName.setText(adjustAdapter.nameIds.get(position));
            onRefresh(position);
        }

        /**
         * Also used alone for payload updates, so it sets only the selected or normal colours and
         * the value text.
         */
        private void onRefresh(int position) {
            if (currentFilterIndex == position) {
                ivAdjustThumb.setColorFilter(adjustAdapter.selectedColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(adjustAdapter.selectedColor);
                tvAdjustValue.setTextColor(adjustAdapter.selectedColor);
            } else {
                ivAdjustThumb.setColorFilter(adjustAdapter.normalColor, PorterDuff.Mode.SRC_IN);
                tvAdjustName.setTextColor(adjustAdapter.normalColor);
                tvAdjustValue.setTextColor(adjustAdapter.normalColor);
            }
            GpuFilter gpuImageFilter = gpuImageFilters.get(position);
            boolean hasValue = AdjustValues.hasValue(gpuImageFilter);
            // the value is hidden for unselected items for which hasValue is true
            boolean hideValue = currentFilterIndex != position && hasValue;
            tvAdjustValue.setVisibility(hideValue ? View.INVISIBLE : View.VISIBLE);
            // The value text uses AdjustValues.getInitialValue, formatted two-sided or one-sided
            // depending on isDoubleOri; items with no value always keep it visible.
            if (!hideValue) {
                int value = AdjustValues.getInitialValue(gpuImageFilter);
                boolean dobleOri = AdjustValues.isDoubleOri(gpuImageFilter);
                tvAdjustValue.setText(AdjustValues.formatValue(value, dobleOri));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0) {
                showCurveLayout(true);
            } else {
                // The index is set before refreshChecked so every row recolours against the new
                // selection.
                currentFilterIndex = position;
                adjustAdapter.refreshChecked();
                GpuFilter gpuImageFilter = gpuImageFilters.get(currentFilterIndex);
                int value = AdjustValues.getInitialValue(gpuImageFilter);
                boolean dobleOri = AdjustValues.isDoubleOri(gpuImageFilter);
                tvProgress.setText(AdjustValues.formatValue(value, dobleOri));
                // Hue and colour temperature get a gradient track and type 1; every other filter
                // uses type 0.
                seekBarAdjust.setDoubleOri(dobleOri);
                seekBarAdjust.setProgress(value);
                if (gpuImageFilter instanceof HueAdjustItem) {
                    seekBarAdjust.setGradientColor(seekBarAdjust.getHueColors());
                    seekBarAdjust.setType(1);
                } else if (gpuImageFilter instanceof ColorTemperatureAdjustItem) {
                    seekBarAdjust.setGradientColor(seekBarAdjust.getColorTemperatureColors());
                    seekBarAdjust.setType(1);
                } else {
                    seekBarAdjust.setType(0);
                }
                showSeekBarLayout(true);
                // Posted, so the scroll to the selected item runs after this click handler has
                // returned.
                rvAdjust.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustLayoutManager.smoothScrollToPosition(rvAdjust, new RecyclerView.State(), currentFilterIndex);
                    }
                });
            }
        }
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        curveViewGroup = (ViewGroup) inflated;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) curveViewGroup.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The curve editor's height is three quarters of the screen width, e.g. 1080 px wide gives
        // 810 px.
        params.height = (int) ((DeviceUtils.getScreenWidth(mActivity) / 4.0f) * 3);
        curveViewGroup.setLayoutParams(params);
        // Consumes touches on the colour adjust area so they do not reach the views underneath.
        inflated.findViewById(R.id.layout_color_adjust).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        btnWAdjust = (ColorAdjustButton) inflated.findViewById(R.id.btn_color_white);
        btnRAdjust = (ColorAdjustButton) inflated.findViewById(R.id.btn_color_red);
        btnGAdjust = (ColorAdjustButton) inflated.findViewById(R.id.btn_color_green);
        btnBAdjust = (ColorAdjustButton) inflated.findViewById(R.id.btn_color_blue);
        btnWAdjust.setOnClickListener(this);
        btnRAdjust.setOnClickListener(this);
        btnGAdjust.setOnClickListener(this);
        btnBAdjust.setOnClickListener(this);
        btnColorReset = (ImageView) inflated.findViewById(R.id.btn_curve_reset);
        btnColorReset.setOnClickListener(this);
        curveView = (CurveView) inflated.findViewById(R.id.curveView);
        curveView.setOnCurveChangeListener(new CurveView.OnCurveChangeListener() {
            @Override
            public void onCurveChanged(float[] rgb, float[] r, float[] g, float[] b) {
                float[] rgbPoints = gpuImageCurveFilter.getRgbCurve();
                float[] rPoints = gpuImageCurveFilter.getRedCurve();
                float[] gPoints = gpuImageCurveFilter.getGreenCurve();
                float[] bPoints = gpuImageCurveFilter.getBlueCurve();
                for (int i = 0; i < rgbPoints.length; i++) {
                    rgbPoints[i] = rgb[i * 2];
                    rPoints[i] = r[i * 2];
                    gPoints[i] = g[i * 2];
                    bPoints[i] = b[i * 2];
                }
                gpuImageCurveFilter.applyCurves();
                gpuFilterFragment.refreshFilter();
                // Reset is disabled and dimmed to 0.4 alpha while the current curve is at its
                // default.
                btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
                btnColorReset.setAlpha(curveView.getCurrentAdjustIsDefault() ? 0.4f : 1.0f);
            }
        });
        // Sets the reset button's state once on inflate, before any curve change has been
        // reported.
        btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
        btnColorReset.setAlpha(curveView.getCurrentAdjustIsDefault() ? 0.4f : 1.0f);
    }

    /**
     * The four channel buttons act as a radio group: tapping the checked one returns early,
     * otherwise it becomes the only checked button and the curve view switches channel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_color_white) {
            if (btnWAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(true);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(CurveColorType.RGB);
        } else if (id == R.id.btn_color_red) {
            if (btnRAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(true);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(CurveColorType.R);
        } else if (id == R.id.btn_color_green) {
            if (btnGAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(true);
            btnBAdjust.setChecked(false);
            curveView.setColorAdjustType(CurveColorType.G);
        } else if (id == R.id.btn_color_blue) {
            if (btnBAdjust.isChecked()) {
                return;
            }
            btnWAdjust.setChecked(false);
            btnRAdjust.setChecked(false);
            btnGAdjust.setChecked(false);
            btnBAdjust.setChecked(true);
            curveView.setColorAdjustType(CurveColorType.B);
        } else if (id == R.id.btn_curve_reset) {
            // The reset button is updated straight after curveView.reset so its state matches the
            // new curve.
            curveView.reset();
            btnColorReset.setEnabled(!curveView.getCurrentAdjustIsDefault());
            btnColorReset.setAlpha(curveView.getCurrentAdjustIsDefault() ? 0.4f : 1.0f);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignored until a filter above 0 has been selected.
        if (currentFilterIndex < 0) {
            return;
        }
        // Locks on this page object, so the value write, list update and refresh are serialized
        // with any other code holding the same lock.
        synchronized (this) {
            GpuFilter gpuImageFilter = gpuImageFilters.get(currentFilterIndex);
            AdjustValues.setValue(gpuImageFilter, progress);
            // notifyItemChanged without a payload reaches the adapter with empty payloads, so the
            // row is fully rebound through onBind.
            adjustAdapter.notifyItemChanged(currentFilterIndex);
            boolean dobleOri = AdjustValues.isDoubleOri(gpuImageFilter);
            tvProgress.setText(AdjustValues.formatValue(progress, dobleOri));
            gpuFilterFragment.refreshFilter();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Item count comes from the icon list, so the name list and gpuImageFilters must have at least
     * as many entries.
     */
    class AdjustAdapter2 extends RecyclerView.Adapter<AdjustHolder> {
        private List<Integer> iconIds;
        private List<Integer> nameIds;
        private int selectedColor;
        private int normalColor;

        public AdjustAdapter2() {
            iconIds = ResourceUtils.getAdjustIconIds(true);
            nameIds = ResourceUtils.getAdjustTitleIds(true);
            selectedColor = ContextCompat.getColor(mActivity, R.color.colorPrimary);
            normalColor = ContextCompat.getColor(mActivity, R.color.white_secondary);
        }

        @NonNull
        @Override
        public AdjustHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AdjustHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_adjust_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AdjustHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull AdjustHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads go to the superclass, which calls the two-argument onBindViewHolder
            // and so onBind; any payload, such as refreshChecked's "check", only runs onRefresh.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh(position);
            }
        }

        @Override
        public int getItemCount() {
            return iconIds.size();
        }

        /**
         * Marks every row with the "check" payload, so each one takes the lighter onRefresh path.
         */
        private void refreshChecked() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    public void showSeekBarLayout(boolean show) {
        // Requires an index above 0, so both the unselected state (-1) and the curve item keep the
        // row hidden; INVISIBLE keeps its space.
        layoutSeekBar.setVisibility((show && currentFilterIndex > 0) ? View.VISIBLE : View.INVISIBLE);
    }
}
