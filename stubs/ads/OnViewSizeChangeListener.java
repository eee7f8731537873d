// Stand-in: replaces the ad SDK's container size callback (ad stand-in; no ads are shown).
package ads;

/**
 * Told when an ad container changes size; height 0 means no ad is shown.
 */
public interface OnViewSizeChangeListener {

    void onViewSizeChanged(int width, int height);
}
