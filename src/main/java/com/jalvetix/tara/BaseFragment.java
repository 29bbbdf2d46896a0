/*
 * Base for fragments that open the next screen in place of themselves inside HomeActivity's
 * container.
 */
package com.jalvetix.tara;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected Fragment selectedFragment;

    /**
     * Shows the fragment in HomeActivity's container in place of this one; back returns here.
     */
    public void initialiseFragment(Fragment fragment, String tag) {
        // The parent manager is the one that holds this fragment, so the replace happens in that
        // host's fl_home container, and the tag names both the fragment and the back-stack entry.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fl_home, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
