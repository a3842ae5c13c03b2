/*
 * Base for a per-object session that sends commands to the native player. Each command is wrapped
 * as JSON with the object id, the command name and optional data. The JSON is then passed as text
 * to the player's RTObjMsg interface.
 */
package app.player;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.runtime.launcherInterface.INativePlayer;

public abstract class PlayerSession {
    public static abstract class Factory {
        public abstract PlayerSession create(JSONObject data);
    }

    public GameSession session;
    public int objId;

    public final void sendCommand(String cmd, JSONObject data) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("obj", objId);
            msg.put("cmd", cmd);
            if (data != null) {
                msg.put("data", data);
            }

            // session must already be set; with no holder or no player the message is silently
            // dropped.
            PlayerHolder holder = session.holder;
            if (holder != null) {
                String text = msg.toString();
                INativePlayer player = holder.player;
                if (player != null) {
                    player.callSudInterface("RTObjMsg", text);
                }
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    public abstract void onOpen();

    public void onData(JSONObject data) throws JSONException {}

    public boolean handleCommand(String cmd, JSONObject data) {
        return false;
    }

    public abstract void onClose();

    public void onDestroy() {}
}
