package com.talvetra.mls;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.mls.adapter.EmptyViewAdapter;
import com.talvetra.mls.adapter.ScriptReader;
import com.talvetra.mls.lite.LuaClient;
import com.talvetra.mls.maker.MakerScope;
import com.talvetra.mls.utils.ScriptLoadException;
import com.talvetra.mls.utils.ScriptLoadInfo;
import com.talvetra.mls.wrapper.ScriptBundle;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the Lua page an activity hosts. Given its
 * container, a script reader and the page data, it has the reader find the script; with no engine
 * to run a found script, the state listener is told EXCUTE_FAILED (LOAD_FAILED when none is
 * found), and the container shows the app's empty view (MLNManager's EmptyViewAdapter) saying so.
 * No Lua page takes key, back or result events.
 */
public class LuaViewInstance {
    private final Activity activity;
    private final boolean hotReload;
    private final boolean hotReloadPage;
    private ViewGroup container;
    private ScriptReader reader;
    private InitData data;
    private ScriptStateListener stateListener;
    private boolean destroyed;

    public LuaViewInstance(Activity activity, boolean hotReload, boolean hotReloadPage) {
        this.activity = activity;
        this.hotReload = hotReload;
        this.hotReloadPage = hotReloadPage;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setScriptReader(ScriptReader reader) {
        this.reader = reader;
        load();
    }

    public void setData(InitData data) {
        this.data = data;
        load();
    }

    public void setScriptStateListener(ScriptStateListener listener) {
        this.stateListener = listener;
    }

    /** Whether the page has what it needs to show: an activity, a container and page data. */
    public boolean isValid() {
        return activity != null && container != null && data != null && !destroyed;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        container = null;
    }

    public void dispatchKeyEvent(KeyEvent event) {
    }

    /** Whether a back press may close the page; no Lua page holds it back here. */
    public boolean isBackEnabled() {
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void load() {
        if (reader == null || data == null || destroyed) {
            return;
        }
        reader.loadScript(new ScriptLoadInfo(data).withCallback(new MakerScope() {
            @Override
            public LuaClient getLuaClient() {
                return LuaClient.builder();
            }

            @Override
            public void onScriptLoadError(ScriptLoadException e) {
                report(ScriptStateListener.Reason.LOAD_FAILED);
            }

            @Override
            public void onRequest(ScriptBundle request) {
                report(ScriptStateListener.Reason.EXCUTE_FAILED);
            }

            @Override
            public CoroutineContext getCoroutineContext() {
                return EmptyCoroutineContext.INSTANCE;
            }
        }));
    }

    private void report(ScriptStateListener.Reason reason) {
        activity.runOnUiThread(() -> {
            if (destroyed) {
                return;
            }
            showFailure(reason);
            if (stateListener != null) {
                stateListener.onScriptFailed(reason);
            }
        });
    }

    private void showFailure(ScriptStateListener.Reason reason) {
        EmptyViewAdapter adapter = MLNManager.getInstance().getEmptyViewAdapter();
        if (adapter == null || container == null) {
            return;
        }
        View view = adapter.createEmptyView(activity);
        EmptyViewAdapter.EmptyView empty = (EmptyViewAdapter.EmptyView) view;
        empty.setTitle(reason == ScriptStateListener.Reason.LOAD_FAILED ? "页面脚本加载失败" : "页面脚本无法运行");
        empty.setMessage("没有可运行脚本的 Lua 引擎");
        container.removeAllViews();
        container.addView(view);
    }
}
