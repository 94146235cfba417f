/*
 * A single shared instance that looks up a country's flag drawable by building its resource name
 * at runtime.
 */
package app.flags;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Country flags, drawables named flag_ and the lower-case ISO code.
 */
public final class FlagUtils {

    public static final FlagUtils INSTANCE = new FlagUtils();

    private FlagUtils() {
    }

    /**
     * The flag of the country, or null when there is none for the code.
     */
    public Drawable getFlagDrawable(Context context, String countryCode) {
        // The code is used as given, so it must already match the drawable name's case.
        // getIdentifier returns 0 when no drawable has that name, which maps to null.
        int resId = context.getResources().getIdentifier("flag_" + countryCode, "drawable", context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
