/*
 * Lets fragments ask the hosting activity to show another fragment.
 */
package callback;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the activity that hosts the fragments: opens a fragment on top of the current
 * tab.
 */
public interface FragmentHost {
    void showFragment(Fragment fragment);
}
