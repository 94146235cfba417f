package app.provider;

import android.content.Context;

/**
 * Settings kept on this device.
 */
public class LocalConfig {
    private final Context context;

    public LocalConfig(Context context) {
        this.context = context;
    }
}
