/*
 * A single hook for components that want to handle key presses.
 */
package callback;

import android.view.KeyEvent;

/**
 * Gets key presses before the activity. Returns true when it consumed the key.
 */
public interface KeyHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
