package com.zalretro.xiaoxiang.app;

import android.support.v4.app.FragmentActivity;

import com.zalretro.xiaoxiang.view.CustomActionBar;

/**
 * Base of the app's activities: a support FragmentActivity holding the custom action bar that the
 * activity draws in place of the system one.
 */
public class BaseActivity extends FragmentActivity {
    protected CustomActionBar mCustomActionBar;
}
