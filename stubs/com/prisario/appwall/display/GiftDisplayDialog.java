// Stand-in: replaces the ad SDK's gift dialog. The gift stand-in loads no gifts, so no gift
// dialog is ever shown and there is nothing to close.
package com.prisario.appwall.display;

/**
 * Gift dialog stand-in.
 */
public class GiftDisplayDialog {

    /** Closes every gift dialog shown; none is shown by the stand-in. */
    public static void dismissAll() {
    }
}
