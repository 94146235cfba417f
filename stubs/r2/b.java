package r2;

/**
 * Stand-in (FragNav is served by no registry): receives the errors the navigation controller
 * catches instead of throwing them.
 */
public interface b {
    void a(String message, Throwable error);
}
