package com.talvetra.vchat.module_im.connection;

import com.talvetra.vchat.module_im.EventDispatcher;
import com.talvetra.vchat.module_im.cosmos.CosmosImCallbackManager;

/**
 * Follows the IM connection for one screen: each state change of the IM client is handed to the
 * listener, and the state callback learns whether IM is connected (state 1, authenticated) or not
 * (auth failed, kicked, network unavailable, connect failed). release() stops both.
 */
public class ImConnectionManager implements EventDispatcher.Listener {

    public interface StateCallback {
        void onConnectChanged(boolean connect);
    }

    private EventDispatcher.Listener listener;
    private StateCallback stateCallback;

    /**
     * Registration happens in the constructor, so each instance stays with the state handler and
     * keeps its listener and callback reachable until release() runs.
     */
    public ImConnectionManager() {
        CosmosImCallbackManager.INSTANCE.getStateHandler().addListener(this);
    }

    public void setListener(EventDispatcher.Listener listener) {
        this.listener = listener;
    }

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    @Override
    public void onEvent(int state, int code) {
        // Local copies make the null check and the call use the same reference even if release()
        // clears the field in between.
        EventDispatcher.Listener l = listener;
        if (l != null) {
            l.onEvent(state, code);
        }
        StateCallback callback = stateCallback;
        if (callback == null) {
            return;
        }
        // States below 1 still reach the listener but leave the connection callback silent.
        if (state == 1) {
            callback.onConnectChanged(true);
        } else if (state >= 2) {
            callback.onConnectChanged(false);
        }
    }

    public void release() {
        CosmosImCallbackManager.INSTANCE.getStateHandler().removeListener(this);
        listener = null;
        stateCallback = null;
    }
}
