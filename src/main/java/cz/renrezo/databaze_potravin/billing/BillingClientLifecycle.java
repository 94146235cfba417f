/*
 * Wraps a billing client created in onCreate and answers its callbacks, turning purchase and
 * product-detail results into LiveData values for observers. A single instance is made by init and
 * fetched by getInstance, and every method that touches billingClient needs onCreate to have run
 * first. When d reports code 0, and on each onResume while billingClient.c() is true, it queries
 * product details and purchases. Those results arrive in b and c, which fill productDetails and,
 * through handlePurchases, purchases and purchaseEvent. startPurchase reads both values and posts
 * billingFlowEvent, whose parameters an Activity then passes to launchBillingFlow.
 */
package cz.renrezo.databaze_potravin.billing;

import app.base.SingleLiveEvent;
import app.base.SkuUtils;

import app.text.EncodedStrings;

import app.log.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides in-app billing APIs.
 */
@SuppressLint("LogNotTimber")
public class BillingClientLifecycle implements DefaultLifecycleObserver, n_2, f_2, l_2, m_2 {

    public static final String LOG_TAG = EncodedStrings.lookupString(-11274712297756L);
    private static final String PURCHASE_TAG = EncodedStrings.lookupString(-11420741185820L);

    /**
     * One-off event with the latest list of purchases.
     */
    public SingleLiveEvent<List> purchaseEvent = new SingleLiveEvent<>();
    /**
     * The most recent list of purchases.
     */
    public MutableLiveData purchases = new MutableLiveData<>();
    /**
     * Product details keyed by product id. Empty if no product details were returned.
     */
    public MutableLiveData productDetails = new MutableLiveData<>();
    /**
     * One-off event with the billing flow parameters, to be launched from an Activity.
     */
    public SingleLiveEvent<g> billingFlowEvent = new SingleLiveEvent<>();

    /**
     * Volatile so the double-checked locking in init publishes a fully built object to other
     * threads; getInstance returns null until init has run.
     */
    private static volatile BillingClientLifecycle instance;

    /**
     * Null until onCreate builds it; consumePurchase, launchBillingFlow, queryProductDetails and
     * queryPurchasesAsync dereference it without a check, so they must not run before onCreate.
     */
    private c_2 billingClient;

    private Application application;

    /**
     * Fixed, unmodifiable list of the products sent by queryProductDetails; it holds one entry, so
     * b expects exactly one product back.
     */
    private static final List PRODUCT_LIST =
            Collections.unmodifiableList(new ArrayList() {{
                add(o_2.b_2.a()
                        .b(EncodedStrings.lookupString(-423145756L))
                        .c(EncodedStrings.lookupString(-146452033820L))
                        .a());
            }});

    /**
     * Private so init is the only way to create the shared object; it only stores the Application,
     * which onCreate later uses to build billingClient.
     */
    private BillingClientLifecycle(Application app) {
        application = app;
    }

    public static BillingClientLifecycle getInstance() {
        return instance;
    }

    /**
     * The unlocked check skips the monitor once the instance exists, and the second check inside
     * the lock stops two racing callers from each building one. Later calls are ignored, so the
     * first Application passed is the one kept.
     */
    public static void init(Application app) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(app);
                }
            }
        }
    }

    private boolean isIgnoredPurchaseList(List purchaseList) {
        return false;
    }

    /**
     * Logs code b() and message a() of a result; consumePurchase uses it as its only handling of
     * the consume outcome.
     */
    private static void logBillingResult(h_2 billingResult) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(EncodedStrings.lookupString(-11068553867548L), EncodedStrings.lookupString(-11167338115356L) + responseCode + EncodedStrings.lookupString(-11261827395868L) + debugMessage);
    }

    /**
     * Counts the purchases whose e() is true and passes the c() value of every other one to
     * consumePurchase, then logs both counts. Example: three purchases, one with e() true, give
     * counts 1 and 2 and two consume calls. The cast assumes every element is a Purchase.
     */
    private void processPurchases(List purchaseList) {
       int allConsumed = 0;
       int allUnConsumed = 0;

       for (Purchase purchase : (List<Purchase>)purchaseList) {
           if (purchase.e()) {
               ++allConsumed;
           } else {
               ++allUnConsumed;
               // consume all purchase
               consumePurchase(purchase.c());
           }
       }

       Log.d(EncodedStrings.lookupString(-8040601923868L), EncodedStrings.lookupString(-8139386171676L) + allConsumed + EncodedStrings.lookupString(-8311184863516L) + allUnConsumed);
    }

    /**
     * Shared sink for lists from a and from c with code 0. A null list is still posted, setting
     * purchases to null for isPurchased and startPurchase, but consumption only runs for a
     * non-null list.
     */
    private void handlePurchases(@Nullable List purchaseList) {
        if (purchaseList != null) {
            Log.d(EncodedStrings.lookupString(-7246032974108L), EncodedStrings.lookupString(-7344817221916L) + purchaseList.size() + EncodedStrings.lookupString(-7426421600540L));
        } else {
            Log.d(EncodedStrings.lookupString(-7482256175388L), EncodedStrings.lookupString(-7581040423196L));
        }
        if (isIgnoredPurchaseList(purchaseList)) {
            Log.d(EncodedStrings.lookupString(-7735659245852L), EncodedStrings.lookupString(-7834443493660L));
            return;
        }

        // purchases first: the event's observers read isPurchased, which reads purchases
        purchases.postValue(purchaseList);
        purchaseEvent.postValue(purchaseList);

        if (purchaseList != null) {
            processPurchases(purchaseList);
        }
    }

    /**
     * Calls billingClient.h with this object only when billingClient exists and c() returns false,
     * so it does nothing before onCreate and nothing while c() is true. e invokes it, so every e
     * callback triggers another attempt.
     */
    private void reconnect() {
        if (billingClient != null && !billingClient.c()) {
            Log.d(EncodedStrings.lookupString(-6996924870940L), EncodedStrings.lookupString(-7095709118748L));
            billingClient.h(BillingClientLifecycle.this);
        }
    }

    /**
     * Hands the list straight to handlePurchases without checking the result code, so a null list
     * posts null purchases.
     */
    @Override
    public void a(h_2 billingResult, @Nullable List list) {
        handlePurchases(list);
    }

    /**
     * Called with the result of the product details query.
     *
     * @param billingResult The result of the executed query
     * @param productDetailsList The details of the queried products
     */
    @Override
    public void b(h_2 billingResult, List productDetailsList) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        // Codes -1, 1 and 2 to 6, and any unlisted code, only log and leave productDetails
        // unchanged, so onResume queries again while the value is still null or empty.
        switch (responseCode) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                Log.e(EncodedStrings.lookupString(-3410627178780L), EncodedStrings.lookupString(-3509411426588L) + responseCode + EncodedStrings.lookupString(-3625375543580L) + debugMessage);
                break;
            }
            case 0: {
                Log.i(EncodedStrings.lookupString(-1383402615068L), EncodedStrings.lookupString(-1482186862876L) + responseCode + EncodedStrings.lookupString(-1598150979868L) + debugMessage);
                int expectedProductDetailsCount = PRODUCT_LIST.size();
                // An empty list still posts an empty map instead of keeping the old value, so
                // startPurchase returns early and onResume queries again.
                if (productDetailsList.isEmpty()) {
                    productDetails.postValue(Collections.emptyMap());
                    Log.e(EncodedStrings.lookupString(-1611035881756L), EncodedStrings.lookupString(-1709820129564L) + expectedProductDetailsCount + EncodedStrings.lookupString(-1864438952220L));
                    break;
                }
                // Keyed by b(), the same id startPurchase looks up; a repeated id keeps only the
                // last entry, so the map can be smaller than the list.
                Map newProductDetails = new HashMap<>();
                for (k_2 details : (List<k_2>) productDetailsList) {
                    newProductDetails.put(details.b(), details);
                }
                productDetails.postValue(newProductDetails);
                int productDetailsCount = newProductDetails.size();
                // Compares the number of distinct ids with PRODUCT_LIST's size. Example: with one
                // product listed, one returned entry gives 1 == 1 and an info log; any other count
                // is logged as an error, but the map is posted either way.
                if (productDetailsCount == expectedProductDetailsCount) {
                    Log.i(EncodedStrings.lookupString(-2362655158556L), EncodedStrings.lookupString(-2461439406364L) + productDetailsCount + EncodedStrings.lookupString(-2603173327132L));
                    break;
                }
                Log.e(EncodedStrings.lookupString(-2671892803868L),
                        EncodedStrings.lookupString(-2770677051676L) + expectedProductDetailsCount + EncodedStrings.lookupString(-2925295874332L) + productDetailsCount + EncodedStrings.lookupString(-2963950579996L));
                break;
            }
            case 1: {
                Log.i(EncodedStrings.lookupString(-3638260445468L), EncodedStrings.lookupString(-3737044693276L) + responseCode + EncodedStrings.lookupString(-3853008810268L) + debugMessage);
                break;
            }
            default:
                Logger.error(EncodedStrings.lookupString(-3865893712156L), responseCode, debugMessage);
                break;
        }
    }

    /**
     * Called with the result of a purchase query.
     *
     * @param billingResult The result of the executed query
     * @param purchasesList List of purchases and their related information
     */
    @Override
    public void c(h_2 billingResult, @Nullable List purchasesList) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(EncodedStrings.lookupString(-4501548871964L), EncodedStrings.lookupString(-4600333119772L) + responseCode + EncodedStrings.lookupString(-4690527432988L) + debugMessage);
        // Only code 0 changes state, through handlePurchases; every other code just logs or falls
        // through, so purchases keeps its previous value.
        switch (responseCode) {
            case 0:
                // Both branches pass the same value to handlePurchases; the null branch only adds
                // a log line.
                if (purchasesList == null) {
                    Log.d(EncodedStrings.lookupString(-4703412334876L), EncodedStrings.lookupString(-4802196582684L));
                    handlePurchases(null);
                } else {
                    handlePurchases(purchasesList);
                }
                break;
            case 1:
                Log.i(EncodedStrings.lookupString(-4969700307228L), EncodedStrings.lookupString(-5068484555036L));
                break;
            case 5:
                Log.e(EncodedStrings.lookupString(-5592470565148L), EncodedStrings.lookupString(-5691254812956L));
                break;
            case 7:
                Log.i(EncodedStrings.lookupString(-5270348017948L), EncodedStrings.lookupString(-5369132265756L));
                break;
            default:
                break;
        }
    }

    /**
     * On code 0 it starts both queries, product details first, whose results come back through b
     * and c; other codes only log and nothing here retries.
     */
    @Override
    public void d(h_2 billingResult) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(EncodedStrings.lookupString(-945315950876L), EncodedStrings.lookupString(-1044100198684L) + responseCode + EncodedStrings.lookupString(-1151474381084L) + debugMessage);
        if (responseCode == 0) {
            queryProductDetails();
            queryPurchasesAsync();
        }
    }

    /**
     * Logs and calls reconnect, which acts only if billingClient.c() is false.
     */
    @Override
    public void e() {
        Log.d(EncodedStrings.lookupString(-1160064315676L), EncodedStrings.lookupString(-1258848563484L));
        reconnect();
    }

    /**
     * Wraps the token in a_2 parameters for billingClient.a; the callback only logs, so a failed
     * consume is not retried here.
     */
    public void consumePurchase(String purchaseToken) {
        Log.d(EncodedStrings.lookupString(-9127228649756L), EncodedStrings.lookupString(-9226012897564L));
        com.android.billingclient.api.a_2 consumeParams = com.android.billingclient.api.a_2.b()
                .b(purchaseToken)
                .a();
        billingClient.a(consumeParams, billingResult -> logBillingResult(billingResult));
    }

    /**
     * Answers from the last posted purchases value, not from a fresh query, so it reflects only
     * what c or a last delivered.
     */
    public boolean isPurchased(String sku) {
        List purchaseList = (List) purchases.getValue();
        return SkuUtils.containsSku(purchaseList, sku);
    }

    /**
     * A false c() is only logged; billingClient.d is still called and its code is returned to the
     * caller.
     */
    public int launchBillingFlow(Activity activity, g params) {
        if (!billingClient.c()) {
            Log.e(EncodedStrings.lookupString(-8568882901276L), EncodedStrings.lookupString(-8667667149084L));
        }
        h_2 billingFlow = billingClient.d(activity, params);
        int responseCode = billingFlow.b();
        String debugMessage = billingFlow.a();
        Log.d(EncodedStrings.lookupString(-8865235644700L), EncodedStrings.lookupString(-8964019892508L) + responseCode + EncodedStrings.lookupString(-9118638715164L) + debugMessage);
        return responseCode;
    }

    /**
     * With an empty or null sku the URI is a fixed string; otherwise sku and the app's package
     * name are spliced into it. Installed activities matching the intent are searched, and one
     * from the package named by the constant is started explicitly; if none matches, a second
     * intent with another action and the same URI is started.
     */
    public void openSubscriptionManagement(Context context, String sku) {
        String packageName = context.getPackageName();
        Uri uri;
        if (TextUtils.isEmpty(sku)) {
            uri = Uri.parse(EncodedStrings.lookupString(-10239625179420L));
        } else {
            uri = Uri.parse(EncodedStrings.lookupString(-10462963478812L) + sku + EncodedStrings.lookupString(-10707776614684L) + packageName);
        }
        Intent intent = new Intent(EncodedStrings.lookupString(-10750726287644L), uri);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(EncodedStrings.lookupString(-10866690404636L))) {
                ComponentName componentName = new ComponentName(
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);
                // NEW_TASK lets the activity start from a context that is not an Activity, such as
                // the Application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                return;
            }
        }

        intent = new Intent(EncodedStrings.lookupString(-10952589750556L), uri);
        context.startActivity(intent);
    }

    /**
     * Builds billingClient from the stored Application rather than the owner, passing this object
     * to d, then calls reconnect; a repeated onCreate replaces the client.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        Log.d(EncodedStrings.lookupString(-167926870300L), EncodedStrings.lookupString(-266711118108L));
        billingClient = c_2.e(application)
                .d(this)
                .b()
                .a();

        // Connects to the billing service.
        reconnect();
    }

    /**
     * Calls billingClient.b() only when c() is true; the field is kept, so a later onCreate builds
     * a new client.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        Log.d(EncodedStrings.lookupString(-451394711836L), EncodedStrings.lookupString(-550178959644L));
        if (billingClient != null && billingClient.c()) {
            Log.d(EncodedStrings.lookupString(-597423599900L), EncodedStrings.lookupString(-696207847708L));
            billingClient.b();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    /**
     * While c() is true, product details are queried only if no non-empty map has arrived yet,
     * whereas purchases are queried on every resume so purchases stays current.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        Log.d(EncodedStrings.lookupString(-309660791068L), EncodedStrings.lookupString(-408445038876L));
        if (billingClient != null && billingClient.c()) {
            if (productDetails.getValue() == null || ((Map) productDetails.getValue()).isEmpty()) {
                queryProductDetails();
            }
            queryPurchasesAsync();
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Ends early, silently or with a log, when there is no product map yet, when productId is
     * already in purchases, or when the map has no entry for it. Otherwise it builds a g from the
     * entry and the a() of the first element of d(), and posts it instead of launching, because
     * launchBillingFlow needs an Activity.
     */
    public void startPurchase(String productId) {
        // The field itself is never null; the checks that matter are for a missing or empty map.
        if (productDetails == null || productDetails.getValue() == null || ((Map) productDetails.getValue()).isEmpty()) {
            return;
        }

        if (SkuUtils.containsSku((List) purchases.getValue(), productId)) {
            Log.e(EncodedStrings.lookupString(-9311912243484L), EncodedStrings.lookupString(-9410696491292L) + productId + EncodedStrings.lookupString(-9621149888796L));
            return;
        }

        k_2 productDetailsItem = (k_2) ((Map) productDetails.getValue()).get(productId);
        if (productDetailsItem == null) {
            Log.e(EncodedStrings.lookupString(-9934682501404L), EncodedStrings.lookupString(-10033466749212L));
            return;
        }
        String offerToken = ((k_2.e) productDetailsItem.d().get(0)).a();
        List productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(g.b_2.a()
                .c(productDetailsItem)
                .b(offerToken)
                .a());
        g billingFlowParams = g.a().b(productDetailsParamsList).a();
        // Post the billingFlowParams as the event, and then launchBillingFlow from the Activity.
        billingFlowEvent.postValue(billingFlowParams);
    }

    /**
     * Queries the details of the products in PRODUCT_LIST.
     */
    public void queryProductDetails() {
        // Sends PRODUCT_LIST through billingClient.f with this object, so the answer lands in b.
        Log.d(EncodedStrings.lookupString(-8384199307548L), EncodedStrings.lookupString(-8482983555356L));

        o_2 params = o_2.a()
                .b(PRODUCT_LIST)
                .a();

        billingClient.f(params, this);
    }

    /**
     * A false c() is only logged before the query is sent anyway; results come back to c, which
     * updates purchases only on code 0.
     */
    public void queryPurchasesAsync() {
        if (!billingClient.c()) {
            Log.e(EncodedStrings.lookupString(-4007627632924L), EncodedStrings.lookupString(-4106411880732L));
        }
        p_2 params = p_2.a()
                .b(EncodedStrings.lookupString(-4291095474460L))
                .a();

        Log.d(EncodedStrings.lookupString(-4312570310940L), EncodedStrings.lookupString(-4411354558748L));
        billingClient.g(params, this);
    }
}
