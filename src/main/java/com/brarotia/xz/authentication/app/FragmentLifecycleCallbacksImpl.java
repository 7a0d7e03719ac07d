package com.brarotia.xz.authentication.app;

import androidx.fragment.app.FragmentManager;

/**
 * Fragment lifecycle hook that GlobalConfiguration registers; no fragment needs anything from it.
 */
public class FragmentLifecycleCallbacksImpl extends FragmentManager.FragmentLifecycleCallbacks {
}
