/*
 * Builds the Retrofit clients for the food database server and declares its endpoints. Search
 * filters such as location, text query, barcode, services, dangerous flag, paging and md5 flag are
 * not endpoint arguments. getRetrofit stores them in static fields and bakes them into an OkHttp
 * interceptor that appends them to every request, so callers pass the filters to getRetrofit and
 * then create a service interface from the returned instance. One Retrofit instance is cached
 * while those values stay equal. getRetrofitForProductSend builds a fresh client from the last
 * stored values, with a longer timeout and no debug header.
 */
package cz.renrezo.databaze_potravin.api;

import app.util.AppUtils;
import util.ArrayUtils;
import timber.log.Timber;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class NutriAtlasPennyApi {
    public static final String API_URL = "https://api.food-database.example/";
    /**
     * Gson date pattern with a numeric zone offset (Z), used both when parsing responses and when
     * writing request bodies.
     */
    private static final String ISO_STRING_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * Seconds, applied separately to connect, read and write. The extended 30 s value is used only
     * by getRetrofitForProductSend.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10;
    private static final int EXTENDED_CONNECTION_TIMEOUT = 30;

    /**
     * These hold the parameters of the most recent getRetrofit call; they decide whether the
     * cached instance can be reused and also feed getRetrofitForProductSend.
     */
    private static Location currLocation;
    private static String currQuery;
    private static String currEan;
    private static Integer[] currServices;
    private static Integer currDangerous;
    private static Integer currXPage;
    private static Integer currXPerPage;
    private static Integer currMd5Flag;
    private static String currDebugInfo;
    /**
     * The cached instance is public and can be replaced through setRetrofit; getRetrofit returns
     * whatever is stored here until a parameter changes.
     */
    public static Retrofit retrofit;


    /**
     * The server's base URL: the system property "api.url" when it is set, else API_URL.
     */
    public static String getApiUrl() {
        return System.getProperty("api.url", API_URL);
    }

    /**
     * The interceptor below captures each argument, so the resulting client applies the same
     * values to every request it sends; other values need a new client.
     */
    private static OkHttpClient getOkHttpClient(Context context, Location location, String query, String ean, Integer[] services, Integer dangerous, Integer page, Integer perPage, Integer md5flag, String debugInfo, int connectionTimeout) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                .readTimeout(connectionTimeout, TimeUnit.SECONDS)
                .writeTimeout(connectionTimeout, TimeUnit.SECONDS);

        // add app headers and the current query parameters to all requests
        httpClientBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder()
                    .method(request.method(), request.body());
            builder.addHeader("Accept", "application/json")
                    .addHeader("X-App-Info", AppUtils.getUserAgent(context));

            // OkHttp's addHeader rejects characters outside printable ASCII, so the text goes
            // through removeDiacritics before it is logged and sent; an empty or null value sends
            // no header.
            if (!TextUtils.isEmpty(debugInfo)) {
                Timber.d("X-Debug: %s", AppUtils.removeDiacritics(debugInfo));
                builder.addHeader("X-Debug", AppUtils.removeDiacritics(debugInfo));
            }

            request = builder.build();

            // Parameters are appended after any the endpoint's own @Query values already put in
            // the URL. An empty string is still sent; only null is skipped. Example: a location of
            // 50.08/14.42 with page 2 and nothing else set adds lat=50.08&log=14.42&page=2.
            HttpUrl.Builder urlBuilder = request.url()
                    .newBuilder();

            if (location != null) {
                urlBuilder.addQueryParameter("lat", String.valueOf(location.getLatitude()));
                urlBuilder.addQueryParameter("log", String.valueOf(location.getLongitude()));
            }
            if (query != null) {
                urlBuilder.addQueryParameter("query", query);
            }
            if (services != null) {
                urlBuilder.addQueryParameter("servicesId", ArrayUtils.join(",", services));
            }
            if (ean != null) {
                urlBuilder.addQueryParameter("barCode", ean);
            }
            if (dangerous != null) {
                urlBuilder.addQueryParameter("dangerous", String.valueOf(dangerous));
            }
            if (page != null) {
                urlBuilder.addQueryParameter("page", String.valueOf(page));
            }
            if (perPage != null) {
                urlBuilder.addQueryParameter("perPage", String.valueOf(perPage));
            }
            if (md5flag != null) {
                urlBuilder.addQueryParameter("md5", String.valueOf(md5flag));
            }

            request = request.newBuilder()
                    .url(urlBuilder.build())
                    .build();

            return chain.proceed(request);
        });

        return httpClientBuilder.build();
    }

    // the cached instance is rebuilt when missing or when a request parameter or the debug info changed
    public static Retrofit getRetrofit(Context context, Location location, String query, String ean, Integer[] services, Integer dangerous, Integer page, Integer perPage, Integer md5flag, String debugInfo) {
        // Locations count as equal only when latitude and longitude match exactly, so any movement
        // forces a new client; the other values go through AppUtils' null-safe comparisons.
        boolean paramsChanged = !locationEquality(currLocation, location) || !AppUtils.stringsEqualNullSafe(currQuery, query) || !AppUtils.stringsEqualNullSafe(currEan, ean)
                || !AppUtils.integerArraysEqualNullSafe(currServices, services) || !AppUtils.integerEqualNullSafe(currDangerous, dangerous)
                || !AppUtils.integerEqualNullSafe(currXPage, page) || !AppUtils.integerEqualNullSafe(currXPerPage, perPage)
                || !AppUtils.integerEqualNullSafe(currMd5Flag, md5flag) || !AppUtils.stringsEqualNullSafe(currDebugInfo, debugInfo);
        // These are stored before the rebuild decision, so the next comparison and
        // getRetrofitForProductSend see them even when the cached instance is kept.
        currLocation = location;
        currQuery = query;
        currEan = ean;
        currServices = services;
        currDangerous = dangerous;
        currXPage = page;
        currXPerPage = perPage;
        currMd5Flag = md5flag;
        currDebugInfo = debugInfo;
        // When no rebuild happens, the cached client was built with these same parameters.
        if (retrofit == null || paramsChanged) {
            // serializeNulls makes Gson write null fields as JSON null in request bodies instead
            // of dropping them.
            Gson gson = new GsonBuilder()
                    .setDateFormat(ISO_STRING_FORMAT)
                    .serializeNulls()
                    .create();

            // Each rebuild creates a new OkHttpClient with the 10 s timeouts and drops the
            // previous Retrofit and client.
            retrofit = new Retrofit.Builder()
                    .baseUrl(getApiUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(getOkHttpClient(context, currLocation, currQuery, currEan, currServices, currDangerous, currXPage, currXPerPage, currMd5Flag, debugInfo, DEFAULT_CONNECTION_TIMEOUT))
                    .build();
        }

        return retrofit;
    }

    public static Retrofit getRetrofitForProductSend(Context context) {
        // Not cached: each call builds a new Retrofit and client from the filters of the latest
        // getRetrofit call (all null before the first one, so nothing is appended), with no
        // X-Debug header and 30 s timeouts.
        Gson gson = new GsonBuilder()
                .setDateFormat(ISO_STRING_FORMAT)
                .serializeNulls()
                .create();

        return new Retrofit.Builder()
                .baseUrl(getApiUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getOkHttpClient(context, currLocation, currQuery, currEan, currServices, currDangerous, currXPage, currXPerPage, currMd5Flag, null, EXTENDED_CONNECTION_TIMEOUT))
                .build();
    }

    public static String getUserAllergensQueryString(Set<String> allergens, boolean filtering) {
        if (filtering && allergens != null && !allergens.isEmpty()) {
            return "notin:" + TextUtils.join(",", allergens);
        }

        return null;
    }

    /**
     * getRetrofit keeps returning this instance until a parameter differs from the stored ones.
     */
    public static void setRetrofit(Retrofit rfit) {
        retrofit = rfit;
    }

    private static boolean stringEquality(String str1, String str2) {
        return false;
    }

    private static boolean locationEquality(Location loc1, Location loc2) {
        if (loc1 == null || loc2 == null) {
            return loc1 == loc2;
        }
        return loc1.getLatitude() == loc2.getLatitude() && loc1.getLongitude() == loc2.getLongitude();
    }

    private static boolean integersEquality(Integer[] int1, Integer[] int2) {
        return Arrays.equals(int1, int2);
    }

    private static boolean integerEquality(Integer int1, Integer int2) {
        return false;
    }

    public interface GetBranches {
        @GET("branches")
        Call<JsonObject> getBranches();
    }

    public interface GetBranchDetail {
        @GET("branches/{id}")
        Call<JsonObject> getBranchDetail(@Path("id") Long id);
    }

    public interface GetCategories {
        @GET("categories")
        Call<JsonObject> getCategories();
    }

    public interface GetCategory {
        @GET("categories/{id}")
        Call<JsonObject> getCategory(@Path("id") Long id,
                                     @Query("allergen") String userAllergens);
    }

    public interface GetSubcategory {
        @GET("subcategories/{id}")
        Call<JsonObject> getSubCategory(@Path("id") Long id,
                                        @Query("allergen") String userAllergens);
    }

    public interface GetProductsByQuery {
        /**
         * Takes no arguments because the search text reaches the server as the query parameter
         * added by the interceptor, so the instance must come from getRetrofit called with that
         * query.
         */
        @GET("products")
        Call<JsonObject> getProductsByQuery();
    }

    public interface GetProductsByEan {
        /**
         * The barcode likewise comes from the interceptor as barCode, set through getRetrofit's
         * ean argument.
         */
        @GET("products")
        Call<JsonObject> getProductsByEan();
    }

    public interface GetProduct {
        @GET("products/{id}")
        Call<JsonObject> getProductDetail(@Path("id") Long id);
    }

    public interface SendProduct {
        @POST("products")
        Call<JsonObject> sendNewProduct(@Body JsonObject body);

        @POST("products/suggestion")
        Call<JsonObject> sendEditProduct(@Body JsonObject body);
    }

    public interface GetAdditiveCategories {
        @GET("additivecategories")
        Call<JsonObject> getAdditiveCategories();
    }

    public interface GetAdditiveCategory {
        @GET("additivecategories/{id}")
        Call<JsonObject> getAdditiveCategory(@Path("id") Long id);
    }

    public interface GetAdditives {
        @GET("additives")
        Call<JsonObject> getAdditives();
    }

    public interface GetAdditivesByQuery {
        @GET("additives")
        Call<JsonObject> getAdditivesByQuery();
    }

    public interface GetAdditivesFull {
        @GET("additives-full")
        Call<JsonObject> getAdditivesFull();
    }

    public interface GetAdditive {
        @GET("additives/{id}")
        Call<JsonObject> getAdditiveDetail(@Path("id") Long id);
    }

    public interface GetPromo {
        /**
         * Returns the raw ResponseBody instead of a parsed JsonObject, so the caller reads the
         * content itself.
         */
        @GET("promo")
        Call<ResponseBody> getPromo();
    }
}
