package com.talvetra.vchat.mln.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrarix.fep_mlnpm.depend.MLSDependenceFetcher;
import com.ralrarix.fep_mlnpm.reader.LuaProjectScriptReaderImpl;
import com.talvetra.mls.InitData;
import com.talvetra.mls.LuaViewInstance;

/**
 * A Lua page (argument "LUA_URL") shown as a bottom panel over an activity's content, as
 * MuaActivity shows one as a whole screen. attachFragment adds the panel and the fragment under
 * its tag; touching the area above the panel, or the page closing, removes both.
 */
public class MuaFragment extends Fragment {
    private LuaViewInstance iView;
    private FrameLayout rootLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout viewGroup = new FrameLayout(requireContext());
        String url = getArguments() == null ? "" : getArguments().getString("LUA_URL", "");
        InitData data = new InitData(url).showLoadingView(true);
        iView = new LuaViewInstance(requireActivity(), false, false);
        LuaProjectScriptReaderImpl reader = new LuaProjectScriptReaderImpl(url);
        reader.setDependenceAdapter(new MLSDependenceFetcher());
        iView.setContainer(viewGroup);
        iView.setScriptReader(reader);
        iView.setData(data);
        return viewGroup;
    }

    /**
     * Adds a panel of the given height at the bottom of the activity's content (over a dim layer
     * when dimBackground) and this fragment into it under tag.
     */
    public void attachFragment(FragmentActivity activity, int height, boolean dimBackground, String tag) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        rootLayout = new FrameLayout(activity);
        if (dimBackground) {
            rootLayout.setBackgroundColor(Color.argb(102, 0, 0, 0));
        }
        rootLayout.setOnClickListener(v -> detach());
        FrameLayout panel = new FrameLayout(activity);
        panel.setId(View.generateViewId());
        panel.setClickable(true);
        rootLayout.addView(panel, new FrameLayout.LayoutParams(-1, height, Gravity.BOTTOM));
        content.addView(rootLayout, new ViewGroup.LayoutParams(-1, -1));
        activity.getSupportFragmentManager().beginTransaction()
                .add(panel.getId(), this, tag)
                .commitAllowingStateLoss();
    }

    /** Removes this fragment and its panel. */
    public void detach() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        removePanel();
    }

    private void removePanel() {
        if (rootLayout != null && rootLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
        }
        rootLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (iView != null) {
            iView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (iView != null) {
            iView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iView != null) {
            iView.onDestroy();
        }
        removePanel();
    }
}
