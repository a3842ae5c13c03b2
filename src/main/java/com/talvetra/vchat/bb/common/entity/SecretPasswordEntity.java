/*
 * Maps the two known action keys, join group and join room, to the keyword that triggers each
 * action. The map is filled either from the server config list or from built-in defaults.
 */
package com.talvetra.vchat.bb.common.entity;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.api.response.AppConfigResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 暗号匹配的实体
 */
public class SecretPasswordEntity implements Serializable {

    public static final String KEY_FOR_JOIN_GROUP = "goto_join_group";
    public static final String KEY_FOR_JOIN_ROOM = "goto_join_room";


    public Map<String,String> mapKeys = new HashMap<>();


    /**
     * A null list leaves the current map untouched. Any other list clears it first, so an empty
     * list leaves no keywords. Only entries with one of the two known actions are stored, and a
     * repeated action keeps the last keyword seen.
     */
    public void setSecretPasswordConfigs(List<AppConfigResponse.SecretPasswordInfo> configLists) {
        if (configLists != null) {
            mapKeys.clear();
            for (AppConfigResponse.SecretPasswordInfo tmpSecretPasswordInfo : configLists) {
                if (tmpSecretPasswordInfo != null && !TextUtils.isEmpty(tmpSecretPasswordInfo.action)) {
                    switch (tmpSecretPasswordInfo.action) {
                        case KEY_FOR_JOIN_GROUP: {
                            mapKeys.put(tmpSecretPasswordInfo.action, tmpSecretPasswordInfo.keyword);
                            break;
                        }
                        case KEY_FOR_JOIN_ROOM: {
                            mapKeys.put(tmpSecretPasswordInfo.action, tmpSecretPasswordInfo.keyword);
                            break;
                        }

                    }
                }
            }
        }
    }

    /**
     * Builds a fresh entity whose map holds a default keyword for both actions. It replaces the
     * field's initial map rather than adding to it.
     */
    public static SecretPasswordEntity defaultKeyEntity() {
        SecretPasswordEntity keyEntity = new SecretPasswordEntity();
        Map<String,String> tmpMap = new HashMap<>();
        tmpMap.put(KEY_FOR_JOIN_GROUP, "群聊");
        tmpMap.put(KEY_FOR_JOIN_ROOM, "房间");
        keyEntity.mapKeys = tmpMap;
        return keyEntity;
    }
}
