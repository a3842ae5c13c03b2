/*
 * Static facade over one lazily created instance that holds the user's id, token and DB mode, the
 * server type, a host listener, and a map of messages waiting to be resent. A separate static
 * queue of recent message ids backs duplicate detection for received messages. Every method that
 * changes the resend map is synchronized on the class. Host, version and default-domain lookups
 * are delegated to the listener and fall back to an empty string or null when no listener is set.
 */
package com.galravan.photon.im;

import android.text.TextUtils;

import com.galravan.photon.im.util.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * photonIMHelper.
 */

public class PhotonIMHelper {

    private static volatile PhotonIMHelper instance;

    /**
     * 重复消息防护队列.
     */
    private static ConcurrentLinkedQueue<String> cacheMessageQueue = new ConcurrentLinkedQueue<String>();

    /**
     * 上次请求token成功消息.
     */
    private volatile String userToken = "";

    /**
     * 上次请求用户id
     */
    private volatile String userId = "";

    /**
     * IM服务器类型
     */
    private volatile int photon_im_server = 0;

    /**
     * DB开关
     */
    private volatile int userDbMode;

    /**
     * photon回调监听.
     */
    private PhotonIMClient.PhotonIMCommonListener photonIMConnectHostListener;

    /**
     * 重连发送消息队列.
     */
    private volatile HashMap<String, PendingMessage> sendingMessageQueue = new LinkedHashMap<>();

    private PhotonIMHelper() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once across
     * threads.
     */
    private static PhotonIMHelper getInstance() {
        if (instance == null) {
            synchronized (PhotonIMHelper.class) {
                if (instance == null) {
                    instance = new PhotonIMHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 重连发送消息队列是否为空.
     */
    public static boolean isEmptySendingMessageQueue() {
        return getInstance().sendingMessageQueue.isEmpty();
    }


    /**
     * 清空缓存消息队列.
     */
    public static void clearCacheMessageQueue() {
        // getInstance() is called only for its side effect; the queue is static and exists without
        // the instance.
        getInstance();
        cacheMessageQueue.clear();
    }

    /**
     * 是否重复.
     *
     * @return 是否重复
     */
    public static synchronized boolean isRepeat(String msgId) {
        Logger.info("PIM_INFO", "cacheMessageQueue.size = " + cacheMessageQueue.size());
        if (cacheMessageQueue.contains(msgId)) {
            Logger.info("PIM_INFO", "cacheMessageQueue contains msgId");
            return true;
        }
        // Caps the window at 100 ids by dropping the oldest before adding. Example: after ids 1 to
        // 100 are stored, id 101 evicts 1, so a later 1 is no longer a repeat.
        if (!cacheMessageQueue.isEmpty() && cacheMessageQueue.size() >= 100) {
            cacheMessageQueue.poll();
            Logger.info("PIM_INFO", "cacheMessageQueue remove the head of queue");
        }
        // Empty or null ids are never stored, so they are never reported as repeats.
        if (!TextUtils.isEmpty(msgId)) {
            Logger.info("PIM_INFO", "cacheMessageQueue add the tail of queue");
            cacheMessageQueue.offer(msgId);
        }
        return false;
    }


    /**
     * 清空重连发送消息队列.
     */
    public static synchronized void clearSendingMessageQueue() {
        getInstance().sendingMessageQueue.clear();
    }

    /**
     * 获取已缓存的发送消息队列.
     *
     * @return 发送队列
     */
    public static synchronized Map<String, PendingMessage> getSendingMessageQueue() {
        // Returns the live map rather than a copy; cloneSendingMessageQueue gives a snapshot
        // instead.
        return getInstance().sendingMessageQueue;
    }


    /**
     * 发送消息队列缓存.
     *
     * @param messageId 消息id
     * @param pendingMessage 发送对象实体Bean
     */
    public static synchronized void putSendingMessageQueue(String messageId, PendingMessage pendingMessage) {
        // These accessors take the same class lock as the other synchronized ones, since the map
        // itself is not thread-safe.
        getInstance().sendingMessageQueue.put(messageId, pendingMessage);
    }


    /**
     * 删除已缓存的发送消息队列.
     *
     * @param messageId 消息id
     */
    public static synchronized void removeSendingMessageQueue(String messageId) {
        getInstance().sendingMessageQueue.remove(messageId);
    }


    public static synchronized void saveIMServerType(int type) {
        getInstance().photon_im_server = type;
    }

    public static synchronized int getIMServerType() {
        return getInstance().photon_im_server;
    }

    /**
     * 返回userToken.
     *
     * @return userToken
     */
    public static String getUserToken() {
        return getInstance().userToken;
    }

    /**
     * 返回userId.
     *
     * @return userId
     */
    public static String getUserId() {
        return getInstance().userId;
    }

    /**
     * 设置用户信息.
     */
    public static void setUserInFo(String userId, String userToken, int mode) {
        getInstance().userId = userId;
        getInstance().userToken = userToken;
        getInstance().userDbMode = mode;
    }

    public static int getUserDBMode() {
        return getInstance().userDbMode;
    }


    /**
     * 设置photon回调监听.
     *
     * @param photonIMConnectHostListener 回调监听
     */
    public static void setPhotonIMCommonListener(PhotonIMClient.PhotonIMCommonListener photonIMConnectHostListener) {
        getInstance().photonIMConnectHostListener = photonIMConnectHostListener;
        // Setting the listener also applies its default domain to DomainConfig at once, when the
        // listener supplies one.
        DefaultDomain defaultDomain = getDefaultDomain();
        if (defaultDomain != null) {
            DomainConfig.getInstance().applyDomain(defaultDomain);
        }
    }

    /**
     * 连接服务器接口.
     *
     * @return 服务器URL
     */
    public static String getConnectHost() {
        return getInstance().photonIMConnectHostListener != null ? getInstance().photonIMConnectHostListener.onConnectHost() : "";
    }

    public static DefaultDomain getDefaultDomain() {
        return getInstance().photonIMConnectHostListener == null ? null : getInstance().photonIMConnectHostListener.getDefaultDomain();
    }

    /**
     * app 版本号.
     *
     * @return app 版本号
     */
    public static String getAppVersion() {
        return getInstance().photonIMConnectHostListener != null ? getInstance().photonIMConnectHostListener.onAppVersion() : "";
    }

    /**
     * http请求地址.
     *
     * @return http请求地址
     */
    public static String getHttpReqHost() {
        return getInstance().photonIMConnectHostListener != null ? getInstance().photonIMConnectHostListener.onHttpReqHost() : "";
    }

    /**
     * 删除指定重连消息.
     */
    public static synchronized void deleteResendMessageFromResendQueue(List<String> messageIdList) {
        // A null or empty list does nothing; ids not in the map are ignored by remove.
        if (messageIdList == null || messageIdList.isEmpty()) {
            return;
        }
        for (String messageId : messageIdList) {
            getInstance().sendingMessageQueue.remove(messageId);
        }
    }

    public static synchronized void deleteResendMessageFromResendQueue(String messageId) {
        getInstance().sendingMessageQueue.remove(messageId);
    }

    public static synchronized void deleteResendMessageFromSession(int chatType, String targetId) {
        // Iterates a clone so that removals from the live map don't disturb the loop. A message
        // matches when both chat type and target agree, and targetId is dereferenced, so it must
        // be non-null.
        for (Map.Entry<String, PendingMessage> entry : ((HashMap<String, PendingMessage>) getInstance().sendingMessageQueue.clone()).entrySet()) {
            PendingMessage pendingMessage = entry.getValue();
            if (pendingMessage.chatType == chatType && targetId.equals(pendingMessage.chatWith)) {
                getInstance().sendingMessageQueue.remove(pendingMessage.id);
            }
        }
    }

    public static synchronized Map<String, PendingMessage> cloneSendingMessageQueue() {
        // The clone is shallow: the map is new but shares the PendingMessage objects. Because the
        // field was created as a LinkedHashMap, the copy keeps insertion order.
        return (HashMap<String, PendingMessage>) getInstance().sendingMessageQueue.clone();
    }
}
