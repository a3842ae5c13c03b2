/*
 * Keeps per-peer CP records in preferences and turns incoming valentine and intimacy messages into
 * EventBus events. All CP records live as one JSON map under a single preference key, keyed by
 * remote id. saveCpEntity reads the whole map, changes one entry and writes it all back, and
 * loadCpEntity parses the same map to look one entry up. handleValentineMessage posts an
 * IntStringEvent of state and remote id in every branch when the remote id is non-empty. For
 * states other than 3 and 1 it also stores a CP record and posts a session event.
 */
package com.talvetra.vchat.module_im;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.bb.common.entity.ValentineCPEntity;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatValentineMessage;
import com.talvetra.vchat.module_im.event.IntStringEvent;
import com.talvetra.vchat.module_im.event.IntStringPairEvent;
import com.talvetra.vchat.module_im.event.SessionEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class ValentineCpManager {

    /**
     * Handle passed to PatchProxy at the top of every method; when the proxy reports the call as
     * supported, its result stands and the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * cp数据持久化
     */
    public static void saveCpEntity(String remoteId,ValentineCPEntity entity) {
        if (PatchProxy.proxy(new Object[]{remoteId, entity}, null, changeQuickRedirect, true, 32491, new Class[]{String.class, ValentineCPEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        String data = (String) PreferenceCache.getInstance().get("sp_key_4_valentine_cp", "");
        HashMap<String, ValentineCPEntity> map = GsonUtils.fromJson(data, new TypeToken<HashMap<String, ValentineCPEntity>>() {
        }.getType());
        // When the parse gives nothing usable, a fresh map is started so the entry is still saved.
        if (map == null) {
            map = new HashMap<>();
        }
        // A second save for the same remote id replaces the earlier entry, so each peer keeps one
        // record; saving A and then B for id x leaves only B.
        map.put(remoteId,entity);
        // The whole map is written back, so every other peer's record is rewritten unchanged along
        // with this one.
        PreferenceCache.getInstance().put("sp_key_4_valentine_cp", GsonUtils.toJson(map));
    }

    /**
     * 数据读取
     */
    public static ValentineCPEntity loadCpEntity(String remoteId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{remoteId}, null, changeQuickRedirect, true, 32492, new Class[]{String.class}, ValentineCPEntity.class);
        if (proxy.isSupported) {
            return (ValentineCPEntity) proxy.result;
        }
        // The full map is parsed on each lookup; nothing is cached between calls.
        String data = (String) PreferenceCache.getInstance().get("sp_key_4_valentine_cp", "");
        HashMap<String, ValentineCPEntity> map = GsonUtils.fromJson(data, new TypeToken<HashMap<String, ValentineCPEntity>>() {
        }.getType());
        // Null comes back both when no map is stored and when the map has no entry for remoteId.
        if (map != null)
            return map.get(remoteId);
        return null;
    }

    public static void handleValentineMessage(VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{vchatMessage}, null, changeQuickRedirect, true, 32493, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        VchatValentineMessage vchatValentineMessage = vchatMessage.getVchatValentineMessage();
        if (vchatValentineMessage == null) {
            return;
        }
        //最佳CP
        if (vchatValentineMessage.getState() == 3) {
            //标记最佳CP弹窗
            PreferenceCache.getInstance().put("sp_key_4_best_cp_dialog", true);
            // The event carries the message state as its int, so listeners tell the branches apart
            // by that value; an empty remote id means no event.
            if (!TextUtils.isEmpty(vchatValentineMessage.getRemoteid()))
                EventBusUtil.postEvent(new IntStringEvent(vchatValentineMessage.getState(), vchatValentineMessage.getRemoteid()));
        } else if (vchatValentineMessage.getState() == 1) {
            if (!TextUtils.isEmpty(vchatValentineMessage.getRemoteid()))
                EventBusUtil.postEvent(new IntStringEvent(vchatValentineMessage.getState(), vchatValentineMessage.getRemoteid()));
        } else {
            //结CP
            if (!TextUtils.isEmpty(vchatValentineMessage.getRemoteid()))
                EventBusUtil.postEvent(new IntStringEvent(vchatValentineMessage.getState(), vchatValentineMessage.getRemoteid()));
            //存储CP
            ValentineCPEntity valentineCPEntity = new ValentineCPEntity();
            // Any state other than 3 or 1 lands here and stores a record whose status is the
            // literal "CP", keyed by the same remote id the event carried.
            valentineCPEntity.setCpIcon(vchatValentineMessage.getIcon());
            valentineCPEntity.setCpStatus("CP");
            valentineCPEntity.setRemoteId(vchatValentineMessage.getRemoteid());
            // This save runs even when the remote id is empty; only the event above is guarded.
            saveCpEntity(vchatValentineMessage.getRemoteid(), valentineCPEntity);

            //推送CP会话事件
            VchatSession entry = new VchatSession();
            // The session carries only the peer id; no other field is set before the
            // chat_valentine_session event is posted.
            entry.setSessionId(vchatValentineMessage.getRemoteid());
            EventBusUtil.postEvent(new SessionEvent("chat_valentine_session", entry));
        }

    }

    /**
     * 亲密度变动
     */
    public static void handleIntimacyMessage(VchatMessage vchatMessage) {
        if (PatchProxy.proxy(new Object[]{vchatMessage}, null, changeQuickRedirect, true, 32494, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (vchatMessage.getVchatValentineIntimacyMessage() != null) {
            // The score is sent with the remote id of the outer message, not one from the intimacy
            // payload; a message without that payload posts nothing.
            EventBusUtil.postEvent(new IntStringPairEvent(vchatMessage.getVchatValentineIntimacyMessage().getScore(), vchatMessage.getRemoteId()));
        }
    }
}
