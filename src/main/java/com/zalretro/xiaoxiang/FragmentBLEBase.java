/*
 * Base fragment type that keeps a protected MainActivity reference for subclasses.
 */
package com.zalretro.xiaoxiang;

import android.support.v4.app.Fragment;

public class FragmentBLEBase extends Fragment {

    protected MainActivity mActivity;
}
