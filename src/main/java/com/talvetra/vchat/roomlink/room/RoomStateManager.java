/*
 * Holds the state of the room the user is in as a process-wide singleton. That state covers the
 * join response, fields derived from it (id, name, topic, tag, permission, background), the active
 * play mode kept as a function type, KTV session timing, per-user effect preferences and a seat
 * countdown. initRoom fills it from a create-or-join response, and updateRoomResponse merges later
 * refreshes into it; both keep the function type in step with the mode block and layout the
 * response carries and push changes on to the member, KTV, module and focus managers. Most refresh
 * notifications go out on the event bus only while the room link service reports it is linking.
 * release clears the room fields on leaving.
 */
package com.talvetra.vchat.roomlink.room;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.vchat.bb.common.config.MediaCache;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.BannerBean;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.SecretPasswordEntity;
import com.talvetra.vchat.bb.common.entity.gift.GiftSimpleInfo;
import com.talvetra.vchat.app.common.event.RoomInfoRefreshEvent;
import com.talvetra.vchat.app.common.event.SweetRoomRefreshEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.event.CodeEvent;
import com.talvetra.vchat.roomlink.event.CodeEvent2;
import com.talvetra.vchat.roomlink.event.ErrorEvent;
import com.talvetra.vchat.roomlink.event.EventMessage;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.api.response.HatGrabLevelConfigList;
import com.talvetra.vchat.roomlink.room.api.response.HatGrabRuleConfig;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomBackgroundResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomHostLabel;
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeInfo;
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeType;
import com.talvetra.vchat.roomlink.room.api.response.RoomProfileEditResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;
import com.talvetra.vchat.roomlink.room.dialog.HostApplyDialogs;
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;
import com.talvetra.vchat.roomlink.room.entity.FreeGiftBean;
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomActivityRankInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomBulletinInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomChangeInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomFunctionType;
import com.talvetra.vchat.roomlink.room.entity.RoomLotteryInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomLotteryItemInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessageList;
import com.talvetra.vchat.roomlink.room.entity.RoomMicConfig;
import com.talvetra.vchat.roomlink.room.entity.RoomPlayMediaInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileTagInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomRedBagDataInfo;
import com.talvetra.vchat.roomlink.room.entity.Setting;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.room.ktv.ui.AbstractKtvPlayRootLayout;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.RoomLinkControlService;
import com.talvetra.vchat.roomlink.router.RoomModuleEventService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.satistics.log.DressUpLog;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * One object serves every caller until clearInstance drops it. The next getInstance then builds a
 * new object with default field values, while callers that kept the old reference go on reading
 * and writing that old object.
 */
public class RoomStateManager {

    /**
     * String play-type codes: getDefaultPlayType answers TYPE_CODE_2 and getPlayTypeCode may
     * answer TYPE_CODE_3.
     */
    public static String TYPE_CODE_1 = "1";
    public static String TYPE_CODE_2 = "2";
    public static String TYPE_CODE_3 = "3";
    public static String TYPE_CODE_4 = "4";
    public static String TYPE_CODE_5 = "5";
    /**
     * Volatile so that the unlocked null check in getInstance never sees a reference to an object
     * whose construction other threads haven't finished publishing.
     */
    private static volatile RoomStateManager instance;

    /**
     * Non-empty while the user is in a room; hasRoomId, isRoomJoined and the link handling in
     * updateMembers test it. initRoom and updateRoomResponse set it, and release sets it back to
     * null.
     */
    public String roomId;
    /** The profile last toggled in the room invite list when no group is set (InviteMemberAdapter). */
    public com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.Profile profile;
    /**
     * Written only by saveRoomId. release(true) calls that before nulling roomId, so this keeps
     * the id of the room just left.
     */
    public String savedRoomId;
    /**
     * The current song or movie menu, taken from the ktv or movie block's menu list by initRoom
     * and updateRoomResponse. isSongOwner and isCurrentUserSong scan it, and release leaves it in
     * place.
     */
    public List<KTVResponse.SongMenu> songMenus;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Chooses between leaveLink (true) and stopLink (false) when members are refreshed; release
     * sets it to false.
     */
    public boolean linkConnected;
    public String joinSource;
    public String roomName;
    public String tagId;
    /**
     * The raw function-type string from the profile. It is stored and returned by
     * getFunctionTypeRaw, but the numeric function type is decided from the mode blocks and
     * layout, not from this value.
     */
    public String functionTypeRaw;
    public RoomProfileTagInfo tagInfo;
    public BaseProfileNoCompanionResponse.Profile userProfile;
    public RoomBackgroundResponse.RoomBackgroundEntity background;
    public RoomRedBagDataInfo redBagData;
    public String matchRoomId;
    public String matchInfoJson;
    /**
     * Starts at 1. initRoom forces it into the range 1 to 3, while updateJoinInfo and
     * applyProfileChange copy the profile's value as it comes.
     */
    public int roomType = 1;
    public int roomFlag = 0;
    /**
     * System.nanoTime() when the current KTV session started, or 0 while none is being timed;
     * setKtvStatus uses it to measure the session's length.
     */
    private long ktvTimerStart = 0L;
    /**
     * Starts true, and initRoom sets it to false; release does not touch it.
     */
    private boolean initialized = true;

    private RoomStateManager() {}

    /**
     * Being static synchronized, this locks the class object, the same monitor getInstance's inner
     * block takes, so a clear and a first creation cannot interleave.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public static RoomStateManager getInstance() {
        // When PatchProxy reports the call as supported, the result it carries is returned and the
        // body below is skipped. The same guard, each with its own number, opens many methods in
        // this class.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59528, new Class[0], RoomStateManager.class);
        if (result.isSupported) {
            return (RoomStateManager) result.result;
        }
        // Double-checked creation: the first test skips the lock once an instance exists, and the
        // second, under the lock, stops two threads that both saw null from each building an
        // object.
        if (instance == null) {
            synchronized (RoomStateManager.class) {
                if (instance == null) {
                    instance = new RoomStateManager();
                }
            }
        }
        return instance;
    }

    public int getPlayType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59529, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // The checks run in order, so a sweet room (room type 6) answers 3 even when a play module
        // is enabled. Otherwise accompany-play gives 1, pick-song gives 2 and anything else gives
        // 0.
        if (getInstance().isSweetRoom()) {
            return 3;
        }
        if (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue())) {
            return 1;
        }
        return RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue()) ? 2 : 0;
    }

    public String getPlayTypeCode(Integer num) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 59530, new Class[]{Integer.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Worked cases: with the pick-song module enabled, num 4 gives "3" while num 2 or null
        // gives the default "2". With pick-song off, every num gives the default, which is then
        // null.
        String defaultPlayType = getDefaultPlayType();
        return (num == null || num.intValue() <= 2 || !RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue())) ? defaultPlayType : TYPE_CODE_3;
    }

    public String getDefaultPlayType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59531, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns null rather than a code when the pick-song module is off, so callers must allow
        // a null play type.
        return RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue()) ? TYPE_CODE_2 : null;
    }

    public boolean hasRoomId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59532, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True for any non-empty roomId, the same test isRoomJoined makes through getInstance().
        return !TextFormatUtils.isNullOrEmpty(this.roomId);
    }
    /**
     * Created once with the object; release resets its music and atmosphere parts instead of
     * replacing it.
     */
    public RoomPlayMediaInfo playMediaInfo = new RoomPlayMediaInfo();
    /**
     * Cleared by release; nothing else in this class reads or writes it.
     */
    public boolean pendingRelease;
    public String pendingMessage;
    public boolean isKtvActive() {
        return this.ktvActive;
    }
    /**
     * Shows which seat a mic application will lead to once the host agrees. On a free-mic room
     * nothing is shown unless the layout is accompany all-PK.
     */
    public void showApplySuccessToast(Integer num) {
        if (PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 59533, new Class[]{Integer.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isMicFree() || getInstance().isAccompanyAllPkLayout()) {
            // In pick-song mode, num 2 promises the guest seat; null or any other number promises
            // the singer seat.
            if (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue())) {
                if (num == null) {
                    ToastUtil.INSTANCE.showToast("申请成功，主持人同意后即可上歌手位演唱");
                    return;
                } else if (num.intValue() == 2) {
                    ToastUtil.INSTANCE.showToast("申请成功，主持人同意后即可上嘉宾位聊天");
                    return;
                } else {
                    ToastUtil.INSTANCE.showToast("申请成功，主持人同意后即可上歌手位演唱");
                    return;
                }
            }
            // Without accompany-play or accompany all-PK, one general go-on-mic message is shown.
            // With either, null or 2 promises the VIP seat, and a number above 2 names seat num
            // minus 2 (num 5 names seat 3). Num 0 or 1 shows no toast.
            if (!RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue()) && !getInstance().isAccompanyAllPkLayout()) {
                ToastUtil.INSTANCE.showToast("申请成功，主持人同意后即可上麦聊天");
            } else if (num != null && num.intValue() != 2) {
                if (num.intValue() > 2) {
                    ToastUtil.INSTANCE.showToast("申请成功，主持人同意后即可上" + (num.intValue() - 2) + "号麦位聊天");
                }
            } else {
                ToastUtil.INSTANCE.showToast("申请成功，主持人同意后即可上贵宾位聊天");
            }
        }
    }
    /**
     * When this is true at initRoom, the member manager's mic timer is started; release sets it to
     * false.
     */
    public boolean micLinked;
    /**
     * The room's media settings as the link helper reads them: whether the room's sound is off,
     * the audio scene (3: low latency), the streamer's audio mode (0: none set) and the remote
     * user the media link plays.
     */
    public boolean isRoomSoundOff;
    public int audioSceneType;
    public int audioMode;
    public String remoteUid;



    /**
     * Despite the name, true only when the background has a non-empty picture URL and MediaCache
     * judges that URL to be a GIF; a static picture gives false.
     */
    public boolean hasBackgroundPic() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59534, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return this.background != null && !TextUtils.isEmpty(this.background.pic) ? MediaCache.INSTANCE.isGifUrl(this.background.pic) : false;
    }

    /**
     * Creates the background holder on first use, so a picture can be set before any profile has
     * supplied one.
     */
    void setBackgroundPic(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 59535, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.background == null) {
            this.background = new RoomBackgroundResponse.RoomBackgroundEntity();
        }
        this.background.pic = str;
    }

    /**
     * Not reset by release, so it keeps its value across rooms.
     */
    public int roomStatus = 0;

    public boolean hasHostLabelApproved() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59536, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only when a host label exists, its approve state is 1 and it carries a non-empty
        // level URL.
        return (this.roomResponse == null || this.roomResponse.hostLabel == null || this.roomResponse.hostLabel.getApproveState() != 1 || TextFormatUtils.isNullOrEmpty(this.roomResponse.hostLabel.getLevelUrl())) ? false : true;
    }

    public RoomHostLabel getHostLabel() {
        // Expects roomResponse to be set, that is, called between initRoom and release.
        return this.roomResponse.hostLabel;
    }

    public void setHostLabel(RoomHostLabel roomHostLabel) {
        this.roomResponse.hostLabel = roomHostLabel;
    }

    /**
     * Once it holds 1, updateRoomResponse no longer copies is_auto_mic over it; only release puts
     * it back to 0.
     */
    public int autoMic;


    /**
     * Ends any KTV session being timed and starts a new one when obj is non-null. obj is the
     * incoming ktv block, or null when there is none.
     */
    public void setKtvStatus(Object obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 59537, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Records the first KTV status call since release. Later calls keep it, because it is only
        // set while it is still 0.
        if (this.ktvStartNanos == 0) {
            this.ktvStartNanos = System.nanoTime();
        }
        // A session was running, so the time since it started is logged as a "ktvEnd" event with
        // its length in minutes and its duration group.
        if (this.ktvTiming) {
            long nanoTime = System.nanoTime() - this.ktvTimerStart;
            HashMap hashMap = new HashMap();
            hashMap.put("duration", EventTracker.INSTANCE.toMinutes(nanoTime));
            hashMap.put("duration_group", EventTracker.INSTANCE.getDurationLevel(nanoTime));
            EventTracker.INSTANCE.recordEvent("ktvEnd", hashMap);
        }
        // Clearing the timer before the null check ensures a null obj ends the session without
        // starting another.
        this.ktvTimerStart = 0L;
        this.ktvTiming = false;
        // ktvActive is only set here, never cleared, so isKtvActive stays true after the session
        // ends until release resets it.
        if (obj != null) {
            this.ktvActive = true;
            this.ktvTimerStart = System.nanoTime();
            this.ktvTiming = true;
        }
    }



    public GiftSimpleInfo giftInfo;
    /**
     * The latest create-or-join response. Most getters read through it and answer false, 0 or null
     * while it is null (before initRoom, after release).
     */
    public CreatAndJoinRoomResponse roomResponse;
    /**
     * "1" for a public room and "0" otherwise, compared as a string by isPublicRoom and
     * applyProfileChange; null after release.
     */
    public String permission;


    /**
     * Copies only the connection fields (business id, socket timeout, channel key, session,
     * provider, token) plus room type and raw function type onto the existing response. It does
     * nothing without a current response or when the new one has no profile.
     */
    public void updateJoinInfo(CreatAndJoinRoomResponse creatAndJoinRoomResponse) {
        if (creatAndJoinRoomResponse == null || this.roomResponse == null || creatAndJoinRoomResponse.profile == null) {
            return;
        }
        this.roomResponse.businessid = creatAndJoinRoomResponse.businessid;
        this.roomResponse.socket_timeout = creatAndJoinRoomResponse.socket_timeout;
        this.roomResponse.channelkey = creatAndJoinRoomResponse.channelkey;
        this.roomResponse.session = creatAndJoinRoomResponse.session;
        this.roomResponse.providerid = creatAndJoinRoomResponse.providerid;
        this.roomResponse.token = creatAndJoinRoomResponse.token;
        this.roomType = creatAndJoinRoomResponse.profile.type;
        this.functionTypeRaw = creatAndJoinRoomResponse.profile.functionType;
    }

    public boolean isFansGroupEnabled() {
        if (this.roomResponse == null) {
            return false;
        }
        return this.roomResponse.fansGroupEnable;
    }

    /**
     * True only when the profile's permanent flag is exactly 1.
     */
    public boolean isPermanentRoom() {
        return (this.roomResponse == null || this.roomResponse.profile == null || this.roomResponse.profile.permanent != 1) ? false : true;
    }

    public boolean isCustomMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59538, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Custom mode is the tag mode "custom". It decides getLinkType and whether tryAutoLink may
        // join the link.
        return this.tagInfo != null && "custom".equals(this.tagInfo.mode);
    }
    /**
     * Nanotime of the first setKtvStatus call since release, or 0 before it.
     */
    public long ktvStartNanos = 0;
    public boolean isMovieRoom() {
        // Room type code 5 means movie room here; updateRoomResponse and initRoom keep
        // roomTypeCode in step with the profile's mRoomType.
        return this.roomTypeCode == 5;
    }



    /**
     * Ignores tags missing either an id or a name. When both are present it copies id, name and
     * shadow into the tag info, creating that holder if needed.
     */
    void setSceneTag(RoomMessage.SenceTag senceTag) {
        if (PatchProxy.proxy(new Object[]{senceTag}, this, changeQuickRedirect, false, 59539, new Class[]{RoomMessage.SenceTag.class}, Void.TYPE).isSupported) {
            return;
        }
        if (senceTag == null || TextUtils.isEmpty(senceTag.tagid) || TextUtils.isEmpty(senceTag.name)) {
            return;
        }
        if (this.tagInfo == null) {
            this.tagInfo = new RoomProfileTagInfo();
        }
        this.tagInfo.tagid = senceTag.tagid;
        this.tagInfo.name = senceTag.name;
        this.tagInfo.shadow = senceTag.shadow;
    }

    /**
     * A background change message brings the shadow colour that goes with the new background; it
     * is kept with the tag info, where the room's header reads it.
     */
    public void setBackgroundShadow(String shadow) {
        if (this.tagInfo == null) {
            this.tagInfo = new RoomProfileTagInfo();
        }
        this.tagInfo.shadow = shadow;
    }

    /**
     * True while a KTV session is being timed; only setKtvStatus and release change it.
     */
    private boolean ktvTiming = false;


    /**
     * The bulletin lives inside the response, so it is gone after release.
     */
    private RoomBulletinInfo getBulletin() {
        if (this.roomResponse == null) {
            return null;
        }
        return this.roomResponse.bulletin;
    }

    /**
     * Replaces the whole bulletin object, whereas setBulletinText only edits the text of one that
     * already exists.
     */
    public void setBulletin(RoomBulletinInfo roomBulletinInfo) {
        if (this.roomResponse != null) {
            this.roomResponse.bulletin = roomBulletinInfo;
        }
    }

    public String getBulletinText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59540, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // An empty string, never null, stands for no bulletin.
        RoomBulletinInfo bulletin = getBulletin();
        if (bulletin != null) {
            return bulletin.getText();
        }
        return "";
    }

    public int getBulletinEditTimes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59542, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Returns 0 when there is no bulletin.
        RoomBulletinInfo bulletin = getBulletin();
        if (bulletin != null) {
            return bulletin.getLastEditorTimes();
        }
        return 0;
    }

    public void setBulletinText(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 59543, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Makes no bulletin when there is none; the text is dropped in that case.
        if (this.roomResponse != null && this.roomResponse.bulletin != null) {
            this.roomResponse.bulletin.setText(str);
        }
    }

    public boolean isManagerEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59544, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only when the setting's managerEnable equals 1; a missing response or setting
        // counts as disabled.
        return this.roomResponse != null && this.roomResponse.setting != null && this.roomResponse.setting.getManagerEnable() == 1;
    }
    /**
     * Set by setKtvStatus when a ktv block arrives and cleared only by release.
     */
    private boolean ktvActive = false;

    public boolean isImBubbleEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59545, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only when the setting's imBubbleEnable equals 1.
        return this.roomResponse != null && this.roomResponse.setting != null && this.roomResponse.setting.getImBubbleEnable() == 1;
    }

    public int getManagerMaxCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59546, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // 0 when response or setting is missing, the same value as a limit of zero.
        if (this.roomResponse == null || this.roomResponse.setting == null) {
            return 0;
        }
        return this.roomResponse.setting.getManagerMaxCount();
    }

    private boolean isKtvInfoValid(CreatRoomKTVInfo creatRoomKTVInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{creatRoomKTVInfo}, this, changeQuickRedirect, false, 59547, new Class[]{CreatRoomKTVInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A KTV block counts only when it carries both a menu list and a setting; filterModes uses
        // this to decide which mode wins.
        return (creatRoomKTVInfo == null || creatRoomKTVInfo.getMenuList() == null || creatRoomKTVInfo.getSetting() == null) ? false : true;
    }

    private boolean isMovieInfoValid(CreatRoomKTVInfo creatRoomKTVInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{creatRoomKTVInfo}, this, changeQuickRedirect, false, 59548, new Class[]{CreatRoomKTVInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The same test as for KTV, applied to the movie block, which shares the CreatRoomKTVInfo
        // type.
        return (creatRoomKTVInfo == null || creatRoomKTVInfo.getMenuList() == null || creatRoomKTVInfo.getSetting() == null) ? false : true;
    }

    private boolean isMoodInfoValid(CreatRoomMoodInfo creatRoomMoodInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{creatRoomMoodInfo}, this, changeQuickRedirect, false, 59549, new Class[]{CreatRoomMoodInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A mood block needs a non-empty mood id and a play list.
        return !(creatRoomMoodInfo == null || TextUtils.isEmpty(creatRoomMoodInfo.moodid) || creatRoomMoodInfo.playList == null);
    }

    private boolean isMusicInfoValid(CreatRoomMusicInfo creatRoomMusicInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{creatRoomMusicInfo}, this, changeQuickRedirect, false, 59550, new Class[]{CreatRoomMusicInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A music block needs a non-empty album id and a play list.
        return !(creatRoomMusicInfo == null || TextUtils.isEmpty(creatRoomMusicInfo.albumid) || creatRoomMusicInfo.play_list == null);
    }

    /**
     * Resets the room from a fresh create-or-join response; the order of steps below matters. A
     * null response still clears the KTV session, installs a new function-type holder and sets the
     * response to null.
     */
    public void initRoom(CreatAndJoinRoomResponse creatAndJoinRoomResponse) {
        if (PatchProxy.proxy(new Object[]{creatAndJoinRoomResponse}, this, changeQuickRedirect, false, 59551, new Class[]{CreatAndJoinRoomResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // Runs before the response is stored, on the raw ktv block, so the timer follows whatever
        // the server sent, including a block filterModes may then clear.
        setKtvStatus(creatAndJoinRoomResponse == null ? null : creatAndJoinRoomResponse.ktv);
        // A new holder is needed before updateFunctionType and the setFunctionType calls
        // elsewhere, which all do nothing while roomFunction is null.
        this.roomFunction = new RoomFunctionType();
        this.roomResponse = creatAndJoinRoomResponse;
        this.initialized = false;
        // Both flags start the room false; flag is also cleared again by release.
        this.flag = false;
        if (creatAndJoinRoomResponse != null) {
            // Must run before ktv and movie are read below, so that at most one mode block drives
            // the song menus and page flags.
            filterModes();
            this.roomId = this.roomResponse.roomid;
            // Image messages default to mode 1 when the response carries no setting.
            this.imImageMode = this.roomResponse.setting == null ? 1 : this.roomResponse.setting.getImImageEnable();
            if (this.roomResponse.ktv != null) {
                this.songMenus = this.roomResponse.ktv.getMenuList();
                RoomKtvPlayManager.getInstance().setKtvPage(true);
            } else {
                RoomKtvPlayManager.getInstance().setKtvPage(false);
            }
            // If ktv and movie both survive filterModes (neither passed its check), the movie menu
            // replaces the KTV one in songMenus.
            if (this.roomResponse.movie != null) {
                this.songMenus = this.roomResponse.movie.getMenuList();
                RoomKtvPlayManager.getInstance().setMoviePage(true);
            } else {
                RoomKtvPlayManager.getInstance().setMoviePage(false);
            }
            // All modules are refreshed first, then the module whose id equals the profile's
            // layout (0 without a profile) is passed to deactivateById.
            RoomModuleManager.INSTANCE.refreshAll();
            RoomModuleManager.INSTANCE.deactivateById(this.roomResponse.profile == null ? 0 : this.roomResponse.profile.layout);
        }
        RoomProfileBean roomProfileBean = this.roomResponse == null ? null : this.roomResponse.profile;
        if (roomProfileBean != null) {
            this.roomTypeCode = roomProfileBean.mRoomType;
            // Any permission value other than 1 is stored as "0".
            this.permission = roomProfileBean.permission == 1 ? "1" : "0";
            this.background = new RoomBackgroundResponse.RoomBackgroundEntity();
            this.background.pic = roomProfileBean.background;
            this.topic = roomProfileBean.topic;
            this.roomName = roomProfileBean.roomName;
            // The tag is looked up by id in the profile's tag list. With no match tagInfo becomes
            // null, and tagName and tagId keep whatever they held before.
            this.tagInfo = findTagById(roomProfileBean.tagid, roomProfileBean.tags);
            if (this.tagInfo != null) {
                this.tagName = this.tagInfo.name;
                this.tagId = this.tagInfo.tagid;
            }
            this.roomType = roomProfileBean.type;
            // Out-of-range types fall back to 1; for example a type of 0 or 5 becomes 1, while 2
            // stays 2.
            if (this.roomType < 1 || this.roomType > 3) {
                this.roomType = 1;
            }
            this.functionTypeRaw = roomProfileBean.functionType;
            // Needs tagInfo; with no matching tag the function type stays at the new holder's
            // default.
            updateFunctionType();
            // Sends the profile's billboards into the room message stream.
            refreshProfile(roomProfileBean);
        }
        if (this.roomResponse != null) {
            VLog.info("---MEMBER--->", "原始的服务器顺序: " + String.valueOf(this.roomResponse.members));
            // The member count is the size of the response's member list, 0 when the list is null.
            // The same list then feeds the member, owner, host and manager refreshes.
            RoomMemberManager.getInstance().setMemberCount(this.roomResponse.members == null ? 0 : this.roomResponse.members.size());
            RoomMemberManager.getInstance().updateMembers(this.roomResponse.members);
            RoomMemberManager.getInstance().refreshMembers(this.roomResponse.members, this.roomResponse.owner);
            RoomMemberManager.getInstance().refreshLists(this.roomResponse.hosters, this.roomResponse.managers);
        }
        // Runs after the response is in place, because it reads the music block from roomResponse.
        updateMusicAlbum();
        if (getInstance().micLinked) {
            RoomMemberManager.getInstance().startMicTimer();
        }
        if (this.roomResponse != null && this.roomResponse.focus != null) {
            RoomFocusTopicManager.getInstance().setFocusTopicInfo(this.roomResponse.focus);
        }
        // A room that carries a mood block has that mood's event removed from the module event
        // service, when the service exists and events are enabled.
        if (this.roomResponse != null && this.roomResponse.mood != null) {
            RoomModuleEventService roomModuleEventService = ServiceManager.roomModuleEventService;
            if (roomModuleEventService != null && roomModuleEventService.isEventEnabled()) {
                roomModuleEventService.removeEvent(this.roomResponse.mood.moodid);
            }
        }
        RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
        if (roomBehaveService != null && this.roomResponse != null) {
            // Passes the response's expire seconds to the behave service, as updateRoomResponse
            // does for sweet rooms.
            roomBehaveService.setRoomState(this.roomResponse.expireSeconds);
        }
    }

    public boolean isPublicRoom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59552, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Public means the stored permission string equals "1".
        return TextUtils.equals(this.permission, "1");
    }

    private void updateMusicAlbum() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59553, new Class[0], Void.TYPE).isSupported || this.roomResponse == null || this.roomResponse.music == null || this.roomResponse.music.play_list == null) {
            return;
        }
        // Play items without an album id inherit the album's id. For example, items with ids "a7",
        // empty and "a9" under album "a7" all end with an album id.
        Iterator<CreatroomPlayInfo> it2 = this.roomResponse.music.play_list.iterator();
        while (it2.hasNext()) {
            CreatroomPlayInfo next = it2.next();
            if (TextUtils.isEmpty(next.albumid)) {
                next.albumid = this.roomResponse.music.albumid;
            }
        }
    }

    /**
     * Keeps one mode when its block passes its check and clears the rest, testing in the order
     * KTV, movie, auction, mood, music. A response with a valid KTV block and a valid mood block
     * keeps only KTV. When no block passes, all are left as they arrived.
     */
    private void filterModes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59554, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isKtvInfoValid(this.roomResponse.ktv)) {
            this.roomResponse.music = null;
            this.roomResponse.mood = null;
            this.roomResponse.movie = null;
            this.roomResponse.auction = null;
            return;
        }
        if (isMovieInfoValid(this.roomResponse.movie)) {
            this.roomResponse.music = null;
            this.roomResponse.mood = null;
            this.roomResponse.ktv = null;
            this.roomResponse.auction = null;
            return;
        }
        // Any non-null auction counts here, unlike the other modes, which need their contents
        // checked.
        if (hasAuction(this.roomResponse.auction)) {
            this.roomResponse.music = null;
            this.roomResponse.mood = null;
            this.roomResponse.ktv = null;
            this.roomResponse.movie = null;
            return;
        }
        if (isMoodInfoValid(this.roomResponse.mood)) {
            this.roomResponse.music = null;
            this.roomResponse.ktv = null;
            this.roomResponse.movie = null;
            this.roomResponse.auction = null;
            return;
        }
        if (isMusicInfoValid(this.roomResponse.music)) {
            this.roomResponse.mood = null;
            this.roomResponse.ktv = null;
            this.roomResponse.movie = null;
            this.roomResponse.auction = null;
        }
    }

    public void setKtvSetting(Setting setting) {
        if (PatchProxy.proxy(new Object[]{setting}, this, changeQuickRedirect, false, 59555, new Class[]{Setting.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.roomResponse == null) {
            return;
        }
        // Makes a KTV block holding just the setting when none exists, and otherwise replaces the
        // setting on the existing block.
        if (this.roomResponse.ktv == null) {
            this.roomResponse.ktv = new CreatRoomKTVInfo(setting, null);
        } else {
            this.roomResponse.ktv.setSetting(setting);
        }
    }

    public void setMovieSetting(Setting setting) {
        if (PatchProxy.proxy(new Object[]{setting}, this, changeQuickRedirect, false, 59556, new Class[]{Setting.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.roomResponse == null) {
            return;
        }
        // The same as setKtvSetting, applied to the movie block.
        if (this.roomResponse.movie == null) {
            this.roomResponse.movie = new CreatRoomKTVInfo(setting, null);
        } else {
            this.roomResponse.movie.setSetting(setting);
        }
    }

    /**
     * Derives the function type from the filtered mode blocks, then from the layout. The codes are
     * music 1, mood 2, KTV 3, movie 4, auction 5, auction-v2 layout 7, blind-date layout 6,
     * group-PK layout 8, pick-song layout 9, accompany-play layout 11, else 0. Every call passes
     * false as the second argument.
     */
    private void updateFunctionType() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59557, new Class[0], Void.TYPE).isSupported || this.tagInfo == null) {
            return;
        }
        // A room is a function room when its tag's type is "1".
        this.roomFunction.setFunctionRoomType("1".equals(this.tagInfo.type));
        if (this.roomResponse != null && this.roomResponse.music != null) {
            this.roomFunction.setFunctionType(1, false);
            return;
        }
        if (this.roomResponse != null && this.roomResponse.mood != null) {
            this.roomFunction.setFunctionType(2, false);
            return;
        }
        if (this.roomResponse != null && this.roomResponse.ktv != null) {
            this.roomFunction.setFunctionType(3, false);
            return;
        }
        if (this.roomResponse != null && this.roomResponse.movie != null) {
            this.roomFunction.setFunctionType(4, false);
            return;
        }
        if (this.roomResponse != null && this.roomResponse.auction != null) {
            this.roomFunction.setFunctionType(5, false);
            return;
        }
        // isBlindDateLayout reads the profile layout rather than the current roomFunction, which
        // initRoom has just replaced with a fresh RoomFunctionType.
        if (isAuctionV2Layout()) {
            this.roomFunction.setFunctionType(7, false);
            return;
        }
        if (isBlindDateLayout()) {
            this.roomFunction.setFunctionType(6, false);
            return;
        }
        if (isGroupPkLayout()) {
            this.roomFunction.setFunctionType(8, false);
            return;
        }
        // The layout checks only run when no mode block exists; with a music block present, a
        // pick-song layout still yields 1.
        if (isPickSongLayout()) {
            this.roomFunction.setFunctionType(9, false);
        } else if (isAccompanyPlay()) {
            this.roomFunction.setFunctionType(11, false);
        } else {
            this.roomFunction.setFunctionType(0, false);
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Ignores null or empty lists. Otherwise it refreshes the member manager, keeping its current
     * owner, then posts code 7 while linking.
     */
    public void updateMembers(List<RoomMemberInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 59558, new Class[]{List.class}, Void.TYPE).isSupported || list == null || list.isEmpty()) {
            return;
        }
        RoomMemberManager.getInstance().updateMembers(list);
        RoomMemberManager.getInstance().refreshMembers(list, RoomMemberManager.getInstance().ownerMember);
        if (canSendEvents()) {
            EventBusUtil.postEvent(new CodeEvent(7, null));
        }
        // Inside a room, a connected link is left with leaveLink, and an unconnected one is
        // stopped with stopLink.
        if (!TextUtils.isEmpty(getInstance().roomId)) {
            RoomLinkControlService roomLinkControlService = ServiceManager.roomLinkControlService;
            if (getInstance().linkConnected) {
                if (roomLinkControlService != null) {
                    roomLinkControlService.leaveLink();
                }
            } else if (roomLinkControlService != null) {
                roomLinkControlService.stopLink();
            }
        }
    }

    /**
     * Cleared by release.
     */
    public Editable inputText;

    /**
     * Applies a saved profile edit. str becomes the topic and str2 the tag name, and the function
     * type follows the first non-empty mode in the edit response: mood, music, KTV, movie,
     * auction, else 0. Nothing changes while roomFunction is null.
     */
    public void updateProfileEdit(String str, String str2, RoomProfileEditResponse roomProfileEditResponse) {
        if (PatchProxy.proxy(new Object[]{str, str2, roomProfileEditResponse}, this, changeQuickRedirect, false, 59559, new Class[]{String.class, String.class, RoomProfileEditResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // KTV timing is ended for a null response, or for a ktv block that has neither setting nor
        // menu. Otherwise it is restarted with the edit's ktv block, and a missing block also ends
        // it.
        setKtvStatus((roomProfileEditResponse == null || (roomProfileEditResponse.ktv != null && roomProfileEditResponse.ktv.getSetting() == null && roomProfileEditResponse.ktv.getMenuList() == null)) ? null : roomProfileEditResponse.ktv);
        if (roomProfileEditResponse == null) {
            return;
        }
        CreatRoomMoodInfo creatRoomMoodInfo = roomProfileEditResponse.mood;
        CreatRoomMusicInfo creatRoomMusicInfo = roomProfileEditResponse.music;
        CreatRoomKTVInfo creatRoomKTVInfo = roomProfileEditResponse.ktv;
        CreatRoomKTVInfo creatRoomKTVInfo2 = roomProfileEditResponse.movie;
        AuctionItemEntity auctionItemEntity = roomProfileEditResponse.auction;
        // Mood and music need non-empty contents, while KTV, movie and auction count when merely
        // present.
        if (creatRoomMoodInfo != null && !creatRoomMoodInfo.isEmpty()) {
            if (getInstance().roomFunction != null) {
                setFunctionRoomType(true);
                setFunctionType(2);
                this.topic = str;
                this.tagName = str2;
                return;
            }
            return;
        }
        if (creatRoomMusicInfo != null && !creatRoomMusicInfo.isEmpty()) {
            if (this.roomFunction != null) {
                setFunctionRoomType(true);
                setFunctionType(1);
                this.topic = str;
                this.tagName = str2;
                return;
            }
            return;
        }
        if (creatRoomKTVInfo != null) {
            if (this.roomFunction != null) {
                setFunctionRoomType(true);
                setFunctionType(3);
                this.topic = str;
                this.tagName = str2;
                return;
            }
            return;
        }
        if (creatRoomKTVInfo2 != null) {
            if (this.roomFunction != null) {
                setFunctionRoomType(true);
                setFunctionType(4);
                this.topic = str;
                this.tagName = str2;
                return;
            }
            return;
        }
        if (auctionItemEntity != null) {
            if (this.roomFunction != null) {
                setFunctionRoomType(true);
                setFunctionType(5);
                this.topic = str;
                this.tagName = str2;
                return;
            }
            return;
        }
        // No mode in the edit: the room is marked as not a function room, with function type 0.
        if (this.roomFunction != null) {
            setFunctionRoomType(false);
            setFunctionType(0);
            this.topic = str;
            this.tagName = str2;
        }
    }

    /**
     * Merges a refreshed response into the current one, field by field. Each section both updates
     * the stored block and notifies the matching manager or event code. Function-type calls run in
     * sequence, so the last present mode wins. A response with both music and mood ends at 2,
     * because mood is handled after music.
     */
    public void updateRoomResponse(CreatAndJoinRoomResponse creatAndJoinRoomResponse) {
        if (PatchProxy.proxy(new Object[]{creatAndJoinRoomResponse}, this, changeQuickRedirect, false, 59560, new Class[]{CreatAndJoinRoomResponse.class}, Void.TYPE).isSupported || creatAndJoinRoomResponse == null) {
            return;
        }
        // Runs first, on the incoming response, before any stored field changes.
        applyResponseFunctionType(creatAndJoinRoomResponse);
        // A refresh that arrives before initRoom still gets a response object to merge into.
        if (this.roomResponse == null) {
            this.roomResponse = new CreatAndJoinRoomResponse();
        }
        if (!TextUtils.isEmpty(creatAndJoinRoomResponse.roomid) && !creatAndJoinRoomResponse.roomid.equals(this.roomId)) {
            this.roomId = creatAndJoinRoomResponse.roomid;
        }
        // Room type 6 is a sweet room: its sweetness, origin room and owner, and expiry are
        // copied, and the expiry goes to the behave service.
        if (creatAndJoinRoomResponse.profile != null && creatAndJoinRoomResponse.profile.mRoomType == 6) {
            this.roomResponse.sweetVal = creatAndJoinRoomResponse.sweetVal;
            this.roomResponse.originRoomId = creatAndJoinRoomResponse.originRoomId;
            this.roomResponse.expireSeconds = creatAndJoinRoomResponse.expireSeconds;
            this.roomResponse.originRoomOwner = creatAndJoinRoomResponse.originRoomOwner;
            RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
            if (roomBehaveService != null) {
                roomBehaveService.setRoomState(this.roomResponse.expireSeconds);
            }
        }
        // Computed before the profile is replaced. A layout change is only detected when both old
        // and new profiles exist; for example layout 1 to 4 posts code 25 at the end.
        boolean z = (this.roomResponse.profile == null || creatAndJoinRoomResponse.profile == null || this.roomResponse.profile.layout == creatAndJoinRoomResponse.profile.layout) ? false : true;
        if (creatAndJoinRoomResponse.profile != null) {
            this.roomResponse.profile = creatAndJoinRoomResponse.profile;
            this.roomTypeCode = creatAndJoinRoomResponse.profile.mRoomType;
            // An empty source leaves the previous join source.
            if (!TextUtils.isEmpty(creatAndJoinRoomResponse.source)) {
                this.joinSource = creatAndJoinRoomResponse.source;
            }
            if (1 != this.autoMic) {
                this.autoMic = creatAndJoinRoomResponse.is_auto_mic;
            }
            applyProfileChange(creatAndJoinRoomResponse.profile);
        }
        // Owner, hosts and managers are replaced even when the new values are null, unlike
        // members, which only update when present.
        this.roomResponse.owner = creatAndJoinRoomResponse.owner;
        this.roomResponse.hosters = creatAndJoinRoomResponse.hosters;
        this.roomResponse.managers = creatAndJoinRoomResponse.managers;
        // A present member list runs the member-manager refreshes and then the same link handling
        // as updateMembers.
        if (creatAndJoinRoomResponse.members != null) {
            this.roomResponse.members = creatAndJoinRoomResponse.members;
            RoomMemberManager.getInstance().updateMembers(this.roomResponse.members);
            RoomMemberManager.getInstance().refreshMembers(this.roomResponse.members, this.roomResponse.owner);
            VLog.info("TestRomanticMic", "updateCreateAndJoinRoomResponse Clear");
            RoomMemberManager.getInstance().refreshFromCache();
            RoomMemberManager.getInstance().refreshLists(this.roomResponse.hosters, this.roomResponse.managers);
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(7, null));
            }
            if (!TextUtils.isEmpty(getInstance().roomId)) {
                RoomLinkControlService roomLinkControlService = ServiceManager.roomLinkControlService;
                if (getInstance().linkConnected) {
                    if (roomLinkControlService != null) {
                        roomLinkControlService.leaveLink();
                    }
                } else if (roomLinkControlService != null) {
                    roomLinkControlService.stopLink();
                }
            }
        }
        // Income info is replaced, and code 21 posted, only when RoomInComeInfo reports the lists
        // differ.
        if (!RoomInComeInfo.isListItemEqual(this.roomResponse.income_info, creatAndJoinRoomResponse.income_info)) {
            this.roomResponse.income_info = creatAndJoinRoomResponse.income_info;
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(21, null));
            }
        }
        this.roomResponse.hatGrabRuleConfig = creatAndJoinRoomResponse.hatGrabRuleConfig;
        this.roomResponse.auction = creatAndJoinRoomResponse.auction;
        // Layout 3 switches to function type 5 and posts code 20. Otherwise code 19 is posted when
        // the auction-v1 module is enabled.
        if (creatAndJoinRoomResponse.profile != null && creatAndJoinRoomResponse.profile.layout == 3) {
            getInstance().setFunctionType(5);
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(20, null));
            }
        } else if (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.AUCTION_V1_TYPE.getLayoutValue()) && canSendEvents()) {
            EventBusUtil.postEvent(new CodeEvent(19, null));
        }
        this.roomResponse.blindDate = creatAndJoinRoomResponse.blindDate;
        // Layout 4 switches to function type 6 and posts code 23; any other layout posts code 22.
        if (creatAndJoinRoomResponse.profile != null && creatAndJoinRoomResponse.profile.layout == 4) {
            getInstance().setFunctionType(6);
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(23, null));
            }
        } else if (canSendEvents()) {
            EventBusUtil.postEvent(new CodeEvent(22, null));
        }
        // Runs after the layout-based events and before the KTV section, whose page checks may
        // depend on the refreshed modules.
        RoomModuleManager.INSTANCE.refreshAll();
        RoomModuleManager.INSTANCE.deactivateById(creatAndJoinRoomResponse.profile == null ? 0 : creatAndJoinRoomResponse.profile.layout);
        this.roomResponse.ktv = creatAndJoinRoomResponse.ktv;
        if (creatAndJoinRoomResponse.ktv == null) {
            // Losing the KTV block releases the player only if the KTV page was showing, then
            // posts code 8.
            if (RoomKtvPlayManager.getInstance().isKtvPage()) {
                RoomKtvPlayManager.getInstance().releaseKtv();
                RoomKtvPlayManager.getInstance().setKtvLayout((AbstractKtvPlayRootLayout) null);
                if (canSendEvents()) {
                    EventBusUtil.postEvent(new CodeEvent(8, null));
                }
            }
        } else {
            getInstance().setFunctionType(3);
            this.songMenus = creatAndJoinRoomResponse.ktv.getMenuList();
            // Code 9 announces the new menu. Code 10 follows only when the playing menu refresh
            // returned true and the user is the one singing.
            boolean refreshPlayingMenu = RoomKtvPlayManager.getInstance().refreshPlayingMenu();
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(9, null));
            }
            if (refreshPlayingMenu && canSendEvents() && RoomKtvPlayManager.getInstance().isSelfSinging()) {
                EventBusUtil.postEvent(new CodeEvent(10, null));
            }
        }
        this.roomResponse.movie = creatAndJoinRoomResponse.movie;
        // The movie block is handled like KTV and shares codes 9 and 10, so a response with both
        // ends with the movie menu and function type 4.
        if (creatAndJoinRoomResponse.movie != null) {
            getInstance().setFunctionType(4);
            this.songMenus = creatAndJoinRoomResponse.movie.getMenuList();
            boolean refreshPlayingMenu2 = RoomKtvPlayManager.getInstance().refreshPlayingMenu();
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(9, null));
            }
            if (refreshPlayingMenu2 && canSendEvents() && RoomKtvPlayManager.getInstance().isSelfSinging()) {
                EventBusUtil.postEvent(new CodeEvent(10, null));
            }
        }
        this.roomResponse.music = creatAndJoinRoomResponse.music;
        // No music block: module events are reset if active, then code 11. With music, function
        // type 1, module events are cleared and code 12 is posted, both only while linking.
        if (creatAndJoinRoomResponse.music == null) {
            RoomModuleEventService roomModuleEventService = ServiceManager.roomModuleEventService;
            if (roomModuleEventService != null && roomModuleEventService.isEventActive()) {
                roomModuleEventService.resetEvents();
            }
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(11, null));
            }
        } else {
            getInstance().setFunctionType(1);
            if (canSendEvents()) {
                RoomModuleEventService roomModuleEventService2 = ServiceManager.roomModuleEventService;
                if (roomModuleEventService2 != null) {
                    roomModuleEventService2.clearEvents();
                }
                EventBusUtil.postEvent(new CodeEvent(12, null));
            }
        }
        this.roomResponse.mood = creatAndJoinRoomResponse.mood;
        // No mood block refreshes the module events and posts code 13. A mood block becomes
        // function type 2, is handed to the event service and posts code 14.
        if (creatAndJoinRoomResponse.mood == null) {
            RoomModuleEventService roomModuleEventService3 = ServiceManager.roomModuleEventService;
            if (roomModuleEventService3 != null && roomModuleEventService3.isEventEnabled()) {
                roomModuleEventService3.refreshEvents();
            }
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(13, null));
            }
        } else {
            getInstance().setFunctionType(2);
            RoomModuleEventService roomModuleEventService4 = ServiceManager.roomModuleEventService;
            if (roomModuleEventService4 != null && roomModuleEventService4.isEventEnabled()) {
                roomModuleEventService4.setMoodInfo(creatAndJoinRoomResponse.mood);
            }
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(14, null));
            }
        }
        this.roomResponse.focus = creatAndJoinRoomResponse.focus;
        // The focus topic manager is reset when the block is gone (code 15) or given the new block
        // (code 16).
        if (creatAndJoinRoomResponse.focus == null) {
            RoomFocusTopicManager.getInstance().reset();
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(15, null));
            }
        } else {
            RoomFocusTopicManager.getInstance().setFocusTopicInfo(creatAndJoinRoomResponse.focus);
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(16, null));
            }
        }
        if (z && canSendEvents()) {
            EventBusUtil.postEvent(new CodeEvent(25, null));
        }
        // mic config changed if one side is missing, the sizes differ or any seat differs
        boolean z2 = true;
        // For example old seats (1, open) and (2, open) against new (1, open) and (2, banned)
        // differ at seat 2, so the new list is stored and code 18 posted. Two null lists count as
        // unchanged.
        if (this.roomResponse.mic_config == null && creatAndJoinRoomResponse.mic_config != null) {
            z2 = true;
        } else if (this.roomResponse.mic_config != null && creatAndJoinRoomResponse.mic_config == null) {
            z2 = true;
        } else if (this.roomResponse.mic_config != null) {
            if (this.roomResponse.mic_config.size() != creatAndJoinRoomResponse.mic_config.size()) {
                z2 = true;
            } else {
                z2 = false;
                for (int i = 0; i < this.roomResponse.mic_config.size(); i++) {
                    RoomMicConfig roomMicConfig = this.roomResponse.mic_config.get(i);
                    RoomMicConfig roomMicConfig2 = creatAndJoinRoomResponse.mic_config.get(i);
                    if (roomMicConfig.getNumber() != roomMicConfig2.getNumber() || roomMicConfig.isBanned() != roomMicConfig2.isBanned()) {
                        z2 = true;
                        break;
                    }
                }
            }
        } else {
            z2 = false;
        }
        if (z2) {
            this.roomResponse.mic_config = creatAndJoinRoomResponse.mic_config;
            if (canSendEvents()) {
                EventBusUtil.postEvent(new CodeEvent(18, null));
            }
        }
        // Unlike the coded events, this one and the room info refresh below are posted whether or
        // not the link is active.
        if (creatAndJoinRoomResponse.profile != null && creatAndJoinRoomResponse.profile.mRoomType == 6) {
            EventBusUtil.postEvent(new SweetRoomRefreshEvent());
        }
        this.roomResponse.pkStatus = creatAndJoinRoomResponse.pkStatus;
        EventBusUtil.postEvent(new RoomInfoRefreshEvent());
    }

    /**
     * Changes only the stored layout and refreshes modules; it does not call deactivateById and
     * does not post any event.
     */
    public void setLayout(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 59561, new Class[]{Integer.TYPE}, Void.TYPE).isSupported || this.roomResponse == null || this.roomResponse.profile == null) {
            return;
        }
        this.roomResponse.profile.layout = i;
        RoomModuleManager.INSTANCE.refreshAll();
    }

    /**
     * 1 until initRoom reads the setting's image flag; release does not reset it.
     */
    public int imImageMode = 1;

    /**
     * Maps a layout to its function type. For example the group-PK layout gives 8, both all-PK
     * layouts give 10 and the game layout gives 13, before modules refresh. After the refresh,
     * some function types are pulled back to 0 for plain layouts.
     */
    public void onLayoutChanged(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 59562, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (i == RoomPlayTemplate.GROUP_PK_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(8, false);
        } else if (i == RoomPlayTemplate.ALL_PK_TYPE.getLayoutValue() || i == RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(10, false);
        } else if (i == RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(9, false);
        } else if (i == RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(7, false);
        } else if (i == RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(12, false);
        } else if (i == RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(6, false);
        } else if (i == RoomPlayTemplate.AUCTION_V1_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(5, false);
        } else if (i == RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(11, false);
        } else if (i == RoomPlayTemplate.GAME_SUD_TYPE.getLayoutValue()) {
            getInstance().setFunctionTypeWithFlag(13, false);
        }
        RoomModuleManager.INSTANCE.refreshAll();
        // On the new-mic layout a music or mood function is dropped to 0.
        if (i == RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue() && (getInstance().getFunctionType() == 1 || getInstance().getFunctionType() == 2)) {
            getInstance().setFunctionTypeWithFlag(0, false);
        }
        // Any layout at or below the new-mic value drops function types 5 and above to 0; for
        // instance a blind-date function (6) on such a layout becomes 0.
        if (i <= RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue() && getInstance().getFunctionType() >= 5) {
            getInstance().setFunctionTypeWithFlag(0, false);
        }
    }

    void setMicFree(int i) {
        if (this.roomResponse != null && this.roomResponse.profile != null) {
            this.roomResponse.profile.mic_free = i;
        }
    }


    public boolean isRoomJoined() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59563, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Reads the roomId of the shared instance, which is this object unless clearInstance has
        // replaced it.
        return !TextUtils.isEmpty(getInstance().roomId);
    }

    /**
     * Reset to 0 by release.
     */
    public long lastSendTime = 0;
    /**
     * Reset to 0 by release.
     */
    public int state = 0;
    public FreeGiftBean freeGift;

    /**
     * Returns the first tag whose id equals str. A null str, a null list or no match gives null.
     */
    private RoomProfileTagInfo findTagById(String str, List<RoomProfileTagInfo> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, list}, this, changeQuickRedirect, false, 59564, new Class[]{String.class, List.class}, RoomProfileTagInfo.class);
        if (result.isSupported) {
            return (RoomProfileTagInfo) result.result;
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (RoomProfileTagInfo roomProfileTagInfo : list) {
            if (str != null && str.equals(roomProfileTagInfo.tagid)) {
                return roomProfileTagInfo;
            }
        }
        return null;
    }


    /**
     * Cleared by initRoom and by release.
     */
    public boolean flag = false;

    /**
     * Handles a room stop. It ends or restarts KTV timing, then picks the mode from the stop
     * response: music, mood, KTV, movie, auction, else chat. The mode sets the function type with
     * the flag true, and the room is marked a function room for any mode but chat. An error event
     * is then posted with the room's label.
     */
    public void onRoomStop(RoomStopResponse roomStopResponse) {
        if (PatchProxy.proxy(new Object[]{roomStopResponse}, this, changeQuickRedirect, false, 59565, new Class[]{RoomStopResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        setKtvStatus(roomStopResponse == null ? null : roomStopResponse.ktv);
        if (roomStopResponse == null || roomStopResponse.profile == null) {
            return;
        }
        // The label is the first tag's name. When there are no tags, each branch below fills in
        // its own fixed mode label.
        String str = (roomStopResponse.profile.tags == null || roomStopResponse.profile.tags.isEmpty()) ? "" : roomStopResponse.profile.tags.get(0).name;
        if (roomStopResponse.music != null && !roomStopResponse.music.isEmpty()) {
            getInstance().setFunctionTypeWithFlag(1, true);
            getInstance().setFunctionRoomType(true);
            if (TextUtils.isEmpty(str)) {
                str = "听歌";
            }
        } else if (roomStopResponse.mood != null && !roomStopResponse.mood.isEmpty()) {
            getInstance().setFunctionTypeWithFlag(2, true);
            getInstance().setFunctionRoomType(true);
            if (TextUtils.isEmpty(str)) {
                str = "氛围";
            }
        } else if (roomStopResponse.ktv != null && (roomStopResponse.ktv.getMenuList() != null || roomStopResponse.ktv.getSetting() != null)) {
            getInstance().setFunctionTypeWithFlag(3, true);
            getInstance().setFunctionRoomType(true);
            if (TextUtils.isEmpty(str)) {
                str = "KTV";
            }
        } else if (roomStopResponse.movie != null && (roomStopResponse.movie.getMenuList() != null || roomStopResponse.movie.getSetting() != null)) {
            getInstance().setFunctionTypeWithFlag(4, true);
            getInstance().setFunctionRoomType(true);
            if (TextUtils.isEmpty(str)) {
                str = "电影房";
            }
        } else if (roomStopResponse.auction != null) {
            getInstance().setFunctionTypeWithFlag(5, true);
            getInstance().setFunctionRoomType(true);
            if (TextUtils.isEmpty(str)) {
                str = "抢拍";
            }
        } else {
            getInstance().setFunctionTypeWithFlag(0, true);
            getInstance().setFunctionRoomType(false);
            if (TextUtils.isEmpty(str)) {
                str = "聊天";
            }
        }
        EventBusUtil.postEvent(new ErrorEvent(str));
        // Both go through getInstance(), so they update the shared instance, then the stop's
        // billboards are dispatched.
        getInstance().onRoomInfoChanged(roomStopResponse.profile);
        getInstance().refreshProfile(roomStopResponse.profile);
    }

    /**
     * The profile's mRoomType: 5 movie room, 6 sweet room, and 3 tested by isRoomTypeThree;
     * release sets it to 0.
     */
    public int roomTypeCode;

    public int getRoomLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59566, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // 0 when no room level was sent.
        if (this.roomResponse == null || this.roomResponse.roomLevel == null) {
            return 0;
        }
        return this.roomResponse.roomLevel.getLevel();
    }

    /**
     * Sets the function type from the incoming response with the flag true. It tests music, mood,
     * KTV, movie, auction and falls back to 0. The room's function-room marking comes from the
     * profile's isNotFunctionRoom, and the fallback forces it to false.
     */
    private void applyResponseFunctionType(CreatAndJoinRoomResponse creatAndJoinRoomResponse) {
        if (PatchProxy.proxy(new Object[]{creatAndJoinRoomResponse}, this, changeQuickRedirect, false, 59567, new Class[]{CreatAndJoinRoomResponse.class}, Void.TYPE).isSupported || creatAndJoinRoomResponse == null || creatAndJoinRoomResponse.profile == null) {
            return;
        }
        getInstance().setFunctionRoomType(creatAndJoinRoomResponse.profile.isNotFunctionRoom() ? false : true);
        if (creatAndJoinRoomResponse.music != null && !creatAndJoinRoomResponse.music.isEmpty()) {
            getInstance().setFunctionTypeWithFlag(1, true);
            return;
        }
        if (creatAndJoinRoomResponse.mood != null && !creatAndJoinRoomResponse.mood.isEmpty()) {
            getInstance().setFunctionTypeWithFlag(2, true);
            return;
        }
        if (creatAndJoinRoomResponse.ktv != null) {
            getInstance().setFunctionTypeWithFlag(3, true);
            return;
        }
        if (creatAndJoinRoomResponse.movie != null) {
            getInstance().setFunctionTypeWithFlag(4, true);
            return;
        }
        if (creatAndJoinRoomResponse.auction != null) {
            getInstance().setFunctionTypeWithFlag(5, true);
            return;
        }
        getInstance().setFunctionTypeWithFlag(0, true);
        getInstance().setFunctionRoomType(false);
    }

    /**
     * Applies the profile changes, then posts a "room_info_change" message whose change info is
     * marked as a stop.
     */
    public void onRoomInfoChanged(RoomProfileBean roomProfileBean) {
        if (PatchProxy.proxy(new Object[]{roomProfileBean}, this, changeQuickRedirect, false, 59568, new Class[]{RoomProfileBean.class}, Void.TYPE).isSupported || roomProfileBean == null) {
            return;
        }
        applyProfileChange(roomProfileBean);
        RoomChangeInfo roomChangeInfo = new RoomChangeInfo();
        roomChangeInfo.isStop = true;
        EventBusUtil.postEvent(new EventMessage("room_info_change", roomChangeInfo));
    }

    /**
     * Needs a current response, because the new profile is stored inside it before the changes are
     * applied.
     */
    public void setProfile(RoomProfileBean roomProfileBean) {
        if (PatchProxy.proxy(new Object[]{roomProfileBean}, this, changeQuickRedirect, false, 59569, new Class[]{RoomProfileBean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (roomProfileBean != null) {
            this.roomResponse.profile = roomProfileBean;
            applyProfileChange(roomProfileBean);
        }
    }

    /**
     * Copies changed profile fields into this object and posts one CodeEvent2 carrying bit flags
     * of what changed. Tag id, raw function type and room type are copied too, but they add no
     * flag.
     */
    private void applyProfileChange(RoomProfileBean roomProfileBean) {
        RoomProfileTagInfo findTagById;
        if (PatchProxy.proxy(new Object[]{roomProfileBean}, this, changeQuickRedirect, false, 59570, new Class[]{RoomProfileBean.class}, Void.TYPE).isSupported || roomProfileBean == null) {
            return;
        }
        // bit flags of the changed profile parts
        int i = 0;
        // Empty values never overwrite. Topic and room name change only when non-empty and
        // different.
        if (!TextUtils.isEmpty(roomProfileBean.topic) && !roomProfileBean.topic.equals(this.topic)) {
            this.topic = roomProfileBean.topic;
            i = 1;
        }
        if (!TextUtils.isEmpty(roomProfileBean.roomName) && !roomProfileBean.roomName.equals(this.roomName)) {
            this.roomName = roomProfileBean.roomName;
            i |= 0x10000;
        }
        if (!TextUtils.isEmpty(roomProfileBean.tagid) && !roomProfileBean.tagid.equals(this.tagId)) {
            this.tagId = roomProfileBean.tagid;
        }
        if (!TextUtils.isEmpty(roomProfileBean.functionType) && !roomProfileBean.functionType.equals(this.functionTypeRaw)) {
            this.functionTypeRaw = roomProfileBean.functionType;
        }
        // The tag is looked up with the tag id just stored. It counts as changed only when its
        // name differs from tagName.
        if (roomProfileBean.tags != null && (findTagById = findTagById(this.tagId, roomProfileBean.tags)) != null && (this.tagName == null || !this.tagName.equals(findTagById.name))) {
            this.tagName = findTagById.name;
            this.tagInfo = findTagById;
            i |= 0x10;
        }
        if (roomProfileBean.type != this.roomType) {
            this.roomType = roomProfileBean.type;
        }
        // Only a change between public and not public is flagged, so a value other than 1 arriving
        // for an already non-public room adds nothing.
        if (!TextUtils.isEmpty(this.permission) && this.permission.equals("1")) {
            if (roomProfileBean.permission != 1) {
                this.permission = "0";
                i |= 0x100;
            }
        } else if (roomProfileBean.permission == 1) {
            this.permission = "1";
            i |= 0x100;
        }
        // A new background object replaces the old one rather than updating it in place.
        if (!TextUtils.isEmpty(roomProfileBean.background) && (this.background == null || !roomProfileBean.background.equals(this.background.pic))) {
            RoomBackgroundResponse.RoomBackgroundEntity roomBackgroundEntity = new RoomBackgroundResponse.RoomBackgroundEntity();
            roomBackgroundEntity.pic = roomProfileBean.background;
            this.background = roomBackgroundEntity;
            i |= 0x1000;
        }
        // For example, a new topic and a new background give 0x1 | 0x1000 = 4097. No change gives
        // 0, and then no event is posted.
        if (i > 0) {
            EventBusUtil.postEvent(new CodeEvent2(Integer.valueOf(i)));
        }
    }

    /**
     * Written into the match payload by buildMatchJson.
     */
    public String tab;
    public String previousRoomId;

    /**
     * Dispatches the profile's rich billboards, or plain ones when there are none.
     */
    public void refreshProfile(RoomProfileBean roomProfileBean) {
        if (PatchProxy.proxy(new Object[]{roomProfileBean}, this, changeQuickRedirect, false, 59571, new Class[]{RoomProfileBean.class}, Void.TYPE).isSupported) {
            return;
        }
        sendRichBillboards(roomProfileBean);
    }

    /**
     * Each plain billboard string becomes a message with a single title in a fixed RGB colour. The
     * list is attached inside the loop, so an empty billboard list dispatches a message list
     * without events.
     */
    private void sendBillboards(RoomProfileBean roomProfileBean) {
        if (PatchProxy.proxy(new Object[]{roomProfileBean}, this, changeQuickRedirect, false, 59572, new Class[]{RoomProfileBean.class}, Void.TYPE).isSupported || roomProfileBean == null || roomProfileBean.billboards == null) {
            return;
        }
        RoomMessageList roomMessageList = new RoomMessageList();
        roomMessageList.roomid = roomProfileBean.roomid;
        ArrayList arrayList = new ArrayList();
        for (String str : roomProfileBean.billboards) {
            RoomMessage roomMessage = new RoomMessage();
            roomMessage.title = new ArrayList();
            RoomMessage.Title title = new RoomMessage.Title();
            title.text = str;
            title.color = "255,213,126";
            roomMessage.title.add(title);
            arrayList.add(roomMessage);
            roomMessageList.events = arrayList;
        }
        RoomMessageDispatcher.dispatchMessageList(roomMessageList, false);
    }

    /**
     * Each rich-text group becomes one "message" event. On the accompany-play layout a group whose
     * first text carries the room-notice label plus content is kept in roomNotice, and not
     * dispatched.
     */
    public void sendRichBillboards(RoomProfileBean roomProfileBean) {
        if (PatchProxy.proxy(new Object[]{roomProfileBean}, this, changeQuickRedirect, false, 59573, new Class[]{RoomProfileBean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (roomProfileBean == null || roomProfileBean.billboardsWithRichText == null) {
            sendBillboards(roomProfileBean);
            return;
        }
        RoomMessageList roomMessageList = new RoomMessageList();
        roomMessageList.roomid = roomProfileBean.roomid;
        ArrayList arrayList = new ArrayList();
        for (List<RichTextMessage> list : roomProfileBean.billboardsWithRichText) {
            // Empty groups are always dispatched as messages, even on accompany-play, because the
            // first text cannot be read.
            if (!instance.isAccompanyPlay() || list.size() <= 0) {
                RoomMessage roomMessage = new RoomMessage();
                roomMessage.richText = new ArrayList();
                roomMessage.richText.addAll(list);
                arrayList.add(roomMessage);
                roomMessage.eventType = "message";
                roomMessageList.events = arrayList;
            } else {
                String text = list.get(0).getText();
                // A first text holding just the label followed by a newline is still dispatched as
                // a normal message.
                if (text == null || !text.contains("房间公告") || text.equals("房间公告: \n")) {
                    RoomMessage roomMessage2 = new RoomMessage();
                    roomMessage2.richText = new ArrayList();
                    roomMessage2.richText.addAll(list);
                    arrayList.add(roomMessage2);
                    roomMessage2.eventType = "message";
                    roomMessageList.events = arrayList;
                } else {
                    this.roomNotice = list;
                }
            }
        }
        RoomMessageDispatcher.dispatchMessageList(roomMessageList, false);
    }

    /**
     * Filled by sendRichBillboards on the accompany-play layout; release sets it to null.
     */
    public List<RichTextMessage> roomNotice;
    public List<RichTextMessage> getRoomNotice() {
        return this.roomNotice;
    }

    public boolean isNormalLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59574, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Normal means a layout value at or below the new-mic layout's value.
        return this.roomResponse != null && this.roomResponse.profile != null && this.roomResponse.profile.layout <= RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue();
    }

    public boolean isSupportedLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59575, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True for the listed play layouts or a sweet room; false without a profile.
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.AUCTION_V1_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.GROUP_PK_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.ALL_PK_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.BLIND_DATE_V2_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.GAME_SUD_TYPE.getLayoutValue() || this.roomResponse.profile.layout == RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.getLayoutValue() || isSweetRoom();
    }

    public int getLayout() {
        // Returns 0 without a profile, the same value passed to deactivateById in that case.
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return 0;
        }
        return this.roomResponse.profile.layout;
    }

    public boolean hasLottery() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59577, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Needs at least one lottery item.
        return (this.roomResponse == null || this.roomResponse.setting == null || this.roomResponse.setting.getLotteryInfo() == null || this.roomResponse.setting.getLotteryInfo().getItems() == null || this.roomResponse.setting.getLotteryInfo().getItems().isEmpty()) ? false : true;
    }

    public boolean hasLotteryGift() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59578, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True when any lottery item has type 2; unlike hasLottery, an empty list simply gives
        // false.
        if (this.roomResponse == null || this.roomResponse.setting == null || this.roomResponse.setting.getLotteryInfo() == null || this.roomResponse.setting.getLotteryInfo().getItems() == null) {
            return false;
        }
        List<RoomLotteryItemInfo> items = this.roomResponse.setting.getLotteryInfo().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 2) {
                return true;
            }
        }
        return false;
    }

    public RoomLotteryInfo getLotteryInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59579, new Class[0], RoomLotteryInfo.class);
        if (result.isSupported) {
            return (RoomLotteryInfo) result.result;
        }
        if (this.roomResponse == null || this.roomResponse.setting == null) {
            return null;
        }
        return this.roomResponse.setting.getLotteryInfo();
    }


    public boolean hasMicPk() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59580, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Mic PK counts as available when the setting carries a non-empty goto for it.
        return (this.roomResponse == null || this.roomResponse.setting == null) ? false : !TextUtils.isEmpty(this.roomResponse.setting.getRoomMicPkGoto());
    }

    public String getRouletteGoto() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59581, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (this.roomResponse == null || this.roomResponse.setting == null) {
            return null;
        }
        return this.roomResponse.setting.getRouletteGoto();
    }

    /**
     * Not touched by release.
     */
    public GradientDrawable backgroundDrawable;

    public boolean isNewMicLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59582, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue();
    }

    public String roomNameCache;

    public boolean isAccompanyPlay() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59583, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue();
    }


    public boolean isSweetRoom() {
        // Room type 6 marks a sweet room; getEffectiveRoomId and getPlayType depend on it.
        return (this.roomResponse == null || this.roomResponse.profile == null || this.roomResponse.profile.mRoomType != 6) ? false : true;
    }

    public boolean isGameSudLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59584, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.GAME_SUD_TYPE.getLayoutValue();
    }

    public boolean isRoomTypeThree() {
        return this.roomTypeCode == 3;
    }

    /**
     * This and the layout predicates below each compare the profile's layout with one template
     * value, and return false without a profile.
     */
    public boolean isAuctionV3Layout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59585, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue();
    }

    public boolean isAuctionV2Layout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59587, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue();
    }

    public boolean isBlindDateLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59588, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue();
    }

    public boolean isPickSongLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59589, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue();
    }

    public boolean isGroupPkLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59590, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.GROUP_PK_TYPE.getLayoutValue();
    }

    public boolean isAllPkLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59591, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.ALL_PK_TYPE.getLayoutValue();
    }

    public boolean isAccompanyAllPkLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59592, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.getLayoutValue();
    }

    public boolean isBlindDateV2Layout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59593, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomResponse == null || this.roomResponse.profile == null) {
            return false;
        }
        return this.roomResponse.profile.layout == RoomPlayTemplate.BLIND_DATE_V2_TYPE.getLayoutValue();
    }


    /**
     * Reset to the same 110 dp in pixels by release.
     */
    public int barHeight = DensityUtil.dp2px(110.0f);

    public void setFollowStatus(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 59594, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.roomResponse != null) {
            this.roomResponse.followStatus = i;
        }
        // The follow event is posted even when there is no response to store the status in.
        EventBusUtil.postEvent(new EventMessage("room_follow_change", Integer.valueOf(i)));
    }


    /**
     * True only when the profile's mic_free is 1; showApplySuccessToast uses it.
     */
    public boolean isMicFree() {
        return (this.roomResponse == null || this.roomResponse.profile == null || this.roomResponse.profile.mic_free != 1) ? false : true;
    }

    public int getFunctionType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59595, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Returns 0 while roomFunction is null, yet isNormalFunction then returns false. Before
        // initRoom getFunctionType() is 0 but isNormalFunction() is false.
        if (this.roomFunction != null) {
            return this.roomFunction.getFunctionType();
        }
        return 0;
    }

    public boolean isMusicFunction() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59596, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (this.roomFunction == null || this.roomFunction.getFunctionType() != 1) ? false : true;
    }

    public boolean isMoodFunction() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59597, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (this.roomFunction == null || this.roomFunction.getFunctionType() != 2) ? false : true;
    }

    public boolean isKtvFunction() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59598, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (this.roomFunction == null || this.roomFunction.getFunctionType() != 3) ? false : true;
    }

    public boolean isMovieFunction() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59599, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (this.roomFunction == null || this.roomFunction.getFunctionType() != 4) ? false : true;
    }

    public boolean isAuctionFunction() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59600, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (this.roomFunction == null || this.roomFunction.getFunctionType() != 5) ? false : true;
    }

    public boolean isAuctionV2Function() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59601, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (this.roomFunction == null || this.roomFunction.getFunctionType() != 7) ? false : true;
    }

    public boolean isBlindDateFunction() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59602, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (this.roomFunction == null || this.roomFunction.getFunctionType() != 6) ? false : true;
    }

    public boolean isNormalFunction() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59603, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return (this.roomFunction == null || this.roomFunction.getFunctionType() != 0) ? false : true;
    }

    /**
     * Passes false as the flag; does nothing before initRoom or after release, while roomFunction
     * is null.
     */
    public void setFunctionType(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 59604, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.roomFunction != null) {
            this.roomFunction.setFunctionType(i, false);
        }
    }

    /**
     * Like setFunctionType but with a caller-chosen flag; the stop and response paths pass true.
     */
    public void setFunctionTypeWithFlag(int i, boolean z) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 59605, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.roomFunction != null) {
            this.roomFunction.setFunctionType(i, z);
        }
    }

    public void setFunctionRoomType(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 59606, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.roomFunction != null) {
            this.roomFunction.setFunctionRoomType(z);
        }
    }

    public boolean isFunctionRoomType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59607, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.roomFunction != null) {
            return this.roomFunction.isFunctionRoomType();
        }
        return false;
    }
    public RoomFunctionType roomFunction;
    public String tagName;
    public String topic;

    public boolean isMicBannedEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59608, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only when the setting's micBannedEnable is 1.
        return (this.roomResponse == null || this.roomResponse.setting == null || this.roomResponse.setting.getMicBannedEnable() != 1) ? false : true;
    }

    public boolean isMicBanned(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 59609, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returns false for every seat while the setting is missing, even if a mic config exists.
        if (this.roomResponse == null || this.roomResponse.setting == null || this.roomResponse.mic_config == null) {
            return false;
        }
        for (int i2 = 0; i2 < this.roomResponse.mic_config.size(); i2++) {
            // Only the first entry with the seat number counts; a seat not in the list is not
            // banned.
            if (this.roomResponse.mic_config.get(i2).getNumber() == i) {
                return this.roomResponse.mic_config.get(i2).isBanned() == 1;
            }
        }
        return false;
    }

    public int getBannedMicCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59610, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        if (this.roomResponse == null || this.roomResponse.mic_config == null) {
            return 0;
        }
        int i = 0;
        // Counts entries whose banned value is exactly 1.
        for (int i2 = 0; i2 < this.roomResponse.mic_config.size(); i2++) {
            if (this.roomResponse.mic_config.get(i2).isBanned() == 1) {
                i++;
            }
        }
        return i;
    }

    public void setMicBanned(int i, int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 59611, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        CreatAndJoinRoomResponse creatAndJoinRoomResponse = getInstance().roomResponse;
        if (creatAndJoinRoomResponse == null) {
            return;
        }
        // With no config yet, one open entry per seat is built, numbered 1 to the profile's
        // mic_count; this step needs a profile. For example mic_count 8 builds seats 1 to 8, and
        // banning seat 3 then changes only that entry.
        if (creatAndJoinRoomResponse.mic_config == null) {
            creatAndJoinRoomResponse.mic_config = new ArrayList();
            for (int i3 = 1; i3 <= creatAndJoinRoomResponse.profile.mic_count; i3++) {
                creatAndJoinRoomResponse.mic_config.add(new RoomMicConfig(i3, 0));
            }
        }
        for (RoomMicConfig roomMicConfig : creatAndJoinRoomResponse.mic_config) {
            if (roomMicConfig.getNumber() == i) {
                roomMicConfig.setBanned(i2);
                return;
            }
        }
    }

    public void setMicConfig(List<RoomMicConfig> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 59612, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty list leaves the current config in place.
        if (list != null && !list.isEmpty()) {
            CreatAndJoinRoomResponse creatAndJoinRoomResponse = getInstance().roomResponse;
            if (creatAndJoinRoomResponse == null) {
                return;
            }
            creatAndJoinRoomResponse.mic_config = list;
        }
    }

    /**
     * Reset to 0 by release.
     */
    public int seatIndex;

    public void saveRoomId() {
        this.savedRoomId = this.roomId;
    }

    /**
     * Clears the room state on leaving. Passing true keeps the current room id in savedRoomId
     * first, which only works because it runs before roomId is nulled.
     */
    public void release(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 59614, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (z) {
            saveRoomId();
        }
        this.roomTypeCode = 0;
        this.roomFlag = 0;
        this.autoMic = 0;
        this.joinSource = null;
        this.roomId = null;
        this.roomName = null;
        this.previousRoomId = null;
        this.ktvStartNanos = 0;
        this.ktvTimerStart = 0;
        this.ktvTiming = false;
        this.ktvActive = false;
        this.roomResponse = null;
        this.roomType = 1;
        this.topic = null;
        this.tagName = null;
        this.tagId = null;
        this.tagInfo = null;
        this.background = null;
        this.micLinked = false;
        this.linkConnected = false;
        this.roomFunction = null;
        this.functionTypeRaw = null;
        this.permission = null;
        // The media info object is reused: its music and atmosphere parts are reset instead of
        // replaced.
        if (this.playMediaInfo != null) {
            this.playMediaInfo.resetMusicPlayMediaInfo();
            this.playMediaInfo.resetAtmoshpherePlayMediaInfo();
        }
        this.seatIndex = 0;
        this.inputText = null;
        this.redBagData = null;
        this.pendingRelease = false;
        this.state = 0;
        this.flag = false;
        // Clearing the cached user ids makes the next isGiftEffectDisabled or isSeatEffectDisabled
        // read the stored preference again.
        this.giftEffectDisabled = false;
        this.giftEffectUserId = "";
        this.seatEffectDisabled = false;
        this.seatEffectUserId = "";
        this.seatFlag = false;
        this.roomNotice = null;
        this.freeGift = null;
        this.lastSendTime = 0;
        this.micFlag = false;
        this.barHeight = DensityUtil.dp2px(110.0f);
        // After the fields are cleared, the behave service refreshes and both PK modules receive a
        // "release" command.
        RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
        if (roomBehaveService != null) {
            roomBehaveService.refreshRoom();
        }
        RoomModuleManager.INSTANCE.handleCommand(RoomPlayTemplate.IN_ROOM_GROUP_PK.getLayoutValue(), "release", null);
        RoomModuleManager.INSTANCE.handleCommand(RoomPlayTemplate.IN_ROOM_1VS1_PK.getLayoutValue(), "release", null);
    }

    public String getRoomIdOrEmpty() {
        // An empty string, never null, when out of a room.
        return this.roomId == null ? "" : this.roomId;
    }

    public boolean isSongOwner(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 59615, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True when some menu entry was ordered by user str and str is not the current singer; an
        // empty id or empty menu gives false.
        if (!TextUtils.isEmpty(str) && this.songMenus != null && !this.songMenus.isEmpty()) {
            for (KTVResponse.SongMenu songMenu : this.songMenus) {
                if (songMenu != null) {
                    KTVResponse.User user = songMenu.getUser();
                    if (user != null && str.equals(user.getUserid()) && !str.equals(RoomMemberManager.getInstance().getSingerId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCurrentUserSong(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 59616, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True when the signed-in user ordered the song with id str somewhere in the menu.
        if (!TextUtils.isEmpty(str) && this.songMenus != null && !this.songMenus.isEmpty()) {
            for (KTVResponse.SongMenu songMenu : this.songMenus) {
                if (songMenu != null) {
                    KTVResponse.User user = songMenu.getUser();
                    if (user != null && AccountHelper.getSelfUserId().equals(user.getUserid()) && songMenu.getSong() != null && str.equals(songMenu.getSong().getSongid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showConfirmDialog(Context context, CommonConfirmDialog.ClickListener clickListener) {
        if (PatchProxy.proxy(new Object[]{context, clickListener}, this, changeQuickRedirect, false, 59617, new Class[]{Context.class, CommonConfirmDialog.ClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        HostApplyDialogs.showApplyDialog(context, clickListener);
    }

    void setBanners(List<BannerBean> list) {
        // Stores the banners and posts "room_banner"; nothing happens without a response.
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 59618, new Class[]{List.class}, Void.TYPE).isSupported || this.roomResponse == null) {
            return;
        }
        this.roomResponse.banners = list;
        EventBusUtil.postEvent(new EventMessage("room_banner", null));
    }

    void setRankInfo(RoomActivityRankInfo roomActivityRankInfo) {
        // Stores the activity rank and posts "room_rank"; nothing happens without a response.
        if (PatchProxy.proxy(new Object[]{roomActivityRankInfo}, this, changeQuickRedirect, false, 59619, new Class[]{RoomActivityRankInfo.class}, Void.TYPE).isSupported || this.roomResponse == null) {
            return;
        }
        this.roomResponse.act_rank_info = roomActivityRankInfo;
        EventBusUtil.postEvent(new EventMessage("room_rank", null));
    }

    public void clearSongMenus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59620, new Class[0], Void.TYPE).isSupported || this.songMenus == null) {
            return;
        }
        // Empties the existing list in place rather than replacing it.
        this.songMenus.clear();
    }

    public List<RoomInComeInfo> getIncomeInfo() {
        if (this.roomResponse != null) {
            return this.roomResponse.income_info;
        }
        return null;
    }

    public RoomInComeInfo getAuctionRankInRoom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59621, new Class[0], RoomInComeInfo.class);
        if (result.isSupported) {
            return (RoomInComeInfo) result.result;
        }
        // Only the auction-v2 layout exposes this rank.
        if (this.roomResponse == null || !isAuctionV2Layout()) {
            return null;
        }
        return this.roomResponse.auctionV2RankInRoom;
    }

    public RoomInComeInfo getPkRankInRoom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59622, new Class[0], RoomInComeInfo.class);
        if (result.isSupported) {
            return (RoomInComeInfo) result.result;
        }
        // Only the group-PK layout exposes this rank.
        if (this.roomResponse == null || !isGroupPkLayout()) {
            return null;
        }
        return this.roomResponse.pkRankInRoom;
    }

    /**
     * Raises every host-type income entry to f when f is larger, so the value never drops. For
     * example, a host value of 120 stays 120 for f 100 and becomes 150 for f 150.
     */
    public void updateHostIncome(float f) {
        if (PatchProxy.proxy(new Object[]{new Float(f)}, this, changeQuickRedirect, false, 59623, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.roomResponse == null) {
            return;
        }
        if (this.roomResponse.income_info != null && !this.roomResponse.income_info.isEmpty()) {
            for (RoomInComeInfo roomInComeInfo : this.roomResponse.income_info) {
                if (roomInComeInfo != null && RoomInComeType.HOST_TYPE.getValue().equals(roomInComeInfo.getType()) && f > roomInComeInfo.getValue()) {
                    roomInComeInfo.setValue(f);
                }
            }
        }
    }

    /**
     * Sets the coin text on every host-type income entry, without comparing values.
     */
    public void setHostCoin(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 59624, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.roomResponse == null) {
            return;
        }
        if (this.roomResponse.income_info != null && !this.roomResponse.income_info.isEmpty()) {
            for (RoomInComeInfo roomInComeInfo : this.roomResponse.income_info) {
                if (roomInComeInfo != null && RoomInComeType.HOST_TYPE.getValue().equals(roomInComeInfo.getType())) {
                    roomInComeInfo.setCoinVal(str);
                }
            }
        }
    }


    public SecretPasswordEntity secretPassword;

    public void setSecretPassword(SecretPasswordEntity secretPasswordEntity) {
        this.secretPassword = secretPasswordEntity;
    }

    /**
     * Starts a 15-second countdown on the given views. The first tick comes after 1.5 s and shows
     * 14s; the rest follow each second, so the count reaches zero at 15.5 s. Removing the task
     * first ensures only one countdown runs.
     */
    public void startCountdown(TextView textView, ImageView imageView, TextView textView2) {
        if (PatchProxy.proxy(new Object[]{textView, imageView, textView2}, this, changeQuickRedirect, false, 59625, new Class[]{TextView.class, ImageView.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        this.countdownText = textView;
        this.countdownIcon = imageView;
        this.countdownHint = textView2;
        this.countdownSeconds = 15;
        ThreadPool.INSTANCE.getMainHandler().remove(this.countdownTask);
        ThreadPool.INSTANCE.getMainHandler().postDelayed(this.countdownTask, 1500L);
    }

    /**
     * Re-attaches new views to a countdown that may still be running and shows its current state
     * at once. The ticks carry on from the stored seconds.
     */
    public void resumeCountdown(TextView textView, ImageView imageView, TextView textView2) {
        if (PatchProxy.proxy(new Object[]{textView, imageView, textView2}, this, changeQuickRedirect, false, 59626, new Class[]{TextView.class, ImageView.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        this.countdownText = textView;
        this.countdownIcon = imageView;
        this.countdownHint = textView2;
        if (this.countdownSeconds > 0) {
            if (textView != null) {
                textView.setVisibility(0);
                textView.setText(this.countdownSeconds + "s");
            }
            if (imageView != null) {
                imageView.setVisibility(8);
            }
            // While time remains, the hint shows whenever the user is not on the host mic; the
            // next tick then applies the five-second rule.
            if (!RoomMemberManager.getInstance().isSelfOnHostMic() && textView2 != null) {
                textView2.setVisibility(0);
                return;
            }
            return;
        }
        if (textView != null) {
            textView.setVisibility(8);
        }
        if (imageView != null) {
            imageView.setVisibility(0);
        }
        if (textView2 != null) {
            textView2.setVisibility(8);
        }
    }

    /**
     * Dropping the views lets ticks continue without touching them until resumeCountdown attaches
     * new ones.
     */
    public void clearCountdownViews() {
        this.countdownText = null;
        this.countdownIcon = null;
        this.countdownHint = null;
    }

    public void stopCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59627, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stopping sets the seconds to 0, so a later resumeCountdown shows the finished state.
        ThreadPool.INSTANCE.getMainHandler().remove(this.countdownTask);
        this.countdownSeconds = 0;
    }

    /**
     * True when matchInfoJson has the shape buildMatchJson writes: an "m" object whose "prm" is
     * itself a JSON string. The roomid inside that string must equal matchRoomId. Any parse
     * failure gives false.
     */
    public boolean isJoinedFromMatch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59628, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (TextUtils.isEmpty(this.matchInfoJson)) {
            return false;
        }
        try {
            JSONObject optJSONObject = new JSONObject(this.matchInfoJson).optJSONObject("m");
            if (optJSONObject == null) {
                return false;
            }
            return TextUtils.equals(new JSONObject(optJSONObject.optString("prm")).optString("roomid"), this.matchRoomId);
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Builds the match payload {"m": {"t": ..., "a": "goto_join_room", "prm": "<json>"}}. "prm" is
     * a serialized string, not a nested object, and carries room id, source, tab and the
     * save-last-goto flag. On a JSON error, whatever was built so far is returned.
     */
    public String buildMatchJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59629, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        JSONObject jSONObject3 = new JSONObject();
        try {
            jSONObject2.put("roomid", this.matchRoomId);
            jSONObject2.put("source", "roomRandomMatch");
            jSONObject2.put("tab", this.tab);
            jSONObject2.put("saveLastJoinRoomGoto", "1");
            jSONObject.put("t", "立即加入");
            jSONObject.put("a", "goto_join_room");
            jSONObject.put("prm", jSONObject2.toString());
            jSONObject3.put("m", jSONObject);
            return jSONObject3.toString();
        } catch (Exception e2) {
            return jSONObject3.toString();
        }
    }

    public String getFunctionTypeRaw() {
        return this.functionTypeRaw;
    }

    /**
     * The first match wins, in this order: KTV page, auction v1, auction v2, movie page, either
     * blind date, group PK, pick song, all PK, accompany, then "normal".
     */
    public String getRoomModeName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59630, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return RoomKtvPlayManager.getInstance().isKtvPage() ? "ktv" : RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.AUCTION_V1_TYPE.getLayoutValue()) ? "auction" : RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue()) ? "auctionv2" : RoomKtvPlayManager.getInstance().isMoviePage() ? "movie" : (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue()) || RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.BLIND_DATE_V2_TYPE.getLayoutValue())) ? "marry" : RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.GROUP_PK_TYPE.getLayoutValue()) ? "pk" : RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue()) ? "sing" : RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ALL_PK_TYPE.getLayoutValue()) ? "allpk" : RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue()) ? "accompany" : "normal";
    }

    /**
     * Joins the link only in a custom-mode room that has no first-mic member. When z is true there
     * must also be a non-empty on-mic list.
     */
    public void tryAutoLink(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 59631, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (hasRoomId() && isCustomMode() && RoomMemberManager.getInstance().getFirstMicMember() == null) {
            if (!z || (RoomMemberManager.getInstance().getOnMicList() != null && !RoomMemberManager.getInstance().getOnMicList().isEmpty())) {
                RoomLinkControlService roomLinkControlService = ServiceManager.roomLinkControlService;
                if (roomLinkControlService != null) {
                    roomLinkControlService.joinLink(0L);
                }
            }
        }
    }

    public String linkType;

    public String getLinkType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59632, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // "2" for custom-mode rooms, "1" otherwise.
        if (getInstance().isCustomMode()) {
            return "2";
        }
        return "1";
    }

    public String getMicType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59633, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // "1" when the user is on a mic, "2" otherwise.
        if (RoomMemberManager.getInstance().isSelfOnMic()) {
            return "1";
        }
        return "2";
    }

    public String getMicOrder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59634, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The owner check comes first, so an owner who is also a host gets "2"; a host gets "1"
        // and everyone else "3".
        if (RoomMemberManager.getInstance().isOwner) {
            return "2";
        }
        return RoomMemberManager.getInstance().isSelfHost() ? "1" : "3";
    }

    /**
     * Stores the choice in memory and in preferences under a key ending in the user id, so each
     * account keeps its own setting.
     */
    public void setGiftEffectDisabled(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 59635, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.giftEffectDisabled = z;
        this.giftEffectUserId = AccountHelper.getSelfUserId();
        PreferenceCache.getInstance().put("room_disable_gift_effect_" + AccountHelper.getSelfUserId(), Boolean.valueOf(z));
    }

    public boolean isGiftEffectDisabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59636, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The cached value belongs to one user id. After an account change, or after release
        // clears the id, it is reloaded from preferences, defaulting to false.
        if (!TextUtils.equals(this.giftEffectUserId, AccountHelper.getSelfUserId())) {
            this.giftEffectDisabled = ((Boolean) PreferenceCache.getInstance().get("room_disable_gift_effect_" + AccountHelper.getSelfUserId(), false)).booleanValue();
            this.giftEffectUserId = AccountHelper.getSelfUserId();
        }
        return this.giftEffectDisabled;
    }

    /**
     * Empty ids force the first read of each effect flag to come from preferences.
     */
    private String giftEffectUserId = "";
    private boolean giftEffectDisabled = false;
    private String seatEffectUserId = "";
    private boolean seatEffectDisabled = false;


    /**
     * Same per-user storage as the gift effect flag, under its own preference key.
     */
    public void setSeatEffectDisabled(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 59637, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.seatEffectDisabled = z;
        this.seatEffectUserId = AccountHelper.getSelfUserId();
        PreferenceCache.getInstance().put("room_disable_in_room_seat_effect_" + AccountHelper.getSelfUserId(), Boolean.valueOf(z));
    }

    public boolean isSeatEffectDisabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59638, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Reloaded from preferences whenever the cached user id differs from the signed-in one.
        if (!TextUtils.equals(this.seatEffectUserId, AccountHelper.getSelfUserId())) {
            this.seatEffectDisabled = ((Boolean) PreferenceCache.getInstance().get("room_disable_in_room_seat_effect_" + AccountHelper.getSelfUserId(), false)).booleanValue();
            this.seatEffectUserId = AccountHelper.getSelfUserId();
        }
        return this.seatEffectDisabled;
    }

    /**
     * Both reset to false by release.
     */
    public boolean micFlag = false;
    public boolean seatFlag = false;

    public void setHatGrabStatus(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 59639, new Class[]{Integer.TYPE}, Void.TYPE).isSupported || this.roomResponse == null) {
            return;
        }
        // Creates the rule config with just the status when none exists; no level list comes with
        // it.
        if (this.roomResponse.hatGrabRuleConfig == null) {
            this.roomResponse.hatGrabRuleConfig = new HatGrabRuleConfig(i, null);
        } else {
            this.roomResponse.hatGrabRuleConfig.setHatGrabStatus(i);
        }
    }

    public boolean isHatGrabEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59640, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Enabled only when the status is exactly 1.
        return (this.roomResponse == null || this.roomResponse.hatGrabRuleConfig == null) ? false : 1 == this.roomResponse.hatGrabRuleConfig.getHatGrabStatus();
    }

    /**
     * Returns the icon of the first level where value i is above the minimum and at most the
     * maximum; a maximum of 0 has no upper bound. A value past the last level falls back to that
     * level's icon.
     */
    public String getHatIcon(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 59641, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (this.roomResponse == null || this.roomResponse.hatGrabRuleConfig == null || this.roomResponse.hatGrabRuleConfig.getLevelConfigList() == null) {
            return null;
        }
        List<HatGrabLevelConfigList> levelConfigList = this.roomResponse.hatGrabRuleConfig.getLevelConfigList();
        for (HatGrabLevelConfigList hatGrabLevelConfigList : levelConfigList) {
            if (i > hatGrabLevelConfigList.getMinVal()) {
                if (i <= hatGrabLevelConfigList.getMaxVal() || hatGrabLevelConfigList.getMaxVal() == 0) {
                    return hatGrabLevelConfigList.getHatIcon();
                }
            }
        }
        // For example, with levels (0,10] and (10,50], i 60 matches neither and 60 is not below
        // 50, so the last icon is returned. i 0 matches neither and is below 50, so null is
        // returned.
        if (levelConfigList.isEmpty() || i < levelConfigList.get(levelConfigList.size() - 1).getMaxVal()) {
            return null;
        }
        return levelConfigList.get(levelConfigList.size() - 1).getHatIcon();
    }


    public String getEffectiveRoomId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59642, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Sweet rooms answer with the origin room's id, so actions aimed at the source room use
        // it.
        return isSweetRoom() ? this.roomResponse.originRoomId : this.roomId;
    }

    public boolean isLinkImEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59643, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only when the link block's IM type is 1.
        return (this.roomResponse == null || this.roomResponse.link == null || this.roomResponse.link.getImType() != 1) ? false : true;
    }

    private boolean canSendEvents() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59644, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Gates most bus events in this class: they go out only when a link control service exists
        // and reports it is linking.
        RoomLinkControlService roomLinkControlService = ServiceManager.roomLinkControlService;
        if (roomLinkControlService != null) {
            return roomLinkControlService.isLinking();
        }
        return false;
    }
    public String lastTitle;
    /** The goto kept from the previous room when a join asks for it (saveLastJoinRoomGoto). */
    public String savedGoto;
    private boolean hasAuction(AuctionItemEntity auctionItemEntity) {
        // Any non-null auction counts; filterModes places it after KTV and movie.
        return auctionItemEntity != null;
    }


    /**
     * Remaining whole seconds, set to 15 by startCountdown and to 0 by stopCountdown or the final
     * tick.
     */
    private int countdownSeconds;
    public TextView countdownText;
    public ImageView countdownIcon;
    public TextView countdownHint;

    // ticks once per second until the countdown reaches zero
    private Runnable countdownTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59645, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // The decrement happens before the display, so a countdown started at 15 first shows
            // 14s.
            countdownSeconds--;
            if (countdownSeconds > 0) {
                if (countdownText != null) {
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(countdownSeconds + "s");
                }
                if (countdownIcon != null) countdownIcon.setVisibility(View.GONE);
                // The hint shows only while more than five seconds remain and the user is not on
                // the host mic; for example it is visible at 6s and hidden at 5s.
                if (countdownSeconds <= 5 || RoomMemberManager.getInstance().isSelfOnHostMic()) {
                    if (countdownHint != null) countdownHint.setVisibility(View.GONE);
                } else {
                    if (countdownHint != null) countdownHint.setVisibility(View.VISIBLE);
                }
                // Removing before posting keeps a single pending tick.
                ThreadPool.INSTANCE.getMainHandler().remove(countdownTask);
                ThreadPool.INSTANCE.getMainHandler().postDelayed(countdownTask, 1000L);
            } else {
                // At zero the timer is hidden, the icon shown, no further tick is posted, and the
                // show is logged.
                countdownSeconds = 0;
                if (countdownText != null)
                    countdownText.setVisibility(View.GONE);
                if (countdownIcon != null) countdownIcon.setVisibility(View.VISIBLE);
                if (countdownHint != null)
                    countdownHint.setVisibility(View.GONE);

                DressUpLog.instance.chatroomInsideRandomShow("1");
            }
        }
    };
}
