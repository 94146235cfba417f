package app.log;

import android.util.Log;

import java.util.Locale;

/**
 * Static log facade. Messages with arguments are String.format patterns.
 */
public final class Logger {

    private static final String TAG = "FoodDatabase";

    private Logger() {
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void error(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void logException(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
