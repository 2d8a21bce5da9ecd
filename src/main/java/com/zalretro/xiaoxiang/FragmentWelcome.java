package com.zalretro.xiaoxiang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The page shown while the Bluetooth service is being bound: the app's name.
 */
public class FragmentWelcome extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView nameView = new TextView(getActivity());
        nameView.setText(R.string.app_name);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(28);
        return nameView;
    }
}
