package e1;

/** Stand-in for the consent SDK's FormError. */
public class e {
    private final String message;

    public e(String message) {
        this.message = message;
    }

    /** The message. */
    public String a() {
        return message;
    }
}
