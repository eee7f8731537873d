package helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Short tips shown as toasts.
 */
public class TipHelper {

    /** How many stickers and texts one picture can hold. */
    public static final int STICKER_LIMIT = 25;

    /**
     * Tells the user no more stickers fit, with the string "max_photos_limit" (a format taking the
     * limit) when the app has it.
     */
    public static void showStickerLimitTip(Context context) {
        int id = context.getResources().getIdentifier("max_photos_limit", "string", context.getPackageName());
        if (id != 0) {
            Toast.makeText(context, context.getString(id, STICKER_LIMIT), Toast.LENGTH_SHORT).show();
        }
    }
}
