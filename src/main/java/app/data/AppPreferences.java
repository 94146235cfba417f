/*
 * Typed access to the app's default SharedPreferences, one getter and setter pair per fixed key. A
 * single instance is kept, and the SharedPreferences and Gson objects are created lazily and held
 * in static fields. Writes go through apply, so they are visible to later reads at once and reach
 * disk in the background. Most flags can only be set to true, and the debug logs are stored as one
 * JSON string.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import cz.renrezo.databaze_potravin.model.SendProductLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences {
    private static AppPreferences instance;
    private Context context;
    private static SharedPreferences prefs;
    private static Gson gson;

    /**
     * Keeps the context of the very first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private AppPreferences(Context context) {
        this.context = context;
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }

        return instance;
    }

    /**
     * Opened lazily from the stored context and then kept for the life of the process.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return prefs;
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

    public void setAdditivesLastCheck(long timestamp) {
        getPrefs().edit().putLong("additives_offline_last_check", timestamp).apply();
    }

    public long getAdditivesLastCheck() {
        // -1 means no check was ever stamped, which shouldUpdate treats as due.
        return getPrefs().getLong("additives_offline_last_check", -1L);
    }

    /**
     * True once the user confirmed the start-up consent dialog.
     */
    public boolean isConsentGiven() {
        return getPrefs().getBoolean("consent_given", false);
    }

    /**
     * There is no way to set this back to false.
     */
    public void setConsentGiven() {
        getPrefs().edit().putBoolean("consent_given", true).apply();
    }

    public boolean isGdprDialogShown() {
        return getPrefs().getBoolean("gdpr_dialog", false);
    }

    public void setGdprDialogShown() {
        getPrefs().edit().putBoolean("gdpr_dialog", true).apply();
    }

    public void setInfoAllergensShown() {
        getPrefs().edit().putBoolean("info_allergens", true).apply();
    }

    public boolean isInfoAllergensShown() {
        return getPrefs().getBoolean("info_allergens", false);
    }

    public void setEditAllergens() {
        getPrefs().edit().putBoolean("edit_allergens", true).apply();
    }

    public boolean isEditAllergens() {
        return getPrefs().getBoolean("edit_allergens", false);
    }

    public void setAllergies(Set<String> allergies) {
        getPrefs().edit().putStringSet("allergies", allergies).apply();
    }

    public Set<String> getAllergies() {
        // Returns a copy, because Android forbids changing the set that getStringSet hands back.
        return new HashSet<>(getPrefs().getStringSet("allergies", new HashSet<>()));
    }

    /**
     * Null is ignored and leaves the stored logs as they are; otherwise the whole list overwrites
     * the previous JSON.
     */
    public void setDebugLogs(ArrayList<SendProductLog> logs) {
        if (logs == null) {
            return;
        }

        getPrefs().edit().putString("debug_logs", getGson().toJson(logs)).apply();
    }

    public void clearDebugLogs() {
        getPrefs().edit().remove("debug_logs").apply();
    }

    public ArrayList<SendProductLog> getDebugLogs() {
        String debugLogs = getPrefs().getString("debug_logs", null);
        if (debugLogs == null || debugLogs.isEmpty()) {
            return new ArrayList<>();
        }
        // Wrapped in an ArrayList so callers can add to it, which the fixed-size list from
        // Arrays.asList would not allow.
        return new ArrayList<>(Arrays.asList(getGson().fromJson(debugLogs, SendProductLog[].class)));
    }

    public void setLastPromoId(int obj) {
        getPrefs().edit().putInt("last_promo_id", obj).apply();
    }

    public int getLastPromoId() {
        // -1 when no promo id was ever stored.
        return getPrefs().getInt("last_promo_id", -1);
    }

    public void setPromoLastShowTime(long timeInMillis) {
        getPrefs().edit().putLong("promo_last_show_time_in_millis", timeInMillis).apply();
    }

    public long getPromoLastShowTime() {
        return getPrefs().getLong("promo_last_show_time_in_millis", -1);
    }

    public boolean isReportChangeDialogShown() {
        return getPrefs().getBoolean("report_product_change_dialog", false);
    }

    public void setReportChangeDialogShown() {
        getPrefs().edit().putBoolean("report_product_change_dialog", true).apply();
    }

    public boolean isNewsletterChecked() {
        return getPrefs().getBoolean("newsletter_checkbox", false);
    }

    public void setNewsletterChecked() {
        getPrefs().edit().putBoolean("newsletter_checkbox", true).apply();
    }

    public void setUserEmail(String email) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("user_email", email);
        editor.apply();
    }

    public String getUserEmail() {
        // "none" is the marker for "not set": it reads back as null, so storing the text "none"
        // also reads back as null.
        String email = getPrefs().getString("user_email", "none");
        return (email.equals("none")) ? null : email;
    }

    private int getLaunchCount() {
        return getPrefs().getInt("app_launch_count", 0);
    }

    private long getNextRatingDate() {
        return getPrefs().getLong("next_app_rating_date", -1);
    }

    public void setAllergiesInfoDialogShown() {
        getPrefs().edit().putBoolean("allergies_info_dialog", true).apply();
    }

    public boolean isAllergiesInfoDialogShown() {
        return getPrefs().getBoolean("allergies_info_dialog", false);
    }

    public boolean isAppRated() {
        return getPrefs().getBoolean("app_rated", false);
    }

    public void setAppRated(boolean rated) {
        getPrefs().edit().putBoolean("app_rated", rated).apply();
    }

    public boolean isFilterAllergensShowcase() {
        return getPrefs().getBoolean("filter_allergens_showcase", false);
    }

    public void setFilterAllergensShowcase() {
        getPrefs().edit().putBoolean("filter_allergens_showcase", true).apply();
    }

    public boolean isFilterAllergens() {
        return getPrefs().getBoolean("filter_allergens", false);
    }

    public void setFilterAllergens(boolean filterAllergens) {
        getPrefs().edit().putBoolean("filter_allergens", filterAllergens).apply();
    }

    public boolean shouldShowRatingDialog() {
        if (isAppRated()) {
            return false;
        }

        long nextDate = getNextRatingDate();
        // The count must be strictly above 10. Example: not rated, 11 launches and no date gives
        // true, while 10 launches gives false.
        return getLaunchCount() > 10 && (nextDate == -1 || nextDate <= System.currentTimeMillis());
    }

    public void incrementLaunchCount() {
        // Read and write are separate steps: the current count plus one is written back.
        getPrefs().edit().putInt("app_launch_count", getLaunchCount() + 1).apply();
    }

    public void scheduleNextRating() {
        // next dialog after 3 months
        getPrefs().edit().putLong("next_app_rating_date", System.currentTimeMillis() + 90 * 24 * 60 * 60 * 1000L).apply();
    }

}
