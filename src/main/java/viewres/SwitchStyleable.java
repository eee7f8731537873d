/*
 * Gives code outside the resource package named constants for the switch styleable: the attribute
 * array to pass when obtaining styled attributes, and the indexes for reading the checked state
 * and three colours from the result.
 */
package viewres;

// Resource holder: the SwitchButton styleable of the app's R.

import photo.editor.background.eraser.R;

public final class SwitchStyleable {

    private SwitchStyleable() {
    }

    public static final int[] ATTRS = R.styleable.SwitchButton;
    public static final int CHECKED_BACKGROUND_COLOR = R.styleable.SwitchButton_backgroundColorChecked;
    public static final int UNCHECKED_BACKGROUND_COLOR = R.styleable.SwitchButton_backgroundColorUnchecked;
    public static final int BUTTON_COLOR = R.styleable.SwitchButton_buttonColor;
    public static final int CHECKED = R.styleable.SwitchButton_checked;
}
