package com.talvetra.mls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.talvetra.mls.InitData;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the runtime's own page for a Lua script given in
 * its extras (InitData). No engine runs the script, so the page stays empty.
 */
public class LuaViewActivity extends Activity {
    protected InitData initData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        initData = InitData.fromBundle(getIntent().getExtras());
    }
}
