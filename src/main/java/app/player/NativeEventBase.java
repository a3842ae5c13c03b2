/*
 * Adapts the EventBase callbacks: incoming data goes to handleData, which does nothing unless
 * overridden, and opening goes to the abstract doOpen.
 */
package app.player;

import org.json.JSONObject;

import app.chat.ChatLoveMatchViewHelper;

public abstract class NativeEventBase extends EventBase {
    public static abstract class Creator extends EventBase.Creator {
        @Override
        public PlayerSession create(JSONObject data) {
            // The cast only succeeds when the creator is a ChatLoveMatchViewHelper.GameCreator,
            // whose owner supplies the session.
            return ((ChatLoveMatchViewHelper.GameCreator) this).owner.playerSession;
        }

        public Creator() {
            super(null);
        }
    }

    @Override
    public void onData(JSONObject data) {
        handleData(data);
    }

    @Override
    public void onOpen() {
        doOpen();
    }

    public void handleData(JSONObject data) {}

    public abstract void doOpen();
}
