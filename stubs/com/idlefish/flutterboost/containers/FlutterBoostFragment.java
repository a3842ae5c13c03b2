package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

// Stand-in for FlutterBoost's FlutterBoostFragment (Flutter is not served here): a plain AndroidX
// fragment whose view is an empty container, since no Flutter engine runs to render a page into it.
public class FlutterBoostFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Whether this container reports the app's lifecycle state to the (absent) engine. */
    public boolean shouldDispatchAppLifecycleState() {
        return false;
    }
}
