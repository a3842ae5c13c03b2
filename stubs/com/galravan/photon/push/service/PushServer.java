package com.galravan.photon.push.service;

import org.json.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

// Stand-in for the vendor's push server and the connection its push service keeps to it (not
// served). A device that registers is connected; the notifications the server holds for it come
// from the run's data: the system property photon.push.inbox names a JSON file, an array of
// notifications in the push SDK's JSON form ({"id", "title", "desc", "icon", "type", "time",
// "actionType", "action", "toPkg", "data"}). After a register each one not yet delivered arrives,
// once, as its JSON text, on the connection's own thread.
public final class PushServer {
    private static final Set<String> delivered = new HashSet<>();

    private PushServer() {
    }

    public static void register(String deviceId, Consumer<String> onNotify) {
        String path = System.getProperty("photon.push.inbox");
        if (path == null || deviceId == null) {
            return;
        }
        Thread connection = new Thread(() -> {
            try {
                JSONArray inbox = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < inbox.length(); i++) {
                    String id = inbox.getJSONObject(i).optString("id", String.valueOf(i));
                    synchronized (delivered) {
                        if (!delivered.add(path + "#" + id)) {
                            continue;
                        }
                    }
                    onNotify.accept(inbox.getJSONObject(i).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "push-server");
        connection.setDaemon(true);
        connection.start();
    }
}
