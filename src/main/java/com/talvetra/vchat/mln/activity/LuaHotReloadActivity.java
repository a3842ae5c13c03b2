/*
 * Shows a full-screen Lua page built from the launching Intent's extras and forwards lifecycle,
 * back-key and activity-result events to a LuaViewInstance. While the activity is open it is the
 * HotReloadServer listener and toasts "connected" when a connection is reported. onCreate
 * registers that listener and creates luaView, which every later callback dereferences; finish
 * clears the listener again. Each method first calls PatchProxy.proxy and returns early when it
 * reports the call as supported.
 */
package com.talvetra.vchat.mln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talvetra.mls.InitData;
import com.talvetra.mls.HotReloadServer;
import com.talvetra.mls.LuaViewInstance;
import com.talvetra.vchat.app.common.base.BaseActivity;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Hosts a Lua view for hot reload and registers itself with HotReloadServer as the listener that shows
 * "connected".
 */
public class LuaHotReloadActivity extends BaseActivity implements HotReloadServer.Listener {
    /**
     * Patch redirect passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created in onCreate; onResume, onPause, onDestroy, dispatchKeyEvent and onActivityResult all
     * assume it is already set.
     */
    private LuaViewInstance luaView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 29771, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        HotReloadServer.setListener(this);
        FrameLayout mRoot = new FrameLayout(this);
        // -1 is MATCH_PARENT for both dimensions, so the root fills the window and becomes the
        // container for the Lua view.
        setContentView(mRoot, new ViewGroup.LayoutParams(-1, -1));

        Intent intent = getIntent();

        //从Intent中取出数据保存
        boolean hotReload = intent.getBooleanExtra("KEY_HOTRELOAD", false);
        // All extras go into InitData with the loading view turned on; the "KEY_HOTRELOAD" flag,
        // default false, is read separately for the constructor.
        InitData initData = InitData.fromBundle(intent.getExtras()).showLoadingView(true);

        luaView = new LuaViewInstance(this, hotReload, true);
        luaView.setContainer(mRoot);
        luaView.setData(initData);

        // An invalid instance only produces a short toast; the activity stays open with its empty
        // root.
        if (luaView == null || !luaView.isValid()) {
            Toast.makeText(this, "something wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnected(boolean isCreate) {
        // The boolean is boxed as a Byte, 1 or 0, for the proxy call; isCreate does not change the
        // toast.
        if (PatchProxy.proxy(new Object[]{new Byte(isCreate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 29772, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.showMessage("connected");
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29774, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        luaView.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29775, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        luaView.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 29776, new Class[]{KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // For back, every action except ACTION_UP goes to the Lua view first. If the Lua view then
        // reports back as disabled, both down and up are consumed here and the activity does not
        // close.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                luaView.dispatchKeyEvent(event);
            }
            if (!luaView.isBackEnabled()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29777, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        // Pairs with setListener(this) in onCreate.
        HotReloadServer.setListener(null);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29778, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        luaView.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 29779, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The Lua view sees the result first; the normal activity handling runs only when it
        // returns false.
        if (luaView.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
