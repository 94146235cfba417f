/*
 * Keeps the additive list, its sorted categories and a subset filtered by getSafe() == 0 in
 * memory, and keeps a JSON copy of the list on external storage current against the server.
 * loadFromCache only hashes the stored file and, when idle, sends that hash to checkUpdate, which
 * reports onLoaded, onUpdateNeeded or onEmpty to the listener. The lists themselves are filled
 * only by AdditiveLoadTask, started through loadAdditivesFromFile, which parses the file (or the
 * bundled asset) in the background and installs the results in onResultLoaded. startUpdate shows a
 * progress dialog and calls downloadAdditives, which writes the response to the file and then
 * starts that task. The state field is shared by all these steps so that a second check is not
 * started while a load or download runs.
 */
package app.data;

import app.dialog.UpdateAdditivesJsonDialog;
import app.dialog.UpdatingAdditivesJsonDialog;

import app.util.AdditiveSearch;
import app.util.AppUtils;
import app.util.BackgroundTask;

import app.ui2.BaseShowcaseActivity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;
import cz.renrezo.databaze_potravin.api.ResponseCallback;
import cz.renrezo.databaze_potravin.common.AppEnvironment;
import cz.renrezo.databaze_potravin.model.Additive;
import cz.renrezo.databaze_potravin.model.AdditiveCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.log.Logger;

import org.json.JSONException;

import retrofit2.Call;

import okhttp3.Headers;

public class AdditiveCache {

    /**
     * Set lazily by getInstance; every caller shares this one object.
     */
    public static AdditiveCache instance;

    /**
     * Replaced on each loadFromCache call by the context passed there, or set to null. The check
     * callbacks, cancelUpdate and skipUpdate report here, while downloadAdditives and
     * AdditiveLoadTask report to their own context instead.
     */
    private AdditiveCacheListener listener;

    // 0 = idle, 1 = loading from file, 2 = downloading
    private int state = 0;

    /**
     * Supplies the application context for preferences and the current activity on which the
     * dialogs are shown.
     */
    private AppEnvironment app = AppEnvironment.getInstance();

    private AdditiveLoadTask loadTask;

    /**
     * Progress dialog added by startUpdate and dismissed by dismissFragment once the download
     * fails or the load task ends.
     */
    private UpdatingAdditivesJsonDialog updateFragment;

    /**
     * Null until the first load with at least one entry; after that it is only replaced as a
     * whole, never edited in place.
     */
    private ArrayList<Additive> additives;
    private ArrayList<AdditiveCategory> additiveCategories;
    private ArrayList<Additive> safeAdditives;
    private AppPreferences prefs;
    private Handler handler = new Handler();
    private Context context;
    /**
     * Holds only the download call; the call made by checkUpdate is a local, so cancelUpdate can
     * cancel only a download.
     */
    private Call call;

    public AdditiveCache() {
        // Takes the application context, so the preferences singleton does not keep an activity
        // alive.
        prefs = AppPreferences.getInstance(app.getAppContext());
    }

    /**
     * Collects each distinct category once, relying on AdditiveCategory equality, and skips
     * categories with a negative id. For example, categories with ids 3, 3 and -1 give a single
     * entry, for 3.
     */
    public void buildCategories(ArrayList<Additive> additives) {
        this.additiveCategories = new ArrayList<>();
        Set<AdditiveCategory> set = new HashSet<>();
        for (Additive additive : additives) {
            if (additive.getAdditiveCategory().getId() >= 0) {
                set.add(additive.getAdditiveCategory());
            }
        }
        this.additiveCategories.addAll(set);

        // The comparator just calls AdditiveCategory.compareTo, so the list follows the
        // categories' own ordering.
        Collections.sort(additiveCategories, new AdditiveCategoryComparator());
    }

    /**
     * Always leaves safeAdditives non-null: a null input gives an empty list, which
     * getSafeAdditives then keeps instead of rebuilding.
     */
    public void buildSafeAdditives(ArrayList<Additive> additives) {
        safeAdditives = new ArrayList<>();
        if (additives == null) {
            return;
        }

        // Loops over a copy, so changes to the caller's list cannot disturb the loop.
        for (Additive additive : new ArrayList<>(additives)) {
            if (additive.getSafe() == 0) {
                safeAdditives.add(additive);
            }
        }
    }

    /**
     * Sends fileVersion and compares the server's "md5" with the hash of the stored file. If the
     * hashes match, the check time is stamped, onLoaded is called and the state goes back to idle.
     * If they differ, onUpdateNeeded is called and state stays 2 until skipUpdate, cancelUpdate or
     * a finished download resets it. A null response, one without an md5, or a network error also
     * ends in onLoaded. The activity must be a BaseShowcaseActivity, because errors are shown
     * through it.
     */
    private void checkUpdate(final BaseShowcaseActivity activity, final String originalMd5Hash, int fileVersion) {
        // The application context outlives the activity, so the callback can still use it for the
        // preferences after the screen is gone.
        final Context context = activity.getApplicationContext();

        Call<JsonObject> call = NutriAtlasPennyApi.getRetrofit(context,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                fileVersion,
                AppUtils.getProductLogsJson(context))
                .create(NutriAtlasPennyApi.GetAdditivesFull.class).getAdditivesFull();
        // Set before enqueueing, so a loadFromCache call made while the answer is pending does not
        // start a second check.
        state = 2;
        call.enqueue(new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(Headers headers, JsonObject response) {
                handleResponse(headers, response);
            }

            @Override
            public void onError(int error) {
                // On a failed request the stored file is treated as usable: the error is shown and
                // the listener gets onLoaded.
                activity.showToast(error);
                if (listener != null) {
                    listener.onLoaded();
                }
                state = 0;
            }

            public void handleResponse(Headers headers, JsonObject response) {
                // An md5 that is missing or not a primitive, for example an object or an array,
                // counts as "no update" and ends in onLoaded.
                if (response != null && response.get("md5") instanceof JsonPrimitive) {
                    if (response.get("md5").getAsString() != null) {
                        if (originalMd5Hash.equals(response.get("md5").getAsString())) {
                            // up to date: the next check is due in a day
                            prefs.setAdditivesLastCheck(System.currentTimeMillis());
                            if (listener != null) {
                                listener.onLoaded();
                            }
                            state = 0;
                        } else if (listener != null) {
                            listener.onUpdateNeeded();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    state = 0;
                }

                // Runs after every successful response, whatever the hash said; the error path
                // does not clear the logs.
                AppPreferences.getInstance(context).clearDebugLogs();
            }
        });

    }

    /**
     * The checks let this be called when the dialog was never shown or is already gone, with no
     * effect.
     */
    private void dismissFragment() {
        if (updateFragment != null && updateFragment.isAdded() && !updateFragment.isDetached()) {
            updateFragment.dismiss();
        }
    }

    /**
     * Unlike checkUpdate, no file version is passed. The call is kept in the field so that
     * cancelUpdate can cancel it.
     */
    private void downloadAdditives(final Context context) {
        call = NutriAtlasPennyApi.getRetrofit(context,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                AppUtils.getProductLogsJson(context))
                .create(NutriAtlasPennyApi.GetAdditivesFull.class).getAdditivesFull();
        state = 2;
        call.enqueue(new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(Headers headers, JsonObject response) {
                handleResponse(headers, response);
            }

            @Override
            public void onError(int error) {
                ((BaseShowcaseActivity) context).showToast(error);

                // A failed download closes the progress dialog, and onEmpty reaches the context
                // only if it implements the listener.
                dismissFragment();
                if (context instanceof AdditiveCacheListener) {
                    ((AdditiveCacheListener) context).onEmpty();
                }
                state = 0;
            }

            public void handleResponse(Headers headers, JsonObject response) {
                // Idle again before the load task starts, which marks itself as loading.
                state = 0;
                if (response != null) {
                    // Builds the same file path that loadFromCache reads and shouldUpdate checks
                    // for.
                    String dirPath = context.getExternalFilesDir(null) + "/additives/";
                    String fileName = "additives-full";
                    // The file holds Gson's text form of the parsed response, and later hashes in
                    // loadFromCache are taken over this text.
                    String content = response.toString();
                    boolean done = AppUtils.writeTextFile(dirPath, fileName, content);

                    if (done) {
                        // Parsing runs in AdditiveLoadTask, which also closes the progress dialog
                        // when it finishes.
                        loadAdditivesFromFile(context, context.getExternalFilesDir(null) + "/additives/additives-full");
                    } else {
                        // A failed write has the same outcome as an empty response: onEmpty for a
                        // listener context.
                        if (context instanceof AdditiveCacheListener) {
                            dismissFragment();
                            ((AdditiveCacheListener) context).onEmpty();
                        }
                    }

                } else {
                    if (context instanceof AdditiveCacheListener) {
                        dismissFragment();
                        ((AdditiveCacheListener) context).onEmpty();
                    }
                }

                AppPreferences.getInstance(context).clearDebugLogs();
            }
        });
    }

    public static AdditiveCache getInstance() {
        if (instance == null) {
            instance = new AdditiveCache();
        }

        return instance;
    }

    /**
     * Linear scan over a copy that returns the first additive with that id; null before the first
     * load or when nothing matches.
     */
    public Additive findAdditiveById(long id) {
        if (additives == null) {
            return null;
        }

        for (Additive additiveTmp : new ArrayList<>(additives)) {
            if (additiveTmp.getId() == id) {
                return additiveTmp;
            }
        }

        return null;
    }

    public ArrayList<Additive> getAdditives() {
        return additives;
    }

    /**
     * Returns a new list of the additives whose category id equals categoryId exactly, in the
     * order of the main list.
     */
    public ArrayList<Additive> getAdditivesByCategory(long categoryId) {
        ArrayList<Additive> additives = new ArrayList<>();
        for (Additive additive : new ArrayList<>(this.additives)) {
            if (additive.getAdditiveCategory().getId() == categoryId) {
                additives.add(additive);
            }
        }

        return additives;
    }

    /**
     * Gives AdditiveSearch a copy of the list; before any load the result is an empty list, not
     * null.
     */
    public ArrayList<Additive> searchAdditives(String query) {
        if (additives != null) {
            return AdditiveSearch.search(new ArrayList<>(additives), query);
        }

        return new ArrayList<Additive>();
    }

    /**
     * Built on first request and stays null until additives exist. A later successful load
     * rebuilds it.
     */
    public ArrayList<AdditiveCategory> getAdditiveCategories() {
        if (additiveCategories == null && additives != null) {
            buildCategories(new ArrayList<>(additives));
        }

        return additiveCategories;
    }

    /**
     * If called before loading, this caches an empty list, which stays empty until a successful
     * load rebuilds it.
     */
    public ArrayList<Additive> getSafeAdditives() {
        if (safeAdditives == null) {
            buildSafeAdditives(additives);
        }

        return safeAdditives;
    }

    /**
     * Each call resets the listener to this context. A missing file or a failed hash ends in
     * onEmpty, and while state is not idle the call does nothing more and sends no callback.
     */
    public void loadFromCache(Context context) {
        String dirPath = context.getExternalFilesDir(null) + "/additives";
        String fileName = "additives-full";

        if (context instanceof AdditiveCacheListener) {
            listener = (AdditiveCacheListener) context;
        } else {
            listener = null;
        }

        String fileContent = AppUtils.readFileAsString(dirPath + "/" + fileName);
        if (fileContent == null) {
            if (listener != null) {
                listener.onEmpty();
            }
            return;
        }

        // This hash is what checkUpdate compares with the server's md5, so it must be taken over
        // the file exactly as downloadAdditives wrote it.
        String fileMd5 = AppUtils.md5Hex(fileContent);
        if (fileMd5 == null) {
            if (listener != null) {
                listener.onEmpty();
            }
            return;
        }

        if (state == 0) {
            // The context must be a MainActivity here, and file version 1 is always sent.
            checkUpdate((MainActivity) context, fileMd5, 1);
        }
    }

    /**
     * The task's constructor already sets state to 1, so the cache counts as busy from this call
     * on. The result reaches the context if it implements the listener.
     */
    public void loadAdditivesFromFile(Context context, String path) {
        this.context = context;
        loadTask = new AdditiveLoadTask(context, path);
        loadTask.execute(new Void[]{});
    }

    /**
     * Stamping the check time keeps shouldUpdate false for the next day. Cancelling affects only a
     * download started by startUpdate.
     */
    public void cancelUpdate() {
        prefs.setAdditivesLastCheck(System.currentTimeMillis());

        if (listener != null) {
            listener.onLoading();
        }
        if (call != null) {
            call.cancel();
        }
        state = 0;
    }

    /**
     * Declining the update keeps the current file, sends onUpdateDone and stops further checks for
     * a day.
     */
    public void skipUpdate() {
        prefs.setAdditivesLastCheck(System.currentTimeMillis());
        if (listener != null) {
            listener.onUpdateDone();
        }
        state = 0;
    }

    /**
     * The dialog is added to the activity held by AppEnvironment, not to the context passed in;
     * commitAllowingStateLoss lets the add go through even after that activity saved its state.
     */
    public void startUpdate(final Context context) {
        updateFragment = UpdatingAdditivesJsonDialog.newInstance();

        FragmentTransaction ft = ((BaseShowcaseActivity) app.getActivityContext()).getSupportFragmentManager().beginTransaction();
        ft.add(updateFragment, UpdatingAdditivesJsonDialog.TAG);
        ft.commitAllowingStateLoss();
        downloadAdditives(context);
    }

    /**
     * Example: a last check of -1 (never) is always due, and one 25 hours ago gives 90,000,000 ms,
     * which is more than 86,400,000. Storage must also be mounted and the file must exist.
     */
    public boolean shouldUpdate(Context context) {
        String dirPath = context.getExternalFilesDir(null) + "/additives";
        // check at most once a day
        return (prefs.getAdditivesLastCheck() < 0 ||
                System.currentTimeMillis() - prefs.getAdditivesLastCheck() > 86400000L) && AppUtils.isExternalStorageMounted() && AppUtils.fileExists(dirPath, "additives-full");
    }

    /**
     * Only shows the prompt; the dialog's own actions are expected to lead to startUpdate,
     * skipUpdate or cancelUpdate.
     */
    public void showUpdateDialog() {
        UpdateAdditivesJsonDialog dialog = UpdateAdditivesJsonDialog.newInstance();

        FragmentTransaction ft = ((BaseShowcaseActivity) app.getActivityContext()).getSupportFragmentManager().beginTransaction();
        ft.add(dialog, UpdateAdditivesJsonDialog.TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * An inner class, so its callbacks write the enclosing cache's fields and state directly.
     */
    public class AdditiveLoadTask extends BackgroundTask<Void, Void, ArrayList<Additive>> {
        Context context;
        String path;

        public AdditiveLoadTask(Context context, String path) {
            this.context = context;
            this.path = path;
            // Set both here and in onPreExecute, so the busy state covers the gap between
            // construction and execute.
            state = 1;
        }

        @Override
        protected void onPreExecute() {
            state = 1;
        }

        /**
         * Reads the copy of the list that ships in the app's assets under the same name.
         */
        private String readDefaultFile() {
            return AppUtils.readAssetAsString(this.context, "additives/additives-full");
        }

        /**
         * Returns null for empty content, a non-object root, a missing or non-array "additives",
         * or a caught parse error, which is also reported to Crashlytics. An empty array yields an
         * empty list.
         */
        private ArrayList<Additive> parseAdditives(String fileContent) {
            ArrayList<Additive> additives = null;

            try {
                if (TextUtils.isEmpty(fileContent)) {
                    return null;
                }

                JsonElement root = JsonParser.parseString(fileContent);
                if (root != null && root.isJsonObject()) {
                    JsonObject json = root.getAsJsonObject();
                    if (json.get("additives") != null && json.get("additives").isJsonArray()) {
                        JsonArray products = json.get("additives").getAsJsonArray();
                        ArrayList<Additive> parsed = new ArrayList<>();

                        for (JsonElement object : products) {
                            JsonObject productObject = (JsonObject) object;
                            Additive p = new Additive(productObject);
                            parsed.add(p);
                        }

                        additives = parsed;
                    }
                }

            } catch (JSONException | IllegalStateException | JsonSyntaxException error) {
                // Parse errors are reported and logged, and null is returned, which sends
                // loadInBackground to the fallback.
                FirebaseCrashlytics.getInstance().recordException(error);
                Logger.error(error);
            }

            return additives;
        }

        protected ArrayList<Additive> loadInBackground(Void... params) {
            // A null path means the bundled asset is read straight away.
            String fileContent = (path != null) ? AppUtils.readFileAsString(path) : readDefaultFile();

            ArrayList<Additive> additives = parseAdditives(fileContent);

            // fall back to the bundled file when the downloaded one is unusable
            if (additives == null && path != null) {
                // Only a read from a path falls back; when the asset itself was read first, null
                // is returned as it is.
                additives = parseAdditives(readDefaultFile());
            }

            return additives;
        }

        @Override
        protected ArrayList<Additive> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Additive> additives) {
            onResultLoaded(additives);
        }

        protected void onResultLoaded(ArrayList<Additive> additives) {

            // For a listener context a result with entries gives onCompleted and anything else
            // gives onEmpty, and the dialog is closed either way. For other contexts the lists
            // change only on a result with entries, and only then is the dialog closed.
            if (context instanceof AdditiveCacheListener) {
                // An empty list is handled like null: the lists loaded before stay as they were.
                if (additives != null && additives.size() > 0) {
                    // Categories and the safe list are rebuilt here, on the main thread, together
                    // with the additives they come from.
                    buildCategories(additives);
                    buildSafeAdditives(additives);
                    AdditiveCache.this.additives = additives;
                    // A successful load also counts as a check, so shouldUpdate stays false for a
                    // day.
                    AdditiveCache.this.prefs.setAdditivesLastCheck(System.currentTimeMillis());
                    ((AdditiveCacheListener) context).onCompleted();
                } else {
                    ((AdditiveCacheListener) context).onEmpty();
                }

                dismissFragment();
            } else {
                if (additives != null && additives.size() > 0) {
                    buildCategories(additives);
                    buildSafeAdditives(additives);
                    AdditiveCache.this.additives = additives;
                    dismissFragment();
                }
            }

            // Returns to idle in every branch, so a later loadFromCache can check again.
            state = 0;
        }
    }

    public interface AdditiveCacheListener {

        /**
         * Sent when no usable file exists, the hash fails, a download or write fails, or a load
         * yields no entries.
         */
        void onEmpty();

        /**
         * Sent only by cancelUpdate.
         */
        void onLoading();

        /**
         * Sent when a check ends without a newer file, including on network errors and replies
         * without an md5.
         */
        void onLoaded();

        /**
         * Sent when the server's md5 differs from the stored file's hash.
         */
        void onUpdateNeeded();

        /**
         * Sent when a load yields at least one additive.
         */
        void onCompleted();

        /**
         * Sent only by skipUpdate.
         */
        void onUpdateDone();
    }

}
