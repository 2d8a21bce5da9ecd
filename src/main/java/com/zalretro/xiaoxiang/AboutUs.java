/*
 * Builds the about page as one centered TextView, with no layout file: the app name on the first
 * line, then the version label and the host activity's version name.
 */
package com.zalretro.xiaoxiang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUs extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        MainActivity activity = (MainActivity) getActivity();
        TextView aboutView = new TextView(activity);
        aboutView.setText(getString(R.string.app_name) + "\n" + getString(R.string.version) + " " + activity.getVersionName());
        aboutView.setGravity(Gravity.CENTER);
        aboutView.setTextSize(20);
        return aboutView;
    }
}
