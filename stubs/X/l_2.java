package X;

/** Stand-in for the Mobile Ads LoadAdError. */
public class l_2 {
    private final int code;
    private final String message;

    public l_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code: 2 network error, 3 no fill. */
    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
