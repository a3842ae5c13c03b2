/*
 * Base type for instant messages that converts between a message object and its JSON packet.
 * Subclasses store the core fields behind the abstract accessors, while this class keeps lt and lv
 * itself. getPacket writes every field under short keys, and setMessage reads the same keys back,
 * filling in defaults for absent ones. The two methods must therefore change together.
 */
package com.talvetra.vchat.module_im.entity;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IMomMessage {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String MESSAGE_SINGLE_CHAT = "msg";
    public static final String MESSAGE_BDMSG = "bdmsg";
    public static final String MESSAGE_GROUP = "gmsg";

    public static final int MESSAGE_STATE_DEFAULT = 0;
    public static final int MESSAGE_STATE_SENDING = 1;
    public static final int MESSAGE_STATE_SENT = 2;
    public static final int MESSAGE_STATE_FAILED = 3;

    public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;
    public static final int MESSAGE_CONTENT_TYPE_IMAGE = 2;

    private String lt;
    private long lv;

    public String getLt() {
        return this.lt;
    }

    public long getLv() {
        return this.lv;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setLv(long lv) {
        this.lv = lv;
    }

    public abstract void setId(String id);

    public abstract void setAction(String action);

    public abstract void setType(int type);

    public abstract void setFrom(String from);

    public abstract void setTo(String to);

    public abstract void setExpires(long expires);

    public abstract void setData(String data);

    public abstract void setSaveDb(boolean isSavedb);

    public abstract void setCheck(boolean isCheck);

    public abstract void setTime(long time);

    public abstract String getId();

    public abstract String getAction();

    public abstract int getType();

    public abstract String getFrom();

    public abstract String getTo();

    public abstract String getData();

    public abstract boolean isSaveDb();

    public abstract long getExpires();

    public abstract boolean isCheck();

    public abstract long getTime();

    public abstract int getSendState();

    public abstract void setSendState(int state);

    /**
     * Builds a new packet on each call from the current accessor values. The action goes under the
     * key "_", from under "fr" and the data under "body".
     */
    public JSONObject getPacket() throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,false,34860, new Class[0], JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.getId());
        jsonObject.put("_", this.getAction());
        jsonObject.put("type", this.getType());
        jsonObject.put("fr", this.getFrom());
        jsonObject.put("to", this.getTo());
        jsonObject.put("body", this.getData());
        jsonObject.put("mt", this.getTime());
        jsonObject.put("lt", this.getLt());
        jsonObject.put("lv", this.getLv());
        // Booleans are written as the strings "1" and "0", because setMessage treats only "1" as
        // true.
        jsonObject.put("savedb", this.isSaveDb() ? "1" : "0");
        jsonObject.put("expires", this.getExpires());
        jsonObject.put("check", this.isCheck() ? "1" : "0");
        return jsonObject;
    }

    /**
     * Fills this message from a packet, with getPacket's key names. Missing string fields become
     * empty strings, and missing numbers become 0 unless a default is given below.
     */
    public void setMessage(JSONObject message) throws JSONException {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect,false,34861, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        this.setAction(message.optString("_"));
        this.setId(message.optString("id"));
        this.setType(message.optInt("type"));
        this.setFrom(message.optString("fr"));
        this.setTo(message.optString("to"));
        // body is preferred and data is the fallback. When both are absent or empty, setData is
        // not called, so any earlier data remains.
        boolean hasBody = message.has("body");
        boolean hasData = message.has("data");
        if (hasBody && !TextUtils.isEmpty(message.optString("body"))) {
            this.setData(message.optString("body"));
        } else if (hasData && !TextUtils.isEmpty(message.optString("data"))) {
            this.setData(message.optString("data"));
        }

        this.setTime(message.optLong("mt"));
        this.setLt(message.optString("lt"));
        this.setLv(message.optLong("lv"));
        // A missing savedb counts as "1", so it reads as true; any value other than "1" gives
        // false. check below follows the same rule.
        this.setSaveDb(message.optString("savedb", "1").equals("1"));
        // A missing expires becomes -1, not 0.
        this.setExpires(message.optLong("expires", -1));
        this.setCheck(message.optString("check", "1").equals("1"));
    }
}
