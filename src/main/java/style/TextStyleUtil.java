/*
 * Turns underline or bold on and off on a TextView in place, leaving the other paint flags and
 * typeface style bits as they were.
 */
package style;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Turns underline and bold on or off on a TextView.
 */
public class TextStyleUtil {

    private TextStyleUtil() {
    }

    public static void setUnderline(TextView textView, boolean underline) {
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void setBold(TextView textView, boolean bold) {
        Typeface typeface = textView.getTypeface();
        // BOLD is stripped first so turning bold off keeps italic: BOLD_ITALIC becomes ITALIC. A
        // view with no typeface starts from NORMAL.
        int style = typeface == null ? Typeface.NORMAL : typeface.getStyle() & ~Typeface.BOLD;
        textView.setTypeface(Typeface.create(typeface, bold ? style | Typeface.BOLD : style));
    }
}
