package app.network;

import okhttp3.Headers;

/**
 * The headers of a successful response, as handed to ResponseCallback.onSuccess.
 */
public class ApiError {

    private final Headers headers;

    public ApiError(Headers headers) {
        this.headers = headers;
    }

    /**
     * The header's value, or null when the response has no such header.
     */
    public String getHeader(String name) {
        return headers.get(name);
    }
}
