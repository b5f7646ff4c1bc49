// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.helper;

import androidx.fragment.app.FragmentManager;

import com.socio.frame.view.fragment.BaseFragment;

public final class FragmentHelper {

    private FragmentHelper() {
    }

    /** Lets the fragment handle back: true when it did, by popping its own back stack. */
    public static boolean handleBackPressed(BaseFragment<?, ?> fragment) {
        if (fragment == null || !fragment.isAdded()) return false;
        FragmentManager children = fragment.getChildFragmentManager();
        if (children.getBackStackEntryCount() == 0) return false;
        children.popBackStack();
        return true;
    }
}
