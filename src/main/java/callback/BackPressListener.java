/*
 * A single hook for components that want to handle the back press.
 */
package callback;

/**
 * Gets the back press before the activity. Returns true when it consumed it.
 */
public interface BackPressListener {
    boolean onBackPressed();
}
