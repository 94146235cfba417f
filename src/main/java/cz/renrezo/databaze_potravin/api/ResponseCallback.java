/*
 * Adapts Retrofit's Callback into three outcomes: onSuccess with headers and body for a 2xx
 * response, onError with a string resource id for other failures, and onCancelled for a cancelled
 * call, which does nothing unless overridden.
 */
package cz.renrezo.databaze_potravin.api;

import timber.log.Timber;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import okhttp3.Headers;

import app.res.StringIds;

public abstract class ResponseCallback<T> implements Callback<T> {
    abstract public void onSuccess(Headers headers, T data);

    abstract public void onError(int msg);

    public void onCancelled() {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        int error = StringIds.err_unknown_error;
        String errorKind;

        // A cancelled call never reaches onError. Any other failure maps IOException to the
        // no-internet message, IllegalStateException to the client-error message, and everything
        // else, HttpException included, to the unknown-error message.
        if (!call.isCanceled()) {
            if (t instanceof HttpException) { // HTTP
                errorKind = "HTTP";
            } else if (t instanceof IOException) { // NETWORK
                error = StringIds.err_no_internet_connection;
                errorKind = "NETWORK";
            } else if (t instanceof IllegalStateException) { // CONVERSION
                error = StringIds.err_client_error;
                errorKind = "CONVERSION";
            } else { // UNKNOWN
                errorKind = "UNKNOWN";
            }
            onError(error);
        } else {
            errorKind = "CANCELLED";
            onCancelled();
        }

        Timber.i("ERR");
        Timber.e("Error kind: HTTP: %s", errorKind);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // body() may be null here, as Retrofit gives for a 204 or 205 response.
            onSuccess(response.headers(), response.body());
        } else {
            // Only exactly 500 counts as a server error; 502, 503 and every 4xx are reported as a
            // client error.
            int error = response.code() == 500 ? StringIds.err_server_error : StringIds.err_client_error;

            Timber.i("ERR");
            Timber.e("Error kind: HTTP: %d", response.code());

            onError(error);
        }
    }
}
