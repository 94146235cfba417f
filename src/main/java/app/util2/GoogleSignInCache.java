/*
 * Reads the default cached Google sign-in account from a private SharedPreferences file. A single
 * instance is created on demand under a static lock, and it keeps the application context.
 * getSignInAccount does a two-step lookup: first it reads the default account key, then it reads
 * the stored account under a joined key.
 */
package app.util2;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class GoogleSignInCache {
    private static GoogleSignInCache instance;
    private static final Lock instanceLock = new ReentrantLock();

    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    GoogleSignInCache(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null)
                instance = new GoogleSignInCache(context.getApplicationContext());

            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Example: joinKey("googleSignInAccount", "abc") gives "googleSignInAccount:abc".
     */
    private static final String joinKey(String k1, String k2) {
        return k1 + ":" + k2;
    }

    /**
     * Returns null when the default key is missing or empty, when no account is stored under the
     * joined key, or when GoogleSignInAccount.zab throws a JSONException.
     */
    public GoogleSignInAccount getSignInAccount() {
        GoogleSignInAccount result = null;
        String defaultGoogleSignInAccountKey = getString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(defaultGoogleSignInAccountKey)) {
            String account = getString(joinKey("googleSignInAccount", defaultGoogleSignInAccountKey));
            if (account != null) {
                try {
                    result = GoogleSignInAccount.zab(account);
                } catch (JSONException e) {
                    // unreadable stored account: no account is returned
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a missing key; reads are serialised by the instance lock.
     */
    protected final String getString(String key) {
        lock.lock();
        try {
            return preferences.getString(key, null);
        } finally {
            lock.unlock();
        }
    }
}
