package params;

/**
 * Reports what the user does on the cutout edit view, so the editor screen can update its menus
 * and record history.
 */
public interface CutoutEditListener {

    void onMatrixChangeStart(CutoutParams currentParams);

    void onMatrixChangeEnd(CutoutParams currentParams);

    void onParamsSelected(CutoutParams params, boolean text);

    void onParamsUnselected();

    void onOperationStart(CutoutParams currentParams);

    void onOperationEnd(CutoutParams currentParams);

    void onReplaceImage(CutoutParams param);

    void onParamsDeleted(CutoutParams param);

    void onParamsAdded(CutoutParams param);
}
