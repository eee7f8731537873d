/*
 * Lets the user pick a cutout shape over the activity's original bitmap, position it through the
 * view's shape matrix, and hand the cut bitmap back to the activity. Two horizontal lists work
 * together: a shape-type list and a shape list, where picking a type jumps the shape list, and
 * picking or scrolling to a shape moves the type highlight to match. create() packs an earlier
 * shape and its nine matrix values into the arguments. onBindView restores them in a runnable
 * posted to the shape view, which runs after both adapters below have been built. Save reads the
 * matrix back into the same nine-value form.
 */
package com.prisario.backgrounderaser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.adapter.CutoutShapeAdapter;
import com.prisario.photoeditor.adapter.CutoutShapeTypeAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;
import com.prisario.photoeditor.view.cutout.shape.ShapeHelper;
import com.prisario.photoeditor.view.cutout.shape.ShapeTypeEntity;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import decoration.SpaceItemDecoration;

import res.ViewIds;
import res.LayoutIds;

import resource.IdRes;

import skin.SkinTheme;

public class CutoutShapeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys written by create() and read once at the start of onBindView.
     */
    private static final String KEY_SHAPE_ENTITY = "key_shape_entity";
    private static final String KEY_SHAPE_MATRIX_VALUES = "key_shape_matrix_values";

    private CutoutActivity mActivity;
    private CutoutShapeView cutoutShapeView;

    private CutoutShapeAdapter shapeAdapter;
    private CutoutShapeTypeAdapter shapeTypeAdapter;
    private RecyclerView rvShapeType, rvShape;

    /**
     * Either argument may be null: a null shape leaves the view without a shape, and a null array
     * keeps the view's own matrix. The array is meant to hold nine values in the order
     * Matrix.getValues writes them, as the save path produces, so a saved state can be passed
     * straight back in.
     */
    public static CutoutShapeFragment create(ShapeEntity shapeEntity, float[] matrixValues) {
        CutoutShapeFragment shapeFragment = new CutoutShapeFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SHAPE_ENTITY, shapeEntity);
        args.putFloatArray(KEY_SHAPE_MATRIX_VALUES, matrixValues);
        shapeFragment.setArguments(args);
        return shapeFragment;
    }

    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_cutout_shape;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (CutoutActivity) context;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Requires the fragment to have been built through create(); without arguments
        // getArguments() returns null.
        final ShapeEntity shapeEntity = getArguments().getParcelable(KEY_SHAPE_ENTITY);
        final float[] matrixValues = getArguments().getFloatArray(KEY_SHAPE_MATRIX_VALUES);
        // Consume touches so they do not reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cutoutShapeView = rootView.findViewById(ViewIds.cutout_shape_view);
        // The runnable runs after onBindView has finished, so rvShape, rvShapeType and both
        // adapters, assigned further down, are already set when it restores the shape.
        cutoutShapeView.post(new Runnable() {
            @Override
            public void run() {
                cutoutShapeView.setOriginalBitmap(mActivity.getOriginalBitmap());
                if (shapeEntity != null) {
                    cutoutShapeView.setShapeEntity(shapeEntity);
                    if (shapeAdapter != null) {
                        // Makes the shape list redraw its selection, which it reads back through
                        // getSelectedShape from the view that was just given the shape.
                        shapeAdapter.notifySelectionChanged();
                        int shapePosition = shapeAdapter.positionOfShape(shapeEntity);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvShape.getLayoutManager();
                        if (layoutManager != null) {
                            // Offset 0 places the restored shape at the start of the shape list;
                            // the type list is then highlighted and scrolled to that shape's type.
                            layoutManager.scrollToPositionWithOffset(shapePosition, 0);
                        }

                        if (shapeTypeAdapter != null) {
                            int type = shapeAdapter.getShapeTypeAt(shapePosition);
                            int itemPosition = shapeTypeAdapter.positionOfType(type);
                            shapeTypeAdapter.selectType(itemPosition);
                            CenterLayoutManager centerLayoutManager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                            if (centerLayoutManager != null) {
                                centerLayoutManager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), itemPosition);
                            }
                        }
                    }
                }

                if (matrixValues != null) {
                    // setValues reads nine values; the frame rect is recomputed from the restored
                    // matrix before invalidate redraws the shape in its saved place.
                    cutoutShapeView.getShapeMatrix().setValues(matrixValues);
                    cutoutShapeView.setShapeFrameRect();
                    cutoutShapeView.invalidate();
                }

            }
        });

        rootView.findViewById(ViewIds.btn_back).setOnClickListener(this);

        rootView.findViewById(ViewIds.btn_save).setOnClickListener(this);

        rvShapeType = rootView.findViewById(IdRes.rv_shape_type);
        CenterLayoutManager shapeTypeLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvShapeType.setLayoutManager(shapeTypeLayoutManager);
        shapeTypeAdapter = new CutoutShapeTypeAdapter(mActivity, ShapeHelper.getInstance().getShapeTypeEntities(), new CutoutShapeTypeAdapter.OnShapeTypeSelectListener() {
            @Override
            public void onShapeTypeSelected(int position, ShapeTypeEntity entity) {
                // The tapped type's own position is not used directly: the shape list jumps to the
                // first shape of that type, and the highlight is derived back from that shape. For
                // example, if the tapped type's first shape is at index 10, the list scrolls to
                // 10, the type of shape 10 is looked up, and its position in the type list is
                // selected and scrolled into view.
                int firstPosition = shapeAdapter.positionOfShapeType(entity.getType());
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvShape.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(firstPosition, 0);
                }

                int type = shapeAdapter.getShapeTypeAt(firstPosition);
                int itemPosition = shapeTypeAdapter.positionOfType(type);
                shapeTypeAdapter.selectType(itemPosition);
                CenterLayoutManager centerLayoutManager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                if (centerLayoutManager != null) {
                    centerLayoutManager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), itemPosition);
                }
            }
        });
        rvShapeType.setAdapter(shapeTypeAdapter);

        rvShape = rootView.findViewById(IdRes.rv_shape);
        // A 4dp gap in pixels, such as 8px at density 2.0, used for the spacing decoration on the
        // shape list.
        int space = DisplayUtils.dp2px(mActivity, 4.0f);
        rvShape.setHasFixedSize(true);
        LinearLayoutManager shapeLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        rvShape.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        rvShape.setLayoutManager(shapeLayoutManager);
        shapeAdapter = new CutoutShapeAdapter(mActivity, ShapeHelper.getInstance().getShapeEntities(), new CutoutShapeAdapter.OnShapeSelectListener() {
            @Override
            public ShapeEntity getSelectedShape() {
                return cutoutShapeView.getShapeEntity();
            }

            @Override
            public void onShapeSelected(int position, ShapeEntity entity) {
                // Position 0 clears the shape from the view, any positive position sets the tapped
                // entity, and a negative position leaves the view unchanged; in every case the
                // selection is redrawn and the type list is synced to that position.
                if (position == 0) {
                    cutoutShapeView.setShapeEntity(null);
                } else if (position > 0) {
                    cutoutShapeView.setShapeEntity(entity);
                }
                shapeAdapter.notifySelectionChanged();
                int type = shapeAdapter.getShapeTypeAt(position);
                int itemPosition = shapeTypeAdapter.positionOfType(type);
                shapeTypeAdapter.selectType(itemPosition);
                CenterLayoutManager centerLayoutManager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                if (centerLayoutManager != null) {
                    centerLayoutManager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), itemPosition);
                }
            }
        });
        rvShape.setAdapter(shapeAdapter);
        // Keep the selected shape type in sync with the first fully visible shape
        rvShape.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs only when scrolling settles, not on every frame.
                    // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                    // when no item is fully visible, and that value is passed on as is.
                    int firstPosition = shapeLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int type = shapeAdapter.getShapeTypeAt(firstPosition);
                    int itemPosition = shapeTypeAdapter.positionOfType(type);
                    shapeTypeAdapter.selectType(itemPosition);
                    CenterLayoutManager centerLayoutManager = (CenterLayoutManager) rvShapeType.getLayoutManager();
                    if (centerLayoutManager != null) {
                        centerLayoutManager.smoothScrollToPosition(rvShapeType, new RecyclerView.State(), itemPosition);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_back) {
            onBackPressed();
        } else if (id == ViewIds.btn_save) {
            // A 3x3 matrix has nine values; they are written in the order setValues reads them in
            // the restore path, so the activity can later pass them back through create().
            float[] values = new float[9];
            cutoutShapeView.getShapeMatrix().getValues(values);
            // The shape entity may be null when the first list item cleared the shape.
            mActivity.saveBitmap(cutoutShapeView.cutoutBitmap(), cutoutShapeView.getShapeEntity(), values);
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        // Both adapters are created in onBindView, so this relies on the view having been bound
        // before a theme change arrives.
        shapeTypeAdapter.notifyThemeChanged();
        shapeAdapter.notifyThemeChanged();
    }
}
