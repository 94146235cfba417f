/*
 * Keeps one dismissal flag per hint type in a private SharedPreferences file, under a key made of
 * a fixed prefix and the type number.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Data kept across starts that is not a user setting: which hint banners the user dismissed.
 */
public class CommonDatabase {

    private final SharedPreferences preferences;

    public CommonDatabase(Context context) {
        preferences = context.getSharedPreferences("common_database", Context.MODE_PRIVATE);
    }

    /**
     * True until the hint of this type was dismissed.
     */
    public boolean isHintEnabled(int type) {
        return !preferences.getBoolean("hint_disabled_" + type, false);
    }

    public void disableHint(int type) {
        // apply writes to disk in the background, but isHintEnabled sees the new value at once.
        preferences.edit().putBoolean("hint_disabled_" + type, true).apply();
    }
}
