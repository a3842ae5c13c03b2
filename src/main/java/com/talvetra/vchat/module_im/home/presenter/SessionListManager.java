/*
 * Loads the home conversation list from the local message cache and database on a background
 * thread, then fills each session's last message and locally stored user or group and hands the
 * result to a HomeSessionCallback view. The first 30 sorted sessions are filled before the list is
 * emitted. Longer tails go into a shared pending queue and are filled later in batches of 200.
 * Filled sessions then flow into two server refresh chains: a profile queue drained in requests of
 * up to 200 ids, and a group map worked through one group per request. Atomic flags keep at most
 * one list load, profile batch, group refresh and top toggle in flight. Other public methods wrap
 * banner, top-session, feedback and deletion calls, and every view call is skipped once detachView
 * has cleared the view.
 */
package com.talvetra.vchat.module_im.home.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.app.common.api.response.MySettleRoomListResponse;
import com.talvetra.vchat.app.common.api.response.NewChallengeInfoResponse;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.api.service.McApi;
import com.talvetra.vchat.bb.common.api.service.RoomSettleApi;
import com.talvetra.vchat.bb.common.api.service.UserProfileService;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.common.dao.DatabaseManager;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.app.common.event.MsgActionEvent;
import com.talvetra.vchat.app.common.event.ResponseEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_group.GroupInfoManager;
import com.talvetra.vchat.module_group.api.service.GroupChatApi;
import com.talvetra.vchat.module_group.cache.GroupCacheManager;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_group.entity.VchatGroupUser;
import com.talvetra.vchat.module_im.GiftEffectsDbHelper;
import com.talvetra.vchat.module_im.ImSessionHelper;
import com.talvetra.vchat.module_im.api.im.ImApi;
import com.talvetra.vchat.module_im.api.im.ImApiService;
import com.talvetra.vchat.module_im.api.response.ToggleTopSessionResponse;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.db.VchatUserHelper;
import com.talvetra.vchat.module_im.entity.NotifyMessage;
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo;
import com.talvetra.vchat.module_im.entity.VchatExtSession;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.entity.VisitorMessage;
import com.talvetra.vchat.module_im.greendao.im.NotifyMessageTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatExtSessionTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatSessionTableDao;
import com.talvetra.vchat.module_im.home.view.HomeSessionCallback;
import com.talvetra.vchat.module_im.moudle.MsgTopBannerResponse;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.meldatra.login.api.AccountHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;

/**
 * 读取本地会话列表，并分批补全会话的最后消息、用户资料和群组资料
 */
public class SessionListManager {

    /**
     * Receiver for all results; callbacks read this field when they fire, so a view set or cleared
     * later decides who gets a late response.
     */
    private HomeSessionCallback view;
    /**
     * Created on first use by profileApi(); go through that accessor, since this field stays null
     * until then.
     */
    private UserProfileService profileApi;
    /**
     * Created on first use by getTopSessionApi(); read it only through that accessor.
     */
    private ImApi topSessionApi;
    /**
     * Created on first use by getBannerApi(); the banner, report, hide, restore and feedback calls
     * all share this one instance.
     */
    private ImApiService bannerApi;
    /**
     * Created on first use by groupApi(); read it only through that accessor.
     */
    private GroupChatApi groupApi;
    /**
     * Created on first use by loadSettleRoomApi(); read it only through that accessor.
     */
    private RoomSettleApi settleRoomApi;

    // 待刷新资料队列的锁
    private Lock lock = new ReentrantLock();
    /**
     * Non-group pairs waiting for a batch profile request, in first-in order; enqueueProfiles and
     * drainProfileBatch touch it only while holding the lock, and the same user may be queued more
     * than once.
     */
    private LinkedList<SessionUserPair> pendingProfiles = new LinkedList<>();
    /**
     * Groups waiting for a server refresh, keyed by real session id; putting an existing key
     * replaces its pair but keeps its first insertion position, and applyGroupProfile removes the
     * entry it requested.
     */
    private LinkedHashMap<String, SessionUserPair> pendingGroups = new LinkedHashMap<>();
    /**
     * Tail of the last loaded list (everything after the first 30) still waiting for its last
     * message and local user or group to be filled.
     */
    private PendingSessionQueue pendingSessions = new PendingSessionQueue();

    /**
     * Set from the start of a profile batch until applyBatchProfiles finishes with its response,
     * so only one batch request is out at a time.
     */
    private AtomicBoolean profileRefreshing = new AtomicBoolean(false);
    /**
     * Set while one group request is in flight; cleared by applyGroupProfile or by an early exit
     * in refreshGroupSessions.
     */
    private AtomicBoolean groupRefreshing = new AtomicBoolean(false);
    /**
     * Held while buildSessionResult reads the database; a second load that finds it set gets back
     * an empty result at once.
     */
    private AtomicBoolean sessionLoading = new AtomicBoolean(false);
    /**
     * Held from the top-toggle request until handleToggleTopResult runs; toggles asked for in
     * between are dropped with no view callback.
     */
    private AtomicBoolean topToggling = new AtomicBoolean(false);
    private AtomicBoolean extraFlag = new AtomicBoolean(false);

    /**
     * The view is not called here; any queued or in-flight work reports to this view once it
     * completes.
     */
    public void setView(HomeSessionCallback view) {
        this.view = view;
    }

    /**
     * 读取本地会话列表
     */
    public void loadSessionList(boolean skipSyncServer) {
        // Each load call is written to the error-log cache together with its skip flag, next to
        // the onNext/onError entries below, so the load can be followed step by step.
        ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_anchor_error", "getSessionList "+ skipSyncServer, VchatLocalErrorType.SESSION_ANCHOR_ERROR_LOG);
        // The Flowable emits a single SessionLoadResult and then completes, so the ERROR
        // backpressure strategy never has a second item to refuse.
        ThreadPool.INSTANCE
                .subscribeWithObserver(Flowable.create((FlowableEmitter<SessionLoadResult> emitter) -> emitSessionList(skipSyncServer, emitter),
                        BackpressureStrategy.ERROR), new DisposableSubscriber<SessionLoadResult>() {
                    @Override
                    public void onNext(SessionLoadResult aLong) {
                        // The result can have every field null when another load already held
                        // sessionLoading; the view has to accept that empty result.
                        handleResult(aLong);
                    }

                    private void handleResult(SessionLoadResult result) {
                        ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_anchor_error", "onNext", VchatLocalErrorType.SESSION_ANCHOR_ERROR_LOG);
                        if (view != null) {
                            view.showSessionList(result);
                        }
                    }

                    // Reached also when building threw, because the emitter then gets a null item;
                    // the view receives null instead of a result.
                    @Override
                    public void onError(Throwable e) {
                        ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_anchor_error", "onError " +  e.getMessage(), VchatLocalErrorType.SESSION_ANCHOR_ERROR_LOG);
                        if (view != null) {
                            view.showSessionList(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Runs on the pool thread: builds the result, logs its size and a slow-load warning, and turns
     * any exception into a log entry instead of letting it escape.
     */
    private void emitSessionList(boolean skipSyncServer, FlowableEmitter<SessionLoadResult> emitter) throws Exception {
        // Names the worker thread so its work can be told apart in thread dumps and logs.
        ThreadPool.INSTANCE.setThreadName("Thread-ChatSP-getSessionL");
        SessionLoadResult result = null;
        try {
            long startTime = System.currentTimeMillis();
            result = buildSessionResult(skipSyncServer);
            // sessions is null when the load was skipped because another one was running, so
            // nothing is logged for that case.
            if (result.sessions != null) {
                ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_anchor_error", "session size " + result.sessions.size(), VchatLocalErrorType.SESSION_ANCHOR_ERROR_LOG);
                // The duration is read again for the log text, so a build that took 4200 ms logs a
                // value of at least 4200.
                if (System.currentTimeMillis() - startTime > 3000) {
                    ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_anchor_error", "session time " + (System.currentTimeMillis() - startTime), VchatLocalErrorType.SESSION_ANCHOR_ERROR_LOG);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions with no message are logged under the generic text instead of an empty
            // one.
            if (!TextFormatUtils.isNullOrEmpty(e.getMessage())) {
                ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_anchor_error", "sessionFail " + e.getMessage(), VchatLocalErrorType.SESSION_ANCHOR_ERROR_LOG);
            } else {
                ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_anchor_error", "getSessionList fail", VchatLocalErrorType.SESSION_ANCHOR_ERROR_LOG);
            }
        }
        // On failure result is still null here; an RxJava 2 emitter turns a null onNext into an
        // error, which reaches onError and shows null.
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Reads, deduplicates, fills and sorts the stored sessions, builds the four entry sessions
     * beside them, and fills the first page; returns an empty result when a load is already
     * running.
     */
    private SessionLoadResult buildSessionResult(boolean skipSyncServer) {
        SessionLoadResult result = new SessionLoadResult();
        // 已有会话列表正在加载时直接返回空结果
        if (sessionLoading.compareAndSet(false, true)) {
            try {
                long startTime = System.currentTimeMillis();


                // A null list from the cache becomes an empty list; otherwise duplicates are
                // removed before filling and sorting.
                List<VchatSession> unfilterSessions = VchatMessageCache.getAllSession(skipSyncServer);
                List<VchatSession> sessionList = unfilterSessions == null ? new ArrayList<>() : VchatMessageCache.removeDuplicatesSession(unfilterSessions);

                VLog.info("TestReadSessionList", "time1=" + (System.currentTimeMillis() - startTime));

                VchatMessageCache.fillSourceSession(sessionList);

                VLog.info("TestReadSessionList", "time2=" + (System.currentTimeMillis() - startTime));
                // Sorting comes before prepareSessions so that the 30 sessions filled at once are
                // the ones at the top of the sorted list.
                VchatMessageCache.sortSessionList(sessionList);
                VLog.info("TestReadSessionList", "time3=" + (System.currentTimeMillis() - startTime));


                // These four entries are built separately and stay outside sessions; the view
                // places them itself.
                VchatSession sysMessageSession = createTopNotifySession();
                VchatSession collapseSession = getCollapseSession();
                VchatSession visitorSession = createVisitorSession();
                VchatSession challengeSession = getChallengeSession();

                result.notifySession = sysMessageSession;
                result.collapseSession = collapseSession;
                result.visitorSession = visitorSession;
                result.challengeSession = challengeSession;

                VLog.info("TestReadSessionList", "time4=" + (System.currentTimeMillis() - startTime));
                // Mutates the sorted sessions in place and may replace the shared pending queue
                // with this list's tail.
                prepareSessions(sessionList);
                VLog.info("TestReadSessionList", "time5=" + (System.currentTimeMillis() - startTime));
                result.sessions = sessionList;

                EventTracker.INSTANCE.onEvent("ChatSessionLoadInfo SessionList size=" + (sessionList == null ? 0 : sessionList.size()));

            } finally {
                sessionLoading.set(false);
            }
        }
        return result;
    }


    /**
     * 创建访客入口会话
     */
    private VchatSession createVisitorSession() {
        // Always returns a session, stamped with the current time so it sorts as recent; user and
        // unread count are set only when a last visitor message exists.
        VchatSession session = new VchatSession();
        session.isNewVisitor = true;
        session.setLastMsgTime(System.currentTimeMillis());
        VisitorMessage lastVisitorMessage = VchatMessageCache.getLastVisitorMessage();
        VisitorMessage lastWhoChatMeMessage = VchatMessageCache.getLastWhoChatMeMessage();
        VchatUser user = new VchatUser();
        if (lastVisitorMessage != null) {
            user.setName(lastVisitorMessage.getText());
            session.setUser(user);
            if (lastWhoChatMeMessage != null) {
                // The unread count is the sum of both getIsRead values, so 3 and 2 give 5; without
                // a who-chats-me message only the visitor value counts.
                session.setUnReadCount(lastVisitorMessage.getIsRead() + lastWhoChatMeMessage.getIsRead());
            } else {
                session.setUnReadCount(lastVisitorMessage.getIsRead());
            }
        }
        return session;
    }

    /**
     * 匹配会话
     */
    private VchatSession getChallengeSession() {
        // The cache may return null, in which case result.challengeSession stays null and no flag
        // is set.
        VchatSession session = VchatMessageCache.getChallengeMessage();
        if (session != null) {
            session.isChallenge = true;
        }
        return session;
    }

    /**
     * 创建系统消息入口会话
     */
    private VchatSession createTopNotifySession() {
        // Always returns a session; when getNotifyInfo returns null the unread count and notify
        // text keep their defaults.
        VchatSession session = new VchatSession();
        session.isTopNotify = true;
        // 获取未读通知消息数量
        UnreadNotifyInfo unreadInfo = getNotifyInfo(null);
        if (unreadInfo != null) {
            // The long count is cast to int for the session.
            session.setUnReadCount((int) unreadInfo.unreadCount);
            session.setNotifySessionText(unreadInfo.notifyText);
        }
        return session;
    }

    /**
     * 获取折叠会话
     */
    private VchatSession getCollapseSession() {
        // Any exception from the cache is printed and turned into a null collapse session, so the
        // rest of the load carries on.
        try {
            return VchatMessageCache.getCollapseHiSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 前30条会话立即补全；其余会话放入队列，后台分批补全
     *
     * @param sessionList
     */
    private void prepareSessions(List<VchatSession> sessionList) {
        // For 75 sessions, the first 30 are filled and dispatched here, the other 45 go to the
        // pending queue and a background job fills them; 30 or fewer are all handled here.
        if (sessionList == null) {
            return;
        }
        if (sessionList.size() > 30) {
            // subList returns a view backed by sessionList, so sessionList must not be
            // structurally changed while this page is being used.
            List<VchatSession> firstPageSessions = sessionList.subList(0, 30);
            fillSessionDetails(firstPageSessions);
            wrapSessions(firstPageSessions);
            // replaceQueue drops whatever was still queued from an earlier load, so only the
            // newest list's tail is filled.
            pendingSessions.replaceQueue(sessionList.subList(30, sessionList.size()));
            // Started only after the first page is filled and dispatched, so the first 30 reach
            // the profile queue ahead of the tail.
            scheduleRefreshPendingSessions();
        } else {
            fillSessionDetails(sessionList);
            wrapSessions(sessionList);
        }
    }

    /**
     * 后台分批补全非首屏会话的最后消息和用户信息
     */
    private void scheduleRefreshPendingSessions() {
        // Background job that drains the pending queue; each batch is reported to the view and
        // then sent on to profile and group refreshing.
        ThreadPool.INSTANCE
                .subscribeWithObserver(Flowable.create(this::refreshPendingSessions, BackpressureStrategy.LATEST), new DisposableSubscriber<PendingSessionBatch>() {
                    @Override
                    public void onNext(PendingSessionBatch pendingSessionBatch) {
                        handleBatch(pendingSessionBatch);
                    }

                    private void handleBatch(PendingSessionBatch batch) {
                        if (view != null) {
                            // Tells the view which session ids now carry filled data before those
                            // sessions enter the profile and group queues.
                            view.updateSessionIds(batch.sessionIds);
                        }
                        wrapSessions(batch.sessions);
                    }

                    // Failures are dropped and no retry is scheduled; the next list load replaces
                    // the queue.
                    @Override
                    public void onError(Throwable e) {
                        // ignore
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Polls up to 200 sessions per pass until the queue is empty, so 450 queued sessions give
     * batches of 200, 200 and 50, each emitted as soon as it is filled.
     */
    private void refreshPendingSessions(FlowableEmitter<PendingSessionBatch> emitter) throws Exception {
        ThreadPool.INSTANCE.setThreadName("Thread-ChatSP-refreshPSUALM");
        long start = System.currentTimeMillis();
        // The count is read again on every pass, so a tail replaced by a newer load during this
        // loop is drained too; polling is synchronized, so two drains split entries instead of
        // repeating them.
        while (pendingSessions.pendingCount() > 0) {
            List<VchatSession> sessions = pendingSessions.pollSessions(200);
            fillSessionDetails(sessions);
            HashSet<String> ids = new HashSet<>();
            for (VchatSession s :
                    sessions) {
                ids.add(s.getSessionId());
            }
            PendingSessionBatch batch = new PendingSessionBatch();
            batch.sessions = sessions;
            batch.sessionIds = ids;
            emitter.onNext(batch);
            VLog.info("TestReadSessionList", "handlePendingSession remainSize=" + pendingSessions.pendingCount() + " time=" + (System.currentTimeMillis() - start));
        }
        emitter.onComplete();
    }

    /**
     * Fills each session in place: a last message (chosen by the rules below) and then either its
     * cached group for type 2 or its stored user for other types; visitor entries are left
     * untouched.
     */
    private void fillSessionDetails(List<VchatSession> page) {
        // The whole page sits in one try, so an exception on one session silently leaves the
        // remaining sessions of that page unfilled.
        try {
            for (VchatSession session : page) {
                if (session.isNewVisitor) {
                } else {
                    // Sessions whose ext string 3 equals this fixed marker get their last message
                    // from a dedicated cache lookup.
                    if (session.getSessionExt() != null && "今日合拍".equals(session.getSessionExt().getExtStr3())) {
                        session.setLastMessage(VchatMessageCache.getHePaiSessionLastMessage(session.getSessionId()));
                    } else {
                        // Type 5 sessions keep whatever last message they already carry.
                        if (session.getSessionType() != 5) {
                            // A non-empty message id stored under this prefix plus the session id
                            // points at the message to show instead of the latest one.
                            Object objMessageId = PreferenceCache.getInstance().get("online_anchor_last_msg" + session.getSessionId(), "");
                            if (objMessageId instanceof String && !StringUtil.isEmpty((String) objMessageId)) {
                                VchatMessage vchatMessage = VchatMessageCache.getTargetMessageByMessageId(session.getSessionId(), (String) objMessageId);
                                if (vchatMessage != null) {
                                    // The stored message's send time replaces the session time,
                                    // but the list is not sorted again after this.
                                    session.setLastMsgTime(vchatMessage.getMessageSendTime());
                                    session.setLastMessage(vchatMessage);
                                } else {
                                    // The stored id no longer matches a message, so the cache's
                                    // latest message, given the unread count, is used instead.
                                    session.setLastMessage(VchatMessageCache.getSessionLastMessage(session.getSessionId(), session.getUnReadCount()));
                                }
                            } else {
                                session.setLastMessage(VchatMessageCache.getSessionLastMessage(session.getSessionId(), session.getUnReadCount()));
                            }
                        }

                    }

                    if (session.getSessionType() == 2) {
                        // Type 2 sessions are groups and get their group from the group cache
                        // instead of a user.
                        VchatGroup group = GroupCacheManager.getInstance().loadGroup(session.getRealSessionId(), true);
                        session.setGroup(group);
                    } else {
                        VchatUser vchatUser = VchatUserHelper.getInstance().queryUserFromDb(session.getRealSessionId(), true);
                        session.setUser(vchatUser);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Loads the session's ext from the cache when it has none, then fetches the settle-room list
     * from the server and reports the synced change info, or null, to the view together with the
     * session.
     */
    public void setLastMessageAndFetch(VchatSession session){
        if (session == null) {
            return;
        }
        if (session.getSessionExt() == null) {
            try {
                // A failing ext lookup is ignored and the session keeps a null ext.
                session.setSessionExt(VchatMessageCache.getInstance().getExtSession(session.getSessionId()));
            } catch (Exception ignore) {
            }
        }

        // 房间-俱乐部信息
        Observable<VchatResponse<MySettleRoomListResponse>> settleRoomInfo = loadSettleRoomApi().getSettleRoomList();
        settleRoomInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MySettleRoomListResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<MySettleRoomListResponse> response) {
                        handleSettleRoomResponse(response);
                    }

                    private void handleSettleRoomResponse(VchatResponse<MySettleRoomListResponse> response) {
                        if (response.isOk() && response.getData() != null && response.getData().getList() != null ) {
                            // A successful list is applied to the stored room sessions first, and
                            // the view is told what changed.
                            RoomSettleSessionChangeInfo roomSettleSessionChangeInfo = ImSessionHelper.INSTANCE.syncRoomSettleSessions(response.getData().getList());
                            if (view != null) {
                                view.onRoomSettleChanged(session, roomSettleSessionChangeInfo);
                            }
                        } else {
                            if (view != null) {
                                // A response that is not ok or has no list reports null change
                                // info, the same as a network error.
                                view.onRoomSettleChanged(session, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                            if (view != null) {
                                view.onRoomSettleChanged(session, null);
                            }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the hidden sessions on a background thread and shows them, or null on error.
     */
    public void loadHiddenSessions() {
        ThreadPool.INSTANCE
                .subscribeWithObserver(Flowable.create((FlowableEmitter<List<VchatSession>> emitter) -> emitHiddenSessions(emitter),
                        BackpressureStrategy.ERROR), new DisposableSubscriber<List<VchatSession>>() {
                    @Override
                    public void onNext(List<VchatSession> hiddenSessions) {
                        handleHidden(hiddenSessions);
                    }

                    private void handleHidden(List<VchatSession> hiddenSessions) {
                        if (view != null) {
                            view.showSessions(hiddenSessions);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showSessions(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void emitHiddenSessions(FlowableEmitter<List<VchatSession>> emitter) throws Exception {
        ThreadPool.INSTANCE.setThreadName("Thread-ChatSP-getHTSL");
        // Null from the query, whether from a missing DAO or a failure, becomes an empty list, so
        // the view gets an empty list and not null.
        List<VchatSession> hiddenSessions = queryHiddenSessions();
        if (hiddenSessions != null) {
            // Shares the pending queue with the main load: more than 30 hidden sessions replace
            // any tail still waiting from the main list.
            prepareSessions(hiddenSessions);
        } else {
            hiddenSessions = new ArrayList<>();
        }
        emitter.onNext(hiddenSessions);
        emitter.onComplete();
    }

    /**
     * Returns sessions of type 3 or 4, newest last-message time first, or null when the DAO is
     * missing or the query throws.
     */
    private List<VchatSession> queryHiddenSessions() {
        VchatSessionTableDao sessionTableDao = DatabaseManager.INSTANCE.getDao(VchatSessionTableDao.class);
        if (sessionTableDao == null) {
            return null;
        }
        try {
            WhereCondition hidden = VchatSessionTableDao.Properties.SessionType.eq(3);
            WhereCondition colApplyHidden = VchatSessionTableDao.Properties.SessionType.eq(4);
            return sessionTableDao.queryBuilder().whereOr(hidden, colApplyHidden).orderDesc(VchatSessionTableDao.Properties.LastMsgTime).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null only when the DAO is missing or an unexpected exception is thrown; otherwise
     * the unread count and a line of text to show with it.
     */
    public UnreadNotifyInfo getNotifyInfo(NotifyMessage notifyMessage) {
        try {
            NotifyMessageTableDao nmdao = DatabaseManager.INSTANCE.getDao(NotifyMessageTableDao.class);
            if (nmdao == null) {
                return null;
            }
            UnreadNotifyInfo notifyInfo = new UnreadNotifyInfo();

            long unreadCount = 0;
            try {
                // A failing count query is logged and treated as zero, which yields count 0 and
                // empty text.
                unreadCount = nmdao.queryBuilder().where(NotifyMessageTableDao.Properties.IsRead.eq(false)).buildCount().count();
            } catch (Exception e) {
                VLog.error("读取通知未读数时候崩溃了，因为用了close的数据库");
            }
            // With no unread notifies the text is always empty, even when a message was passed in.
            if (unreadCount <= 0) {
                notifyInfo.unreadCount = 0;
                notifyInfo.notifyText = "";
            } else {
                notifyInfo.unreadCount = unreadCount;
                // A passed message supplies the text directly; with null the newest stored notify
                // message by create time is read, whether or not it has been read.
                if (notifyMessage != null) {
                    notifyInfo.notifyText = notifyMessage.getText();
                } else {
                    List<NotifyMessage> notifyMessageList = nmdao
                            .queryBuilder()
                            .orderDesc(NotifyMessageTableDao.Properties.CreateTime)
                            .limit(1)
                            .build()
                            .list();
                    if (notifyMessageList != null && !notifyMessageList.isEmpty()) {
                        notifyInfo.notifyText = notifyMessageList.get(0).getText();
                    } else {
                        notifyInfo.notifyText = "";
                    }

                }
            }
            return notifyInfo;

        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Unread notify count and the text shown with it, as built by getNotifyInfo.
     */
    public static class UnreadNotifyInfo {
        public long unreadCount;
        public String notifyText;
    }


    /**
     * Reloads the collapse entry on a background thread and passes it to the view's removeSession.
     */
    public void reloadCollapseSession() {
        ThreadPool.INSTANCE
                .subscribeWithObserver(Flowable.create(this::emitCollapseSession, BackpressureStrategy.LATEST), new DisposableSubscriber<SessionWrapper>() {
                    @Override
                    public void onNext(SessionWrapper session) {
                        handleCollapse(session);
                    }

                    private void handleCollapse(SessionWrapper session) {
                        if (view != null) {
                            // session.session may be null when the cache has no collapse entry;
                            // the view gets that null.
                            view.removeSession(session.session);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The wrapper lets a missing collapse session travel through the stream, since an RxJava 2
     * emitter does not accept null items.
     */
    private void emitCollapseSession(FlowableEmitter<SessionWrapper> emitter) throws Exception {
        ThreadPool.INSTANCE.setThreadName("Thread-ChatSP-reloadCHTS");
        VchatSession collapseSession = queryCollapseSession();
        emitter.onNext(new SessionWrapper(collapseSession));
        emitter.onComplete();
    }

    /**
     * Fills the collapse entry with its last message and stored user; when the user is missing or
     * has db id 0, a profile fetch starts and its result arrives later through showSessionItems.
     */
    private VchatSession queryCollapseSession() {
        VchatSession session = VchatMessageCache.getCollapseHiSession();
        if (session == null) {
            return null;
        }
        session.setLastMessage(VchatMessageCache.getSessionLastMessage(session.getSessionId()));
        VchatUser user = VchatUserHelper.getInstance().queryUserFromDb(session.getRealSessionId(), true);
        session.setUser(user);
        if (session.getUser() == null || session.getUser().getDbId() == 0) {
            SessionUserPair pair = new SessionUserPair();
            pair.session = session;
            pair.user = session.getUser();
            fetchProfileForSession(pair);
        }
        return session;
    }

    /**
     * Holder whose session may be null; see emitCollapseSession.
     */
    public static class SessionWrapper {
        public VchatSession session;

        SessionWrapper(VchatSession session) {
            this.session = session;
        }
    }

    /**
     * Fetches one user's simple profile for the session's real id; results are applied on the main
     * thread only when the response is ok and has a profile, and errors are ignored.
     */
    public void fetchProfileForSession(SessionUserPair pair) {
        if (pair == null || pair.session == null) {
            return;
        }
        String realSessionId = pair.session.getRealSessionId();
        Observable<VchatResponse<OtherProfileResponse>> faceSingleVideoProfile = profileApi().getUserProfileSimple(realSessionId, null, null, 0);
        faceSingleVideoProfile
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<OtherProfileResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<OtherProfileResponse> responseResponse) {
                        handleProfile(responseResponse);

                    }

                    private void handleProfile(VchatResponse<OtherProfileResponse> response) {
                        if (response.isOk() && response.getData() != null && response.getData().profile != null) {
                            applyProfile(response.getData(), pair);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Copies profile fields into the session's existing user when it has one, so the shown object
     * changes in place, or into a new user otherwise, then shows the pair.
     */
    private void applyProfile(OtherProfileResponse otherProfileResponse, SessionUserPair pair) {

        BaseProfileNoCompanionResponse.Profile profile = otherProfileResponse.profile;
        VchatUser vchatUser;
        if (pair != null && pair.session != null && pair.session.getUser() != null) {
            vchatUser = pair.session.getUser();
        } else {
            vchatUser = new VchatUser();
        }
        // 更新用户资料
        vchatUser.setName(profile.name);
        vchatUser.setAvatar(profile.avatar);
        vchatUser.setSex(profile.sex);
        vchatUser.setUserId(profile.userid);
        vchatUser.setNameHighlightColor(profile.nameHighlightColor);
        vchatUser.setAvatarLabel(profile.avatarLabel);
        vchatUser.setStudentTeacherLabel(profile.studentTeacherLabel);
        if (profile.location != null) {
            vchatUser.setDistance(profile.location.distance);
            vchatUser.setTimeesc(profile.location.getTimeesc());
        }
        if (pair != null && pair.session != null && pair.session.getUser() != null) {
            // The communicated state is carried over from the session's current user before the
            // offical rule below can override it.
            vchatUser.setIsCommunicated(pair.session.getUser().getIsCommunicated());
        }
        // A profile with offical above zero always ends up with communicated state 2, whatever it
        // was before.
        if (profile.offical > 0) {
            vchatUser.setIsCommunicated(2);
        }
        vchatUser.setOffical(profile.offical);
        vchatUser.setIs_spam(profile.is_spam);
        vchatUser.setExt_str1(profile.spam_type);
        vchatUser.setExt_int1(profile.spam_time);
        if (profile.wealth != null) {
            vchatUser.setExt_str2(profile.wealth.icon);
        }


        // pair.user and the session's user end up as the same object; nothing is saved to the
        // database here.
        if (pair != null) {
            pair.user = vchatUser;
        }

        if (pair != null && pair.session != null) {
            pair.session.setUser(vchatUser);
        }

        if (view != null) {
            List<SessionUserPair> pairList = new ArrayList<>();
            pairList.add(pair);
            view.showSessionItems(pairList);
        }
    }

    /**
     * Marks the user as communicated and advances its time when the last message came from someone
     * other than the current account, and saves the user only when something changed.
     */
    public void updateCommunicateState(VchatSession session) {
        if (session != null && session.getUser() != null) {
            boolean communicated = false; // 最后一条消息是否来自对方
            if (session.getLastMessage() != null) {
                communicated = !AccountHelper.getSelfUserId().equals(session.getLastMessage().getFrom());
            }
            boolean needUpdate = false;
            if (communicated && session.getLastMessage() != null) {
                // Messages of content type 13 or 304 never move the time forward, though they
                // still count for the communicated flag.
                if (session.getLastMessage().getContentType() != 13 && session.getLastMessage().getContentType() != 304) {
                    long lastMsgTime = session.getLastMsgTime();
                    // The time only moves forward: with stored 1000 and last message time 5000 it
                    // becomes 5000 and the user is saved; with 800 nothing changes.
                    if (lastMsgTime > session.getUser().getTimeesc()) {
                        session.getUser().setTimeesc(lastMsgTime);
                        needUpdate = true;
                    }
                }
            }
            if (communicated && !session.getUser().isCommunicated()) {
                session.getUser().setIsCommunicated(1);
                needUpdate = true;
            }
            if (needUpdate) {
                saveUser(session.getUser());
            }
        }

    }

    /**
     * Returns the cached group when there is one; otherwise gives the session a placeholder group
     * holding only the id, queues it, and returns null while members and then group info load in
     * the background.
     */
    public VchatGroup getGroupForSession(VchatSession session) {
        VchatGroup vchatGroup = GroupCacheManager.getInstance().loadGroup(session.getRealSessionId(), false);
        if (vchatGroup != null) {
            return vchatGroup;
        }
        SessionUserPair sup = new SessionUserPair();
        sup.session = session;
        VchatGroup group = new VchatGroup();
        group.setGroupId(session.getRealSessionId());
        sup.session.setGroup(group);
        sup.user = null;
        // 加入待刷新群组队列
        pendingGroups.put(session.getRealSessionId(), sup);
        // 先查询群成员信息
        GroupInfoManager.Companion.getInstance().loadMembers(session.getRealSessionId(), this::retryGroupRefresh);
        return null;
    }

    /**
     * Runs after the members load; passes false so this refresh does not store the server time.
     */
    private void retryGroupRefresh() {
        // 拉取群信息
        refreshGroupSessions(false);
    }

    /**
     * Ids that GroupHelper.isGpGroup accepts are ignored here; for others the members load and the
     * session is shown again when userId turns out to be a member.
     */
    public void onGroupMemberEvent(VchatSession session, String userId) {
        String groupId = session.getRealSessionId();
        if (GroupHelper.isGpGroup(groupId)) {
            return;
        }
        GroupInfoManager.Companion.getInstance().loadMembers(groupId, () -> checkGroupMember(session, userId));
    }

    private void checkGroupMember(VchatSession session, String userId) {
        Map<String, VchatGroupUser> vchatGroupUserMap = GroupCacheManager.getInstance().getGroupUserMap(session.getRealSessionId());
        if (vchatGroupUserMap != null && vchatGroupUserMap.containsKey(userId)) {
            // The view update is posted through the device handler rather than run on the thread
            // that delivers the member callback.
            DeviceInfo.INSTANCE.getHandler().post(() -> {
                postSessionUpdate(session);
            });
        }
    }

    private void postSessionUpdate(VchatSession session) {
        if (view != null) {
            SessionUserPair pair = new SessionUserPair();
            pair.session = session;
            pair.user = session.getUser();
            List<SessionUserPair> pairList = new ArrayList<>();
            pairList.add(pair);
            view.showSessionItems(pairList);
        }
    }

    /**
     * Pairs a session with the user shown for it; the user is normally the same object as the
     * session's own user.
     */
    public static class SessionUserPair {
        public VchatUser user;
        public VchatSession session;
    }


    /**
     * Returns the stored user, possibly null, without attaching it; a session with no user gets a
     * blank one, communicated 1 if defaultCommunicated is true and 0 if false, and a profile fetch
     * always starts.
     */
    public VchatUser getUserForSession(VchatSession session, boolean defaultCommunicated) {
        VchatUser user = VchatUserHelper.getInstance().queryUserFromDb(session.getRealSessionId(), false);
        if (session.getUser() == null) {
            VchatUser vchatUser = new VchatUser();
            vchatUser.setIsCommunicated(defaultCommunicated ? 1 : 0);
            session.setUser(vchatUser);
        }
        SessionUserPair pair = new SessionUserPair();
        pair.session = session;
        pair.user = session.getUser();
        fetchProfileForSession(pair);
        return user;
    }

    /**
     * Pairs each session with its current user and passes the pairs to dispatchSessions; null or
     * empty input does nothing.
     */
    private void wrapSessions(List<VchatSession> sessions) {
        if (sessions == null || sessions.isEmpty()) {
            return;
        }
        List<SessionUserPair> data = new ArrayList<>();
        for (VchatSession session : sessions) {
            SessionUserPair pair = new SessionUserPair();
            pair.session = session;
            pair.user = session.getUser();
            data.add(pair);
        }
        dispatchSessions(data);
    }

    /**
     * Routes pairs by session type: type 2 into the group map, type 5 dropped, everything else
     * into the profile queue; then starts a profile batch and a group refresh.
     */
    private void dispatchSessions(List<SessionUserPair> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        List<SessionUserPair> sessionUserPairList = new ArrayList<>();
        for (SessionUserPair pair : data) {
            VchatSession session = pair.session;
            if (session == null) {
                continue;
            }
            if (session.getSessionType() == 2) {
                pendingGroups.put(session.getRealSessionId(), pair);
                continue;
            }
            if (session.getSessionType() == 5) {
                continue;
            }
            sessionUserPairList.add(pair);
        }
        // Queued before batchRefreshProfiles runs, so these pairs can be part of the batch it
        // starts.
        enqueueProfiles(sessionUserPairList);
        batchRefreshProfiles();
        // true marks this as the refresh whose first group response stores the server time.
        refreshGroupSessions(true);
    }

    /**
     * Starts one batch of up to 200 ids when no batch is running; the flag stays set until
     * applyBatchProfiles runs, which then calls this again, so 450 queued pairs become requests of
     * 200, 200 and 50.
     */
    private void batchRefreshProfiles() {
        if (profileRefreshing.compareAndSet(false, true)) {
            if (pendingProfiles.isEmpty()) {
                profileRefreshing.set(false);
                return;
            }
            JSONArray ids = new JSONArray();
            Map<String, SessionUserPair> profileMap = new HashMap<>();
            drainProfileBatch(ids, profileMap);
            // Every drained entry may have been skipped (null, empty or GP id), leaving nothing to
            // request; the flag is cleared so a later dispatch can start again.
            if (ids.length() <= 0) {
                profileRefreshing.set(false);
                return;
            }
            VLog.info("TestReadSessionList", "batchRefreshProfile remainSize=" + pendingProfiles.size() + " requestSize=" + ids.length());
            requestBatchProfile(ids.toString(), profileMap);
        }
    }

    private void enqueueProfiles(List<SessionUserPair> data) {
        lock.lock();
        try {
            pendingProfiles.addAll(data);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Moves pairs from the queue head into the id array and map until 200 ids are collected or the
     * queue is empty, skipping null pairs, empty ids and ids starting with GP.
     */
    private void drainProfileBatch(JSONArray ids, Map<String, SessionUserPair> profileMap) {
        lock.lock();
        try {
            while (ids.length() < 200 && !pendingProfiles.isEmpty()) {
                SessionUserPair data = pendingProfiles.pollFirst();
                if (data == null || data.session == null) {
                    continue;
                }
                String realSessionId = data.session.getRealSessionId();
                if (TextUtils.isEmpty(realSessionId)) {
                    continue;
                }
                if (realSessionId.startsWith("GP")) {
                    continue;
                }
                // A user queued twice appears twice in the array, but the map keeps only the last
                // pair for that id.
                ids.put(realSessionId);
                profileMap.put(realSessionId, data);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * ids is JSON array text; the response is handled on the main thread by a ProfileBatchObserver
     * holding this batch's map.
     */
    private void requestBatchProfile(String ids, Map<String, SessionUserPair> profileMap) {
        profileApi()
                .getBatchUserProfile(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileBatchObserver(profileMap));
    }

    /**
     * Copies each returned profile into the matching pair's user, shows all pairs of the batch,
     * deletes sessions flagged as spam, and always clears the flag and starts the next batch, even
     * after a failure.
     */
    private void applyBatchProfiles(VchatResponse<List<BaseProfileNoCompanionResponse.Profile>> response, Map<String, SessionUserPair> profileMap) {
        if (response != null && response.isOk() && response.getData() != null) {
            List<BaseProfileNoCompanionResponse.Profile> profileList = response.getData();
            List<String> deleteSessions = new ArrayList<>();
            for (BaseProfileNoCompanionResponse.Profile profile : profileList) {
                // Profiles are matched by userid against the real session ids used as map keys; a
                // profile with no match updates a new user that is not attached anywhere.
                SessionUserPair sessionUserPair = profileMap.get(profile.userid);
                VchatUser user;
                if (sessionUserPair != null && sessionUserPair.session != null && sessionUserPair.session.getUser() != null) {
                    user = sessionUserPair.session.getUser();
                } else {
                    user = new VchatUser();
                }


                user.setUserId(profile.userid);
                user.setName(profile.name);
                user.setAvatar(profile.avatar);
                user.setSex(profile.sex);
                user.setOffical(profile.offical);
                user.setStudentTeacherLabel(profile.studentTeacherLabel);
                user.setInviteFriendLabel(profile.inviteFriendLabel);
                user.setOldUserBackFlow(profile.oldUserBackFlow);
                user.setRisingStar(profile.risingStar);
                user.setIs_spam(profile.is_spam);
                user.setExt_str1(profile.spam_type);
                user.setExt_int1(profile.spam_time);
                user.setAvatarLabel(profile.avatarLabel);
                if (profile.wealth != null) {
                    user.setExt_str2(profile.wealth.icon);
                }
                if (profile.vipIcon != null) {
                    user.setVipMember(profile.vipIcon.vipMember ? 1 : 0);
                    user.setShowVipIcon(profile.vipIcon.showVipIcon ? 1 : 0);
                    user.setIsSVip(profile.vipIcon.svipMember ? 1 : 0);
                }
                if (profile.relation != null) {
                    user.setRelation(profile.relation);
                }
                if (profile.location != null) {
                    user.setDistance(profile.location.distance);
                    long timeesc = profile.location.getTimeesc();
                    // The time only moves forward, the same rule updateCommunicateState follows.
                    if (timeesc > user.getTimeesc()) {
                        user.setTimeesc(timeesc);
                    }
                }
                if (sessionUserPair != null) {
                    sessionUserPair.user = user;
                }

                // Only is_spam 1 together with spam_time -1 queues a deletion, by session id when
                // the pair is known and by user id otherwise.
                if (profile.is_spam == 1 && profile.spam_time == -1) {
                    if (sessionUserPair != null && sessionUserPair.session != null) {
                        String sessionId = sessionUserPair.session.getSessionId();
                        deleteSessions.add(sessionId);
                    } else {
                        deleteSessions.add(profile.userid);
                    }
                }
            }
            if (view != null) {
                // Every pair in the batch is shown, including those the server returned no profile
                // for; HashMap values come in no set order.
                List<SessionUserPair> sessions = new ArrayList<>(profileMap.values());
                view.showSessionItems(sessions);
            }
            if (!deleteSessions.isEmpty()) {
                // Deletion runs after the view update, so the view first sees these sessions with
                // fresh data and then their deletion.
                VchatMessageCache.getInstance().batchDeleteSession(deleteSessions, true);
                if (ServiceManager.vchatLogCacheDataHelperService != null) {
                    ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_msg_delete", "init batch delete ids=" + deleteSessions, VchatLocalErrorType.SESSION_BATCH_DELETE);
                }
            }
        } else {
            // A failed or error response shows null, and the batch's pairs are not queued again.
            if (view != null) {
                view.showSessionItems(null);
            }
        }

        profileRefreshing.set(false);

        // Continues with the next batch; on repeated failures each remaining batch is still tried
        // once.
        batchRefreshProfiles();
    }

    /**
     * Requests one group at a time: the first queued id that GroupHelper.isGpGroup accepts is
     * loaded, and the flag stays held until applyGroupProfile clears it and calls this again.
     */
    private void refreshGroupSessions(boolean useCache) {
        if (groupRefreshing.compareAndSet(false, true)) {
            // Without a network nothing is requested and queued groups stay in the map for a later
            // call.
            if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
                groupRefreshing.set(false);
                return;
            }
            if (pendingGroups.isEmpty()) {
                groupRefreshing.set(false);
                return;
            }

            Set<String> groupIdSet = pendingGroups.keySet();
            for (String groupId : groupIdSet) {
                // Ids the check rejects stay in the map and are not requested here; with {A, B}
                // where only B passes, B is loaded and A stays queued.
                if (GroupHelper.isGpGroup(groupId)) {
                    Map<String, VchatGroupUser> groupUserMapCache = GroupCacheManager.getInstance().getGroupUserMap(groupId);
                    if (groupUserMapCache != null && groupUserMapCache.size() > 0) {
                        // Members already cached, so the group info is requested directly;
                        // otherwise the members load first.
                        loadGroupProfile(useCache, groupId);
                    } else {
                        // 先查询群成员
                        GroupInfoManager.Companion.getInstance().loadMembers(groupId, () -> retryGroupLoad(useCache, groupId));
                    }
                    // Returns while still holding the flag; the response handler clears it.
                    return;
                }
            }
            groupRefreshing.set(false);
        }
    }

    private void retryGroupLoad(boolean useCache, String groupId) {
        loadGroupProfile(useCache, groupId);
    }

    /**
     * Fetches group info on the io scheduler and handles it on the main thread; errors go through
     * applyGroupProfile with null so the chain still moves on.
     */
    private void loadGroupProfile(boolean useCache, String groupId) {
        groupApi()
                .getGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<GroupProfileResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<GroupProfileResponse> response) {
                        handleGroupProfile(response);
                    }

                    private void handleGroupProfile(VchatResponse<GroupProfileResponse> response) {
                        applyGroupProfile(useCache, groupId, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        applyGroupProfile(useCache, groupId, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Applies a group response to its queued session (building a placeholder session when none
     * exists), stores the group, shows it, and in every case removes the requested id and moves to
     * the next group.
     */
    private void applyGroupProfile(boolean cache, String groupId, VchatResponse<GroupProfileResponse> response) {
        if (response != null && response.isOk() && response.getData() != null) {
            GroupProfileResponse gpr = response.getData();
            // Looks up by the id in the response, while the removal below uses the id that was
            // requested.
            SessionUserPair sessionUserPair = pendingGroups.get(gpr.getGroupId());
            if (sessionUserPair == null) {
                sessionUserPair = new SessionUserPair();
            }
            if (sessionUserPair.session == null) {
                VchatSession session = new VchatSession();
                // A session built here has unread count -1 and time -1 and carries only the group
                // id and type 2.
                session.setUnReadCount(-1);
                session.setLastMsgTime(-1);
                session.setSessionId(gpr.getGroupId());
                session.setSessionType(2);
                VchatGroup group = new VchatGroup();
                group.setGroupId(gpr.getGroupId());
                session.setGroup(group);
                sessionUserPair.session = session;
            }

            VchatGroup groupResult = sessionUserPair.session.getGroup();

            // update reports whether anything changed; a changed group with a db id above zero is
            // updated in the cache, otherwise saved as new.
            boolean updated = groupResult.update(gpr);
            if (updated) {
                if (groupResult.getDbId() != null && groupResult.getDbId() > 0) {
                    GroupCacheManager.getInstance().updateGroup(groupResult);
                } else {
                    GroupCacheManager.getInstance().saveGroup(groupResult);
                }
            }

            if (view != null) {
                List<SessionUserPair> sessionUserPairList = new ArrayList<>();
                sessionUserPairList.add(sessionUserPair);
                view.showSessionItems(sessionUserPairList);
            }

            if (cache) {
                // The server time in seconds is stored in milliseconds, so 120 becomes 120000;
                // only calls made with cache true store it.
                long acthTime = response.getTimesec() * 1000L;
                PreferenceCache.getInstance().put("sp_session_list_group", acthTime);
            }
        }

        pendingGroups.remove(groupId);
        groupRefreshing.set(false);
        // Passes false, so later groups in the same run do not overwrite the stored time.
        refreshGroupSessions(false);

    }


    public void saveUser(VchatUser user) {
        VchatUserHelper.getInstance().saveUser(user);
    }

    /**
     * Runs deleteSessionRecord on the shared executor and returns at once.
     */
    public void deleteSessionAsync(VchatSession vchatSession) {
        ThreadDispatcher.executor.execute(() -> {
            deleteSessionRecord(vchatSession);
        });
    }

    /**
     * Deletes the session row, refreshes the unread count, clears the marker in the ext row, and
     * drops the session's stored ext preference; a missing DAO ends the work early.
     */
    private void deleteSessionRecord(VchatSession vchatSession) {
        VchatSessionTableDao sessionTableDao = DatabaseManager.INSTANCE.getDao(VchatSessionTableDao.class);
        if (sessionTableDao == null) {
            return;
        }
        if (vchatSession != null && !TextUtils.isEmpty(vchatSession.getSessionId())) {
            sessionTableDao.delete(vchatSession);
            VchatMessageCache.sendUnreadCountMessage();
            VchatExtSessionTableDao vchatExtSessionTableDao = DatabaseManager.INSTANCE.getDao(VchatExtSessionTableDao.class);
            if (vchatExtSessionTableDao == null) {
                // Without the ext DAO the method also skips the preference removal below.
                return;
            }
            List<VchatExtSession> data = vchatExtSessionTableDao.queryBuilder()
                    .where(VchatExtSessionTableDao.Properties.SessionId.eq(vchatSession.getSessionId()))
                    .build().list();
            // Only the first matching ext row is changed.
            if (!data.isEmpty()) {
                VchatExtSession session = data.get(0);
                // Clearing ext string 3 removes the marker that fillSessionDetails checks, so the
                // session takes the normal last-message path if it comes back.
                session.setExtStr3("");
                if (vchatSession.getSessionType() == 5) {
                    // Type 5 sessions also get this JSON written to ext string 1.
                    session.setExtStr1("{\"isDeleted\":true}");
                }
                vchatExtSessionTableDao.update(session);
            }

            removeSessionExt(vchatSession.getSessionId());
        }
    }

    private void removeSessionExt(String sessionId) {
        try {
            SharedPreferences sessionExtSp = AppEnvironment.context.getSharedPreferences("vchat_session_ext_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sessionExtSp.edit();
            // The key is the user id, an underscore and the session id, so each account's
            // entries are kept apart.
            edit.remove(AccountHelper.getSelfUserId() + "_" + sessionId);
            // commit writes synchronously, which this background thread can afford.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Work already in flight keeps running and skips its view calls; queues and flags are not
     * reset.
     */
    public void detachView() {
        this.view = null;
    }

    private ImApiService getBannerApi() {
        if (bannerApi == null) {
            bannerApi = ServiceLocator.instance.createDefaultService(ImApiService.class);
        }
        return bannerApi;
    }

    /**
     * Reports entering a tab with the given type; the response and any error are ignored.
     */
    public void reportEnterTab(int type) {
        getBannerApi().reportUserBehavior("enter_tab", type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<Object> response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 检查匹配状态
     */
    public void checkChallengeStatus() {
        // Posts insertMsg when privacy status is 1 and at least one match remains, and deleteMsg
        // otherwise; status 1 with 0 remaining posts deleteMsg, and nothing is posted when a field
        // is missing or the call fails.
        NetRequests.subscribe2(ServiceLocator.instance.createDefaultService(McApi.class).getMcStatusInfo(),
                new ResponseCallback<NewChallengeInfoResponse>() {
                    @Override
                    public void onSuccess(VchatResponse<NewChallengeInfoResponse> response) {
                        if (response != null && response.isOk()
                                && response.getData() != null
                                && response.getData().getPrivacyStatus() != null
                                && response.getData().getRemainingMatchCount() != null) {
                            if (response.getData().getPrivacyStatus() == 1 && response.getData().getRemainingMatchCount() > 0) {
                                EventBusUtil.postEvent(new MsgActionEvent("insertMsg"));
                            } else {
                                EventBusUtil.postEvent(new MsgActionEvent("deleteMsg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    /**
     * First of two requests: the old-user list is passed on to loadBannerInfo whether or not it is
     * ok, and an error shows no banners.
     */
    public void loadTopBanner() {
        getBannerApi().getOldUserRecommendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MsgTopBannerResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<MsgTopBannerResponse> response) {
                        handleTopBanner(response);
                    }

                    private void handleTopBanner(VchatResponse<MsgTopBannerResponse> response) {
                        loadBannerInfo(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showTopBanners(null, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the new-user list and shows it together with oldResponse; a response that is not ok
     * shows nothing, and an error shows no banners.
     */
    public void loadBannerInfo(VchatResponse<MsgTopBannerResponse> oldResponse) {
        Observable<VchatResponse<MsgTopBannerResponse>> newUserRecommendList = getBannerApi().getNewUserRecommendList();
        newUserRecommendList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MsgTopBannerResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<MsgTopBannerResponse> response) {
                        handleBannerInfo(response);
                    }

                    private void handleBannerInfo(VchatResponse<MsgTopBannerResponse> response) {
                        if (view != null && response.isOk() && response.getData() != null) {
                            view.showTopBanners(response, oldResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showTopBanners(null, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the targets as a JSON array; an ok response goes to onTopBannerUpdated, a response
     * that is not ok triggers no callback, and an error passes null.
     */
    public void hideSessions(List<String> targets) {
        getBannerApi().refreshUserRecommendList(JSON.toJSONString(targets)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<MsgTopBannerResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VchatResponse<MsgTopBannerResponse> response) {
                handleHideResponse(response);
            }

            private void handleHideResponse(VchatResponse<MsgTopBannerResponse> response) {
                if (view != null) {
                    if (response.isOk() && response.getData() != null) {
                        view.onTopBannerUpdated(response);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onTopBannerUpdated(null);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Calls the same endpoint as hideSessions and differs only in reporting through
     * onTopBannerRefreshed.
     */
    public void restoreSessions(List<String> targets) {
        getBannerApi().refreshUserRecommendList(JSON.toJSONString(targets)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<MsgTopBannerResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VchatResponse<MsgTopBannerResponse> response) {
                handleRestoreResponse(response);
            }

            private void handleRestoreResponse(VchatResponse<MsgTopBannerResponse> response) {
                if (view != null && response.isOk() && response.getData() != null) {
                    view.onTopBannerRefreshed(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onTopBannerRefreshed(null);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the feeling; on a response with a view attached it posts a ResponseEvent and tells the
     * view, while an error only tells the view, with null and no event.
     */
    public void reportHappyFeedback(boolean happy) {
        getBannerApi().updateFeeling(happy ? "happy" : "unhappy").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VchatResponse<Object> objectEmptyMsg) {
                handleFeedback(objectEmptyMsg);
            }

            private void handleFeedback(VchatResponse<Object> response) {
                if (view != null) {
                    EventBusUtil.postEvent(new ResponseEvent(happy, response));
                    view.onLoadFinished(happy, response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onLoadFinished(happy, null);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A session with an empty id is ignored; otherwise the deletion runs on the executor and the
     * log entry is written at once, before the deletion finishes.
     */
    public void deleteSessionMessages(VchatSession session, String source) {
        if (!TextUtils.isEmpty(session.getSessionId())) {
            ThreadDispatcher.executor.execute(() -> removeSessionMessages(session));
            if (ServiceManager.vchatLogCacheDataHelperService != null) {
                ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("session_msg_delete", source + " delete session msg id=" + session.getSessionId(), VchatLocalErrorType.SESSION_SINGLE_DELETE);
            }
        }
    }

    private static void removeSessionMessages(VchatSession session) {
        VchatMessageCache.getInstance().deleteSessionMessage(session.getSessionId());
    }

    /**
     * Clears the session's stored gift effects on the caller's thread; null sessions and empty ids
     * are ignored.
     */
    public void clearSessionEffects(VchatSession session) {
        if (session == null) {
            return;
        }
        if (TextUtils.isEmpty(session.getSessionId())) {
            return;
        }
        GiftEffectsDbHelper.INSTANCE.clearGiftEffects(session.getSessionId());
    }

    /**
     * 切换会话置顶状态，同一时间只处理一个请求
     */
    public void toggleTopSession(VchatSession session, String action) {
        // Requests made while one is in flight are dropped without any callback; the response is
        // handled on an io thread, not the main thread.
        if (topToggling.compareAndSet(false, true)) {
            getTopSessionApi().toggleTopSession(session.getSessionId(), action)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<VchatResponse<ToggleTopSessionResponse>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(VchatResponse<ToggleTopSessionResponse> response) {
                            handleToggleResponse(response);
                        }

                        private void handleToggleResponse(VchatResponse<ToggleTopSessionResponse> response) {
                            handleToggleTopResult(session, response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleToggleTopResult(session, null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Reads the new state from an ok response (status 1 means top, any other value not), stores it
     * in the database and on the session, then clears the flag and posts the result to the view.
     */
    public void handleToggleTopResult(VchatSession session, VchatResponse<ToggleTopSessionResponse> response) {
        boolean isTop = true;
        // On failure or error the session and database keep their state, but the view is still
        // called with the response, which is null after an error.
        if (response != null && response.isOk() && response.getData() != null) {
            if (response.getData().getStatus() != 1) {
                isTop = false;
            }
            try {
                VchatMessageCache.getInstance().refreshTopSessionStatusInDb(session.getSessionId(), isTop);
            } catch (Exception e) {
                e.printStackTrace();
            }
            session.setTopSessionStatus(isTop);
        }
        // Cleared before the post, so a new toggle can start as soon as this result has been
        // stored.
        topToggling.set(false);
        DeviceInfo.INSTANCE.getHandler().post(() -> dispatchToggleTopResult(session, response));
    }

    private void dispatchToggleTopResult(VchatSession session, VchatResponse response) {
        if (view != null) {
            view.onToggleTopResult(session, response);
        }
    }

    /**
     * Loads ext sessions whose ExtInt1 is above zero on a background thread and shows them; errors
     * are ignored.
     */
    public void refreshTopSessions() {
        ThreadPool.INSTANCE
                .subscribeWithObserver(Flowable.create((FlowableEmitter<List<VchatExtSession>> emitter) -> emitTopSessions(emitter),
                        BackpressureStrategy.ERROR), new DisposableSubscriber<List<VchatExtSession>>() {
                    @Override
                    public void onNext(List<VchatExtSession> topSessions) {
                        handleTopSessions(topSessions);
                    }

                    private void handleTopSessions(List<VchatExtSession> topSessions) {
                        if (view != null) {
                            view.showExtSessions(topSessions);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private static void emitTopSessions(FlowableEmitter<List<VchatExtSession>> emitter) throws Exception {
        ThreadPool.INSTANCE.setThreadName("Thread-ChatSP-refreshTS");
        VchatExtSessionTableDao extSessionTableDao = DatabaseManager.INSTANCE.getDao(VchatExtSessionTableDao.class);
        if (extSessionTableDao == null) {
            // With no DAO nothing is emitted and the view is not called.
            return;
        }
        emitter.onNext(extSessionTableDao.queryBuilder().where(VchatExtSessionTableDao.Properties.ExtInt1.gt(0)).build().list());
        emitter.onComplete();
    }

    private UserProfileService profileApi() {
        if (profileApi == null) {
            profileApi = ServiceLocator.instance.createDefaultService(UserProfileService.class);
        }
        return profileApi;
    }

    private ImApi getTopSessionApi() {
        if (topSessionApi == null) {
            topSessionApi = ServiceLocator.instance.createDefaultService(ImApi.class);
        }
        return topSessionApi;
    }

    private RoomSettleApi loadSettleRoomApi() {
        if (settleRoomApi == null) {
            settleRoomApi = ServiceLocator.instance.createDefaultService(RoomSettleApi.class);
        }
        return settleRoomApi;
    }

    private GroupChatApi groupApi() {
        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupChatApi.class);
        }
        return groupApi;
    }

    /**
     * One filled slice of the pending queue together with the ids of its sessions, for
     * updateSessionIds.
     */
    public static class PendingSessionBatch {
        List<VchatSession> sessions;
        HashSet<String> sessionIds;

        PendingSessionBatch() {
        }
    }

    /**
     * The queue keeps the fill order. sessionMap indexes the queued sessions by id. Polling,
     * counting and replacing are synchronized.
     */
    public static class PendingSessionQueue {
        LinkedList<VchatSession> queue = new LinkedList<>();
        Map<String, VchatSession> sessionMap = new HashMap<>();

        PendingSessionQueue() {
        }

        /**
         * Takes up to count sessions from the head; with 5 queued and count 200 it returns those 5
         * and leaves the queue empty.
         */
        synchronized List<VchatSession> pollSessions(int count) {
            List<VchatSession> sessions = new ArrayList<>();
            while (sessions.size() < count && !queue.isEmpty()) {
                VchatSession session = queue.pollFirst();
                sessions.add(session);
                sessionMap.remove(session == null ? "" : session.getSessionId());
            }
            return sessions;
        }


        /**
         * Empties both structures first, so a null list leaves the queue empty; sessions with a
         * null id are queued but not indexed.
         */
        public synchronized void replaceQueue(List<VchatSession> sessions) {
            queue.clear();
            sessionMap.clear();
            if (sessions == null) {
                return;
            }

            for (VchatSession session :
                    sessions) {
                queue.addLast(session);
                if (session.getSessionId() == null) {
                    continue;
                }
                sessionMap.put(session.getSessionId(), session);
            }
        }

        public synchronized int pendingCount() {
            return queue.size();
        }
    }

    /**
     * Everything a list load returns; every field is null when the load was skipped, and sessions
     * never holds the four entry sessions.
     */
    public static class SessionLoadResult {
        public List<VchatSession> sessions;
        public VchatSession notifySession;
        public VchatSession visitorSession;
        public VchatSession challengeSession;
        public VchatSession collapseSession;
    }


    /**
     * Inner class so it can call applyBatchProfiles with the map of the one batch it belongs to.
     */
    public class ProfileBatchObserver implements Observer<VchatResponse<List<BaseProfileNoCompanionResponse.Profile>>> {
        private Map<String, SessionUserPair> profileMap;

        ProfileBatchObserver(Map<String, SessionUserPair> profileMap) {
            this.profileMap = profileMap;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(VchatResponse<List<BaseProfileNoCompanionResponse.Profile>> response) {
            onProfileBatch(response);
        }

        public void onProfileBatch(VchatResponse<List<BaseProfileNoCompanionResponse.Profile>> response) {
            applyBatchProfiles(response, profileMap);
        }

        /**
         * Passing null makes applyBatchProfiles show null, clear the flag and start the next
         * batch.
         */
        @Override
        public void onError(Throwable e) {
            applyBatchProfiles(null, profileMap);
        }

        @Override
        public void onComplete() {

        }
    }
}
