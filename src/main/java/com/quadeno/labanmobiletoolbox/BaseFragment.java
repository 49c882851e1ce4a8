/*
 * Fragment base that adds a check for having an activity and being attached.
 */
package com.quadeno.labanmobiletoolbox;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    public final boolean isUsable() {
        return this.getActivity() != null && isAdded() && !isDetached();
    }
}
