package text;

import params.CutoutParams;

/**
 * Told what the user does with the layers of the ID photo's edit view. The screen implements the
 * first eight; a removal and an unselect are by default a deletion and a tap on blank space.
 */
public interface ParamsListener {

    void onParamsReplaced(CutoutParams params);

    void onParamsAdded(CutoutParams params);

    void onParamsDeleted(CutoutParams params);

    void onParamsSelected(CutoutParams params, boolean drag);

    void onParamsEdited(CutoutParams params);

    void onParamsCopied(CutoutParams params);

    void onParamsDoubleClick(CutoutParams params);

    void onBlankClick();

    default void onParamsRemoved(CutoutParams params) {
        onParamsDeleted(params);
    }

    default void onParamsUnselected() {
        onBlankClick();
    }

    default void onTransformStart(CutoutParams params) {
    }

    default void onTransformEnd(CutoutParams params) {
    }

    default void onShadowMoveStart(CutoutParams params) {
    }

    default void onShadowMoveEnd(CutoutParams params) {
    }
}
