package X;

/** Stand-in for the Mobile Ads AdListener: both callbacks do nothing unless overridden. */
public class d_2 {
    /** Failed to load. */
    public void e(l_2 error) {
    }

    /** Loaded. */
    public void g() {
    }
}
