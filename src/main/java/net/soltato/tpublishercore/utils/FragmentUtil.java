/*
 * Wraps one activity's support fragment manager to swap the fragment shown in a container.
 */
package net.soltato.tpublishercore.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentUtil {
    private FragmentActivity activity;

    public FragmentUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Puts the fragment in the container in place of the one it holds.
     */
    public void gotoFragment(int containerId, Fragment fragment, String tag) {
        // The transaction is not added to the back stack, so back does not restore the old
        // fragment, and commit runs it later on the main thread.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commit();
    }
}
