/*
 * Keeps the home chat-session list for a RecyclerView in a SortedList whose order comes from a
 * VchatSessionComparator, and draws each session as one of six row kinds chosen by
 * getItemViewType. Callers replace the whole list with updateSessions, or change single rows with
 * updateSession, updateRoomSession, the remove methods and setSessionTop. These edit sessions in
 * place and pass them back to SessionList, so the SortedList re-sorts and notifies this adapter.
 * onBindViewHolder hands each row to a bind method for its kind. User and group rows both end in
 * bindSessionMessage, which builds the preview line from the last message and an online-state
 * prefix made by the static a methods.
 */
package com.talvetra.vchat.module_im.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.imageloader.transform.BlurTransformation;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.MySettleRoomInfo;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.NewUserMsgAcceptInfo;
import com.talvetra.vchat.bb.common.entity.ValentineCPEntity;
import com.talvetra.vchat.app.common.event.SessionListChangedEvent;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.group.widget.GroupPortraitView;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.CustomTypefaceSpan;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.MomoPAGView;
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_im.SequenceHolder;
import com.talvetra.vchat.module_im.ValentineCpManager;
import com.talvetra.vchat.module_im.VchatSessionComparator;
import com.talvetra.vchat.module_im.adapter.delegate.TextMessageDelegate;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatBottomToolsEffectMessage;
import com.talvetra.vchat.module_im.entity.VchatExtSession;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatNoticeMessage;
import com.talvetra.vchat.module_im.entity.VchatNoticeMessageSceneType;
import com.talvetra.vchat.module_im.entity.VchatPaiPaiMessage;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatTextHiMessage;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.entity.VchatVoiceHiMessage;
import com.talvetra.vchat.module_im.entity.VchatVoiceNoticeMessage;
import com.talvetra.vchat.module_im.entity.VchatWarnNoticeMessage;
import com.talvetra.vchat.module_im.event.SessionFlagEvent;
import com.talvetra.vchat.module_im.group.GroupNameResolver;
import com.talvetra.vchat.module_im.group.SpamUserStore;
import com.talvetra.vchat.module_im.notify.activity.NotifyDetailActivity;
import com.talvetra.vchat.R;
import com.talvetra.vchat.satistics.log.ChatRoomLog;
import com.talvetra.vchat.satistics.log.ContactsStatsLogger;
import com.talvetra.vchat.satistics.log.MaskedChallengeLog;
import com.talvetra.vchat.satistics.log.SoundEventLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every PatchProxy.proxy call in the outer class passes this field. When the returned result
     * reports isSupported, the method returns that result (or simply returns, for void methods)
     * and skips its own body. Every guard at the top of the methods below follows this pattern.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read live in four places: by the comparator's isFiltering, by updateSessions, which then
     * leaves out the top horizontal row, by bindLikeVoiceButton, which swaps the time column for
     * chat and ignore buttons, and by bindSessionMessage, which hides the unread badge and the
     * pinned background. setLikeVoiceMode only stores the flag, so rows change only at their next
     * bind or sort.
     */
    private boolean likeVoiceMode = false;
    /**
     * Set only by the two-argument constructor. The comparator's isSearching returns it. It also
     * turns on the one-to-one filter in updateSessions, makes setSessionTop, updateLastMessage,
     * updateRoomSession and removeRoomSession return at once, and makes long presses be consumed
     * without reaching the listener.
     */
    private boolean onlyUserSessions;
    /**
     * When true, updateSessions keeps sessions of types 1 and 2, and posts SessionListChangedEvent
     * after every rebuild. removeSession also sends this value inside its SessionFlagEvent.
     */
    private boolean includeGroups;
    /**
     * Row heights in pixels, resolved once in the constructors from the 84dp and 96dp dimensions.
     * The small one is used for user, group and challenge rows, the large one for the notify and
     * visitor rows.
     */
    private int smallItemHeight;
    private int largeItemHeight;
    /**
     * Title and count shown by bindNotifyViewHolder. A count above zero shows the badge with the
     * count and this title; otherwise a fixed string resource replaces the title.
     */
    private String noticeTitle;
    private int noticeCount;
    /**
     * Receives requests for missing user info, room info and group member names. The adding
     * branches of updateSession and updateRoomSession call onRequestRoomInfo without a null check,
     * so set this before type 5 sessions can arrive.
     */
    private SessionActionListener actionListener;
    /**
     * Receives row clicks, room-settle avatar clicks, long presses and the like-voice buttons.
     * Every path checks it for null, so clicks are dropped until it is set.
     */
    private SessionItemListener itemListener;
    /**
     * The only data store. getItemCount, getItemViewType and every bind read positions from it, so
     * positions are always SortedList indexes in the current sort order.
     */
    private SessionList sessionList;
    /**
     * Created lazily by getTopNoticeAdapter and shared by every top-notice row. Keeping one
     * instance lets onBindViewHolder skip setAdapter when a row already holds it.
     */
    private SessionTopNoticeAdapter topNoticeAdapter;

    /**
     * One Glide option set reused for all avatar loads, so recycled rows show the circular
     * placeholder while a new image loads.
     */
    private RequestOptions placeholderOptions = new RequestOptions().placeholder(
            R.drawable.bbc_icon_home_placeholder_circle);

    /**
     * Shared by the whole row, the VIP label and the challenge row. The view's plain tag, set
     * during bind, carries the session, so the listener only forwards the view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36255, new Class[]{View.class},
                    void.class).isSupported) {
                return;
            }
            // DoubleClickInterceptor drops a second click that arrives too soon after the first on
            // the same view, so a fast double tap cannot open a chat twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return;
            }
            if (itemListener != null) {
                itemListener.onItemClick(view);
            }
        }
    };

    /**
     * Attached only to avatars of room-settle rows by bindRoomSettle. It reads the session from
     * the keyed tag R.id.chat_session_recycler_view, not from the plain tag, because the avatar's
     * plain tag is not set.
     */
    private View.OnClickListener sessionClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36241, new Class[]{View.class},
                    void.class).isSupported) {
                return;
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return;
            }
            // A missing tag gives null, and then the listener is not called, so an avatar bound
            // before its session existed does nothing when clicked.
            VchatSession session = (VchatSession) view.getTag(R.id.chat_session_recycler_view);
            if (itemListener != null && session != null) {
                itemListener.onSessionAvatarClick(view, session);
            }
        }
    };

    /**
     * Returning true tells Android the long press was handled. Returning false lets it fall
     * through as unhandled, which happens only when no itemListener is set.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean onLongClick(View view) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36242,
                    new Class[]{View.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // In the user-only list long presses are swallowed here, so the item listener never
            // gets a chance to act on them.
            if (onlyUserSessions) {
                return true;
            }
            if (itemListener != null) {
                return itemListener.onItemLongClick(view);
            }
            return false;
        }
    };

    /**
     * Both listeners are shared by every like-voice row. The session travels as the plain tag that
     * bindLikeVoiceButton sets on each button.
     */
    private View.OnClickListener firstActionListener = view -> onLikeVoiceChatClick(view);

    private View.OnClickListener secondActionListener = view -> onLikeVoiceIgnoreClick(view);

    /**
     * Leaves onlyUserSessions and includeGroups false, so updateSessions takes the unfiltered
     * branch that also inserts the synthetic top row. The heights are read before the list is
     * built because binding needs them.
     */
    public SessionAdapter() {
        smallItemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(
                R.dimen.dimens_84_dp);
        largeItemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(
                R.dimen.dimens_96_dp);
        // The comparator subclass reads likeVoiceMode and onlyUserSessions each time it is asked,
        // not once. Changing a flag therefore affects the next add, update or reloadSessions, but
        // does not reorder rows that are already in place.
        sessionList = new SessionList(this, new VchatSessionComparator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean isFiltering() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36239,
                        new Class[0], boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return likeVoiceMode;
            }

            @Override
            public boolean isSearching() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36240,
                        new Class[0], boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return onlyUserSessions;
            }
        });
    }

    /**
     * Used for filtered lists. With onlyUserSessions the adapter only shows one-to-one sessions
     * and ignores most single-row updates. With includeGroups it shows types 1 and 2 and announces
     * each rebuild.
     */
    public SessionAdapter(boolean onlyUserSessions, boolean includeGroups) {
        this.onlyUserSessions = onlyUserSessions;
        this.includeGroups = includeGroups;
        smallItemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(
                R.dimen.dimens_84_dp);
        largeItemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(
                R.dimen.dimens_96_dp);
        // Same wiring as the default constructor. The comparator reads onlyUserSessions through
        // SessionAdapter.this, so it sees the value assigned just above.
        sessionList = new SessionList(this, new VchatSessionComparator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean isFiltering() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36243,
                        new Class[0], boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return likeVoiceMode;
            }

            @Override
            public boolean isSearching() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36244,
                        new Class[0], boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return SessionAdapter.this.onlyUserSessions;
            }
        });
    }

    /**
     * Only stores the values. Call notifyItemChanged or a full refresh afterwards, or the notify
     * row keeps its old text until it is rebound.
     */
    public void setNoticeInfo(int count, String title) {
        this.noticeCount = count;
        this.noticeTitle = title;
    }

    /**
     * Does not re-sort or rebind. Callers usually follow this with reloadSessions or
     * updateSessions so the comparator and the bind methods see the new mode.
     */
    public void setLikeVoiceMode(boolean likeVoiceMode) {
        this.likeVoiceMode = likeVoiceMode;
    }

    /**
     * Hands out the internal SessionList. Changes made through it bypass the filters here but
     * still go through the SortedList callbacks.
     */
    public SessionList getSessionList() {
        return sessionList;
    }

    /**
     * 更新会话列表
     *
     * @param list
     */
    public void updateSessions(List<VchatSession> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 36177, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        // Before the list is cleared, the current rows are scanned for challenge rows. If several
        // exist, the one at the highest position wins, because the loop keeps overwriting holder.
        // It is put back later, in the unfiltered branch only, when its id equals the literal
        // checked there.
        VchatSession holder = null;
        if (sessionList != null) {
            if (sessionList.sortedList != null && sessionList.sortedList.size() > 0) {
                for (int i = 0; i < sessionList.sortedList.size(); i++) {
                    if (sessionList.sortedList.get(i).isChallenge) {
                        holder = sessionList.getSortedList().get(i);
                    }
                }
            }
        }

        // clearSessions empties both the SortedList and the id index, and the SortedList callback
        // reports the removals to the adapter. Everything below then rebuilds from the incoming
        // list.
        if (sessionList != null) {
            sessionList.clearSessions();
        }

        List<VchatSession> conversations = new ArrayList<>();

        // The user-only filter keeps a session only if all of these hold: it is non-null and of
        // type 1, it has a user whose getOffical is not 1, it is not a challenge row, its last
        // message is absent or did not come from online_anchor_hi, and ChatAnonymousHelper does
        // not mark its user as anonymous.
        if (onlyUserSessions && list != null && !list.isEmpty()) {
            for (VchatSession session : list) {
                if (session != null && session.getSessionType() == 1 &&
                        session.getUser() != null && session.getUser().getOffical() != 1 &&
                        !session.isChallenge && (session.getLastMessage() == null || !StringUtil.isEqual(
                        session.getLastMessage().getMessageFrom(), "online_anchor_hi")) && !ChatAnonymousHelper.INSTANCE.isAnonymous(
                        session.getUser().getUserId())) {
                    conversations.add(session);
                }
            }
        }

        // The group filter keeps types 1 and 2 that are not challenge rows and whose last message
        // did not come from online_anchor_hi. It applies no official or anonymous check, so those
        // users stay in this list.
        if (includeGroups && list != null && !list.isEmpty()) {
            for (VchatSession session : list) {
                if (session != null && (session.getLastMessage() == null || !StringUtil.isEqual(
                        session.getLastMessage().getMessageFrom(),
                        "online_anchor_hi")) && (session.getSessionType() == 1 || session.getSessionType() == 2) && !session.isChallenge) {
                    conversations.add(session);
                }
            }
        }

        // The unfiltered branch works on the caller's own list: the synthetic row and the kept
        // challenge row are appended to it. This branch needs a non-null list, because list.add
        // runs before any null check.
        if (!onlyUserSessions && !includeGroups) {
            if (!likeVoiceMode) {
                // The synthetic row carries no data. Its isTopHorizontalItemList flag makes
                // getItemViewType return 4, which renders the nested top-notice RecyclerView.
                VchatSession topNotifySession = new VchatSession();
                topNotifySession.isTopHorizontalItemList = true;
                list.add(topNotifySession);
            }
            if (holder != null && TextUtils.equals("10605", holder.getSessionId())) {
                list.add(holder);
            }
            conversations.addAll(list);

            // The loop walks conversations, a separate list, while removing from list, so removal
            // cannot break the iteration. A session whose id is stored as true under
            // online_anchor_hi_nosession plus the id is purged from VchatMessageCache and left
            // out.
            for (VchatSession session : conversations) {
                if (session != null && !TextFormatUtils.isBlank(session.getSessionId())) {
                    // PreferenceCache returns whatever was stored, or the default false. The
                    // instanceof check means a value of another type is ignored instead of causing
                    // a cast failure.
                    Object cache = PreferenceCache.getInstance().get("online_anchor_hi_nosession" + session.getSessionId(), false);
                    if (cache instanceof Boolean) {
                        if ((boolean) cache) {
                            VchatMessageCache.sessionRemove(session.getSessionId(), "remove by no session2");
                            list.remove(session);
                        }
                    }
                }
            }
            if (list != null && !list.isEmpty()) {
                sessionList.addSessions(list);
            }

        } else {
            if (!conversations.isEmpty()) {
                // The filtered branch removes from a copy, removeList, while iterating
                // conversations. The same PreferenceCache rule drops sessions and purges their
                // cached messages.
                List<VchatSession> removeList = new ArrayList<>(conversations);
                for (VchatSession session : conversations) {
                    if (session != null && !TextFormatUtils.isBlank(session.getSessionId())) {
                        Object cache = PreferenceCache.getInstance().get("online_anchor_hi_nosession" + session.getSessionId(), false);
                        if (cache instanceof Boolean) {
                            if ((boolean) cache) {
                                VchatMessageCache.sessionRemove(session.getSessionId(), "remove by no session");
                                removeList.remove(session);
                            }
                        }
                    }
                }
                sessionList.addSessions(removeList);
            }
        }
        // The SortedList has already reported its changes. This extra full refresh rebinds every
        // row, so mode-dependent parts such as the like-voice buttons and the unread badges also
        // update on rows whose data did not change.
        notifyDataSetChanged();
        // Only instances built with includeGroups announce the rebuild. The default list stays
        // silent here and only posts the event when updateSession adds a row.
        if (includeGroups) {
            EventBusUtil.postEvent(new SessionListChangedEvent());
        }

    }

    /**
     * Removes and re-adds every row so each is placed again by the comparator, using the flags as
     * they are now. Use it after changing likeVoiceMode or anything else the comparator reads.
     */
    public void reloadSessions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36178, new Class[0],
                void.class).isSupported) {
            return;
        }
        sessionList.reloadSessions();
    }

    public SessionTopNoticeAdapter getTopNoticeAdapter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36179, new Class[0],
                SessionTopNoticeAdapter.class);
        if (result.isSupported) {
            return (SessionTopNoticeAdapter) result.result;
        }
        // Created on first use and then reused, so every bind compares against the same instance
        // and never replaces a nested adapter that is already attached.
        if (topNoticeAdapter == null) {
            topNoticeAdapter = new SessionTopNoticeAdapter();
        }
        return topNoticeAdapter;
    }


    /**
     * Merges one incoming session into the list or adds it. A row matches when its type and id
     * equal the incoming ones. Any row of type -3 matches an incoming type -3, so the list keeps
     * one such row and takes the new id. When the list has rows, a new-visitor session that
     * matches neither rule is passed to updateVisitor instead of being added.
     */
    public void updateSession(VchatSession newSession) {
        if (PatchProxy.proxy(new Object[]{newSession}, this, changeQuickRedirect, false, 36180, new Class[]{VchatSession.class},
                void.class).isSupported) {
            return;
        }
        if (newSession == null) {
            return;
        }

        // Sessions marked "no session" in PreferenceCache are ignored entirely, the same rule
        // updateSessions uses to drop them, so a later push cannot bring them back.
        Object pref = PreferenceCache.getInstance().get("online_anchor_hi_nosession" + newSession.getSessionId(), false);
        if (pref instanceof Boolean) {
            if ((boolean) pref) {
                return;
            }
        }

        // A non-blank value stored under online_anchor_last_msg plus the id also stops the update.
        // A blank or missing value lets it continue.
        Object pref2 = PreferenceCache.getInstance().get("online_anchor_last_msg" + newSession.getSessionId(), "");
        if (pref2 instanceof String) {
            if (!TextFormatUtils.isBlank((String) pref2)) {
                return;
            }
        }

        // The user-only list accepts only type 1 updates. Any other type returns here before the
        // scan, so it is neither merged nor added.
        if (onlyUserSessions && newSession.getSessionType() != 1) {
            return;
        }

        boolean updated = false;

        // A linear scan over SortedList positions. Each matching branch ends with break, so only
        // the first matching row is touched.
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session == null) {
                continue;
            }
            String sessionId = session.getSessionId();
            if (session.getSessionType() == newSession.getSessionType() && sessionId != null && sessionId.equals(
                    newSession.getSessionId())) {
                updated = true;
                // Merge rules: the last message is replaced only when a new one is present, the
                // unread count only when it is zero or more, the time only when positive, and the
                // group only when it has a name. For example, an incoming unread count of -1
                // leaves a stored 3 unchanged, while 0 clears it.
                if (newSession.getLastMessage() != null) {
                    session.setLastMessage(newSession.getLastMessage());
                }
                if (newSession.getUnReadCount() >= 0) {
                    session.setUnReadCount(newSession.getUnReadCount());
                }
                if (newSession.getLastMsgTime() > 0) {
                    session.setLastMsgTime(newSession.getLastMsgTime());
                }
                if (newSession.getGroup() != null && !TextUtils.isEmpty(newSession.getGroup().getName())) {
                    session.setGroup(newSession.getGroup());
                }

                // After the merge, a non -3 row whose session reports isSpamUser is purged from
                // VchatMessageCache and removed, instead of being shown with its new message.
                if (newSession.getSessionType() != -3 && session.isSpamUser()) {
                    VchatMessageCache.sessionRemove(session.getSessionId(), "remove by index spam user");
                    sessionList.removeSessionAt(i);
                } else {
                    // setSession calls SortedList.updateItemAt. This moves the row if the merged
                    // fields change its sort position, rebinds it, and records the id in the
                    // index.
                    sessionList.setSession(i, session);
                }
                break;
            } else if (session.getSessionType() == -3 && newSession.getSessionType() == -3) {
                updated = true;
                if (newSession.getLastMessage() != null) {
                    session.setLastMessage(newSession.getLastMessage());
                }

                // For the single type -3 row the user and id are replaced outright, even with
                // null, unlike the guarded fields above.
                session.setUser(newSession.getUser());
                session.setSessionId(newSession.getSessionId());

                if (newSession.getUnReadCount() >= 0) {
                    session.setUnReadCount(newSession.getUnReadCount());
                }
                if (newSession.getLastMsgTime() > 0) {
                    session.setLastMsgTime(newSession.getLastMsgTime());
                }
                if (newSession.getGroup() != null && !TextUtils.isEmpty(newSession.getGroup().getName())) {
                    session.setGroup(newSession.getGroup());
                }

                sessionList.setSession(i, session);
                break;
            } else if (newSession.isNewVisitor) {
                if (newSession.getUser() != null) {
                    updateVisitor(newSession.getUser(), newSession.getLastMsgTime());
                }
                updated = true;
            }
        }

        // Nothing matched, so the session becomes a new row. Type 5 sessions without room info ask
        // the action listener for it; other sessions without a user ask for user info, guarded by
        // a null check.
        if (!updated) {
            sessionList.addSession(newSession);
            EventBusUtil.postEvent(new SessionListChangedEvent());
            if (newSession.getSessionType() == 5) {
                if (newSession.getSessionExt() == null || newSession.getSessionExt().getMySettleRoomInfo() == null) {
                    actionListener.onRequestRoomInfo(newSession);
                }
            } else {
                if (newSession.getUser() == null) {
                    if (actionListener != null)
                        actionListener.onRequestUserInfo(newSession);
                }
            }
        }
    }

    /**
     * Pins or unpins the first row whose id equals remoteId, ignoring its type. Handing the row
     * back through setSession lets the SortedList rebind it and move it if its sort position
     * changes.
     */
    public void setSessionTop(String remoteId, boolean isTop) {
        if (PatchProxy.proxy(new Object[]{remoteId, new Byte(isTop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36181,
                new Class[]{String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(remoteId) || onlyUserSessions) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            // TextUtils.equals treats two nulls as equal, but the empty check above has already
            // rejected a null remoteId.
            if (session != null && TextUtils.equals(remoteId, session.getSessionId())) {
                session.setTopSessionStatus(isTop);
                sessionList.setSession(i, session);
                return;
            }
        }
    }

    /**
     * Refreshes a row's preview when the message that was its last one changes. Nothing happens if
     * the row's last message has a different id.
     */
    public void updateLastMessage(String remoteId, String messageId) {
        if (PatchProxy.proxy(new Object[]{remoteId, messageId}, this, changeQuickRedirect, false, 36182,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(remoteId) || onlyUserSessions) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session != null && TextUtils.equals(remoteId, session.getSessionId())) {
                if (session.getLastMessage() != null && TextUtils.equals(session.getLastMessage().getMessageID(),
                        messageId)) {
                    // getSessionLastMessage is asked with true for the newest message the cache
                    // holds for remoteId. The row gets it even if it is null, and then shows only
                    // the online prefix.
                    VchatMessage message = VchatMessageCache.getSessionLastMessage(remoteId, true);
                    session.setLastMessage(message);
                    sessionList.setSession(i, session);
                }
                // Returns after the first id match whether or not the message was replaced, so a
                // second row with the same id is never checked.
                return;
            }
        }
    }


    /**
     * The type 5 counterpart of updateSession. Unlike it, this method skips the PreferenceCache
     * checks, posts no event when adding, and also copies the session ext when the ext names the
     * same session id.
     */
    public void updateRoomSession(VchatSession newSession) {
        if (PatchProxy.proxy(new Object[]{newSession}, this, changeQuickRedirect, false, 36183,
                new Class[]{VchatSession.class}, void.class).isSupported) {
            return;
        }
        if (onlyUserSessions || newSession == null || newSession.getSessionType() != 5) {
            return;
        }

        boolean updated = false;

        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session == null) {
                continue;
            }
            String sessionId = session.getSessionId();
            if (session.getSessionType() == newSession.getSessionType() && TextUtils.equals(sessionId,
                    newSession.getSessionId())) {
                updated = true;
                if (newSession.getLastMessage() != null) {
                    session.setLastMessage(newSession.getLastMessage());
                }
                if (newSession.getUnReadCount() >= 0) {
                    session.setUnReadCount(newSession.getUnReadCount());
                }
                if (newSession.getLastMsgTime() > 0) {
                    session.setLastMsgTime(newSession.getLastMsgTime());
                }
                if (newSession.getGroup() != null && !TextUtils.isEmpty(newSession.getGroup().getName())) {
                    session.setGroup(newSession.getGroup());
                }
                // The ext is copied only when its own session id equals the incoming session's id,
                // so an ext that belongs to another session is not attached.
                if (newSession.getSessionExt() != null && TextUtils.equals(newSession.getSessionId(),
                        newSession.getSessionExt().getSessionId())) {
                    session.setSessionExt(newSession.getSessionExt());
                }
                if (newSession.getSessionType() != -3 && session.isSpamUser()) {
                    VchatMessageCache.sessionRemove(session.getSessionId(), "remove by index spam user 2");
                    sessionList.removeSessionAt(i);
                } else {
                    sessionList.setSession(i, session);
                }
                break;
            }
        }
        // On a miss the session is added and its room info requested when its ext or room info is
        // missing. The type check at the top makes the else branch here unreachable for this
        // method.
        if (!updated) {
            sessionList.addSession(newSession);
            if (newSession.getSessionType() == 5) {
                if (newSession.getSessionExt() == null || newSession.getSessionExt().getMySettleRoomInfo() == null) {
                    actionListener.onRequestRoomInfo(newSession);
                }
            } else {
                if (newSession.getUser() == null) {
                    if (actionListener != null)
                        actionListener.onRequestUserInfo(newSession);
                }
            }
        }
    }

    /**
     * Removes the first type 5 row with the given id and purges its cached messages. User-only
     * lists and other types are ignored.
     */
    public void removeRoomSession(VchatSession newSession) {
        if (PatchProxy.proxy(new Object[]{newSession}, this, changeQuickRedirect, false, 36184,
                new Class[]{VchatSession.class}, void.class).isSupported) {
            return;
        }
        if (onlyUserSessions || newSession == null || newSession.getSessionType() != 5) {
            return;
        }

        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session == null) {
                continue;
            }
            String sessionId = session.getSessionId();
            if (session.getSessionType() == newSession.getSessionType() && TextUtils.equals(sessionId,
                    newSession.getSessionId())) {
                VchatMessageCache.sessionRemove(session.getSessionId(), "remove by room settle");
                sessionList.removeSessionAt(i);
                break;
            }
        }
    }

    /**
     * Removes by identity (==), not by id, so callers must pass the same instance that is in the
     * list. Visitor and top horizontal rows are skipped, so the synthetic rows cannot be removed
     * here.
     */
    public void removeSession(VchatSession newSession) {
        if (PatchProxy.proxy(new Object[]{newSession}, this, changeQuickRedirect, false, 36185,
                new Class[]{VchatSession.class}, void.class).isSupported) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session == null) {
                continue;
            }
            boolean newVisitor = session.isNewVisitor;
            if (newVisitor) {
                continue;
            }
            boolean topNotify = session.isTopHorizontalItemList;
            if (topNotify) {
                continue;
            }

            // After removing, SessionFlagEvent is posted with includeGroups so listeners know
            // which list dropped the session. Cached messages are kept, unlike in
            // removeSessionByEvent.
            if (session == newSession) {
                sessionList.removeSessionAt(i);
                EventBusUtil.postEvent(new SessionFlagEvent(includeGroups, newSession));
                break;
            }
        }
    }

    /**
     * Same identity match and skip rules as removeSession. This one purges the session from
     * VchatMessageCache and posts no event, so it can be called from an event handler without
     * echoing another event.
     */
    public void removeSessionByEvent(VchatSession newSession) {
        if (PatchProxy.proxy(new Object[]{newSession}, this, changeQuickRedirect, false, 36186,
                new Class[]{VchatSession.class}, void.class).isSupported) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session == null) {
                continue;
            }
            boolean newVisitor = session.isNewVisitor;
            if (newVisitor) {
                continue;
            }
            boolean topNotify = session.isTopHorizontalItemList;
            if (topNotify) {
                continue;
            }

            if (session == newSession) {
                VchatMessageCache.sessionRemove(session.getSessionId(), "remove by event");
                sessionList.removeSessionAt(i);
                break;
            }
        }
    }

    /**
     * Removes the first type 2 row whose id equals groupId. Rows of other types that share the id
     * stay.
     */
    public void removeGroupSession(String groupId) {
        if (PatchProxy.proxy(new Object[]{groupId}, this, changeQuickRedirect, false, 36187, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session.getSessionType() == 2 && groupId.equals(session.getSessionId())) {
                sessionList.removeSessionAt(i);
                break;
            }
        }
    }


    public VchatSession getSessionById(String sessionId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sessionId}, this, changeQuickRedirect, false, 36188,
                new Class[]{String.class}, VchatSession.class);
        if (result.isSupported) {
            return (VchatSession) result.result;
        }
        if (sessionId == null) {
            return null;
        }
        // Looks the id up in SessionList's HashMap instead of scanning. The map is written by
        // addSession, addSessions and setSession and cleared on removal, so it only knows ids as
        // they were at those calls.
        return sessionList.getSessionById(sessionId);
    }


    /**
     * A linear scan that skips type 2 rows and matches on the user's id. It returns the first hit
     * in sort order, or null when userId is empty or nothing matches.
     */
    public VchatSession getSessionByUserId(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 36189,
                new Class[]{String.class}, VchatSession.class);
        if (result.isSupported) {
            return (VchatSession) result.result;
        }
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession temp = sessionList.getSession(i);
            if (temp != null && temp.getSessionType() != 2 && temp.getUser() != null && userId.equals(
                    temp.getUser().getUserId())) {
                return temp;
            }
        }

        return null;
    }


    /**
     * Writes the visitor into the first row flagged isNewVisitor, sets its unread count to 1 and
     * its time to lastMsgTime. Without such a row, nothing happens.
     */
    public void updateVisitor(VchatUser user, long lastMsgTime) {
        if (PatchProxy.proxy(new Object[]{user, new Long(lastMsgTime)}, this, changeQuickRedirect, false, 36190,
                new Class[]{VchatUser.class, long.class}, void.class).isSupported) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session.isNewVisitor) {
                session.setUser(user);
                session.setUnReadCount(1);
                session.setLastMsgTime(lastMsgTime);
                setSessionAt(i, session);
                return;
            }
        }
    }


    /**
     * Matches type 2 rows on getRealSessionId, not getSessionId, and replaces the group of the
     * first hit. newGroup is read inside the loop, so it must be non-null once a type 2 row with a
     * real id exists.
     */
    public void updateGroup(VchatGroup newGroup) {
        if (PatchProxy.proxy(new Object[]{newGroup}, this, changeQuickRedirect, false, 36191, new Class[]{VchatGroup.class},
                void.class).isSupported) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session.getSessionType() == 2) {
                if (session.getRealSessionId() != null && session.getRealSessionId().equals(newGroup.getGroupId())) {
                    session.setGroup(newGroup);
                    setSessionAt(i, session);
                    return;
                }
            }
        }
    }


    /**
     * Puts a different object at the first position whose id equals sessionId.
     * SortedList.updateItemAt then re-sorts it, and setSession stores the new object under its own
     * id in the index.
     */
    public void replaceSession(String sessionId, VchatSession newSession) {
        if (PatchProxy.proxy(new Object[]{sessionId, newSession}, this, changeQuickRedirect, false, 36192,
                new Class[]{String.class, VchatSession.class}, void.class).isSupported) {
            return;
        }
        if (sessionId == null) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (sessionId.equals(session.getSessionId())) {
                setSessionAt(i, newSession);
                return;
            }
        }
    }


    /**
     * Returns null for positions outside 0 to size minus 1, so callers must handle null.
     */
    public VchatSession getSession(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false,
                36193, new Class[]{int.class}, VchatSession.class);
        if (result.isSupported) {
            return (VchatSession) result.result;
        }
        return sessionList.getSession(position);
    }

    /**
     * Forwards to SessionList.setSession, which ignores positions outside the list.
     */
    private void setSessionAt(int i, VchatSession session) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), session}, this, changeQuickRedirect, false, 36194, new Class[]{int.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        sessionList.setSession(i, session);
    }

    public void updateSessionInPlace(VchatSession newSession) {
        if (PatchProxy.proxy(new Object[]{newSession}, this, changeQuickRedirect, false, 36195, new Class[]{VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // SortedList.indexOf looks for the row with the comparator and then requires the same
        // instance. It therefore finds the session only while its sort position still agrees with
        // its current fields; a miss changes nothing.
        sessionList.updateSession(newSession);
    }

    /**
     * 更新当前GroupId的群名称
     *
     * @param group
     */
    public void updateGroupInfo(VchatGroup group) {
        if (PatchProxy.proxy(new Object[]{group}, this, changeQuickRedirect, false, 36196, new Class[]{VchatGroup.class},
                void.class).isSupported) {
            return;
        }
        if (group == null || sessionList == null) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);

            // Only type 2 rows with the group's id are checked, and the row is refreshed only when
            // session.updateGroup reports that it changed something. notifyItemChanged rebinds in
            // place without re-sorting.
            if (session != null && session.getSessionType() == 2 && TextUtils.equals(
                    session.getSessionId(), group.getGroupId()) && session.updateGroup(group)) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 移除指定GroupId的群Session
     *
     * @param groupId
     */
    public void removeGroupSessionById(String groupId) {
        if (PatchProxy.proxy(new Object[]{groupId}, this, changeQuickRedirect, false, 36197, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(groupId) || sessionList == null) {
            return;
        }
        // Removes the first type 2 row with this id. Unlike removeGroupSession it also tolerates
        // null rows and a null sessionList.
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);

            if (session != null && session.getSessionType() == 2 && TextUtils.equals(
                    session.getSessionId(), groupId)) {
                sessionList.removeSessionAt(i);
                return;
            }
        }
    }

    /**
     * 移除指定的Session
     *
     * @param session
     */
    public void dropSession(VchatSession session) {
        if (PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 36198, new Class[]{VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // SortedList.remove finds the row with the comparator plus identity. The index entry is
        // dropped only when that removal succeeds.
        sessionList.removeSession(session);
    }

    /**
     * 批量更新置顶
     *
     * @param sessionsTops
     */
    public void updateTopSessions(List<VchatExtSession> sessionsTops) {
        if (PatchProxy.proxy(new Object[]{sessionsTops}, this, changeQuickRedirect, false, 36199, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        // Takes ext records carrying pin data for many sessions and applies only the ones that
        // change extInt1. The comparison runs off the main thread; the list changes are posted
        // back to it.
        if (sessionsTops == null || sessionsTops.isEmpty()) {
            return;
        }
        // The lambda runs on ThreadPool. It reads sessionList, maps each id to its current
        // position, and assigns changed exts to the session objects there. Only the SortedList
        // updates are deferred to the main thread.
        ThreadPool.INSTANCE.runAsync(() -> {
            if (PatchProxy.proxy(new Object[]{sessionsTops}, this, changeQuickRedirect, false, 36237, new Class[]{List.class},
                    void.class).isSupported) {
                return;
            }
            ThreadPool.INSTANCE.setThreadName("Thread-ChatSA-updateTop");
            // When two rows share an id, the later position overwrites the earlier one, so only
            // one of them can be updated.
            Map<String, Integer> sessionsMap = new HashMap<>();
            for (int i = 0; i < sessionList.getSize(); i++) {
                VchatSession session = sessionList.getSession(i);
                if (session != null && session.getSessionId() != null) {
                    sessionsMap.put(session.getSessionId(), i);
                }
            }
            List<PositionedSession> updates = new ArrayList<>();
            // Incoming records with ids not in the list are skipped.
            for (VchatExtSession extSession : sessionsTops) {
                Integer position = sessionsMap.get(extSession.getSessionId());
                if (position == null) {
                    continue;
                }
                VchatSession session = sessionList.getSession(position);
                // A record counts as a change only when the row has no ext yet or extInt1 differs.
                // For example, stored 0 and incoming 1 is applied, while 1 and 1 is skipped even
                // if other ext fields differ.
                if (session.getSessionExt() == null || session.getSessionExt().getExtInt1() != extSession.getExtInt1()) {
                    sessionList.getSession(position).setSessionExt(extSession);
                    updates.add(new PositionedSession(position, session));
                }
            }
            // The map is only needed for this lookup, so it is cleared before the handler post
            // holds on to the update list.
            sessionsMap.clear();
            if (updates.isEmpty()) {
                return;
            }
            // The device handler posts the batch to run later. By then the rows may have moved,
            // which is why each update carries the position captured here.
            DeviceInfo.INSTANCE.getHandler().post(() -> {
                if (PatchProxy.proxy(new Object[]{updates}, this, changeQuickRedirect, false, 36238, new Class[]{List.class},
                        void.class).isSupported) {
                    return;
                }
                applySessionUpdates(updates);
            });
        });
    }

    private void applySessionUpdates(List<PositionedSession> updates) {
        if (PatchProxy.proxy(new Object[]{updates}, this, changeQuickRedirect, false, 36200, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        // setSession already ignores out-of-range positions. Any other exception from the
        // SortedList is printed, which stops the remaining updates in the batch but does not crash
        // the app.
        try {
            for (PositionedSession update : updates) {
                sessionList.setSession(update.position, update.session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes the unread count of every row in place. Then it either re-sorts everything or only
     * rebinds, depending on the SequenceHolder value.
     */
    public void clearUnreadCounts() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36201, new Class[0], void.class).isSupported) {
            return;
        }
        for (int i = 0; i < sessionList.getSize(); i++) {
            VchatSession session = sessionList.getSession(i);
            if (session != null) {
                session.setUnReadCount(0);
            }
        }
        // When SequenceHolder reports 3, rows are re-sorted through reloadSessions so any ordering
        // that uses unread counts updates. Otherwise a plain rebind refreshes the badges in their
        // current order.
        if (SequenceHolder.getSequence() == 3) {
            reloadSessions();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Each view type from getItemViewType gets its own layout and holder class. Types 0 and 1
     * share the session layouts but differ in holder, while types 2 to 5 are special rows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect,
                false, 36202, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        Context context = parent.getContext();

        switch (viewType) {
            case 0:
                // View.inflate with a null parent leaves no layout params, so each branch sets
                // RecyclerView.LayoutParams itself; -1 is MATCH_PARENT width.
                View userView = View.inflate(context, R.layout.chat_session_user_item, null);
                userView.setLayoutParams(new RecyclerView.LayoutParams(-1, smallItemHeight));
                return new UserViewHolder(userView);

            case 1:
                View groupView = View.inflate(context, R.layout.chat_session_group_item, null);
                groupView.setLayoutParams(new RecyclerView.LayoutParams(-1, smallItemHeight));
                return new GroupViewHolder(groupView);

            case 2:
                View notifyView = View.inflate(context, R.layout.chat_notify_item, null);
                notifyView.setLayoutParams(new RecyclerView.LayoutParams(-1, largeItemHeight));
                // The click on the notify row is wired once at creation, because it needs no
                // session data.
                notifyView.setOnClickListener(view -> {
                    if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 36236,
                            new Class[]{View.class}, void.class).isSupported) {
                        return;
                    }
                    // The cast requires the list to be attached to an Activity context, since
                    // startActivity is called on it directly.
                    Activity activity = (Activity) view.getContext();
                    ContactsStatsLogger.instance.reportLatestFollowClick();
                    activity.startActivity(new Intent(activity, NotifyDetailActivity.class));
                });
                return new NotifyHolder(notifyView);

            case 3:
                View hiView = View.inflate(context, R.layout.chat_who_saw_me_item, null);
                hiView.setLayoutParams(new RecyclerView.LayoutParams(-1, largeItemHeight));
                return new WhoSawMeHolder(hiView);

            case 4:
                // The nested horizontal list is built in code, and its id lets it be found from
                // outside. Setting every animation duration to zero makes changes in the nested
                // list appear at once instead of animating.
                RecyclerView topNotice = new RecyclerView(context);
                topNotice.setId(R.id.chat_session_top_notice_recycler_view);
                topNotice.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                RecyclerView.ItemAnimator itemAnimator = topNotice.getItemAnimator();
                if (itemAnimator != null) {
                    itemAnimator.setChangeDuration(0);
                    itemAnimator.setMoveDuration(0);
                    itemAnimator.setRemoveDuration(0);
                    itemAnimator.setAddDuration(0);
                }
                // The nested list is 52dp high, with 16dp side margins and 12dp top and bottom
                // margins, all converted to pixels.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1,
                        AppEnvironment.INSTANCE.dpToPx(52.0F));
                params.setMargins(DeviceInfo.INSTANCE.dpToPx(16.0F), DeviceInfo.INSTANCE.dpToPx(12.0F),
                        DeviceInfo.INSTANCE.dpToPx(16.0F), DeviceInfo.INSTANCE.dpToPx(12.0F));
                topNotice.setLayoutParams(params);
                return new TopNoticeHolder(topNotice);

            case 5:
                View challengeView = View.inflate(context, R.layout.chat_challenge_item, null);
                challengeView.setLayoutParams(new RecyclerView.LayoutParams(-1, smallItemHeight));
                return new ChallengeHolder(challengeView);

            // An empty plain View backs any type outside 0 to 5, so an unexpected type binds
            // nothing instead of failing.
            default:
                View emptyView = new View(parent.getContext());
                return new RecyclerView.ViewHolder(emptyView) {};
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (PatchProxy.proxy(new Object[]{holder1, new Integer(position)}, this, changeQuickRedirect, false, 36203,
                new Class[]{RecyclerView.ViewHolder.class, int.class}, void.class).isSupported) {
            return;
        }
        // The session is read before the switch, so the kind and the data come from the same
        // SortedList position.
        VchatSession session = sessionList.getSession(position);
        switch (getItemViewType(position)) {
            case 0:
                bindSessionUser(holder1, session);
                break;

            case 1:
                bindGroupSession(holder1, session);
                break;

            case 2:
                bindNotifyViewHolder(holder1);
                break;

            case 3:
                bindWhoSawMe(holder1, session);
                break;

            case 4:
                TopNoticeHolder topNoticeHolder = (TopNoticeHolder) holder1;
                // setAdapter is called only when the row holds a different adapter, so rebinding
                // keeps the nested list's scroll position and its items.
                if (topNoticeHolder.recyclerView != null && topNoticeHolder.recyclerView.getAdapter() != getTopNoticeAdapter()) {
                    topNoticeHolder.recyclerView.setAdapter(getTopNoticeAdapter());
                }
                break;

            case 5:
                bindChallenge(holder1, session);
                break;

            default:
                break;
        }
    }

    /**
     * Binds the fixed notify row from noticeCount and noticeTitle, not from a session.
     */
    private void bindNotifyViewHolder(RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 36204, new Class[]{RecyclerView.ViewHolder.class},
                void.class).isSupported) {
            return;
        }
        NotifyHolder notifyHolder = (NotifyHolder) holder;
        // Both branches set the same icon and differ only in the badge and the title. The badge
        // uses INVISIBLE so the layout keeps its space.
        if (noticeCount > 0) {
            notifyHolder.typeIcon.setImageResource(R.drawable.notify_empty_icon);
            notifyHolder.unreadView.setVisibility(View.VISIBLE);
            notifyHolder.unreadView.setText(String.valueOf(noticeCount));
            notifyHolder.topMessage.setText(noticeTitle);
        } else {
            notifyHolder.typeIcon.setImageResource(R.drawable.notify_empty_icon);
            notifyHolder.unreadView.setVisibility(View.INVISIBLE);
            notifyHolder.topMessage.setText(R.string.notify_no_message_title);
        }

    }

    /**
     * Shows the latest visitor's name, or a fixed "no recent visitors" line when there is no user
     * or the name is empty. The badge is shown only while the unread count is positive.
     */
    private void bindWhoSawMe(RecyclerView.ViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36205, new Class[]{RecyclerView.ViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        WhoSawMeHolder meHolder = (WhoSawMeHolder) holder;
        if (data.getUnReadCount() > 0) {
            meHolder.unreadView.setVisibility(View.VISIBLE);
        } else {
            meHolder.unreadView.setVisibility(View.INVISIBLE);
        }
        // emptyData decides three things at once: the name text, whether the name view is shown,
        // and which of the two fixed description strings is used.
        boolean emptyData = data.getUser() == null || TextFormatUtils.isNullOrEmpty(data.getUser().getName());
        meHolder.topMessage.setText(emptyData ? "" : data.getUser().getName());
        meHolder.topMessage.setVisibility(emptyData ? View.GONE : View.VISIBLE);
        meHolder.topMessageDesc.setText(emptyData ? "暂无最近访客" : "查看了你的主页");
        holder.itemView.setTag(data);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
    }

    /**
     * The challenge row shows its relative time and loops its animation. The time is cleared when
     * data is null.
     */
    private void bindChallenge(RecyclerView.ViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36206, new Class[]{RecyclerView.ViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        ChallengeHolder challengeHolder = (ChallengeHolder) holder;
        if (data != null) {
            challengeHolder.timeView.setText(DateUtil.formatRelativeDate(data.getLastMsgTime()));
        } else {
            challengeHolder.timeView.setText("");
        }
        // The show event is logged on every bind, so scrolling a challenge row off and on again
        // logs it again.
        MaskedChallengeLog.INSTANCE.maskedChallengeShow();
        // A repeat count of -1 is passed to play, and it is restarted on every bind.
        challengeHolder.pagView.play("https://cdn.example/pag/challenge_back_bmp.pag", null, -1);
        holder.itemView.setTag(data);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * Opens the profile, or the page named by the avatar label, for the tapped user row. It is
     * only set on rows whose session has a user, which the else branch needs because it reads
     * getUser without a check.
     */
    private View.OnClickListener avatarClickListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 36235, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        VchatSession session = (VchatSession) view.getTag(R.id.chat_session_recycler_view);
        if (session == null) {
            return;
        }

        // Avatars of anonymous users do nothing when tapped, so the real profile cannot be reached
        // from the list.
        if (session.getUser() != null && !TextUtils.isEmpty(session.getUser().getUserId())) {
            if (ChatAnonymousHelper.INSTANCE.isAnonymous(session.getUser().getUserId())) {
                return;
            }
        }

        BaseProfileNoCompanionResponse.CommonTagBean tag = null;
        if (session.getUser() != null) {
            tag = session.getUser().getAvatarLabel();
        }
        // A label with both text and gotoAction, and an available goto service, sends the tap to
        // that action and logs "1". Any other case opens other_profile with the user id and the
        // imlist_home source and logs "2".
        if (tag != null && !TextFormatUtils.isBlank(tag.text) && !TextFormatUtils.isBlank(tag.gotoAction)
                && ServiceManager.gotoHelperService != null) {
            ServiceManager.gotoHelperService.gotoPage(view.getContext(), tag.gotoAction);
            ChatRoomLog.INSTANCE.reportImListHeadClick("1");
        } else {
            // The Bundle keys bundle_key_4_user_id and bundle_key_4_source are what the profile
            // route receives; changing them breaks that screen's arguments.
            ChatRoomLog.INSTANCE.reportImListHeadClick("2");
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_4_user_id", session.getUser().getUserId());
            bundle.putString("bundle_key_4_source", "imlist_home");
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation();
        }
        SoundEventLogger.INSTANCE.logUserProfileVisit("MsglistPortrait");
    };

    private void bindSessionUser(RecyclerView.ViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36207, new Class[]{RecyclerView.ViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        UserViewHolder userHolder = (UserViewHolder) holder;
        // This background is a default. bindSessionMessage, which always runs last, replaces it
        // with the SVIP, room, pinned or plain background.
        userHolder.itemView.setBackgroundResource(R.drawable.bbc_press_ripple_bg);

        // Type 5 sessions take the room-settle path, which resets every user decoration, because
        // both kinds share view type 0 and therefore recycle the same holders.
        if (data != null && data.getSessionType() == 5) {
            bindRoomSettle(userHolder, data);
        } else if (data != null && data.getUser() != null) {
            // Room-only views are hidden first, so a holder recycled from a room row does not keep
            // them.
            userHolder.roomSettleTag.setVisibility(View.GONE);
            userHolder.roomSettlePushSwitch.setVisibility(View.GONE);
            userHolder.setUserRelations(data.getUserRelations());
            // Order matters: bindNameAndAvatar clears the VIP label and the gradient before
            // bindNameStyle sets them again. bindBetterIcon decides inviteFriendTag's visibility
            // before bindBackFlowTag and bindTitleTag read it. bindAnonymousState runs after
            // bindAvatarRipple so it can switch the ripple off.
            bindNameAndAvatar(userHolder, data);
            bindOfficialTag(userHolder, data);
            // The CP entity is loaded once and shared by the name style and the CP icon, so both
            // use the same state.
            ValentineCPEntity entity = ValentineCpManager.loadCpEntity(data.getUser().getUserId());
            bindNameStyle(userHolder, data, entity);
            bindCpIcon(userHolder, entity);
            bindLikeVoiceButton(userHolder, data);
            bindAvatarRipple(userHolder, data);
            bindRelationTags(userHolder, data);
            bindBetterIcon(userHolder, data);
            bindBackFlowTag(userHolder, data);
            bindTitleTag(userHolder, data);
            // The keyed tag gives avatarClickListener the session without touching the row's plain
            // tag, which itemClickListener reads.
            bindAnonymousState(userHolder, data);
            userHolder.avatar.setTag(R.id.chat_session_recycler_view, data);
            userHolder.avatar.setOnClickListener(avatarClickListener);
        } else {
            // A session that is missing, or still has no user, gets a blank name, no VIP label and
            // no official or CP tag. Other decorations keep whatever the holder last showed.
            userHolder.nameView.setText(null);
            userHolder.vipLabel.setVisibility(View.GONE);
            userHolder.vipLabel.setOnClickListener(null);
            userHolder.vipLabel.setTag(null);
            // The placeholder signals that user data for an existing session is still being
            // fetched, while a null bitmap clears the avatar for an empty row.
            if (data != null) {
                //非空态正在去取数据
                userHolder.avatar.setImageResource(R.drawable.bbc_icon_home_placeholder_circle);
            } else {
                //完全空态
                userHolder.avatar.setImageBitmap(null);
            }
            userHolder.officialTag.setVisibility(View.GONE);
            userHolder.cpTag.setVisibility(View.GONE);
        }
        // Runs for all three branches, including a null session, so the time, the badge, the
        // background and the listeners are always reset.
        bindSessionMessage(userHolder, data);
    }

    private void bindRelationTags(UserViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36208, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // Shows a relation badge made of the relation name, then the level drawn with a separate
        // typeface, over a background image from relationNameBgIcon.
        OtherProfileResponse.RelationGraphInfo relationGraphInfo = data.getMyRelation();

        if (relationGraphInfo != null && !TextUtils.isEmpty(relationGraphInfo.relationName)) {
            holder.relationGraphLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append(relationGraphInfo.relationName);
            // start marks where the level begins. For example, name "ab" with level 12 gives the
            // span 2 to 4, covering only the digits.
            int start = str.length();
            str.append("").append(String.valueOf(relationGraphInfo.relationLevel));
            int flag = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
            //提升数字在字体中的显示效果
            str.setSpan(new CustomTypefaceSpan(
                    "", ViewUtil.getTypeface(AppEnvironment.context)), start, str.length(), flag);
            holder.relationGraphTag.setText(str);
            GlideManagers.with(holder.relationGraphImage).load(relationGraphInfo.relationNameBgIcon).into(
                    holder.relationGraphImage);
        } else {
            holder.relationGraphLayout.setVisibility(View.GONE);
        }
    }

    private void bindAvatarRipple(UserViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36209, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // A non-blank avatar label text turns on the ripple ring and the avatar border; otherwise
        // both are stopped. The ripple layout may be missing from a layout, hence the null checks.
        BaseProfileNoCompanionResponse.CommonTagBean tag = null;
        if (data.getUser() != null) {
            tag = data.getUser().getAvatarLabel();
        }
        if (tag != null && !TextFormatUtils.isBlank(tag.text)) {
            if (holder.onlineRippleLayout != null) {
                holder.onlineRippleLayout.setEnableRipple(true);
                holder.onlineRippleLayout.startRipple(true);
            }
            holder.avatar.setEnableBorderDraw(true);
        } else {
            if (holder.onlineRippleLayout != null) {
                holder.onlineRippleLayout.stop();
                holder.onlineRippleLayout.setEnableRipple(false);
            }
            holder.avatar.setEnableBorderDraw(false);
        }
    }

    private void bindStudentTeacherIcon(UserViewHolder holder, VchatSession data, int size) {
        if (PatchProxy.proxy(new Object[]{holder, data, new Integer(size)}, this, changeQuickRedirect, false, 36210, new Class[]{UserViewHolder.class, VchatSession.class, int.class},
                void.class).isSupported) {
            return;
        }
        // The icon comes from the student-teacher label. An empty or missing icon hides the view
        // and cancels its Glide request, so a recycled row does not show the previous user's icon
        // late.
        String icon = "";
        if (data.getUser() != null && data.getUser().getStudentTeacherLabel() != null) {
            icon = data.getUser().getStudentTeacherLabel().icon;
        }

        if (TextUtils.isEmpty(icon)) {
            GlideManagers.with(holder.welcomeNewTag).clear(holder.welcomeNewTag);
            holder.welcomeNewTag.setVisibility(View.GONE);
        } else {
            holder.welcomeNewTag.setVisibility(View.VISIBLE);
            // A CustomViewTarget is used instead of loading straight into the view so the width
            // can be set from the image's aspect ratio before the drawable is applied.
            GlideManagers.with(holder.welcomeNewTag).load(icon).dontAnimate().into(new CustomViewTarget<View, Drawable>(holder.welcomeNewTag) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 36246,
                            new Class[]{Object.class, Transition.class}, void.class).isSupported) {
                        return;
                    }
                    // Glide calls onResourceReady with the generic type. This forwards to a, which
                    // does the resizing.
                    a((Drawable) resource, transition);
                }

                public void a(Drawable drawable, Transition<? super Drawable> transition) {
                    if (PatchProxy.proxy(new Object[]{drawable, transition}, this, changeQuickRedirect, false, 36245,
                            new Class[]{Drawable.class, Transition.class}, void.class).isSupported) {
                        return;
                    }
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.welcomeNewTag.getLayoutParams());
                    // The width keeps the image's aspect ratio at a fixed height of size pixels.
                    // For example, a 60x20 drawable with size 57 gets width 60*57/20 = 171.
                    // Integer division drops any remainder.
                    params.width = drawable.getIntrinsicWidth() * size / drawable.getIntrinsicHeight();
                    holder.welcomeNewTag.setLayoutParams(params);
                    holder.welcomeNewTag.setImageDrawable(drawable);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                }

                @Override
                public void onResourceCleared(Drawable drawable) {
                }
            });
        }
    }

    private void bindInviteFriendTag(UserViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36211, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // Shows the invite-friend label only on type 1 sessions whose label has a name or an icon.
        // The visibility set here is read later by bindBackFlowTag and bindTitleTag.
        BaseProfileNoCompanionResponse.InviteFriendLabel bean = null;
        if (data.getUser() != null) {
            bean = data.getUser().getInviteFriendLabel();
        }
        if (data.getSessionType() == 1 && bean != null && (!TextUtils.isEmpty(
                bean.name) || !TextUtils.isEmpty(bean.icon))) {
            holder.inviteFriendTag.setVisibility(View.VISIBLE);
            String icon = "";
            if (data.getUser() != null && data.getUser().getInviteFriendLabel() != null) {
                icon = data.getUser().getInviteFriendLabel().icon;
            }
            // With an icon, the image becomes the background, scaled to a 14dp height. Without
            // one, the label name is shown as text on a fixed background.
            if (!TextUtils.isEmpty(icon)) {
                GlideManagers.with(holder.inviteFriendTag).load(
                        icon).dontAnimate().into(new CustomViewTarget<View, Drawable>(holder.inviteFriendTag) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 36248,
                                new Class[]{Object.class, Transition.class}, void.class).isSupported) {
                            return;
                        }
                        a((Drawable) resource, transition);
                    }

                    public void a(Drawable drawable, Transition<? super Drawable> transition) {
                        if (PatchProxy.proxy(new Object[]{drawable, transition}, this, changeQuickRedirect, false, 36247,
                                new Class[]{Drawable.class, Transition.class}, void.class).isSupported) {
                            return;
                        }
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.inviteFriendTag.getLayoutParams());
                        // The width is scaled from the intrinsic size to a 14dp height. For
                        // example, a 90x30 drawable at a dpToPx(14) of 42 gives 126.
                        params.width = drawable.getIntrinsicWidth() * DeviceInfo.INSTANCE.dpToPx(14.0F)
                                / drawable.getIntrinsicHeight();
                        holder.inviteFriendTag.setLayoutParams(params);
                        holder.inviteFriendTag.setBackground(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                    }

                    @Override
                    public void onResourceCleared(Drawable drawable) {
                    }
                });
            } else {
                // The width goes back to WRAP_CONTENT, in case an earlier image bind on this
                // recycled holder fixed it, but setLayoutParams is called only when it actually
                // differs.
                holder.inviteFriendTag.setText(bean.name);
                ViewGroup.LayoutParams params = holder.inviteFriendTag.getLayoutParams();
                if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.inviteFriendTag.setLayoutParams(params);
                }
                holder.inviteFriendTag.setBackgroundResource(R.drawable.chat_invite_friend_tag_bg);
            }

        } else {
            holder.inviteFriendTag.setVisibility(View.GONE);
        }

    }

    private void bindBetterIcon(UserViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36212, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // One 19dp size, in pixels, is shared by the student-teacher and rising-star icons so they
        // line up. The invite tag uses its own 14dp.
        int size = DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 19.0F);
        bindStudentTeacherIcon(holder, data, size);
        bindInviteFriendTag(holder, data);
        bindRisingStarIcon(holder, data, size);
        // getIsBetter 0 hides the high-grade tag. Any other value shows it and resizes it to the
        // shared size when its image arrives.
        if (data.getIsBetter() == 0) {
            holder.highGradeTag.setVisibility(View.GONE);
        } else {
            holder.highGradeTag.setVisibility(View.VISIBLE);
            GlideManagers.with(holder.highGradeTag).load("").dontAnimate().into(new CustomViewTarget<View, Drawable>(holder.highGradeTag) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 36250,
                            new Class[]{Object.class, Transition.class}, void.class).isSupported) {
                        return;
                    }
                    a((Drawable) resource, transition);
                }

                public void a(Drawable drawable, Transition<? super Drawable> transition) {
                    if (PatchProxy.proxy(new Object[]{drawable, transition}, this, changeQuickRedirect, false, 36249,
                            new Class[]{Drawable.class, Transition.class}, void.class).isSupported) {
                        return;
                    }
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.highGradeTag.getLayoutParams());
                    params.width = drawable.getIntrinsicWidth() * size / drawable.getIntrinsicHeight();
                    holder.highGradeTag.setLayoutParams(params);
                    holder.highGradeTag.setImageDrawable(drawable);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                }

                @Override
                public void onResourceCleared(Drawable drawable) {
                }
            });
        }
    }

    private void bindLikeVoiceButton(UserViewHolder userHolder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{userHolder, data}, this, changeQuickRedirect, false, 36213, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // In like-voice mode the chat and ignore buttons replace the time column. The ViewStub is
        // inflated on first use, and each button is tagged with the session for the shared
        // listeners.
        if (likeVoiceMode) {
            // inflateLikeVoiceLayout runs before likeVoiceLayout is read, so the layout exists on
            // the first bind in this mode.
            userHolder.inflateLikeVoiceLayout();
            userHolder.likeVoiceLayout.setVisibility(View.VISIBLE);
            userHolder.timeLayout.setVisibility(View.GONE);
            TextView likeVoiceChatTv = userHolder.getLikeVoiceChatTv();
            likeVoiceChatTv.setTag(data);
            likeVoiceChatTv.setOnClickListener(firstActionListener);

            TextView likeVoiceIgnoreTv = userHolder.getLikeVoiceIgnoreTv();
            likeVoiceIgnoreTv.setTag(data);
            likeVoiceIgnoreTv.setOnClickListener(secondActionListener);
        } else {
            // Outside the mode the layout may never have been inflated, so it is hidden only if it
            // exists, and the time column is shown again.
            if (userHolder.likeVoiceLayout != null) {
                userHolder.likeVoiceLayout.setVisibility(View.GONE);
            }
            userHolder.timeLayout.setVisibility(View.VISIBLE);
        }
    }


    private void bindCpIcon(UserViewHolder holder, ValentineCPEntity entity) {
        if (PatchProxy.proxy(new Object[]{holder, entity}, this, changeQuickRedirect, false, 36214, new Class[]{UserViewHolder.class, ValentineCPEntity.class},
                void.class).isSupported) {
            return;
        }
        // The CP icon is shown only while the Valentine activity is enabled in cloud config and
        // the entity has an icon; otherwise it is hidden.
        String cpIcon = "";
        if (VchatCloundConfig.INSTANCE.isValentineActivityEnabled() && entity != null && !TextUtils.isEmpty(
                entity.getCpIcon())) {
            cpIcon = entity.getCpIcon();
        }
        if (TextUtils.isEmpty(cpIcon)) {
            holder.breakEggPet.setVisibility(View.GONE);
        } else {
            holder.breakEggPet.setVisibility(View.VISIBLE);
            Glide.with(holder.breakEggPet).load(cpIcon).into(holder.breakEggPet);
        }

    }

    private void bindNameStyle(UserViewHolder userHolder, VchatSession data, ValentineCPEntity entity) {
        if (PatchProxy.proxy(new Object[]{userHolder, data, entity}, this, changeQuickRedirect, false, 36215,
                new Class[]{UserViewHolder.class, VchatSession.class, ValentineCPEntity.class}, void.class).isSupported) {
            return;
        }
        // The VIP label shows only when the user has both showVipIcon and vipMember set to 1 and
        // the session id is not a special code. getIsSVip picks the SVIP or the VIP image, and the
        // label then opens the row's click path.
        if (data.getUser() != null && data.getUser().getShowVipIcon() == 1 && data.getUser().getVipMember() == 1
                && !DeviceInfo.INSTANCE.isSpecialCode(data.getSessionId())) {
            if (data.getUser().getIsSVip() == 1) {
                userHolder.vipLabel.setImageResource(
                        R.drawable.icon_svip_label);
            } else {
                userHolder.vipLabel.setImageResource(
                        R.drawable.icon_vip_label);
            }
            userHolder.vipLabel.setVisibility(View.VISIBLE);
            userHolder.vipLabel.setTag(data);
            userHolder.vipLabel.setOnClickListener(itemClickListener);
        } else {
            userHolder.vipLabel.setVisibility(View.GONE);
            userHolder.vipLabel.setOnClickListener(null);
            userHolder.vipLabel.setTag(null);
        }

        // The name colour is chosen by the first rule that applies. First, an active Valentine
        // entity with status empty or BEST_CP gives the fixed pink colour. Next, a positive
        // nameHighlightColor picks among styles 1, 2, 3 and a default. Next, VIP rules give a
        // vertical gradient. Otherwise a user gets plain black.
        if (VchatCloundConfig.INSTANCE.isValentineActivityEnabled() && entity != null && ("".equals(entity.getCpStatus()) || "BEST_CP".equals(
                entity.getCpStatus()))) {
            userHolder.nameView.clearGradient();
            userHolder.nameView.setTextColor(
                    DeviceInfo.INSTANCE.getColor(
                            R.color.color_ff0074));
        } else if (data.getUser() != null && data.getUser().getNameHighlightColor() > 0) {
            // Styles 1 and 2 clear any gradient and set a solid colour. Style 3 sets black as the
            // base, then a three-colour gradient at 184 degrees. Higher values fall back to black.
            if (data.getUser().getNameHighlightColor() == 1) {
                userHolder.nameView.clearGradient();
                userHolder.nameView.setTextColor(Color.parseColor(""));
            } else if (data.getUser().getNameHighlightColor() == 2) {
                userHolder.nameView.clearGradient();
                userHolder.nameView.setTextColor(Color.parseColor(""));
            } else if (data.getUser().getNameHighlightColor() == 3) {
                userHolder.nameView.setTextColor(DeviceInfo.INSTANCE.getColor(
                        R.color.color_000000));
                userHolder.nameView.setAngle(184.0F);
                userHolder.nameView.setGradientColors(new int[]{Color.parseColor(""), Color.parseColor(""), Color.parseColor("")});
            } else {
                userHolder.nameView.clearGradient();
                userHolder.nameView.setTextColor(
                        DeviceInfo.INSTANCE.getColor(
                                R.color.color_000000));
            }
        } else if (data.getUser() != null && data.getUser().getShowVipIcon() == 1 && data.getUser().getVipMember() == 1
                && !DeviceInfo.INSTANCE.isSpecialCode(data.getSessionId())) {
            // The VIP gradient runs from the top to one line height down, so each line of the name
            // repeats it (CLAMP holds the end colours beyond it). SVIP and VIP use separate colour
            // pairs.
            if (data.getUser().getIsSVip() == 1) {
                userHolder.nameView.setCustomGradient(
                        new LinearGradient(0, 0, 0, userHolder.nameView.getLineHeight(), Color.parseColor(""),
                                Color.parseColor(""), Shader.TileMode.CLAMP));
            } else {
                userHolder.nameView.setCustomGradient(
                        new LinearGradient(0, 0, 0, userHolder.nameView.getLineHeight(), Color.parseColor(""),
                                Color.parseColor(""), Shader.TileMode.CLAMP));
            }
        } else {
            // Without a user nothing is reset here, but that case only reaches this method through
            // a session of type -3.
            if (data.getUser() != null) {
                userHolder.nameView.clearGradient();
                userHolder.nameView.setTextColor(
                        DeviceInfo.INSTANCE.getColor(R.color.color_000000));
            }
        }
        // The CP tag appears only for BEST_CP, a narrower test than the pink name, which also
        // accepts the empty status.
        userHolder.cpTag.setVisibility(VchatCloundConfig.INSTANCE.isValentineActivityEnabled() && entity != null && "BEST_CP".equals(entity.getCpStatus()) ? View.VISIBLE : View.GONE);
    }

    private void bindTitleTag(UserViewHolder holder, VchatSession session) {
        if (PatchProxy.proxy(new Object[]{holder, session}, this, changeQuickRedirect, false, 36216, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // The source tag and the invite tag never show together: a visible invite tag, set by
        // bindInviteFriendTag during this bind, hides the source tag.
        if (holder.inviteFriendTag.getVisibility() == View.VISIBLE) {
            holder.sourceTag.setVisibility(View.GONE);
            holder.sourceTag.setText("");
        } else {
            // Official users and sessions other than type 1 never get a source tag. Otherwise it
            // shows the ext's extStr3 whenever that is non-empty.
            if (session.getUser() != null && session.getUser().getOffical() == 1) {
                holder.sourceTag.setVisibility(View.GONE);
                holder.sourceTag.setText("");
            } else if (session.getSessionType() != 1) {
                holder.sourceTag.setVisibility(View.GONE);
                holder.sourceTag.setText("");
            } else if (session.getSessionExt() == null || TextUtils.isEmpty(session.getSessionExt().getExtStr3())) {
                holder.sourceTag.setVisibility(View.GONE);
                holder.sourceTag.setText("");
            } else {
                holder.sourceTag.setVisibility(View.VISIBLE);
                holder.sourceTag.setText(session.getSessionExt().getExtStr3());
            }
        }
    }

    private void bindAnonymousState(UserViewHolder holder, VchatSession session) {
        if (PatchProxy.proxy(new Object[]{holder, session}, this, changeQuickRedirect, false, 36217, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // For anonymous users the title block is swapped for the anonymous block, its animation is
        // restarted, and the avatar ripple and border set by bindAvatarRipple are turned off.
        if (session.getUser() != null && !TextUtils.isEmpty(
                session.getUser().getUserId()) && ChatAnonymousHelper.INSTANCE.isAnonymous(
                session.getUser().getUserId())) {
            holder.anonymousParent.setVisibility(View.VISIBLE);
            holder.titleParent.setVisibility(View.GONE);
            // stop comes before play so a recycled holder restarts the animation from the start
            // instead of continuing an old run.
            holder.anonymousPag.stop();
            holder.anonymousPag.play("https://cdn.example/pag/chat_anonymous_session_user.pag", null, -1);
            holder.anonymousPag.play();
            if (holder.onlineRippleLayout != null) {
                holder.onlineRippleLayout.stop();
                holder.onlineRippleLayout.setEnableRipple(false);
            }
            holder.avatar.setEnableBorderDraw(false);
        } else {
            // Non-anonymous rows stop the animation as well, so a holder recycled from an
            // anonymous row does not keep it playing while hidden.
            holder.anonymousParent.setVisibility(View.GONE);
            holder.anonymousPag.stop();
            holder.titleParent.setVisibility(View.VISIBLE);
        }
    }

    private void bindBackFlowTag(UserViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36218, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // Follows the same rules as bindInviteFriendTag but reads getOldUserBackFlow, and it is
        // skipped entirely while the invite tag is visible.
        if (holder.inviteFriendTag.getVisibility() == View.VISIBLE) {
            holder.friendBackTag.setVisibility(View.GONE);
        } else {
            BaseProfileNoCompanionResponse.InviteFriendLabel bean = null;
            if (data.getUser() != null) {
                bean = data.getUser().getOldUserBackFlow();
            }
            // Shown only for type 1 sessions whose back-flow label has a name or an icon;
            // otherwise the tag is hidden.
            if (data.getSessionType() == 1 && bean != null && (!TextUtils.isEmpty(
                    bean.name) || !TextUtils.isEmpty(bean.icon))) {
                holder.friendBackTag.setVisibility(View.VISIBLE);
                String icon = "";
                if (data.getUser() != null && data.getUser().getOldUserBackFlow() != null) {
                    icon = data.getUser().getOldUserBackFlow().icon;
                }
                if (!TextUtils.isEmpty(icon)) {
                    GlideManagers.with(holder.friendBackTag).load(
                            icon).dontAnimate().into(new CustomViewTarget<View, Drawable>(holder.friendBackTag) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 36252,
                                    new Class[]{Object.class, Transition.class}, void.class).isSupported) {
                                return;
                            }
                            a((Drawable) resource, transition);
                        }

                        public void a(Drawable drawable, Transition<? super Drawable> transition) {
                            if (PatchProxy.proxy(new Object[]{drawable, transition}, this, changeQuickRedirect, false,
                                    36251, new Class[]{Drawable.class, Transition.class}, void.class).isSupported) {
                                return;
                            }
                            // The image is scaled to a 14dp height with its aspect ratio kept, as
                            // for the invite tag.
                            int needH = DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 14.0F);
                            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.friendBackTag.getLayoutParams());
                            params.width = drawable.getIntrinsicWidth() * needH / drawable.getIntrinsicHeight();
                            holder.friendBackTag.setLayoutParams(params);
                            holder.friendBackTag.setBackground(drawable);
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                        }

                        @Override
                        public void onResourceCleared(Drawable drawable) {
                        }
                    });
                } else {
                    // The text fallback shows the label name, restores WRAP_CONTENT width and sets
                    // the back-flow background.
                    holder.friendBackTag.setText(bean.name);
                    ViewGroup.LayoutParams params = holder.friendBackTag.getLayoutParams();
                    if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.friendBackTag.setLayoutParams(params);
                    }

                    holder.friendBackTag.setBackgroundResource(R.drawable.chat_title_friend_back_bg);
                }
            } else {
                holder.friendBackTag.setVisibility((View.GONE));
            }
        }
    }

    private void bindOfficialTag(UserViewHolder holder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{holder, data}, this, changeQuickRedirect, false, 36219, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // The official tag follows getOffical == 1; any other value or a missing user hides it.
        if (data.getUser() != null && data.getUser().getOffical() == 1) {
            holder.officialTag.setVisibility(View.VISIBLE);
        } else {
            holder.officialTag.setVisibility(View.GONE);
        }
    }

    private void bindNameAndAvatar(UserViewHolder userHolder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{userHolder, data}, this, changeQuickRedirect, false, 36220, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // The VIP label and the name gradient are cleared first so bindNameStyle starts from a
        // neutral state on recycled holders.
        userHolder.vipLabel.setVisibility(View.GONE);
        userHolder.vipLabel.setOnClickListener(null);
        userHolder.vipLabel.setTag(null);
        userHolder.nameView.setCustomGradient(null);

        // The type -3 row has a fixed avatar and a title formatted from a string resource with the
        // item count.
        if (data.getSessionType() == -3) {
            // Counts above 99 are capped. For example, 150 becomes "99+", while 42 stays "42".
            String count = data.getHiSessionTypeItemCount() > 99 ? "99+" : String.valueOf(
                    data.getHiSessionTypeItemCount());
            userHolder.nameView.setText(
                    String.format(DeviceInfo.INSTANCE.getString2(R.string.home_msg_like_voice_title),
                            count));
            userHolder.avatar.setImageResource(R.drawable.like_session_avatar);
        } else {
            // For anonymous users the name is blank and the small avatar is loaded with a
            // BlurTransformation of radius 24, so the face cannot be seen.
            if (data.getUser() != null && !TextUtils.isEmpty(data.getUser().getUserId()) && ChatAnonymousHelper.INSTANCE.isAnonymous(
                    data.getUser().getUserId())) {
                userHolder.nameView.setText("");
                userHolder.nameView.clearGradient();
                String avatarUrl = UrlUtil.getImageUrl(data.getUser().getAvatar(), UrlUtil.ImageSizeType.SMALL);
                Glide.with(userHolder.avatar).load(avatarUrl).apply(placeholderOptions).apply(RequestOptions.bitmapTransform(
                        new BlurTransformation(24))).into(userHolder.avatar);

            } else {
                // The else branch reads getUser without a check when loading the avatar. Its
                // callers only reach it with a user present, so keep that rule when calling it
                // from elsewhere.
                userHolder.nameView.setText(data.getUser() != null ? data.getUser().getPsName() : "");
                userHolder.nameView.setTextColor(Color.parseColor(""));
                String avatarUrl = UrlUtil.getImageUrl(data.getUser().getAvatar(), UrlUtil.ImageSizeType.SMALL);
                Glide.with(userHolder.avatar).load(avatarUrl).apply(placeholderOptions).into(userHolder.avatar);
            }
        }
    }

    private void bindRisingStarIcon(UserViewHolder holder, VchatSession data, int size) {
        if (PatchProxy.proxy(new Object[]{holder, data, new Integer(size)}, this, changeQuickRedirect, false, 36221,
                new Class[]{UserViewHolder.class, VchatSession.class, int.class}, void.class).isSupported) {
            return;
        }
        // Same pattern as bindStudentTeacherIcon, reading getRisingStar instead: an empty icon
        // hides the view and clears its request, otherwise the image is resized to the shared
        // height.
        String icon = "";
        if (data.getUser() != null && data.getUser().getRisingStar() != null) {
            icon = data.getUser().getRisingStar().icon;
        }

        if (TextUtils.isEmpty(icon)) {
            GlideManagers.with(holder.potentialStarTag).clear(holder.potentialStarTag);
            holder.potentialStarTag.setVisibility(View.GONE);
        } else {
            holder.potentialStarTag.setVisibility(View.VISIBLE);
            GlideManagers.with(holder.potentialStarTag).load(icon).dontAnimate().into(new CustomViewTarget<View, Drawable>(holder.potentialStarTag) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 36254,
                            new Class[]{Object.class, Transition.class}, void.class).isSupported) {
                        return;
                    }
                    a((Drawable) resource, transition);
                }

                public void a(Drawable drawable, Transition<? super Drawable> transition) {
                    if (PatchProxy.proxy(new Object[]{drawable, transition}, this, changeQuickRedirect, false,
                            36253, new Class[]{Drawable.class, Transition.class}, void.class).isSupported) {
                        return;
                    }
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.potentialStarTag.getLayoutParams());
                    params.width = drawable.getIntrinsicWidth() * size / drawable.getIntrinsicHeight();
                    holder.potentialStarTag.setLayoutParams(params);
                    holder.potentialStarTag.setImageDrawable(drawable);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                }

                @Override
                public void onResourceCleared(Drawable drawable) {
                }
            });
        }
    }

    private void bindRoomSettle(UserViewHolder userHolder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{userHolder, data}, this, changeQuickRedirect, false, 36222, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // Room rows share holders with user rows, so every user decoration is hidden or reset here
        // before the room data is drawn.
        userHolder.setUserRelations(null);
        userHolder.officialTag.setVisibility(View.GONE);
        userHolder.vipLabel.setVisibility(View.GONE);
        userHolder.vipLabel.setOnClickListener(null);
        userHolder.vipLabel.setTag(null);
        userHolder.nameView.setCustomGradient(null);
        userHolder.sourceTag.setVisibility(View.GONE);
        userHolder.sourceTag.setText("");
        userHolder.cpTag.setVisibility(View.GONE);
        userHolder.breakEggPet.setVisibility(View.GONE);
        userHolder.welcomeNewTag.setVisibility(View.GONE);
        userHolder.highGradeTag.setVisibility(View.GONE);
        userHolder.friendBackTag.setVisibility(View.GONE);
        userHolder.inviteFriendTag.setVisibility(View.GONE);
        userHolder.potentialStarTag.setVisibility(View.GONE);
        userHolder.anonymousParent.setVisibility(View.GONE);
        userHolder.anonymousPag.stop();
        userHolder.titleParent.setVisibility(View.VISIBLE);
        if (userHolder.likeVoiceLayout != null) {
            userHolder.likeVoiceLayout.setVisibility(View.GONE);
        }
        userHolder.timeLayout.setVisibility(View.VISIBLE);
        userHolder.relationGraphLayout.setVisibility(View.GONE);
        // Unlike user rows, the avatar tap goes to sessionClickListener, which reports
        // onSessionAvatarClick with the session stored under the keyed tag.
        userHolder.roomSettleTag.setVisibility(View.VISIBLE);
        userHolder.avatar.setTag(R.id.chat_session_recycler_view, data);
        userHolder.avatar.setOnClickListener(sessionClickListener);
        userHolder.nameView.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));

        // Without room info the row shows an empty name and the placeholder avatar; the room info
        // is requested when the session is added.
        VchatExtSession sessionExt = data.getSessionExt();
        if (sessionExt != null && sessionExt.getMySettleRoomInfo() != null) {
            MySettleRoomInfo roomInfo = sessionExt.getMySettleRoomInfo();
            if (roomInfo != null && roomInfo.getOwnerUser() != null) {
                userHolder.nameView.setText(roomInfo.getOwnerUser().getName() + "");
            } else {
                userHolder.nameView.setText("");
            }
            // The push-switch icon appears only when the room reports push as disabled.
            if (roomInfo != null && !roomInfo.getEnabledPush()) {
                userHolder.roomSettlePushSwitch.setVisibility(View.VISIBLE);
            } else {
                userHolder.roomSettlePushSwitch.setVisibility(View.GONE);
            }
            // A host avatar takes priority and turns the ripple on. Otherwise the owner's avatar
            // is shown with the ripple off, and with neither the placeholder is used.
            if (roomInfo != null && roomInfo.getHostUser() != null && !TextUtils.isEmpty(roomInfo.getHostUser().getAvatar())) {
                GlideManagers.with(
                        userHolder.avatar).load(roomInfo.getHostUser().getAvatar()).apply(
                        placeholderOptions).into(userHolder.avatar);

                if (userHolder.onlineRippleLayout != null) {
                    userHolder.onlineRippleLayout.setEnableRipple(true);
                    userHolder.onlineRippleLayout.startRipple(true);
                }
            } else if (roomInfo != null && roomInfo.getOwnerUser() != null && !TextUtils.isEmpty(
                    roomInfo.getOwnerUser().getAvatar())) {
                GlideManagers.with(
                        userHolder.avatar).load(roomInfo.getOwnerUser().getAvatar()).apply(
                        placeholderOptions).into(userHolder.avatar);

                if (userHolder.onlineRippleLayout != null) {
                    userHolder.onlineRippleLayout.stop();
                    userHolder.onlineRippleLayout.setEnableRipple(false);
                }
                userHolder.avatar.setEnableBorderDraw(false);
            } else {
                // With no usable avatar the placeholder is shown and the ripple and border are
                // switched off.
                userHolder.avatar.setImageResource(R.drawable.bbc_icon_home_placeholder_circle);
                if (userHolder.onlineRippleLayout != null) {
                    userHolder.onlineRippleLayout.stop();
                    userHolder.onlineRippleLayout.setEnableRipple(false);
                }
                userHolder.avatar.setEnableBorderDraw(false);
            }
        } else {
            // The ext or room info is missing: the name is blanked and the avatar set to the
            // placeholder, so a recycled holder shows nothing old.
            userHolder.nameView.setText("");
            userHolder.avatar.setImageResource(R.drawable.bbc_icon_home_placeholder_circle);
            if (userHolder.onlineRippleLayout != null) {
                userHolder.onlineRippleLayout.stop();
                userHolder.onlineRippleLayout.setEnableRipple(false);
            }
            userHolder.avatar.setEnableBorderDraw(false);
        }

    }

    private void bindGroupSession(RecyclerView.ViewHolder groupViewHolder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{groupViewHolder, data}, this, changeQuickRedirect, false, 36223,
                new Class[]{RecyclerView.ViewHolder.class, VchatSession.class}, void.class).isSupported) {
            return;
        }
        // Draws a group row: its name and avatar, the mute icon, and the family or group tag. It
        // then reuses bindSessionMessage, which GroupViewHolder allows because it extends
        // UserViewHolder.
        GroupViewHolder holder = (GroupViewHolder) groupViewHolder;

        // The custom gradient is cleared because group and user holders can share the name styling
        // code.
        holder.nameView.setCustomGradient(null);
        if (data != null && data.getGroup() != null) {
            holder.nameView.setText(data.getGroup().getName());
            // GroupHelper.isGpGroup decides between one avatar loaded from the group photos and
            // the multi-photo portrait view. Exactly one of the two is visible.
            if (GroupHelper.isGpGroup(data.getGroup().getGroupId())) {
                holder.portraitView.setVisibility(View.GONE);
                holder.newAvatar.setVisibility(View.VISIBLE);
                GlideManagers.with(
                        holder.newAvatar).load(UrlUtil.getPhotosUrl(data.getGroup().getPhotos(),
                        UrlUtil.ImageSizeType.SMALL)).into(holder.newAvatar);
            } else {
                holder.portraitView.setVisibility(View.VISIBLE);
                holder.newAvatar.setVisibility(View.GONE);
                holder.portraitView.showImages(true, data.getGroup().getPhotoGuids());
            }
        } else {
            holder.nameView.setText(null);
        }
        // The mute icon follows getMute() == 1 and is hidden when the session or the group is
        // missing.
        if (data != null && data.getGroup() != null && data.getGroup().getMute() == 1) {
            holder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.muteIcon.setVisibility(View.GONE);
        }
        // Sessions with the gpf prefix show a level badge and a family tag. The tag background
        // depends on whether the current account owns the group.
        if (data != null && GroupHelper.hasGpfPrefix(data.getSessionId())) {
            if (data.getGroup() != null && data.getGroup().getGroupLevel() > 0) {
                if (holder.groupFamilyLevel != null) {
                    holder.groupFamilyLevel.setVisibility(View.VISIBLE);
                    // Levels 1 to 10 map to their own drawables. A positive level outside that
                    // range keeps the view visible with whatever image it last had.
                    switch (data.getGroup().getGroupLevel()) {
                        case 1:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_1);
                            break;
                        case 2:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_2);
                            break;
                        case 3:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_3);
                            break;
                        case 4:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_4);
                            break;
                        case 5:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_5);
                            break;
                        case 6:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_6);
                            break;
                        case 7:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_7);
                            break;
                        case 8:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_8);
                            break;
                        case 9:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_9);
                            break;
                        case 10:
                            holder.groupFamilyLevel.setImageResource(R.drawable.group_family_level_10);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                if (holder.groupFamilyLevel != null) {
                    holder.groupFamilyLevel.setVisibility(View.GONE);
                }
            }
            // The inner prefix test repeats the outer one, so inside this branch the tag
            // background is always chosen.
            if (holder.groupFamilyTag != null) {
                holder.groupFamilyTag.setVisibility(View.VISIBLE);
                if (GroupHelper.hasGpfPrefix(data.getSessionId())) {
                    if (TextUtils.equals(data.getGroup().getOwnerId(), AccountHelper.getSelfUserId())) {
                        holder.groupFamilyTag.setBackgroundResource(R.drawable.chat_me_famliy_icon);
                    } else {
                        holder.groupFamilyTag.setBackgroundResource(R.drawable.chat_session_famliy_icon);
                    }
                }
            }
        } else {
            if (holder.groupFamilyLevel != null) {
                holder.groupFamilyLevel.setVisibility(View.GONE);
            }
            // Non-family gp groups get a group tag, also depending on ownership. Any other session
            // hides both views.
            if (data != null && data.getGroup() != null && GroupHelper.isGpGroup(data.getSessionId())) {
                if (holder.groupFamilyTag != null) {
                    holder.groupFamilyTag.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(data.getGroup().getOwnerId(), AccountHelper.getSelfUserId())) {
                        holder.groupFamilyTag.setBackgroundResource(R.drawable.chat_session_is_my_group);
                    } else {
                        holder.groupFamilyTag.setBackgroundResource(R.drawable.chat_session_is_group);
                    }
                }
            } else {
                if (holder.groupFamilyTag != null) {
                    holder.groupFamilyTag.setVisibility(View.GONE);
                }
            }
        }

        bindSessionMessage(holder, data);
    }

    private void bindSessionMessage(UserViewHolder userHolder, VchatSession data) {
        if (PatchProxy.proxy(new Object[]{userHolder, data}, this, changeQuickRedirect, false, 36224, new Class[]{UserViewHolder.class, VchatSession.class},
                void.class).isSupported) {
            return;
        }
        // A null holder is ignored, because groups pass their holder through a cast that always
        // succeeds.
        if (userHolder == null) {
            return;
        }

        // When an ext exists, its extStr2 equal to "show" decides the gift icon. Without an ext,
        // VchatMessageCache decides from the session id. The icon view may be missing from a
        // layout, so it is checked.
        if (data != null && userHolder.giftIcon != null) {
            VchatExtSession sessionExt = data.getSessionExt();
            boolean giftIconShow = sessionExt != null ? "show".equals(
                    sessionExt.getExtStr2()) : VchatMessageCache.giftSessionIconNeedShow(data.getSessionId());

            if (giftIconShow) {
                userHolder.giftIcon.setVisibility(View.VISIBLE);
            } else {
                userHolder.giftIcon.setVisibility(View.GONE);
            }
        }

        // The background is chosen by the first rule that applies. An SVIP user who is not
        // anonymous gets the SVIP background, then room rows get theirs, then pinned rows outside
        // like-voice mode, then the plain ripple. This replaces the default set in
        // bindSessionUser.
        if (data != null && data.getUser() != null && !TextUtils.isEmpty(data.getUser().getUserId())
                && !ChatAnonymousHelper.INSTANCE.isAnonymous(data.getUser().getUserId())
                && data.getUser().getShowVipIcon() == 1 && data.getUser().getIsSVip() == 1
                && !DeviceInfo.INSTANCE.isSpecialCode(data.getSessionId())) {
            userHolder.itemView.setBackgroundResource(R.drawable.msg_svip_session_bg);
        } else if (data != null && data.getSessionType() == 5) {
            userHolder.itemView.setBackgroundResource(
                    R.drawable.session_item_room_settle_ripple_bg);
        } else if (!likeVoiceMode && data != null && data.getSessionType() != -3 && data.isTopSessionStatus()) {
            userHolder.itemView.setBackgroundResource(
                    R.drawable.session_item_ripple_bg);
        } else {
            userHolder.itemView.setBackgroundResource(
                    R.drawable.bbc_press_ripple_bg);
        }

        // The tag and the listeners are set for every row, even a null session, so a click always
        // reaches itemListener with whatever the tag holds.
        userHolder.itemView.setTag(data);
        userHolder.itemView.setOnClickListener(itemClickListener);
        userHolder.itemView.setOnLongClickListener(longClickListener);
        String remindText = null;
        if (data != null) {
            // For anonymous users the time column shows the whole hours left instead of the last
            // message time. For example, a start 10 hours ago leaves 86400 - 36000 = 50400
            // seconds, which shows "14".
            if (data.getUser() != null && !TextUtils.isEmpty(data.getUser().getUserId()) && ChatAnonymousHelper.INSTANCE.isAnonymous(data.getUser().getUserId())) {
                // remaining seconds of the 24 hour anonymous chat
                long remainTimeSec = 86400L - Math.max(0L,
                        System.currentTimeMillis() / 1000L - ChatAnonymousHelper.INSTANCE.getStartTime(data.getUser().getUserId()));

                // With one hour or less left the column is blanked rather than showing 0.
                if (remainTimeSec > 3600L) {
                    userHolder.timeView.setText(remainTimeSec / 3600L + "");
                } else {
                    userHolder.timeView.setText("");
                }
            } else {
                userHolder.timeView.setText(DateUtil.formatRelativeDate(data.getLastMsgTime()));
            }
        } else {
            //空态清空时间
            userHolder.timeView.setText(null);
        }
        // The unread badge is hidden in like-voice mode, for a null session, or for a zero count.
        // Math.abs shows negative counts as positive, so -5 displays "5".
        if (likeVoiceMode || data == null || data.getUnReadCount() == 0) {
            userHolder.unreadView.setVisibility(View.INVISIBLE);
        } else {
            int unreadCount = Math.abs(data.getUnReadCount());
            userHolder.unreadView.setVisibility(View.VISIBLE);
            userHolder.unreadView.setText(String.valueOf(unreadCount));
            userHolder.unreadView.setBackgroundResource(R.drawable.chat_session_unread_text_bg);
        }
        // msg stays null when the session is null. The final span pass below still runs with it.
        VchatMessage msg = data != null ? data.getLastMessage() : null;
        // Type -3 rows always show a fixed call-to-action line, whatever their last message is.
        if (data != null && data.getSessionType() == -3) {
            userHolder.messageView.setText("别错过，焦急等待你回应的人");
        } else {
            // roomSettleHint is the fallback line for room message types 48 and 49 when the room
            // message carries no text.
            String roomSettleHint = "开播时可收到房间内消息";
            if (msg != null) {
                // For a user flagged is_spam the preview is blank, and the prefix and composition
                // steps below are skipped.
                if (data.getUser() != null && data.getUser().getIs_spam() == 1) {
                    userHolder.messageView.setText("");
                } else {
                    int contentType = msg.getContentType();
                    // whether the online state prefix is put in front of remindText
                    boolean withPrefix = true;
                    // Each case does one of three things. It sets remindText, which the
                    // composition step below uses. Or it writes messageView itself and clears
                    // withPrefix, as the group paths through setGroupMessageText do. Or it blanks
                    // messageView with setText(null) and leaves remindText null.
                    switch (contentType) {
                        case 1: {
                            // Group messages (messageType 2) use the group text, while others use
                            // the real text.
                            String text = msg.getMessageType() == 2 ? msg.getGroupText() : msg.getRealText();
                            VchatWarnNoticeMessage noticeMessage = msg.getVchatWarnNoticeMessage();
                            // hideType is looked up in the cloud-config map only when the warn
                            // notice has a hide type; otherwise it stays null.
                            String hideType =
                                    noticeMessage == null || TextUtils.isEmpty(noticeMessage.getHideType()) ? null :
                                            VchatCloundConfig.INSTANCE.getImWarnHideTypes().get(noticeMessage.getHideType());

                            String realRemindText = noticeMessage == null || TextUtils.isEmpty(
                                    noticeMessage.getTextHide()) ? null : noticeMessage.getTextHide();
                            // The hide text replaces the real text unless it is empty or the
                            // configured hide type maps to "1". For example, with hide text "X"
                            // and a mapped hide type of "1", the real text is shown.
                            if (TextUtils.isEmpty(realRemindText) || "1".equals(hideType)) {
                                realRemindText = text;
                            }

                            // Group messages are written through setGroupMessageText with the
                            // sender name and any pending-request prefix. One-to-one messages go
                            // through the composition step with the online prefix.
                            if (msg.getMessageType() == 2) {
                                setGroupMessageText(msg, data, userHolder.messageView, realRemindText, true);
                                withPrefix = false;
                            } else {
                                remindText = realRemindText;
                            }
                            break;
                        }

                        // These types preview as empty text, still with the prefix for one-to-one
                        // chats. Group messages go through the group path instead.
                        case 2:
                        case 3:
                        case 11:
                            if (msg.getMessageType() == 2) {
                                setGroupMessageText(msg, data, userHolder.messageView, "", true);
                                withPrefix = false;
                            } else {
                                remindText = "";
                            }
                            break;

                        // The invite text is chosen by the first available source. First comes
                        // session_text, which needs only to be non-null, so an empty value wins.
                        // Next comes a non-empty title. For type 73 next comes tipFamily.
                        // Otherwise the text is empty.
                        case 4:
                        case 45:
                        case 73:
                        case 109: {
                            String inviteText;
                            if (msg.getInviteMessage() != null && msg.getInviteMessage().session_text != null) {
                                inviteText = msg.getInviteMessage().session_text;
                            } else if (msg.getInviteMessage() != null && !TextUtils.isEmpty(
                                    msg.getInviteMessage().title)) {
                                inviteText = msg.getInviteMessage().title;
                            } else if (msg.getContentType() == 73) {
                                if (msg.getInviteMessage() != null && !TextUtils.isEmpty(
                                        msg.getInviteMessage().tipFamily)) {
                                    inviteText = msg.getInviteMessage().tipFamily;
                                } else {
                                    inviteText = "";
                                }
                            } else if (msg.getContentType() == 109) {
                                inviteText = "";
                            } else {
                                inviteText = "";
                            }
                            // Group invites are written directly with the sender name. One-to-one
                            // invites go through composition like other text.
                            if (msg.getMessageType() == 2) {
                                setGroupMessageText(msg, data, userHolder.messageView, inviteText, true);
                                withPrefix = false;
                            } else {
                                remindText = inviteText;
                            }
                            break;
                        }

                        // Room text messages preview as "sender:text", without the online prefix.
                        // An empty text falls back to the room hint.
                        case 48:
                            if (msg.getRoomSettleTextMessage() != null && !TextUtils.isEmpty(
                                    msg.getRoomSettleTextMessage().getText())) {
                                remindText = msg.getRoomSettleTextMessage().getSenderUserName() + ":" + msg.getRoomSettleTextMessage().getText();
                            } else {
                                remindText = roomSettleHint;
                            }
                            withPrefix = false;
                            break;

                        // When an image message is present the preview is built from
                        // getRoomSettleTextMessage, with a fixed image placeholder if it has no
                        // text. Without an image message the room hint is used.
                        case 49:
                            if (msg.getRoomSettleImageMessage() != null) {
                                if (!StringUtil.isEmpty(msg.getRoomSettleTextMessage().getText())) {
                                    remindText = msg.getRoomSettleTextMessage().getSenderUserName() + ":" + msg.getRoomSettleTextMessage().getText();
                                } else {
                                    remindText = msg.getRoomSettleTextMessage().getSenderUserName() + ":[收到一条图片消息]";
                                }
                            } else {
                                remindText = roomSettleHint;
                            }
                            withPrefix = false;
                            break;

                        // The rank message's top title is the preview. Without it the view is
                        // blanked, and remindText stays null, so composition only adds a prefix.
                        case 53:
                        case 54:
                            if (msg.getSweetConfessionRankMessage() != null && !TextUtils.isEmpty(
                                    msg.getSweetConfessionRankMessage().getTopTitle())) {
                                remindText = msg.getSweetConfessionRankMessage().getTopTitle();
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // sessionText is preferred and simpleText is the fallback. The prefix is
                        // always off for these notice types.
                        case 6:
                        case 60: {
                            VchatVoiceNoticeMessage notice = msg.getSingleNoticeMessage();
                            if (notice != null) {
                                remindText = TextUtils.isEmpty(notice.getSessionText()) ? notice.getSimpleText() :
                                        notice.getSessionText();
                            }
                            withPrefix = false;
                            break;
                        }

                        // The notice's session_text is used without a prefix. A missing notice
                        // leaves remindText null, so nothing is written here.
                        case 7: {
                            VchatNoticeMessage noticeMessage = msg.getNoticeMessage();
                            if (noticeMessage != null) {
                                remindText = noticeMessage.session_text;
                            }
                            withPrefix = false;
                            break;
                        }

                        // withPrefix is cleared only when the payload is missing, so a present
                        // voice greeting still gets the online prefix.
                        case 8: {
                            VchatVoiceHiMessage voice = msg.getVoiceHiMessage();
                            if (voice != null) {
                                remindText = voice.session_text;
                            } else {
                                withPrefix = false;
                            }
                            break;
                        }

                        // These greeting types use the text field, and drop the prefix only when
                        // the payload is missing.
                        case 9:
                        case 10:
                        case 14: {
                            VchatTextHiMessage hi = msg.getVchatTextHiMessage();
                            if (hi != null) {
                                remindText = hi.text;
                            } else {
                                withPrefix = false;
                            }
                            break;
                        }

                        // Type 13 is also one of the two types whose arrival time the a method
                        // ignores.
                        case 13:
                            remindText = "";
                            break;

                        // Which side's sessionText is used depends on isSelfSendMessage: the
                        // sender side for our own messages, the receiver side for received ones.
                        // Each falls back to empty when missing.
                        case 15:
                            remindText = "";
                            if (data.getLastMessage().isSelfSendMessage()) {
                                if (msg.getVchatVoiceInviteMessage() != null && msg.getVchatVoiceInviteMessage().getFr() != null && !TextUtils.isEmpty(
                                        msg.getVchatVoiceInviteMessage().getFr().getSessionText())) {
                                    remindText = msg.getVchatVoiceInviteMessage().getFr().getSessionText();
                                }
                            } else {
                                if (msg.getVchatVoiceInviteMessage() != null && msg.getVchatVoiceInviteMessage().getTo() != null && !TextUtils.isEmpty(
                                        msg.getVchatVoiceInviteMessage().getTo().getSessionText())) {
                                    remindText = msg.getVchatVoiceInviteMessage().getTo().getSessionText();
                                }
                            }
                            break;

                        // The voice notice text is used only for the P2P_BETURN scene. Any other
                        // scene gives no text and no prefix.
                        case 16: {
                            VchatVoiceNoticeMessage voiceNoticeMessage = msg.getVchatVoiceNoticeMessages();
                            if (voiceNoticeMessage != null && VchatNoticeMessageSceneType.P2P_BETURN.getType()
                                    .equals(voiceNoticeMessage.getScene())) {
                                remindText = voiceNoticeMessage.getSessionText();
                            } else {
                                withPrefix = false;
                            }
                            break;
                        }

                        // The same sender-or-receiver choice as type 15, reading the QA message's
                        // session_text fields.
                        case 17:
                            //本人问题发送消息
                            remindText = "";
                            if (data.getLastMessage().isSelfSendMessage()) {
                                if (msg.getVchatQAMessage() != null && msg.getVchatQAMessage().getFr() != null && !TextUtils.isEmpty(
                                        msg.getVchatQAMessage().getFr().getSession_text())) {
                                    remindText = msg.getVchatQAMessage().getFr().getSession_text();
                                }
                            } else {
                                if (msg.getVchatQAMessage() != null && msg.getVchatQAMessage().getTo() != null && !TextUtils.isEmpty(
                                        msg.getVchatQAMessage().getTo().getSession_text())) {
                                    remindText = msg.getVchatQAMessage().getTo().getSession_text();
                                }
                            }
                            break;

                        // A text-image message previews its text. Without text the view is blanked
                        // and remindText stays null.
                        case 22:
                            if (msg.getTextImageMessage() != null && !TextUtils.isEmpty(
                                    msg.getTextImageMessage().getText())) {
                                remindText = msg.getTextImageMessage().getText();
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // These types, like 25, 26, 28, 87 to 90, 93 and 304 below, always preview
                        // as empty remindText with the prefix still applied.
                        case 24:
                        case 97:
                        case 98:
                            remindText = "";
                            break;

                        case 25:
                            remindText = "";
                            break;

                        case 26:
                        case 28:
                            remindText = "";
                            break;

                        // The direction is decided by whether the message is addressed to the
                        // current account: received messages use the sender's name, sent ones the
                        // receiver's name.
                        case 27: {
                            VchatPaiPaiMessage paiMsg = msg.getPaiPaiMessage();
                            if (paiMsg != null) {
                                remindText = TextUtils.equals(AccountHelper.getSelfUserId(), msg.getTo())
                                        ? "\"" + paiMsg.getSendName() + ""
                                        : "" + paiMsg.getReceiveName() + "\"";
                            } else {
                                remindText = "";
                            }
                            break;
                        }

                        // These guide cards preview their feed content or question text. If the
                        // payload is missing, remindText stays null and only the prefix is
                        // written.
                        case 29:
                            if (msg.getChatGuideResponse() != null && msg.getChatGuideResponse().getFeed() != null) {
                                remindText = msg.getChatGuideResponse().getFeed().content;
                            }
                            break;

                        case 30:
                            if (msg.getChatGuideResponse() != null && msg.getChatGuideResponse().getQuestion() != null) {
                                remindText = msg.getChatGuideResponse().getQuestion().getContent();
                            }
                            break;

                        // New-member notices are written by setGroupMessageText with remove false,
                        // so their session text is used as it is, without a sender name.
                        case 69:
                        case 71: {
                            String groupNewJoinNoticeAppendText = null;
                            if (msg.getGroupNewJoinNoticeRichTextMessage() != null && !TextUtils.isEmpty(
                                    msg.getGroupNewJoinNoticeRichTextMessage().getSessionText())) {
                                groupNewJoinNoticeAppendText =
                                        msg.getGroupNewJoinNoticeRichTextMessage().getSessionText();
                            }
                            setGroupMessageText(msg, data, userHolder.messageView, groupNewJoinNoticeAppendText, false);
                            withPrefix = false;
                            break;
                        }

                        // @-member messages go through remove true, so the sender's name is
                        // formatted in front of the session text, and a missing name triggers a
                        // name request.
                        case 72: {
                            String atMessageAppendText = null;
                            if (msg.getGroupAtMemberMessage() != null && !TextUtils.isEmpty(
                                    msg.getGroupAtMemberMessage().getSessionText())) {
                                atMessageAppendText = msg.getGroupAtMemberMessage().getSessionText();
                            }
                            setGroupMessageText(msg, data, userHolder.messageView, atMessageAppendText, true);
                            withPrefix = false;
                            break;
                        }

                        // Group broadcast notices also get the sender name in front, like @-member
                        // messages.
                        case 77: {
                            String groupNoticeBroadcastAppendText = null;
                            if (msg.getGroupNoticeBroadcastMessage() != null && !TextUtils.isEmpty(
                                    msg.getGroupNoticeBroadcastMessage().getSessionText())) {
                                groupNoticeBroadcastAppendText =
                                        msg.getGroupNoticeBroadcastMessage().getSessionText();
                            }
                            setGroupMessageText(msg, data, userHolder.messageView, groupNoticeBroadcastAppendText, true);
                            withPrefix = false;
                            break;
                        }

                        // Assistant, new-notice and group-invite messages are written as they are,
                        // without a sender name. Their text may be null, and then only the
                        // pending-request prefix, if any, shows.
                        case 66: {
                            String groupAssistantMessageAppendText = null;
                            if (msg.getGroupAssistantMessage() != null && !TextUtils.isEmpty(
                                    msg.getGroupAssistantMessage().getSessionText())) {
                                groupAssistantMessageAppendText =
                                        msg.getGroupAssistantMessage().getSessionText();
                            }
                            setGroupMessageText(msg, data, userHolder.messageView, groupAssistantMessageAppendText, false);
                            withPrefix = false;
                            break;
                        }

                        case 67: {
                            String groupNewMessageAppendText = null;
                            if (msg.getGroupNewNoticeRichTextMessage() != null && !TextUtils.isEmpty(
                                    msg.getGroupNewNoticeRichTextMessage().getSessionText())) {
                                groupNewMessageAppendText =
                                        msg.getGroupNewNoticeRichTextMessage().getSessionText();
                            }
                            setGroupMessageText(msg, data, userHolder.messageView, groupNewMessageAppendText, false);
                            withPrefix = false;
                            break;
                        }

                        case 68: {
                            String groupInviteNewMessageAppendText = null;
                            if (msg.getGroupInviteNewMessage() != null && !TextUtils.isEmpty(
                                    msg.getGroupInviteNewMessage().getText())) {
                                groupInviteNewMessageAppendText = msg.getGroupInviteNewMessage().getText();
                            }
                            setGroupMessageText(msg, data, userHolder.messageView, groupInviteNewMessageAppendText, false);
                            withPrefix = false;
                            break;
                        }

                        // Relation applications prefer sessionText, then text. With neither, or
                        // with no payload, the view is blanked.
                        case 37:
                        case 81:
                            if (msg.getRelationApplyMessage() != null) {
                                if (!TextUtils.isEmpty(msg.getRelationApplyMessage().getSessionText())) {
                                    remindText = msg.getRelationApplyMessage().getSessionText();
                                } else if (!TextUtils.isEmpty(msg.getRelationApplyMessage().getText())) {
                                    remindText = msg.getRelationApplyMessage().getText();
                                } else {
                                    userHolder.messageView.setText(null);
                                }
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // The welcome-gift message previews only its sessionText; anything else
                        // blanks the view.
                        case 85:
                            if (msg.getInviteUserWelcomeGift() != null) {
                                if (!TextUtils.isEmpty(msg.getInviteUserWelcomeGift().getSessionText())) {
                                    remindText = msg.getInviteUserWelcomeGift().getSessionText();
                                } else {
                                    userHolder.messageView.setText(null);
                                }
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        case 87:
                        case 88:
                        case 89:
                        case 90:
                            remindText = "";
                            break;

                        // Here the view is written directly and withPrefix is cleared. When
                        // explicit text exists, a coloured spannable made from explicitText and
                        // imText is set; otherwise imText becomes remindText.
                        case 91:
                            if (msg.getWrapNewUserMsgAcceptInfo() != null && msg.getWrapNewUserMsgAcceptInfo().getNewUserMsgAcceptInfo() != null) {
                                NewUserMsgAcceptInfo newUserMsgAcceptInfo = msg.getWrapNewUserMsgAcceptInfo().getNewUserMsgAcceptInfo();
                                if (!TextUtils.isEmpty(newUserMsgAcceptInfo.getExplicitText())) {
                                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                                    // Type values 0 and 1 build the text the same way here, and
                                    // any other type leaves the builder empty before the span is
                                    // applied.
                                    if (newUserMsgAcceptInfo.getType() != null && newUserMsgAcceptInfo.getType() == 0) {
                                        ssb.append("").append(newUserMsgAcceptInfo.getExplicitText()).append("").append(newUserMsgAcceptInfo.getImText());
                                    } else if (newUserMsgAcceptInfo.getType() != null && newUserMsgAcceptInfo.getType() == 1) {
                                        ssb.append("").append(newUserMsgAcceptInfo.getExplicitText()).append("").append(newUserMsgAcceptInfo.getImText());
                                    }
                                    String explicitText = newUserMsgAcceptInfo.getExplicitText();
                                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, (explicitText == null ? 0 : explicitText.length()) + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    userHolder.messageView.setText(ssb);
                                } else {
                                    remindText = newUserMsgAcceptInfo.getImText();
                                }
                            }
                            withPrefix = false;
                            break;

                        // The effect message's session text is used, with the prefix; a missing
                        // payload leaves remindText null.
                        case 92:
                            if (msg.getEmotionEffectMessage() != null) {
                                remindText = msg.getEmotionEffectMessage().getSessionText();
                            }
                            break;

                        case 93:
                            remindText = "";
                            break;

                        // The notice side depends on whether the message is addressed to the
                        // current account. An empty notice on the chosen side leaves remindText
                        // null.
                        case 94:
                            if (msg.getBottomToolsEffectMessage() != null) {
                                VchatBottomToolsEffectMessage effectMessage = msg.getBottomToolsEffectMessage();
                                if (TextUtils.equals(AccountHelper.getSelfUserId(), msg.getTo())) {
                                    if (!TextUtils.isEmpty(effectMessage.getToNotice())) {
                                        remindText = effectMessage.getToNotice();
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(effectMessage.getFrNotice())) {
                                        remindText = effectMessage.getFrNotice();
                                    }
                                }
                            }
                            break;

                        // The send text is used when the current account sent the message, the
                        // receive text otherwise.
                        case 96:
                            if (msg.getChatEmotionEffectMessage() != null) {
                                if (TextUtils.equals(AccountHelper.getSelfUserId(), msg.getFrom())) {
                                    remindText = msg.getChatEmotionEffectMessage().getSendText();
                                } else {
                                    remindText = msg.getChatEmotionEffectMessage().getReceiveText();
                                }
                            }
                            break;

                        // The game-invite preview uses the same sender-or-receiver rule as types
                        // 15 and 17.
                        case 226:
                            remindText = "";
                            if (data.getLastMessage().isSelfSendMessage()) {
                                if (msg.getVchatGameInviteMessage() != null && msg.getVchatGameInviteMessage().getFr() != null && !TextUtils.isEmpty(
                                        msg.getVchatGameInviteMessage().getFr().getSessionText())) {
                                    remindText = msg.getVchatGameInviteMessage().getFr().getSessionText();
                                }
                            } else {
                                if (msg.getVchatGameInviteMessage() != null && msg.getVchatGameInviteMessage().getTo() != null && !TextUtils.isEmpty(
                                        msg.getVchatGameInviteMessage().getTo().getSessionText())) {
                                    remindText = msg.getVchatGameInviteMessage().getTo().getSessionText();
                                }
                            }
                            break;

                        case 304:
                            remindText = "";
                            break;

                        // The common picture notice uses its session text, or empty when the
                        // payload is missing.
                        case 306:
                            remindText = msg.getCommonPicAndNoticeMessage() != null ? msg.getCommonPicAndNoticeMessage().getSessionText() : "";
                            break;

                        // Gift cards with text go through the group path for group messages or
                        // become remindText. One-to-one chats then get the special gift
                        // composition below.
                        case 601:
                            if (msg.getGiftCardMessage() != null && !TextUtils.isEmpty(
                                    msg.getGiftCardMessage().getSessionText())) {
                                if (msg.getMessageType() == 2) {
                                    setGroupMessageText(msg, data, userHolder.messageView, msg.getGiftCardMessage().getSessionText(), true);
                                    withPrefix = false;
                                } else {
                                    remindText = msg.getGiftCardMessage().getSessionText();
                                }
                            } else {
                                remindText = "";
                                if (msg.getMessageType() == 2) {
                                    withPrefix = false;
                                }
                            }
                            break;

                        // Nothing is set here. For type 1 sessions, composition replaces the
                        // preview with the fixed surprise-gift line; group messages only lose the
                        // prefix.
                        case 603:
                        case 604:
                            if (msg.getMessageType() == 2) {
                                withPrefix = false;
                            }
                            break;

                        // A recall shows the sender's name only in type 2 sessions; recalls by the
                        // current account and in other sessions use the empty text.
                        case 608:
                            if (TextUtils.equals(AccountHelper.getSelfUserId(), msg.getFrom())) {
                                remindText = "";
                            } else if (data.getSessionType() == 2) {
                                remindText = "" + GroupNameResolver.INSTANCE.getSenderName(msg) + " 撤回了一条消息";
                            } else {
                                remindText = "";
                            }
                            break;

                        // Interest-topic comments preview their question, or blank the view when
                        // it is missing.
                        case 32:
                            if (msg.getInterestTopicQuestionCommentMessage() != null && !TextUtils.isEmpty(
                                    msg.getInterestTopicQuestionCommentMessage().getQuestion())) {
                                remindText = msg.getInterestTopicQuestionCommentMessage().getQuestion();
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        case 33:
                            if (msg.getFeedInfoResourceBean() != null) {
                                remindText = msg.getFeedInfoResourceBean().content;
                            }
                            break;

                        // Works like type 27 but reads the chat pai-pai payload.
                        case 34: {
                            VchatPaiPaiMessage chatPaiMsg = msg.getChatPaiPaiMessage();
                            if (chatPaiMsg != null) {
                                remindText = TextUtils.equals(AccountHelper.getSelfUserId(), msg.getTo())
                                        ? "\"" + chatPaiMsg.getSendName() + ""
                                        : "" + chatPaiMsg.getReceiveName() + "\"";
                            } else {
                                remindText = "";
                            }
                            break;
                        }

                        // Invitations to join a group prefer sessionText, then title; otherwise
                        // the view is blanked.
                        case 35:
                            if (msg.getNewInviteJoinGroupMessage() != null) {
                                if (!TextUtils.isEmpty(msg.getNewInviteJoinGroupMessage().getSessionText())) {
                                    remindText = msg.getNewInviteJoinGroupMessage().getSessionText();
                                } else if (!TextUtils.isEmpty(msg.getNewInviteJoinGroupMessage().getTitle())) {
                                    remindText = msg.getNewInviteJoinGroupMessage().getTitle();
                                } else {
                                    userHolder.messageView.setText(null);
                                }
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // These relation-removal messages prefer sessionText, then desc; otherwise
                        // the view is blanked.
                        case 36:
                            if (msg.getAuctionRelationDeleteFriendMessage() != null) {
                                if (!TextUtils.isEmpty(
                                        msg.getAuctionRelationDeleteFriendMessage().getSessionText())) {
                                    remindText =
                                            msg.getAuctionRelationDeleteFriendMessage().getSessionText();
                                } else if (!TextUtils.isEmpty(
                                        msg.getAuctionRelationDeleteFriendMessage().getDesc())) {
                                    remindText = msg.getAuctionRelationDeleteFriendMessage().getDesc();
                                } else {
                                    userHolder.messageView.setText(null);
                                }
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // Relation removals prefer sessionText, then text; otherwise the view is
                        // blanked.
                        case 38:
                            if (msg.getRelationRemoveMessage() != null) {
                                if (!TextUtils.isEmpty(msg.getRelationRemoveMessage().getSessionText())) {
                                    remindText = msg.getRelationRemoveMessage().getSessionText();
                                } else if (!TextUtils.isEmpty(msg.getRelationRemoveMessage().getText())) {
                                    remindText = msg.getRelationRemoveMessage().getText();
                                } else {
                                    userHolder.messageView.setText(null);
                                }
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // Exclusive-record messages use only their sessionText; otherwise the view
                        // is blanked.
                        case 44:
                            if (msg.getExclusiveRecordMessage() != null) {
                                if (!TextUtils.isEmpty(msg.getExclusiveRecordMessage().getSessionText())) {
                                    remindText = msg.getExclusiveRecordMessage().getSessionText();
                                } else {
                                    userHolder.messageView.setText(null);
                                }
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // A payload with empty text becomes empty remindText, still with a prefix.
                        // A missing payload blanks the view and leaves remindText null.
                        case 46:
                            if (msg.getFirstRechargeGiftMessage() != null) {
                                if (!TextUtils.isEmpty(msg.getFirstRechargeGiftMessage().getSessionText())) {
                                    remindText = msg.getFirstRechargeGiftMessage().getSessionText();
                                } else {
                                    remindText = "";
                                }
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // Empty text with no prefix: composition then writes only the gift hint,
                        // or nothing when there is none.
                        case 61:
                        case 62:
                            remindText = "";
                            withPrefix = false;
                            break;

                        // Intimacy-skin unlocks use descStr; otherwise the view is blanked.
                        case 65:
                            if (msg.getIntimacySkinUnlockNewMessage() != null) {
                                if (!TextUtils.isEmpty(msg.getIntimacySkinUnlockNewMessage().getDescStr())) {
                                    remindText = msg.getIntimacySkinUnlockNewMessage().getDescStr();
                                } else {
                                    userHolder.messageView.setText(null);
                                }
                            } else {
                                userHolder.messageView.setText(null);
                            }
                            break;

                        // Unknown types blank the view. remindText stays null and withPrefix true,
                        // so composition writes just the online prefix and any gift hint.
                        default:
                            userHolder.messageView.setText(null);
                            break;
                    }

                    // Composition depends on the session type. Types 3 and 4 show time and type
                    // text and ignore remindText. Type 1 with content 601 or 603/604 gets a
                    // coloured gift line. Everything else follows withPrefix and remindText.
                    if (data.getSessionType() != 3 && data.getSessionType() != 4) {
                        if (data.getSessionType() == 1 && msg.getContentType() == 601) {
                            // The online-state prefix from a(data, ...) starts the line. It is
                            // coloured green or 40% black depending on its value, and in the
                            // second case it is added only while cloud config does not hide online
                            // state.
                            String newPrix = "" + a(data, "");
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                            if ("".equals(newPrix)) {
                                stringBuilder.append(newPrix);
                                stringBuilder.setSpan(new ForegroundColorSpan(
                                                AppEnvironment.INSTANCE.getColor(R.color.color_00bb21)),
                                        0, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                if (!VchatCloundConfig.INSTANCE.isHideUserOnLineState()) {
                                    stringBuilder.append(newPrix);
                                }
                                stringBuilder.setSpan(new ForegroundColorSpan(
                                                AppEnvironment.INSTANCE.getColor(R.color.color_40_percent_000000)), 0,
                                        stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            // start marks where the orange separator begins. If the prefix is
                            // empty, no separator is appended and the span covers nothing.
                            int start = stringBuilder.length();
                            if (stringBuilder.length() > 0) {
                                stringBuilder.append("");
                            }
                            stringBuilder.setSpan(
                                    new ForegroundColorSpan(
                                            ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(),
                                                    R.color.color_f99800)),
                                    start, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            // The unread free-gift hint goes between the prefix and the gift text,
                            // and it is empty when there is no unread free gift.
                            SpannableStringBuilder builder = buildGiftHint(data);
                            if (builder.length() > 0) {
                                stringBuilder.append(builder);
                            }
                            // Everything after start2, meaning the gift card's remindText, is
                            // coloured orange. remindText must be non-null here, which case 601
                            // guarantees for one-to-one chats.
                            int start2 = stringBuilder.length();
                            stringBuilder.append(remindText);
                            stringBuilder.setSpan(
                                    new ForegroundColorSpan(
                                            ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(),
                                                    R.color.color_f99800)),
                                    start2, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            userHolder.messageView.setText(stringBuilder);
                        } else if (data.getSessionType() == 1
                                && (msg.getContentType() == 603 || msg.getContentType() == 604)) {
                            // Same prefix handling as the 601 path, but the preview ends with the
                            // fixed surprise-gift text in blue instead of a remindText.
                            String newPrix2 = "" + a(data, "");
                            SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder();
                            if ("".equals(newPrix2)) {
                                stringBuilder2.append(newPrix2);
                                stringBuilder2.setSpan(new ForegroundColorSpan(
                                                AppEnvironment.INSTANCE.getColor(R.color.color_00bb21)),
                                        0, stringBuilder2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                if (!VchatCloundConfig.INSTANCE.isHideUserOnLineState()) {
                                    stringBuilder2.append(newPrix2);
                                }
                                stringBuilder2.setSpan(new ForegroundColorSpan(
                                                AppEnvironment.INSTANCE.getColor(R.color.color_40_percent_000000)), 0,
                                        stringBuilder2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            int start3 = stringBuilder2.length();
                            if (stringBuilder2.length() > 0) {
                                stringBuilder2.append("");
                            }
                            stringBuilder2.append("小惊喜礼物～");
                            stringBuilder2.setSpan(new ForegroundColorSpan(
                                            AppEnvironment.INSTANCE.getColor(R.color.color_00bdff)), start3,
                                    stringBuilder2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            userHolder.messageView.setText(stringBuilder2);
                        } else {
                            // With withPrefix the line is the prefix, the gift hint, then
                            // remindText if any. A null remindText, as after a blanking case,
                            // still gets a prefix, which overrides the earlier setText(null).
                            if (withPrefix) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                builder.append(a(data, ""));
                                if (builder.length() > 0) {
                                    builder.append("");
                                }
                                builder.append(buildGiftHint(data));
                                if (remindText != null) {
                                    builder.append(remindText);
                                }
                                userHolder.messageView.setText(builder);
                            } else if (remindText != null) {
                                // Without the prefix but with a remindText, the gift hint goes
                                // first. When both are missing the view is left as the case wrote
                                // it.
                                SpannableStringBuilder builder = buildGiftHint(data);
                                builder.append(remindText);
                                userHolder.messageView.setText(builder);
                            }
                            // A group text message from another member is hidden when
                            // SpamUserStore holds an end time after its send time. For example,
                            // end 2000 and send 1500 hides it, while send 2500 shows it.
                            if (msg.getMessageType() == 2 && msg.getContentType() == 1
                                    && !TextUtils.isEmpty(msg.getFrom())
                                    && !TextUtils.equals(msg.getFrom(), AccountHelper.getSelfUserId())) {
                                Long endTime = SpamUserStore.INSTANCE.getSpamUserTime(msg.getFrom());
                                if (endTime != null && endTime > msg.getMessageSendTime()) {
                                    userHolder.messageView.setText("***消息已被隐藏");
                                }
                            }
                        }
                    } else {
                        // Types 3 and 4 show the relative time and a type label; the label is
                        // orange for gift cards (601) and grey otherwise.
                        String timeText = DateUtil.formatRelativeDate(data.getLastMsgTime()) + "";
                        String typeText = data.getSessionType() == 3 ? "" : "";
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(timeText);
                        builder.setSpan(new ForegroundColorSpan(-16777216), 0, builder.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        int start = builder.length();
                        builder.append(typeText);
                        if (msg.getContentType() == 601) {
                            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(),
                                    R.color.color_f99800)), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(),
                                    R.color.color_40_percent_000000)), start, builder.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        userHolder.messageView.setText(builder);
                    }
                }
            } else if (data != null && data.getSessionType() == 5) {
                // A room session without a message shows the fixed room hint.
                userHolder.messageView.setText("开播时可收到房间内消息");
            } else {
                // Any other session without a message shows only its online prefix. The null
                // prefix relies on a() catching failures and returning empty text.
                userHolder.messageView.setText(a(data, null));
            }
        }

        // When the cloud switch is on, or the message's remote id is "10000", the finished text is
        // passed as a plain string to SpanFactory.buildSpannable and replaced. Spans set above are
        // therefore rebuilt from plain text, and any failure keeps the preview as it was built.
        try {
            if (VchatCloundConfig.INSTANCE.isMsgSwitchEnabled() || (msg != null && "10000".equals(msg.getRemoteId()))) {
                SpannableStringBuilder builder = TextMessageDelegate.SpanFactory.buildSpannable(msg,
                        userHolder.messageView.getText().toString(), userHolder.messageView.getContext());
                userHolder.messageView.setText(builder);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the online-state prefix for a session. Official users and null sessions get the bare
     * prefix. Otherwise the newest of the user's timeesc and the last received message time goes
     * to DateUtil.buildOnlineStatus, or to the hidden-state variant when config hides online
     * state. Any exception returns an empty string.
     */
    public static CharSequence a(VchatSession session, String prefix) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{session, prefix}, null, changeQuickRedirect, true, 36225,
                new Class[]{VchatSession.class, String.class}, CharSequence.class);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        try {
            if (session == null || (session.getUser() != null && session.getUser().getOffical() == 1)) {
                return prefix.replace("", "");
            }

            // A missing user starts from 0. Without a newer received message, a time of 0 gives
            // the bare prefix.
            long time = session.getUser() == null ? 0 : session.getUser().getTimeesc();
            // Only received messages of content types other than 13 and 304, and newer than
            // timeesc, move the time forward. Our own messages never count as activity of the
            // other user.
            if (session.getLastMessage() != null && !session.getLastMessage().isSelfSendMessage() && session.getLastMessage().getContentType() != 13 && session.getLastMessage().getContentType() != 304 && session.getLastMsgTime() > time) {
                time = session.getLastMsgTime();
            }
            if (!TextUtils.isEmpty(prefix)) {
                prefix = prefix.replace("", "");
            }
            if (time > 0) {
                // When online state is hidden, a(long, ...) returns "hideView" unless the user was
                // active within about a minute. That sentinel string means "show no status", so
                // only the prefix is returned.
                if (VchatCloundConfig.INSTANCE.isHideUserOnLineState()) {
                    CharSequence hide = a(time, prefix);
                    if (!"hideView".equals(hide.toString())) {
                        return hide;
                    }
                    return prefix.replace("", "");
                }
                return DateUtil.buildOnlineStatus(time, prefix);
            } else {
                return prefix.replace("", "");
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The online indicator used when config hides full online state. It treats timeesc as epoch
     * milliseconds and shows a green marker only for very recent activity; otherwise it returns
     * the "hideView" sentinel, which the caller checks for.
     */
    public static CharSequence a(long timeesc, String prefix) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeesc), prefix}, null, changeQuickRedirect, true, 36226,
                new Class[]{long.class, String.class}, CharSequence.class);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        long now = System.currentTimeMillis();
        // Whole minutes since timeesc, with integer division. For example, 90000 ms gives 1 and
        // counts as recent, 120000 ms gives 2 and returns "hideView". A future time gives a
        // negative value and also counts as recent.
        if (((now - timeesc) / 1000 / 60) <= 1) {
            builder.append("");
            builder.setSpan(new ForegroundColorSpan(
                    AppEnvironment.INSTANCE.getColor(R.color.color_00bb21)), 0, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {

            builder.append("hideView");
        }
        // The prefix is appended only to the recent marker, never to the sentinel, so the caller's
        // equality check on "hideView" keeps working.
        if (!TextUtils.isEmpty(prefix) && !"hideView".equals(builder.toString())) {
            if (builder.length() > 0) {
                builder.append("");
            }
            builder.append(prefix);
        }
        return builder;
    }

    /**
     * Writes a group preview into text. With remove set, the sender's name from GroupNameResolver
     * is formatted in front of key using a string resource. A pending join request, or an @ of the
     * current account, adds a coloured lead-in. Finally it asks for the member name when neither
     * the name nor the group name is known.
     */
    private void setGroupMessageText(VchatMessage msg, VchatSession session, final TextView text, String key, boolean remove) {
        if (PatchProxy.proxy(new Object[]{msg, session, text, key, new Byte(remove ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36227,
                new Class[]{VchatMessage.class, VchatSession.class, TextView.class, String.class, boolean.class},
                void.class).isSupported) {
            return;
        }
        String name = null;
        String textRempind;
        // Without remove, key is used verbatim and no name lookup is done, so a request is never
        // sent from those cases.
        if (remove) {
            if (msg != null) {
                name = GroupNameResolver.INSTANCE.getSenderName(msg);
            }
            if (!TextUtils.isEmpty(name)) {
                textRempind = String.format(DeviceInfo.INSTANCE.getString2(R.string.home_msg_group_msg),
                        name, key).replace("", "");
            } else {
                textRempind = key;
            }
        } else {
            textRempind = key;
        }
        // Both flags come from the session ext through VchatMessageCache. The join-request flag
        // takes priority over the @-me flag, and only one lead-in is shown.
        boolean hasGroupFlag = session != null && VchatMessageCache.hasApplyJoinGroupMsgFlag(session.getSessionExt());
        boolean hasMeFlag = session != null && VchatMessageCache.hasAtSelfMsgFlag(session.getSessionExt());
        if (hasGroupFlag) {
            SpannableStringBuilder groupNotifyMessage = new SpannableStringBuilder();
            // The gpf prefix chooses the family-application text over the group-application text.
            if (GroupHelper.hasGpfPrefix(session.getSessionId())) {
                groupNotifyMessage.append("[您有一条新的家族申请待处理]");
            } else {
                groupNotifyMessage.append("[您有一条新的进群申请待处理]");
            }
            int red = Color.parseColor("");
            groupNotifyMessage.setSpan(new ForegroundColorSpan(red), 0, groupNotifyMessage.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            groupNotifyMessage.append(textRempind);
            text.setText(groupNotifyMessage);
        } else if (hasMeFlag) {
            // The @-me lead-in is coloured the same way and put in front of the same text.
            SpannableStringBuilder groupNotifyMessage = new SpannableStringBuilder();
            groupNotifyMessage.append("");
            int red = Color.parseColor("");
            groupNotifyMessage.setSpan(new ForegroundColorSpan(red), 0, groupNotifyMessage.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            groupNotifyMessage.append(textRempind);
            text.setText(groupNotifyMessage);
        } else {
            text.setText(textRempind);
        }
        // Requested only for remove paths with a known sender, a group whose getGroupName is
        // empty, and no resolved name; a later update can then fill the name in.
        if (actionListener != null && remove && msg != null && session != null && session.getGroup() != null && TextUtils.isEmpty(
                session.getGroup().getGroupName()) && TextUtils.isEmpty(name)) {
            actionListener.onRequestGroupMemberName(session, msg.getFrom());
        }
    }

    private SpannableStringBuilder buildGiftHint(VchatSession session) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 36228,
                new Class[]{VchatSession.class}, SpannableStringBuilder.class);
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The hint appears only for type 1 sessions with unread messages when VchatMessageCache
        // reports an unread free gift. It is wrapped in corner brackets and coloured blue.
        if (session.getSessionType() == 1 && session.getUnReadCount() > 0 && VchatMessageCache.checkSessionHasUnreadFreeGiftMsg(
                session.getSessionId())) {
            builder.append("「");
            builder.append("小惊喜礼物～");
            builder.append("」");
            builder.setSpan(new ForegroundColorSpan(
                    AppEnvironment.INSTANCE.getColor(R.color.color_00bdff)), 0, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // An empty builder is returned otherwise, so callers can append it without checking.
        return builder;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36230, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return sessionList.getSize();
    }

    /**
     * View types are chosen by the first flag that applies: the top horizontal list is 4, the
     * notify row 2, the visitor row 3, the challenge row 5, type 2 sessions 1, and everything
     * else, including null, 0. A session with several flags gets the earliest.
     */
    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false,
                36231, new Class[]{int.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Reads the same SortedList position as onBindViewHolder, so the view type always matches
        // the bound data.
        VchatSession data = sessionList.getSession(position);
        if (data != null && data.isTopHorizontalItemList) {
            return 4;
        }
        if (data != null && data.isTopNotify) {
            return 2;
        }
        if (data != null && data.isNewVisitor) {
            return 3;
        }
        if (data != null && data.isChallenge) {
            return 5;
        }
        if (data != null && data.getSessionType() == 2) {
            return 1;
        }
        return 0;
    }

    public boolean hasVisibleSession() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36232, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // Returns true at the first row that is not a top list, notify or visitor row.
            // Challenge rows therefore count, while an empty list or one holding only those rows
            // returns false. An exception also returns false.
            for (int i = 0; i < sessionList.getSize(); i++) {
                switch (getItemViewType(i)) {
                    case 4:
                    case 3:
                    case 2:
                        break;

                    default:
                        return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Replaces the previous listener; pass null to stop click delivery.
     */
    public void setItemListener(SessionItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setActionListener(SessionActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The like-voice chat button reports through onItemClick, the same callback as a row tap; the
     * view's tag holds the session.
     */
    private void onLikeVoiceChatClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36234, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        SessionItemListener listener = itemListener;
        if (listener != null) {
            listener.onItemClick(view);
        }
    }

    /**
     * The ignore button reports through onIgnoreClick with its tagged view.
     */
    private void onLikeVoiceIgnoreClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36233, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        SessionItemListener listener = itemListener;
        if (listener != null) {
            listener.onIgnoreClick(view);
        }
    }

    /**
     * Requests the host makes when a row lacks data. User info and room info are asked for when
     * updateSession or updateRoomSession adds a row; member names are asked for by
     * setGroupMessageText.
     */
    public interface SessionActionListener {
        void onRequestUserInfo(VchatSession data);

        void onRequestGroupMemberName(VchatSession data, String fromId);

        void onRequestRoomInfo(VchatSession data);
    }


    /**
     * UI callbacks. onItemClick handles row, VIP-label and like-voice chat taps;
     * onSessionAvatarClick handles room avatar taps; onItemLongClick decides whether a long press
     * is consumed; onIgnoreClick handles the like-voice ignore button.
     */
    public interface SessionItemListener {
        void onItemClick(View view);

        void onSessionAvatarClick(View view, VchatSession data);

        boolean onItemLongClick(View view);

        void onIgnoreClick(View view);
    }

    /**
     * Pairs the SortedList with a HashMap from session id to session. Most mutations go through
     * its methods to keep both in step, but reloadSessions and updateSession change only the
     * SortedList.
     */
    public static class SessionList {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Supplies the row order. Its mode flags are read live from the outer adapter.
         */
        private VchatSessionComparator modeProvider;
        private SortedList<VchatSession> sortedList;
        /**
         * Each id holds the session last written under it. Two rows with the same id but different
         * types overwrite each other here, and removing either drops the key.
         */
        private Map<String, VchatSession> sessionIndex;

        SessionList(RecyclerView.Adapter adapter, VchatSessionComparator provider) {
            modeProvider = provider;
            // SortedListAdapterCallback turns the SortedList's insert, remove, move and change
            // events into adapter notifications, so list changes update rows without explicit
            // notify calls.
            sortedList = new SortedList<>(VchatSession.class, new SortedListAdapterCallback(adapter) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean areContentsTheSame(Object oldItem, Object newItem) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{oldItem, newItem}, this, changeQuickRedirect, false,
                            36275, new Class[]{Object.class, Object.class}, boolean.class);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // A false result makes updateItemAt report a content change for that row.
                    return areSessionContentsEqual((VchatSession) oldItem, (VchatSession) newItem);
                }

                @Override
                public boolean areItemsTheSame(Object item1, Object item2) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{item1, item2}, this, changeQuickRedirect, false,
                            36274, new Class[]{Object.class, Object.class}, boolean.class);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // Row identity is object identity, so two separate objects with the same
                    // session id are different rows. updateSessions avoids duplicates by clearing
                    // first.
                    return areSessionItemsSame((VchatSession) item1, (VchatSession) item2);
                }

                @Override
                public int compare(Object o1, Object o2) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false,
                            36276, new Class[]{Object.class, Object.class}, int.class);
                    if (result.isSupported) {
                        return (Integer) result.result;
                    }
                    return compareSessionItems((VchatSession) o1, (VchatSession) o2);
                }

                // Delegates to the comparator, so changes to its flags affect sorting from the
                // next comparison on.
                public int compareSessionItems(VchatSession vchatSession, VchatSession t1) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{vchatSession, t1}, this,
                            changeQuickRedirect, false, 36272, new Class[]{VchatSession.class, VchatSession.class},
                            int.class);
                    if (result.isSupported) {
                        return (Integer) result.result;
                    }
                    return modeProvider.compare(vchatSession, t1);
                }

                public boolean areSessionContentsEqual(VchatSession oldItem, VchatSession newItem) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{oldItem, newItem}, this,
                            changeQuickRedirect, false, 36273, new Class[]{VchatSession.class, VchatSession.class},
                            boolean.class);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // Two nulls count as equal. A null old item against a non-null new one
                    // differs; otherwise VchatSession.equals decides.
                    if (oldItem == null && newItem == null) {
                        return true;
                    }
                    if (oldItem == null) {
                        return false;
                    }
                    return oldItem.equals(newItem);
                }

                public boolean areSessionItemsSame(VchatSession item1, VchatSession item2) {
                    return item1 == item2;
                }
            });
            sessionIndex = new HashMap<>();
        }


        public SortedList<VchatSession> getSortedList() {
            return sortedList;
        }

        /**
         * A null sortedList reports 0, though the constructor always creates one.
         */
        int getSize() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36261,
                    new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return sortedList != null ? sortedList.size() : 0;
        }

        /**
         * Out-of-range positions return null instead of throwing, so adapter code can ask for
         * stale positions safely.
         */
        VchatSession getSession(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false,
                    36262, new Class[]{int.class}, VchatSession.class);
            if (result.isSupported) {
                return (VchatSession) result.result;
            }
            return sortedList == null || position < 0 || position >= sortedList.size() ? null :
                    sortedList.get(position);
        }

        /**
         * A plain HashMap lookup; a null id finds whatever is stored under the null key, if
         * anything.
         */
        VchatSession getSessionById(String sessionId) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{sessionId}, this, changeQuickRedirect, false, 36263,
                    new Class[]{String.class}, VchatSession.class);
            if (result.isSupported) {
                return (VchatSession) result.result;
            }
            return sessionIndex.get(sessionId);
        }

        void removeSessionAt(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 36264,
                    new Class[]{int.class}, void.class).isSupported) {
                return;
            }
            if (sortedList != null && position >= 0 && position < sortedList.size()) {
                // removeItemAt returns the removed session, whose id key is then dropped from the
                // index. The bounds check above makes invalid positions do nothing.
                VchatSession session = sortedList.removeItemAt(position);
                if (session != null) {
                    sessionIndex.remove(session.getSessionId());
                }
            }
        }

        /**
         * SortedList.remove locates the item with the comparator plus identity. The index is
         * updated only when it was found.
         */
        void removeSession(VchatSession session) {
            if (PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 36265,
                    new Class[]{VchatSession.class}, void.class).isSupported) {
                return;
            }
            if (sortedList != null && session != null && sortedList.remove(session)) {
                sessionIndex.remove(session.getSessionId());
            }
        }

        void setSession(int position, VchatSession session) {
            if (PatchProxy.proxy(new Object[]{new Integer(position), session}, this, changeQuickRedirect, false, 36266,
                    new Class[]{int.class, VchatSession.class}, void.class).isSupported) {
                return;
            }
            if (sortedList != null && position >= 0 && position < sortedList.size()) {
                // updateItemAt replaces the item at position and moves it if its sort order
                // changed. The SortedList treats passing the same instance as changed content, so
                // in-place edits are rebound.
                sortedList.updateItemAt(position, session);
                if (session != null && session.getSessionId() != null) {
                    sessionIndex.put(session.getSessionId(), session);
                }
            }
        }

        /**
         * Unlike setSession, this does not touch the index, and it ignores sessions that indexOf
         * cannot find.
         */
        void updateSession(VchatSession session) {
            if (PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 36267,
                    new Class[]{VchatSession.class}, void.class).isSupported) {
                return;
            }
            if (sortedList != null && session != null) {
                int sessionPosition = sortedList.indexOf(session);
                if (sessionPosition >= 0 && sessionPosition < sortedList.size()) {
                    sortedList.updateItemAt(sessionPosition, session);
                }
            }
        }

        void addSession(VchatSession session) {
            if (PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 36268,
                    new Class[]{VchatSession.class}, void.class).isSupported) {
                return;
            }
            if (sortedList == null) {
                return;
            }
            // The item goes into its sorted slot and the adapter is told of the insert. Sessions
            // without an id are added to the list but not indexed.
            sortedList.add(session);
            if (session != null && session.getSessionId() != null) {
                sessionIndex.put(session.getSessionId(), session);
            }
        }

        /**
         * Adds a batch in one sorted pass and then indexes every session that has an id. The last
         * session with a given id wins in the index.
         */
        void addSessions(List<VchatSession> sessions) {
            if (PatchProxy.proxy(new Object[]{sessions}, this, changeQuickRedirect, false, 36269, new Class[]{List.class},
                    void.class).isSupported) {
                return;
            }
            if (sortedList == null) {
                return;
            }
            sortedList.addAll(sessions);
            for (VchatSession session : sessions) {
                if (session != null && session.getSessionId() != null) {
                    sessionIndex.put(session.getSessionId(), session);
                }
            }
        }

        void reloadSessions() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36270, new Class[0],
                    void.class).isSupported) {
                return;
            }
            // Copies every item, clears the list and adds them back, so each one is placed again
            // by the current comparator. The index stays valid because the objects are the same.
            List<VchatSession> conversations = new ArrayList<>(sortedList.size());
            for (int i = 0; i < sortedList.size(); i++) {
                conversations.add(sortedList.get(i));
            }
            // clear reports every row as removed before addAll reports them as inserted, so a
            // visible list redraws fully.
            sortedList.clear();
            sortedList.addAll(conversations);
        }

        /**
         * Empties both stores together, so getSessionById cannot return rows that are no longer
         * listed.
         */
        void clearSessions() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36271, new Class[0],
                    void.class).isSupported) {
                return;
            }
            if (sortedList != null) {
                sortedList.clear();
            }
            if (sessionIndex != null) {
                sessionIndex.clear();
            }
        }
    }

    /**
     * A position-and-session pair captured on the worker thread in updateTopSessions and applied
     * later on the main thread by applySessionUpdates.
     */
    public static class PositionedSession {
        public int position;
        public VchatSession session;

        public PositionedSession(int position, VchatSession session) {
            this.position = position;
            this.session = session;
        }
    }

    /**
     * The row's itemView is itself the nested horizontal RecyclerView made in onCreateViewHolder,
     * so the cast in the constructor always holds.
     */
    public static class TopNoticeHolder extends RecyclerView.ViewHolder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private RecyclerView recyclerView;

        TopNoticeHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
        }
    }

    /**
     * Holds the challenge row's time text and its looping animation view.
     */
    public static class ChallengeHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        MomoPAGView pagView;

        ChallengeHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.session_time);
            pagView = (MomoPAGView) view.findViewById(R.id.pag_auction_name);
        }
    }

    /**
     * Views of the visitor row; bindWhoSawMe fills the name, the description and the badge.
     */
    public static class WhoSawMeHolder extends RecyclerView.ViewHolder {

        CircleImageView typeIcon;
        TextView topMessage;
        TextView topMessageDesc;
        TextView unreadView;

        WhoSawMeHolder(View view) {
            super(view);
            typeIcon = (CircleImageView) view.findViewById(R.id.notify_type_iv);
            topMessage = (TextView) view.findViewById(R.id.notify_top_message);
            topMessageDesc = (TextView) view.findViewById(R.id.notify_top_message_desc);
            unreadView = (TextView) view.findViewById(R.id.notify_unread);
        }
    }

    /**
     * Views of the notify row, filled from noticeCount and noticeTitle.
     */
    public static class NotifyHolder extends RecyclerView.ViewHolder {

        CircleImageView typeIcon;
        TextView topMessage;
        TextView unreadView;

        NotifyHolder(View view) {
            super(view);
            typeIcon = (CircleImageView) view.findViewById(R.id.notify_type_iv);
            topMessage = (TextView) view.findViewById(R.id.notify_top_message);
            unreadView = (TextView) view.findViewById(R.id.notify_unread);
        }
    }

    /**
     * Adds the group avatar views and the mute icon to the user holder. Extending UserViewHolder
     * lets groups share bindSessionMessage, whose optional views are null-checked when a group
     * layout lacks them.
     */
    public static class GroupViewHolder extends UserViewHolder {

        GroupPortraitView portraitView;
        CircleImageView newAvatar;
        ImageView muteIcon;

        GroupViewHolder(View itemView) {
            super(itemView);
            portraitView = (GroupPortraitView) itemView.findViewById(R.id.session_group_avatar_layout);
            newAvatar = (CircleImageView) itemView.findViewById(R.id.session_group_avatar_new);
            muteIcon = (ImageView) itemView.findViewById(R.id.group_not_notification_icon);
        }
    }

    /**
     * Looks up every child view of a session row once. The like-voice buttons stay uninflated
     * until the first like-voice bind.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public static ChangeQuickRedirect changeQuickRedirect;

        TextView likeVoiceChatTv;
        TextView likeVoiceIgnoreTv;
        LinearLayout likeVoiceLayout;
        /**
         * Set by findViewById; onlineRippleLayout may be null for layouts without a ripple
         * container, so every use of it is null-checked.
         */
        CircleImageView avatar;
        ExtRippleCircleFrameLayout onlineRippleLayout;
        GifTextView nameView;
        ImageView vipLabel;
        TextView groupFamilyTag;
        ImageView groupFamilyLevel;
        TextView messageView;
        TextView timeView;
        TextView unreadView;
        TextView officialTag;
        TextView sourceTag;
        TextView cpTag;
        ImageView welcomeNewTag;
        TextView friendBackTag;
        TextView inviteFriendTag;
        ImageView potentialStarTag;
        ImageView highGradeTag;
        ImageView breakEggPet;
        LinearLayout timeLayout;
        ViewStub likeVoiceStub;
        ImageView giftIcon;
        LinearLayout labelParent;
        AppCompatImageView label1;
        AppCompatImageView label2;
        AppCompatImageView label3;
        //关系图谱
        TextView relationGraphTag;
        View relationGraphLayout;
        ImageView relationGraphImage;
        TextView roomSettleTag;
        ImageView roomSettlePushSwitch;
        TextView anonymousTag;
        MomoPAGView anonymousPag;
        View anonymousParent;
        View titleParent;

        UserViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.session_user_avatar);

            ExtRippleCircleFrameLayout rippleLayout =
                    (ExtRippleCircleFrameLayout) itemView.findViewById(R.id.session_user_online_room_ripple_circle_layout);
            onlineRippleLayout = rippleLayout;
            // The ripple colour and a 14dp ripple width are configured once per holder, only when
            // the layout has the ripple container.
            if (rippleLayout != null) {
                rippleLayout.setRippleColor(255, 0, 241, 247);
                onlineRippleLayout.setRippleWidth(DisplayUtils2.dpToPx(14, AppEnvironment.context));
            }
            nameView = (GifTextView) itemView.findViewById(R.id.session_user_name);
            vipLabel = (ImageView) itemView.findViewById(R.id.iv_vip_label);
            groupFamilyTag = (TextView) itemView.findViewById(R.id.session_group_family_tag);
            groupFamilyLevel = (ImageView) itemView.findViewById(R.id.session_group_family_level);
            messageView = (TextView) itemView.findViewById(R.id.session_user_message);
            timeView = (TextView) itemView.findViewById(R.id.session_time);
            unreadView = (TextView) itemView.findViewById(R.id.session_unread);
            officialTag = (TextView) itemView.findViewById(R.id.chat_offical_tag);
            sourceTag = (TextView) itemView.findViewById(R.id.chat_source_tag);
            cpTag = (TextView) itemView.findViewById(R.id.chat_cp_tag);
            welcomeNewTag = (ImageView) itemView.findViewById(R.id.chat_welcome_new_tag);
            friendBackTag = (TextView) itemView.findViewById(R.id.chat_friend_back_tag);
            inviteFriendTag = (TextView) itemView.findViewById(R.id.chat_invite_friend_tag);
            potentialStarTag = (ImageView) itemView.findViewById(R.id.chat_potential_star_tag);
            highGradeTag = (ImageView) itemView.findViewById(R.id.chat_high_grade_tag);
            breakEggPet = (ImageView) itemView.findViewById(R.id.iv_break_egg_pet);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.session_time_layout);
            likeVoiceStub = (ViewStub) itemView.findViewById(R.id.like_voice_btn_view_stub);
            giftIcon = (ImageView) itemView.findViewById(R.id.iv_session_gift_icon);
            highGradeTag = (ImageView) itemView.findViewById(R.id.chat_high_grade_tag);

            labelParent = (LinearLayout) itemView.findViewById(R.id.ll_label_parent);
            label1 = (AppCompatImageView) itemView.findViewById(R.id.iv_label_1);
            label2 = (AppCompatImageView) itemView.findViewById(R.id.iv_label_2);
            label3 = (AppCompatImageView) itemView.findViewById(R.id.iv_label_3);

            relationGraphTag = (TextView) itemView.findViewById(R.id.chat_im_relation_graph_tag);
            relationGraphLayout =
                    itemView.findViewById(R.id.chat_im_relation_graph_tag_layout);
            relationGraphImage =
                    (ImageView) itemView.findViewById(R.id.chat_im_relation_graph_tag_image);

            roomSettleTag = (TextView) itemView.findViewById(R.id.chat_room_settle_tag);
            roomSettlePushSwitch = (ImageView) itemView.findViewById(R.id.chat_room_settle_push_enable_switch);

            anonymousTag = (TextView) itemView.findViewById(R.id.chat_anonymous_tag);
            anonymousPag = (MomoPAGView) itemView.findViewById(R.id.chat_anonymous_pag);
            anonymousParent = itemView.findViewById(R.id.layout_chat_anonymous_parent);
            titleParent = itemView.findViewById(R.id.layout_title_parent);

        }


        public void setUserRelations(List<BaseProfileNoCompanionResponse.UserRelation> userRelations) {
            if (PatchProxy.proxy(new Object[]{userRelations}, this, changeQuickRedirect, false, 36256,
                    new Class[]{List.class}, void.class).isSupported) {
                return;
            }
            // Shows one to three relation icons in order. A list of four or more matches no
            // branch, so the labels keep whatever state the last bind left.
            if (userRelations == null || userRelations.size() == 0) {
                labelParent.setVisibility(View.GONE);
                label1.setVisibility(View.GONE);
                label2.setVisibility(View.GONE);
                label3.setVisibility(View.GONE);
            } else if (userRelations.size() == 1) {
                labelParent.setVisibility(View.VISIBLE);
                label1.setVisibility(View.VISIBLE);
                label2.setVisibility(View.GONE);
                label3.setVisibility(View.GONE);
                Glide.with(label1).load(userRelations.get(0).iconUrl).into(label1);
            } else if (userRelations.size() == 2) {
                labelParent.setVisibility(View.VISIBLE);
                label1.setVisibility(View.VISIBLE);
                label2.setVisibility(View.VISIBLE);
                label3.setVisibility(View.GONE);
                Glide.with(label1).load(userRelations.get(0).iconUrl).into(label1);
                Glide.with(label2).load(userRelations.get(1).iconUrl).into(label2);
            } else if (userRelations.size() == 3) {
                labelParent.setVisibility(View.VISIBLE);
                label1.setVisibility(View.VISIBLE);
                label2.setVisibility(View.VISIBLE);
                label3.setVisibility(View.VISIBLE);
                Glide.with(label1).load(userRelations.get(0).iconUrl).into(label1);
                Glide.with(label2).load(userRelations.get(1).iconUrl).into(label2);
                Glide.with(label3).load(userRelations.get(2).iconUrl).into(label3);
            }
        }

        /**
         * Inflates the stub on demand, so callers get a button even if bindLikeVoiceButton has not
         * inflated the layout yet.
         */
        TextView getLikeVoiceChatTv() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36257,
                    new Class[0], TextView.class);
            if (result.isSupported) {
                return (TextView) result.result;
            }
            if (likeVoiceChatTv == null) {
                inflateLikeVoiceLayout();
            }
            return likeVoiceChatTv;
        }

        TextView getLikeVoiceIgnoreTv() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36258,
                    new Class[0], TextView.class);
            if (result.isSupported) {
                return (TextView) result.result;
            }
            if (likeVoiceIgnoreTv == null) {
                inflateLikeVoiceLayout();
            }
            return likeVoiceIgnoreTv;
        }

        /**
         * ViewStub.inflate can run only once, so it is called only while likeVoiceLayout is null.
         * The button lookups run on every call, which is harmless.
         */
        private void inflateLikeVoiceLayout() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36259, new Class[0], void.class).isSupported) {
                return;
            }
            if (likeVoiceLayout == null) {
                likeVoiceLayout = (LinearLayout) likeVoiceStub.inflate();
            }
            likeVoiceChatTv = (TextView) likeVoiceLayout.findViewById(R.id.like_voice_chat_tv);
            likeVoiceIgnoreTv = (TextView) likeVoiceLayout.findViewById(R.id.like_voice_ignore_tv);
        }
    }
}
