/*
 * Lets the user change the opacity of the selected cutout layer with a seek bar and records each
 * drag as one undoable history entry. `show()` takes the layer's params from the edit view, moves
 * the seek bar to the layer's opacity and puts the view into edit mode. While the user drags, the
 * params are changed and the view redraws. When the drag ends, the start and end opacity go to
 * `HistoryManager` as one operation. `hide()` leaves edit mode, and the close button asks the
 * activity to hide the menu.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.view.View;
import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import res.LayoutIds;
import res.ViewIds;
import history.HistoryManager;
import history.OpacityOperation;
import params.CutoutParams;

public class CutoutOpacityMenu extends BaseMenu implements View.OnClickListener {

    /**
     * Owning activity; used for dp conversion and for closing the menu.
     */
    private CutoutEditorActivity mActivity;
    private CutoutEditView cutoutEditView;

    private TextView tvSize;
    private CustomSeekBar customSeekBar;

    /**
     * Layer params read in `show()`; null when no layer is selected, in which case the seek bar
     * only moves its label.
     */
    private CutoutParams currentParams;
    /**
     * Pending history entry for the current drag; null when the drag has nothing to record.
     */
    private OpacityOperation opacityOperation;

    public CutoutOpacityMenu(CutoutEditorActivity context, CutoutEditView cutoutEditView) {
        super(context);
        mActivity = context;
        this.cutoutEditView = cutoutEditView;
        initView();
    }


    @Override
    public int getHeight() {
        // 168 dp converted to pixels for the screen density.
        return DisplayUtils.dp2px(mActivity, 168);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.OPACITY_MENU;
    }

    @Override
    public void hide() {
        // Reverses what `show()` set: the view leaves edit mode and redraws, and history stops
        // treating the layer as being edited.
        cutoutEditView.editImage = false;
        cutoutEditView.invalidate();
        HistoryManager.getInstance().setEditing(false);
    }

    /**
     * Called from the constructor, so the inherited `view` must already hold the menu layout at
     * that point.
     */
    public void initView() {
        view.findViewById(ViewIds.BTN_CLOSE).setOnClickListener(this);
        customSeekBar = view.findViewById(ViewIds.SEEKBAR_OPACITY);
        customSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // With no layer, the operation is cleared so `onStopTrackingTouch` records nothing
                // for this drag.
                if (currentParams == null) {
                    opacityOperation = null;
                    return;
                }
                opacityOperation = new OpacityOperation(currentParams);
                // The opacity is captured before any progress change, so undo can restore the
                // value from before the drag.
                opacityOperation.setStartOpacity(currentParams.getOpacity());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes flagged as coming from the user write to the params; other progress
                // changes just update the label.
                if (fromUser && currentParams != null) {
                    currentParams.setOpacity(progress);
                    cutoutEditView.invalidate();
                }
                tvSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (opacityOperation == null) {
                    return;
                }
                // `currentParams` now holds the opacity the drag ended on, so one entry covers the
                // whole drag however many steps it had.
                opacityOperation.setEndOpacity(currentParams.getOpacity());
                HistoryManager.getInstance().addOperation(opacityOperation);
            }
        });
        // Looked up after the listener is attached; that is harmless because the callbacks only
        // run on later seek bar changes.
        tvSize = view.findViewById(ViewIds.TV_OPACITY_VALUE);
    }


    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        HistoryManager.getInstance().setEditing(true);
        // Params are read fresh on every show, so the menu follows whichever layer is selected at
        // that time.
        currentParams = cutoutEditView.getCurrentParams();
        if (currentParams != null) {
            // With no layer, the seek bar keeps its previous position.
            customSeekBar.setProgress(currentParams.getOpacity());
        }
        cutoutEditView.editImage = true;
        cutoutEditView.invalidate();
    }
}
