/*
 * Swaps the font behind one of Typeface's static defaults for one loaded from the app's assets, by
 * writing that static field through reflection.
 */
package net.soltato.tpublishercore.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontUtil {
    /**
     * Puts the font loaded from the asset in Typeface's static field of the given name, such as
     * "SERIF", so that every view using that typeface shows it.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // Loaded before the try, so a missing asset throws from here and no field changes.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // An unknown field name only prints the trace and leaves the defaults as they were.
            e.printStackTrace();
        }
    }
}
