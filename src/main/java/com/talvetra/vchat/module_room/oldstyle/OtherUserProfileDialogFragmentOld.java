/*
 * Shows a swipeable pager of profile cards for room members, from which the current user can
 * follow or unfollow, message, block, report, kick or open further pages for the person on screen.
 * Static entry points build a FollowerEntity list and a start index, or open the full profile page
 * instead in a sweet room. newInstance packs these into the arguments as JSON, and onCreate parses
 * that back into OtherUserProfileBean entries. OtherProfileCardAdapter renders the entries and
 * reports taps to onItemAction, which dispatches on an action code. OtherUserProfilePresenter
 * loads profiles and toggles follows, calling back into onProfileLoaded, onFollowToggled and
 * onActionResult; these write into the bean list and rebind attached pages. Event subscribers
 * registered in onCreateView and unregistered in onDestroyView close the dialog on room changes
 * and refresh relations or profiles pushed from elsewhere.
 */
package com.talvetra.vchat.module_room.oldstyle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.app.common.api.response.WindowUser;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.dialog.OtherProfileMoreDialog;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent;
import com.talvetra.vchat.app.common.event.TwoStringEvent02;
import com.talvetra.vchat.app.common.event.TwoStringEvent04;
import com.talvetra.vchat.app.common.event.UpdateWelcomeEnterEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.common.helper.BlackListManager;
import com.talvetra.vchat.bb.common.presenter.BlackListPresenter;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.biz.common.route.SchemeParams;
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber;
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber4;
import com.talvetra.vchat.bb.common.subscriber.ListChangeSubscriber;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.chat.common.util.BroadcastUtil;
import com.talvetra.vchat.chat.common.util.InviteRelationHelper;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.view.BlackListView;
import com.talvetra.vchat.bb.common.widget.LoadingDialog;
import com.talvetra.vchat.bb.common.widget.NoScrollViewPager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.dialog.OtherDecorateDialog;
import com.talvetra.vchat.module_room.eventcenter.event.RoomNoticeEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomStateChangedEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomZoneEvent;
import com.talvetra.vchat.module_room.eventcenter.event.StringPairEvent;
import com.talvetra.vchat.module_room.eventcenter.event.UserIdEvent;
import com.talvetra.vchat.module_room.eventcenter.event.UserRightChangedEvent;
import com.talvetra.vchat.module_room.eventcenter.event.UserStatusEvent;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventBaseListener;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.satistics.log.ApprenticeIntimacyLog;
import com.talvetra.vchat.satistics.log.DressUpLog;
import com.talvetra.vchat.satistics.log.PersonalCardLogger;
import com.talvetra.vchat.satistics.log.ProfileLog2;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class OtherUserProfileDialogFragmentOld extends BaseDialogFragment implements BlackListView, OtherProfileView {
    /**
     * Checked at the top of most methods through PatchProxy.proxy. When the returned result
     * reports isSupported, the method returns at once, with result.result as its value where it
     * has one, and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Argument keys written by newInstance and read back in onCreate. BUNDLE_KEY_4_SOURCE is also
     * reused as the source key in the half-screen chat bundle built in onItemAction.
     */
    private static final String BUNDLE_KEY_4_FOLLOWERS_JSON = "bundle_key_4_followers_json";
    private static final String BUNDLE_KEY_4_POSITION = "bundle_key_4_position";
    private static final String BUNDLE_KEY_4_FLAG_FROM_ROOM = "bundle_key_4_flag_from_room";
    private static final String BUNDLE_KEY_4_FLAG_OWNER_ID = "bundle_key_4_flag_owner_id";
    private static final String BUNDLE_KEY_4_NOT_SHOW_MIC_BANNED = "bundle_key_4_not_show_mic_banned";
    private static final String BUNDLE_KEY_4_SHOW_OTHER_ROOM_MEMBER = "bundle_key_4_show_other_room_member";
    private static final String BUNDLE_KEY_4_SOURCE = "bundle_key_4_source";

    private NoScrollViewPager viewPager;
    private OtherProfileCardAdapter pagerAdapter;
    /**
     * Beans for the cards, indexed the same as the pager pages. Presenter callbacks look entries
     * up by the page index the request was started with and overwrite fields in place. It stays
     * null when the arguments carried no follower JSON.
     */
    private List<OtherUserProfileBean> profileList;
    private OtherUserProfilePresenter profilePresenter;
    private BlackListPresenter blackListPresenter;

    /**
     * Page index the pager opens on, read from the arguments; the first profile load also uses it.
     */
    private int position;
    private boolean fromRoom;
    private String ownerId;
    private boolean showOtherRoomMember;

    /**
     * Set after a successful follow toggle, follower removal or block. onDestroyView then sends a
     * relation refresh broadcast to the attached activity.
     */
    private boolean profileChanged = false;
    private boolean notShowMicBanned = false;

    /**
     * Scene tag passed to the profile loads started by the pager and by the welcome-list
     * subscriber.
     */
    private String scene = "room_card";
    private String source;
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog5;

    /**
     * Shortcut for showProfileWithOptions with showOtherRoomMember set to false.
     */
    public static void showProfile(FragmentManager fragmentManager, RoomMemberInfo member, boolean notShowMicBanned,
        String source) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, member, new Byte(notShowMicBanned ? (byte) 1 : (byte) 0), source}, null, changeQuickRedirect, true, 52287, new Class[]{FragmentManager.class, RoomMemberInfo.class, Boolean.TYPE, String.class}, Void.TYPE).isSupported)
            return;
        showProfileWithOptions(fragmentManager, member, notShowMicBanned, false, source);
    }

    /**
     * Opens the card pager for a room member, placing them among the room's follower list. Nothing
     * is shown for a null member, a blank userid, a member the position scan does not find, or a
     * room with no owner member. In a sweet room with a top activity, the full profile page opens
     * instead.
     */
    public static void showProfileWithOptions(FragmentManager fragmentManager, RoomMemberInfo member, boolean notShowMicBanned, boolean showOtherRoomMember, String source) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, member, new Byte(notShowMicBanned ? (byte) 1 : (byte) 0), new Byte(showOtherRoomMember ? (byte) 1 : (byte) 0), source}, null, changeQuickRedirect, true, 52288, new Class[]{FragmentManager.class, RoomMemberInfo.class, Boolean.TYPE, Boolean.TYPE, String.class}, Void.TYPE).isSupported)
            return;
        if (member == null) {
            return;
        }

        // Sweet rooms skip the card pager and navigate to the member's profile page, provided
        // there is a top activity to launch from. With no top activity the code falls through to
        // the pager path.
        if(RoomStateManager.getInstance().isSweetRoom()) {
            Activity activity = ActivityTracker.INSTANCE.getTopActivity();
            if(activity != null) {
                ProfileNavigator.Companion.openProfile(activity, member.userid, source);
                return;
            }
        }

        // The member's follower entity is filled in before the room list is built, because the
        // owner check below compares member.followerEntity.userid with the owner's id.
        RoomMemberManager.getInstance().fillFollowerEntity(member);
        ArrayList<FollowerEntity> list = RoomMemberManager.getInstance().buildFollowerList();
        // When the tapped member is the room owner and buildFollowerList did not include them, the
        // owner's entity is appended so the pager still has a page for them. For example, a list
        // of three guests gets the owner as index 3.
        if (RoomMemberManager.getInstance().ownerMember != null && member.followerEntity != null && TextUtils.equals(member.followerEntity.userid, RoomMemberManager.getInstance().ownerMember.userid)) {
            boolean hasOwner = false;
            for (int i = 0; i < list.size(); i++) {
                FollowerEntity followerEntity = list.get(i);
                if (followerEntity != null && TextUtils.equals(member.followerEntity.userid, followerEntity.userid)) {
                    hasOwner = true;
                    break;
                }
            }
            if (!hasOwner) {
                list.add(member.followerEntity);
            }
        }
        // updateFollowerEntity runs after the list is built, and its followerEntity.userid is the
        // id the scan below looks for.
        member.updateFollowerEntity();
        String userId = member.followerEntity.userid;
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        //查询用户在房间的位置
        int position = 0;
        // Counts entries until the one whose userid equals userId, skipping null entries without
        // counting them. With entries A, B, C and userId C, the loop stops at position 2. If
        // nothing matches in a list without nulls, the counter ends at list.size().
        for (FollowerEntity followerEntity : list) {

            if (followerEntity == null) {
                continue;
            }
            if (userId.equals(followerEntity.userid)) {
                break;
            }
            position++;
        }
        // A start index at or past the end means the user was not found. Debug builds show a
        // toast, and no dialog opens in any build.
        if (position >= list.size()) {
            if (AppEnvironment.INSTANCE.isDebug()) {
                ToastUtil.show("Debug:当前用户不在房间中!");
            }
            return;
        }

        // The owner's id is passed on as the relation reference, so with no owner member nothing
        // is shown even when the user was found.
        if (RoomMemberManager.getInstance().ownerMember != null) {
            showFollowerProfileDialog(fragmentManager, list, position, RoomMemberManager.getInstance().ownerMember.userid, notShowMicBanned, showOtherRoomMember, source);
        }
    }

    /**
     * Opens a one-card pager for a single member, independent of the room list. The list holds
     * only this member at index 0, showOtherRoomMember is true and mic-ban hiding is off. The
     * owner id falls back to an empty string when the room has no owner member.
     */
    public static void showSingleProfile(FragmentManager fragmentManager, RoomMemberInfo member, String source) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, member, source}, null, changeQuickRedirect, true, 52289, new Class[]{FragmentManager.class, RoomMemberInfo.class, String.class}, Void.TYPE).isSupported)
            return;
        if (member == null) {
            return;
        }

        if(RoomStateManager.getInstance().isSweetRoom()) {
            Activity activity = ActivityTracker.INSTANCE.getTopActivity();
            if(activity != null) {
                ProfileNavigator.Companion.openProfile(activity, member.userid, source);
                return;
            }
        }

        member.updateFollowerEntity();
        String userId = member.followerEntity.userid;
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ArrayList<FollowerEntity> list = new ArrayList<>();
        list.add(member.followerEntity);
        showFollowerProfileDialog(fragmentManager, list, 0, (RoomMemberManager.getInstance().ownerMember != null) ? RoomMemberManager.getInstance().ownerMember.userid : "", false, true, source);
    }

    /**
     * Opens the pager over a caller-supplied list. The sweet-room redirect here applies only when
     * position is below the list size and both the entry and the top activity are non-null.
     * Otherwise the call falls through to showFollowerProfileDialog, which repeats the same check.
     */
    public static void showFollowerProfile(FragmentManager fragmentManager, ArrayList<FollowerEntity> followerEntities, int position, String ownerId, boolean notShowMicBanned, String source) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, followerEntities, new Integer(position), ownerId, new Byte(notShowMicBanned ? (byte) 1 : (byte) 0), source}, null, changeQuickRedirect, true, 52290, new Class[]{FragmentManager.class, ArrayList.class, Integer.TYPE, String.class, Boolean.TYPE, String.class}, Void.TYPE).isSupported)
            return;

        if(RoomStateManager.getInstance().isSweetRoom()) {
            if(followerEntities != null && position < followerEntities.size()) {
                FollowerEntity followerEntity = followerEntities.get(position);

                Activity activity = ActivityTracker.INSTANCE.getTopActivity();
                if(activity != null && followerEntity != null) {
                    ProfileNavigator.Companion.openProfile(activity, followerEntity.userid, source);
                    return;
                }
            }
        }

        showFollowerProfileDialog(fragmentManager, followerEntities, position, ownerId, notShowMicBanned, false, source);
    }

    /**
     * Common end point of the static entry points. After a last sweet-room redirect check, it
     * builds the fragment with fromRoom set to true and shows it under a fixed tag.
     */
    public static void showFollowerProfileDialog(FragmentManager fragmentManager, ArrayList<FollowerEntity> followerEntities, int position, String ownerId, boolean notShowMicBanned, boolean showOtherRoomMember, String source) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, followerEntities, new Integer(position), ownerId, new Byte(notShowMicBanned ? (byte) 1 : (byte) 0), new Byte(showOtherRoomMember ? (byte) 1 : (byte) 0), source}, null, changeQuickRedirect, true, 52291, new Class[]{FragmentManager.class, ArrayList.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, String.class}, Void.TYPE).isSupported)
            return;

        if(RoomStateManager.getInstance().isSweetRoom()) {
            if(followerEntities != null && position < followerEntities.size()) {
                FollowerEntity followerEntity = followerEntities.get(position);

                Activity activity = ActivityTracker.INSTANCE.getTopActivity();
                if(activity != null && followerEntity != null) {
                    ProfileNavigator.Companion.openProfile(activity, followerEntity.userid, source);
                    return;
                }
            }
        }

        OtherUserProfileDialogFragmentOld dialogFragment = newInstance(followerEntities, position, true, ownerId, notShowMicBanned, showOtherRoomMember, source);
        String tag = "OtherUserProfileDialogFragment";
        dialogFragment.show(fragmentManager, tag);
    }

    /**
     * Packs the options into the fragment arguments so they are available again if the fragment is
     * recreated. Followers are reduced to simple beans and stored as one JSON string. A null or
     * empty list stores no JSON, which leaves profileList null after onCreate.
     */
    public static OtherUserProfileDialogFragmentOld newInstance(List<FollowerEntity> followerEntities, int position,
        boolean fromRoom, String ownerId, boolean notShowMicBanned, boolean showOtherRoomMember, String source) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{followerEntities, new Integer(position), new Byte(fromRoom ? (byte) 1 : (byte) 0), ownerId, new Byte(notShowMicBanned ? (byte) 1 : (byte) 0), new Byte(showOtherRoomMember ? (byte) 1 : (byte) 0), source}, null, changeQuickRedirect, true, 52292, new Class[]{List.class, Integer.TYPE, Boolean.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, String.class}, OtherUserProfileDialogFragmentOld.class);
        if (result.isSupported) {
            return (OtherUserProfileDialogFragmentOld) result.result;
        }
        OtherUserProfileDialogFragmentOld dialogFragment = new OtherUserProfileDialogFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_4_POSITION, position);
        bundle.putBoolean(BUNDLE_KEY_4_FLAG_FROM_ROOM, fromRoom);
        bundle.putString(BUNDLE_KEY_4_FLAG_OWNER_ID, ownerId);
        bundle.putBoolean(BUNDLE_KEY_4_NOT_SHOW_MIC_BANNED, notShowMicBanned);
        bundle.putBoolean(BUNDLE_KEY_4_SHOW_OTHER_ROOM_MEMBER, showOtherRoomMember);
        if (followerEntities != null && !followerEntities.isEmpty()) {
            bundle.putString(BUNDLE_KEY_4_FOLLOWERS_JSON, FollowerEntity.simpleBeanListTOJSONString(FollowerEntity.generateSimpleBeanList(followerEntities), new FollowerEntity()));
        }
        bundle.putString(BUNDLE_KEY_4_SOURCE, source);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Updates the relation label on each attached pager child tagged with this userid. A null
     * relationCode is shown as none. Returns quietly when initData has not yet created the pager
     * or adapter.
     */
    private void updateRelation(String userid, String relationCode) {
        if (PatchProxy.proxy(new Object[]{userid, relationCode}, this, changeQuickRedirect, false, 52293, new Class[]{String.class, String.class}, Void.TYPE).isSupported)
            return;
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }

        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View itemView = viewPager.getChildAt(i);
            Object id = itemView.getTag(R.id.other_profile_item_userid);
            if (id != null && id.equals(userid)) {
                TextView relationView = itemView.findViewById(R.id.relation_status);
                if (relationCode == null) {
                    relationCode = "none";
                }
                pagerAdapter.setTextOfRoom(relationCode, relationView);
            }
        }
    }

    /**
     * Reads the arguments into fields and creates both presenters, then rebuilds profileList from
     * the follower JSON and overlays mystery-person data from the room's member cache. Without
     * arguments the presenters stay null until initListeners creates them. The page-source record
     * and the card-show log run on every creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 52294, new Class[]{Bundle.class}, Void.TYPE).isSupported)
            return;
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt(BUNDLE_KEY_4_POSITION);
            fromRoom = arguments.getBoolean(BUNDLE_KEY_4_FLAG_FROM_ROOM, false);
            notShowMicBanned = arguments.getBoolean(BUNDLE_KEY_4_NOT_SHOW_MIC_BANNED, false);
            ownerId = arguments.getString(BUNDLE_KEY_4_FLAG_OWNER_ID);
            showOtherRoomMember = arguments.getBoolean(BUNDLE_KEY_4_SHOW_OTHER_ROOM_MEMBER, false);
            source = arguments.getString(BUNDLE_KEY_4_SOURCE);
            profilePresenter = new OtherUserProfilePresenter();
            blackListPresenter = new BlackListPresenter();

            String json = getArguments().getString(BUNDLE_KEY_4_FOLLOWERS_JSON);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<FollowerEntity> type, so
                // Gson builds FollowerEntity elements rather than maps.
                List<FollowerEntity> list = gson.fromJson(json, new TypeToken<List<FollowerEntity>>(
                ) {
                }.getType());
                profileList = OtherUserProfileBean.convertList(list);
            }
            syncMysteryInfo();
        }
        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(13));
        PersonalCardLogger.INSTANCE.logPersonalCardShow();
    }

    /**
     * For each listed user found in the member cache, copies isMysteryMen and mysteryMen from
     * their current RoomMemberInfo over the values that came from the arguments. Users not in the
     * cache keep their own values.
     */
    private void syncMysteryInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52295, new Class[0], Void.TYPE).isSupported)
            return;
        if (profileList == null || profileList.isEmpty()) {
            return;
        }
        for (OtherUserProfileBean profile : profileList) {
            if (profile != null && !TextUtils.isEmpty(profile.userid)) {
                RoomMemberInfo memberInfo = RoomMemberManager.getInstance().getMember(profile.userid);
                if (memberInfo != null) {
                    profile.isMysteryMen = memberInfo.isMysteryMen;
                    profile.mysteryMen = memberInfo.mysteryMen;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_profile_dialog_fragment;
    }

    /**
     * Attaches this fragment as the view of both presenters and adds the profile presenter as a
     * lifecycle observer. The presenters are also created here when onCreate found no arguments.
     */
    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52296, new Class[0], Void.TYPE).isSupported)
            return;
        super.initListeners();
        if (profilePresenter == null) {
            profilePresenter = new OtherUserProfilePresenter();
        }
        profilePresenter.attachView(this);
        getLifecycle().addObserver(profilePresenter);

        if (blackListPresenter == null) {
            blackListPresenter = new BlackListPresenter();
        }
        blackListPresenter.attachBlackListView(this);
    }

    /**
     * Registers the three event subscribers before the base class builds the view; the matching
     * unregister calls are in onDestroyView. Window dimming is set to zero here, and the backdrop
     * darkening is animated in initData instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 52297, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported)
            return (View) result.result;
        if (roomEventSubscriber != null) {
            roomEventSubscriber.register();
        }
        if (userIdEventSubscriber != null) {
            userIdEventSubscriber.register();
        }
        if (relationChangeSubscriber != null) {
            relationChangeSubscriber.register();
        }
        setDimBehind(true, 0.0F);
        setStatusBarTransparent(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds the adapter and pager from profileList and the argument flags, opens on the start
     * page, fades in the backdrop and starts the first profile load. The pager is kept at alpha 0
     * behind a loading dialog until a presenter callback reveals it.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52298, new Class[0], Void.TYPE).isSupported)
            return;
        super.initData();
        final View rootView = getContentView();
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.other_profile_root_layout).setOnClickListener(v -> onRootClicked(v));

        // getContext returns the activity while attached, and the cast to FragmentActivity
        // requires that activity to be a FragmentActivity.
        pagerAdapter = new OtherProfileCardAdapter((FragmentActivity) getContext(), profileList, showOtherRoomMember);
        pagerAdapter.setRoomId(source);
        pagerAdapter.setInRoom(fromRoom);
        pagerAdapter.setRelationUserId(ownerId);
        pagerAdapter.setMicMode(notShowMicBanned);
        // Card taps come back as the view, an action code and the page index, and onItemAction
        // dispatches them.
        pagerAdapter.setClickListener((v, type, itemPosition) -> onItemAction(v, type, itemPosition));

        viewPager = rootView.findViewById(R.id.other_profile_view_pager);
        // Keeping one page on each side attached lets refreshPage and updateRelation find
        // neighbouring cards among the pager's children.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, (page, position) -> {
            applyPageTransform(page, position);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 52346, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
                    return;
                // Once a swipe is settling, getCurrentItem gives the page being settled on. That
                // card is rebound if a loaded profile is waiting, and its full profile is
                // requested if it has not been loaded yet, so cards load one at a time as they are
                // reached.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    int currentPosition = viewPager.getCurrentItem();
                    OtherUserProfileBean userProfile = profileList.get(currentPosition);

                    if (userProfile.isNeedRefresh) {
                        refreshPage(currentPosition);
                    }
                    if (userProfile.isNeedLoadProfile) {
                        profilePresenter.loadProfile(userProfile.userid, null, scene, currentPosition, 1);
                    }
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // roomUserId is set to the starting card's userid only when the list is non-empty and the
        // start index is in range.
        if (pagerAdapter != null && !ListUtil.isListEmpty(pagerAdapter.profileList)) {
            if (position >= 0 && position < pagerAdapter.profileList.size()) {
                pagerAdapter.roomUserId = pagerAdapter.profileList.get(position).userid;
            }
        }

        // The start page is selected after setAdapter, so the pager already has pages to select
        // from.
        viewPager.setCurrentItem(position);

        //限制背景渐入渐出
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52347, new Class[0], Void.TYPE).isSupported)
                    return;
                // The listener removes itself on the first layout pass so the fade runs only once.
                // The backdrop goes from transparent to half-opaque black over 200 ms, after a 200
                // ms delay.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 0.5f);
                valueAnimator.addUpdateListener(animation -> updateBackgroundAlpha(rootView, animation));
                valueAnimator.setDuration(200);
                valueAnimator.setStartDelay(200);
                valueAnimator.start();
            }

            private void updateBackgroundAlpha(View rootView, ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{rootView, animation}, null, changeQuickRedirect, true, 52348, new Class[]{View.class, ValueAnimator.class}, Void.TYPE).isSupported)
                    return;
                float alpha = (float) animation.getAnimatedValue();
                // Maps the animated value to an alpha byte. At the end value 0.5, 0.5 × 255 =
                // 127.5, which truncates to 127.
                rootView.setBackgroundColor(Color.argb((int) (alpha * 255), 0, 0, 0));
            }
        });

        // Only the starting card is fetched up front; the other cards load when the pager settles
        // on them. The load is skipped when profileList is null or the start index is past its
        // end.
        if (profileList != null && position < profileList.size() && profileList.get(position).isNeedLoadProfile) {
            String userId = profileList.get(position).userid;
            profilePresenter.loadProfile(userId, null, scene, position, 1);
        }
        // The pager stays hidden behind the loading dialog until onProfileLoaded or
        // onProfileResponse posts the reveal.
        showLoading();
        viewPager.setAlpha(0F);
    }

    /**
     * Tapping the backdrop closes the dialog. The tap is ignored when DoubleClickInterceptor
     * reports it as a repeat.
     */
    private void onRootClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this,
                changeQuickRedirect, false, 52330, new Class[]{View.class}, Void.TYPE).isSupported)
            return;

        if(!DoubleClickInterceptor.isNoDoubleClick(v))
            return;

        dismissSafely();
    }

    /**
     * Dispatches a card tap by action code. profile is null when the page index is outside
     * profileList. The branches that use the profile check for null, except the ones that only
     * close the dialog or open the caller's own card page.
     */
    private void onItemAction(View v, int type, int position) {
        if (PatchProxy.proxy(new Object[]{v, new Integer(type), new Integer(position)}, this, changeQuickRedirect, false, 52327, new Class[]{View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        OtherUserProfileBean profile = null;
        if (position >= 0 && position < profileList.size()) {
            profile = profileList.get(position);
        }
        switch (type) {
            case 6: {   //拜师、收徒
                // Passed to the invite dialog. A result code of 0 hides the tapped button, and
                // returning null satisfies the Kotlin Unit return type.
                Function2<Integer, String, Unit> s = (c, r) -> {
                    if (c == 0) {
                        v.setVisibility(View.GONE);
                    }
                    return null;
                };

                // WindowUser takes every field as a string. Each field falls back to an empty
                // string when there is no profile, and age is converted with String.valueOf.
                WindowUser windowUser = new WindowUser(
                        profile != null ? String.valueOf(profile.age) : "",
                        profile != null ? profile.avatar : "",
                        "",
                        profile != null ? profile.name : "",
                        profile != null ? profile.sex : "",
                        "",
                        profile != null ? profile.userid : "",
                        ""
                );
                FragmentActivity activity = getActivity();
                // welcomeStatus picks the invite direction. A value of 1 opens the apprentice
                // invite and logs type 2, and a value of 2 opens the master invite and logs type
                // 1. For any other value no invite opens, but the dialog is still dismissed below.
                if (profile != null && profile.welcomeStatus == 1) {
                    InviteRelationHelper.showApprenticeInviteDialog(
                            AccountHelper.getSelfUserId(),
                            profile.userid,
                            profile.sex,
                            "1",
                            activity != null ? activity.getSupportFragmentManager() : null,
                            windowUser, s
                    );
                    ApprenticeIntimacyLog.INSTANCE.logApprenticeSend(2, profile.userid, "1");

                } else if (profile != null && profile.welcomeStatus == 2) {
                    InviteRelationHelper.showMasterInviteDialog(
                            AccountHelper.getSelfUserId(),
                            profile.userid,
                            profile.sex,
                            "1",
                            activity != null ? activity.getSupportFragmentManager() : null,
                            windowUser, s
                    );
                    ApprenticeIntimacyLog.INSTANCE.logApprenticeSend(1, profile.userid, "1");
                }
                dismiss();
                break;
            }
            case 5: {   //装扮
                if (profile != null) {
                    // The log value is 0 when the card shows the current user and 1 for anyone
                    // else.
                    DressUpLog.instance.dressupUserRoomcardClick(profile.userid.equals(AccountHelper.getSelfUserId()) ? "0" : "1");
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        OtherDecorateDialog.Companion.show(activity.getSupportFragmentManager(), profile.userid, 1, true);
                    }
                }
                dismiss();
                break;
            }
            case 0:     //更多菜单
                if (profile != null) {
                    int finalPosition = position;
                    OtherUserProfileBean finalProfile1 = profile;
                    // Before the more menu is shown, the server is asked whether the guild-report
                    // entry applies to this user. The menu opens in every outcome. needShow is
                    // true only when the response has ec 0 and Boolean data true, and on an error
                    // the menu opens with the entry hidden.
                    ServiceLocator.instance.createDefaultService(AccountApi.class).showGuildReport(profile.userid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Object o) {
                                    if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 52345, new Class[]{Object.class}, Void.TYPE).isSupported)
                                        return;
                                    handleResult((VchatResponse<Object>) o);
                                }

                                public void handleResult(VchatResponse<Object> response) {
                                    if (PatchProxy.proxy(new Object[]{response}, this,
                                            changeQuickRedirect, false, 52343, new Class[]{VchatResponse.class}, Void.TYPE).isSupported)
                                        return;
                                    boolean needShow = false;
                                    if (response != null && response.getEc() == 0) {
                                        if (response.getData() instanceof Boolean) {
                                            needShow = (boolean) response.getData();
                                        }
                                    }
                                    showMoreMenu(finalProfile1, finalPosition, needShow);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 52344, new Class[]{Throwable.class}, Void.TYPE).isSupported)
                                        return;
                                    showMoreMenu(finalProfile1, finalPosition, false);
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
                break;
            case 8:
                sendMicState(profile);
                break;
            case 1: {   //关注
                ProfileLog2.instance.logProfileFollow(RoomStateManager.getInstance().tagId, "half_profile");
                // A user who is already followed, or who is a friend, gets a confirmation first,
                // and cancelFollowFromAlert then sends the toggle. For other relations the follow
                // toggle is sent right away.
                if (profile != null && ("follow".equals(profile.relation) || "friend".equals(profile.relation))) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    OtherUserProfileBean finalProfile2 = profile;
                    int finalPosition1 = position;
                    HAlertDialog.createWithMessageRes(activity, R.string.bbc_relation_cancel_follow, null, v1 -> cancelFollowFromAlert(finalProfile2, finalPosition1, v1)).show();
                    return;
                }
                if (profile != null) {
                    FollowToggleRequest request = new FollowToggleRequest();
                    request.remoteid = profile.userid;
                    // roomid is filled only when the card was opened from a room, while roomID and
                    // roomTagID always carry the current room state. traceId holds the previous
                    // room id.
                    if (fromRoom) {
                        request.roomid = RoomStateManager.getInstance().roomId;
                    }
                    request.setData(profile);
                    request.roomID = RoomStateManager.getInstance().roomId;
                    request.roomTagID = RoomStateManager.getInstance().tagId;
                    request.source = source;
                    request.scene = request.source;
                    request.scenePosition = "roomCard";
                    request.traceId = RoomStateManager.getInstance().previousRoomId;
                    // The page index is sent along with the request so onFollowToggled can update
                    // the right bean.
                    profilePresenter.toggleFollow(request, position);
                }
                break;
            }
            case 4:
                dismissSafely();
                break;
            case 2: {   //私信
                if (profile == null) {
                    return;
                }

                ProfileLog2.instance.logProfileMsg(RoomStateManager.getInstance().tagId, "half_profile");
                // A flagged account cannot be messaged: a toast is shown and the dialog closes.
                if (profile.is_spam == 1) {
                    ToastUtil.show("对方账号已被封禁");
                    dismissSafely();
                    return;
                }

                // Without a chat_goto link, the half-screen chat route opens with the user's
                // details in a bundle and the dialog closes. With a link, isSimpleMsg=true is
                // added to it and the link is opened, and the dialog stays open.
                if (TextUtils.isEmpty(profile.chat_goto)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_4_user_id", profile.userid);
                    bundle.putString("bundle_key_4_user_nick_name", profile.getPsName());
                    bundle.putString("bundle_key_4_user_portrait_url", profile.avatar);
                    bundle.putString("bundle_key_4_user_sign", profile.sign);
                    bundle.putString("bundle_key_4_relation", profile.getFixRelation());
                    bundle.putString("bundle_key_4_gender", profile.sex);
                    bundle.putInt("bundle_key_4_offical", profile.offical);
                    bundle.putString(BUNDLE_KEY_4_SOURCE, source);
                    bundle.putBoolean("isSimpleMsg", true);
                    ARouter.getInstance().build("/im_module/halfscreenchat").with(bundle).navigation();
                    dismissSafely();
                    break;
                }

                String url = SchemeParams.putParam(profile.chat_goto,
                        "isSimpleMsg", true);
                GotoHelper2.openUrl(getContext(), url);
                break;
            }
            case 3:     //查看资料
                if (profile != null) {
                    // A mystery user's details can be viewed only when the card shows the current
                    // user. Otherwise a server-supplied gotoAction takes precedence over the
                    // default profile page.
                    if (profile.isMysteryMen == 1 && profile.mysteryMen != null &&
                            !AccountHelper.getSelfUserId().equals(profile.userid)) {
                        ToastUtil.show("无法查看神秘人具体资料");
                    } else {
                        if (TextUtils.isEmpty(profile.gotoAction)) {
                            ProfileNavigator.Companion.openProfileBean(getActivity(), profile, true, source);
                        } else {
                            GotoHelper2.openUrl(getContext(), profile.gotoAction);
                        }
                    }
                }
                break;
            case 7: {   //个人卡片半屏页
                // Opens the current user's own personal card as a transparent half-screen Flutter
                // page, so userId is the self id rather than the card's user.
                Bundle bundle = new Bundle();
                bundle.putString("url", "person_info_page");
                HashMap<String, Object> param = new HashMap<>();
                param.put("userId", AccountHelper.getSelfUserId());
                // presentHeight is 70% of the screen height, converted to dp. For example, a 2000
                // px tall screen gives 1400 px before conversion.
                Float height = (float) DensityUtil.pxToDp(AppEnvironment.context, ScreenUtil.INSTANCE.getScreenHeight(AppEnvironment.context) * 0.7f);
                param.put("presentHeight", height);
                param.put("innersource", "personal_card");

                JsonObject target = new JsonObject();
                target.addProperty("owner_id", RoomMemberManager.getInstance().getOwnerUserId());
                RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
                if (roomBehaveService != null){
                    target.addProperty("room_mod", roomBehaveService.getRoomId());
                }
                target.addProperty("room_type", RoomStateManager.getInstance().roomTypeCode);
                param.put("innersource_detail", target.toString());
                // origin is 1 when the card was not opened from a room, 2 when opened from a room,
                // and 3 when opened from a room in custom mode.
                param.put("origin", fromRoom ? (RoomStateManager.getInstance().isCustomMode() ? 3 : 2) : 1);
                bundle.putSerializable("url_param", param);
                bundle.putString("flutterview_transparency_mode", "transparent");
                ARouter.getInstance()
                        .build("/app/flutter_half_screen")
                        .with(bundle)
                        .navigation();
                break;
            }
            default:
        }

    }

    /**
     * Sends the follow toggle after the unfollow confirmation. Unlike the direct follow path, it
     * sets no roomid and no traceId.
     */
    private void cancelFollowFromAlert(OtherUserProfileBean profile, int position, View viewpos) {
        if (PatchProxy.proxy(new Object[]{profile, new Integer(position), viewpos}, this,
                changeQuickRedirect, false, 52329, new Class[]{OtherUserProfileBean.class, Integer.TYPE, View.class}, Void.TYPE).isSupported)
            return;

        FollowToggleRequest request = new FollowToggleRequest();
        request.remoteid = profile.userid;
        request.setData(profile);
        request.roomID = RoomStateManager.getInstance().roomId;
        request.roomTagID = RoomStateManager.getInstance().tagId;
        request.source = source;
        request.scene = request.source;
        request.scenePosition = "roomCard";
        profilePresenter.toggleFollow(request, position);
    }


    /**
     * Shrinks cards slightly as they move off centre. To the left, -0.03 scales to 0.97, anything
     * from -0.05 to -1 scales to 0.95, and anything beyond -1 returns to 1. To the right, 0.02
     * scales to 0.98, anything above 0.05 and below 0.95 scales to 0.95, positions from 0.95 up to
     * 1 use the position itself (0.97 gives 0.97), and 1 or more returns to 1. Exactly 0 keeps
     * full size.
     */
    private static void applyPageTransform(View page, float position) {
        if (PatchProxy.proxy(new Object[]{page, new Float(position)}, null, changeQuickRedirect, true, 52326, new Class[]{View.class, Float.TYPE}, Void.TYPE).isSupported)
            return;
        if (position < 0) {
            if (position <= -0.05f) {
                if (position < -1.0f) {
                    page.setScaleX(1.0f);
                    page.setScaleY(1.0f);
                } else {
                    page.setScaleX(0.95f);
                    page.setScaleY(0.95f);
                }
            } else {
                page.setScaleX(1 + position);
                page.setScaleY(1 + position);
            }
        } else if (position > 0) {
            if (position >= 1.0f) {
                page.setScaleX(1.0f);
                page.setScaleY(1.0f);
            } else if (position >= 0.95f) {
                page.setScaleX(position);
                page.setScaleY(position);
            } else {
                if (position <= 0.05f) {
                    page.setScaleX(1 - position);
                    page.setScaleY(1 - position);

                } else {
                    page.setScaleX(0.95f);
                    page.setScaleY(0.95f);
                }
            }

        } else {
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
        }
    }

    /**
     * Posts the user id together with their onMicState as a StringPairEvent, then closes the
     * dialog. A null profile does nothing.
     */
    private void sendMicState(OtherUserProfileBean profile) {
        if (PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 52299, new Class[]{OtherUserProfileBean.class}, Void.TYPE).isSupported)
            return;
        if (profile == null) {
            return;
        }
        EventBusUtil.postEvent(new StringPairEvent(profile.userid, profile.onMicState));
        dismissSafely();
    }

    /**
     * Rebinds the attached pager child whose position tag equals refreshPosition and clears
     * isNeedRefresh on its bean. When that page is not attached, the flag stays set, and the
     * settle listener in initData rebinds the page once the user reaches it.
     */
    private void refreshPage(int refreshPosition) {
        if (PatchProxy.proxy(new Object[]{refreshPosition}, this, changeQuickRedirect, false, 52300, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        final int currentPosition = viewPager.getCurrentItem();
        if (refreshPosition < (currentPosition - 1) && refreshPosition > (currentPosition + 1)) {
            return;
        }
        OtherUserProfileBean profile = profileList.get(refreshPosition);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View childView = viewPager.getChildAt(i);
            Object pos = childView.getTag(R.id.other_profile_item_position);
            if ((int) pos == refreshPosition) {
                pagerAdapter.bindItem(childView, profile, refreshPosition);
                profile.isNeedRefresh = false;
                break;
            }
        }
    }

    /**
     * Configures and shows the more-options menu for a card. The blacklist flag is re-read from
     * BlackListManager first, and a non-empty blocked entry counts as blocked, so the menu
     * reflects the current block state.
     */
    private void showMoreMenu(final OtherUserProfileBean profile, final int position, Boolean needShow) {
        if (PatchProxy.proxy(new Object[]{profile, new Integer(position), needShow}, this, changeQuickRedirect, false, 52301, new Class[]{OtherUserProfileBean.class, Integer.TYPE, Boolean.class}, Void.TYPE).isSupported)
            return;
        if (profile == null) {
            return;
        }
        profile.isMySelfBlackUser = !TextUtils.isEmpty(BlackListManager.INSTANCE.getBlocked(profile.userid));

        final OtherProfileMoreDialog dialog = OtherProfileMoreDialog.createWithOptions(getAttachedContext(),
                RoomMemberManager.getInstance().isSelfOwnerNotRoom(),
                true,
                false,
                canShowMoreMenu(profile));
        dialog.setBlacklisted(profile.isMySelfBlackUser);
        dialog.setProfile(profile);
        dialog.setStatId("roomcard");
        dialog.setReportGuildVisible(needShow);
        // A null relation is stored as none, which also keeps the switch from throwing
        // NullPointerException on a null String. The switch sets the first flag for follow, the
        // second for follower, both for friend and neither for none. Any other value leaves the
        // dialog's defaults.
        if (profile.relation == null) {
            profile.relation = "none";
        }
        String relation = profile.relation;
        switch (relation) {
            case "follow":
                dialog.setRemoveFollowVisible(true, false);
                break;
            case "follower":
                dialog.setRemoveFollowVisible(false, true);
                break;
            case "friend":
                dialog.setRemoveFollowVisible(true, true);
                break;
            case "none":
                dialog.setRemoveFollowVisible(false, false);
                break;
        }

        if (profile.name == null) {
            profile.name = "";
        }
        // The title is the name with line breaks removed and trimmed, followed by a second line
        // with the user id. A null name is first replaced by an empty string.
        String title = profile.name.replace("\n", "").trim() + "\n赫兹号: " + profile.userid;
        dialog.setTitle(title);

        /** 如果是房主或者是管理可设置其他人为管理 */
        if(RoomMemberManager.getInstance().isSelfOwnerNotRoom()
                && RoomStateManager.getInstance().isManagerEnabled()
                && !RoomStateManager.getInstance().isRoomTypeThree()) {
            // Inside this branch, the operation is hidden on the owner's own card, shown as cancel
            // for a current manager and shown as appoint for anyone else. Outside the branch,
            // setOperateText(null) hides it.
            RoomMemberInfo ownerMemberInfo = RoomMemberManager.getInstance().ownerMember;
            if(ownerMemberInfo != null && ownerMemberInfo.userid.equals(profile.userid)) {
                dialog.setOperateText(null);
            } else {
                RoomMemberInfo memberInfo = RoomMemberManager.getInstance().getMember(profile.userid);
                if(memberInfo != null && memberInfo.isRoomManager()) {
                    dialog.setOperateText("取消房管");
                } else {
                    dialog.setOperateText("任命房管");
                }
            }
        } else {
            dialog.setOperateText(null);
        }

        // The listener keeps a reference to the dialog so the block and unblock callbacks can
        // report their statistic through it.
        dialog.setListener(which -> onMoreMenuSelected(profile, position, dialog, which));
        dialog.show();
    }

    /**
     * Handles a more-menu choice by its code. Remove follower, unfollow, block and unblock go
     * through a confirmation dialog whose confirm callback does the work. Kicking asks for
     * confirmation only in the movie case, and the remaining choices act at once by navigating,
     * posting an event or dismissing.
     */
    private void onMoreMenuSelected(final OtherUserProfileBean profile, final int position, OtherProfileMoreDialog dialog, int which) {
        if (PatchProxy.proxy(new Object[]{profile, new Integer(position), dialog, new Integer(which)}, this, changeQuickRedirect, false, 52320, new Class[]{OtherUserProfileBean.class, Integer.TYPE, OtherProfileMoreDialog.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        switch (which) {
            case 1:     //移除粉丝
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    CommonConfirmDialog.showAndGetTag(activity.getSupportFragmentManager(),
                            "removeFollowersDialogTag",
                            "移除粉丝",
                            "确定要移除粉丝？",
                            null,
                            v -> removeFollower(profile, position, v));
                }
                break;
            case 0:     //取消关注
                FragmentActivity activity4 = getActivity();
                if (activity4 != null) {
                    CommonConfirmDialog.showAndGetTag(activity4.getSupportFragmentManager(),
                            "removeFollowersDialogTag",
                            "取消关注",
                            "确定要取消关注？",
                            null,
                            v -> unfollowFromMenu(profile, position, v));
                }
                break;
            case 2:     //拉黑
                FragmentActivity activity2 = getActivity();
                if (activity2 != null) {
                    CommonConfirmDialog.showAndGetTag(activity2.getSupportFragmentManager(),
                            "removeFollowersDialogTag",
                            "拉黑",
                            "确定拉黑对方?",
                            null,
                            v -> addToBlackList(profile, dialog, v));
                }
                break;
            case 9:     //解除黑名单
                HAlertDialog.createWithMessage(getContext(), "确定解除黑名单?", null, v -> removeFromBlackList(profile, dialog, v)).show();
                break;
            case 3:     //举报
                Bundle bundle = new Bundle();
                // The report type is 1, with the room id, when the card was opened from a room,
                // and 3 otherwise. For another user's mystery identity, the detail title uses the
                // mystery nickname instead of the name.
                bundle.putString("bundle_key_4_report_title", fromRoom ? "举报" : "举报资料信息");
                String type = fromRoom ? "1" : "3";
                if (fromRoom) {
                    bundle.putString("bundle_key_4_report_room_id", RoomStateManager.getInstance().roomId);
                }
                bundle.putString("bundle_key_4_report_type", type);
                if (!TextUtils.isEmpty(profile.userid)) {
                    bundle.putString("bundle_key_4_report_user_id", profile.userid);
                }
                if (profile.isMysteryMen == 1 && profile.mysteryMen != null &&
                        !profile.userid.equals(AccountHelper.getSelfUserId())) {
                    bundle.putString("bundle_key_4_report_title_info_detail", "举报" + profile.mysteryMen.nickName);
                } else {
                    bundle.putString("bundle_key_4_report_title_info_detail", "举报" + profile.name);
                }
                ARouter.getInstance().build("/app/report_detail").with(bundle).navigation();
                break;
            case 4:     //踢出房间

                // In a movie-function room, when the current user is singing or the target owns
                // the current song, a confirmation with a warning appears first and kickMember
                // posts the event. Otherwise the same UserStatusEvent is posted straight away.
                if(RoomStateManager.getInstance().isMovieFunction() && 
                        (RoomMemberManager.getInstance().isSelfSinging() ||
                        RoomStateManager.getInstance().isSongOwner(profile.userid))) {
                    HAlertDialog.createWithTwoTexts(getContext(), "确定踢出房间吗", "对方离开房间后，点播的视频将会删除", null, v -> kickMember(profile, v)).show();
                } else {
                    EventBusUtil.postEvent(new UserStatusEvent(profile.userid, true));
                }
                break;
            // Closes the dialog first, then posts RoomNoticeEvent for the user. An empty userid
            // only closes the dialog.
            case 5:
                dismissSafely();
                if(!TextUtils.isEmpty(profile.userid)) {
                    EventBusUtil.postEvent(new RoomNoticeEvent(profile.userid));
                }
                break;
            case 7:
                EventBusUtil.postEvent(new UserIdEvent(profile.userid));
                dismissSafely();
                break;
            case 12:    //举报公会账号
                Bundle bundle2 = new Bundle();
                bundle2.putString("key_bundle_name",profile.name);
                bundle2.putString("key_bundle_user_id",profile.userid);
                ARouter.getInstance()
                        .build("/profile/report_guild_account")
                        .with(bundle2)
                        .navigation();
                break;
        }
    }

    /**
     * Confirm callback for unfollowing from the menu. It builds the same request as
     * cancelFollowFromAlert, and onFollowToggled handles the outcome.
     */
    private void unfollowFromMenu(OtherUserProfileBean profile, int position, View v) {
        if (PatchProxy.proxy(new Object[]{profile, new Integer(position), v}, this, changeQuickRedirect, false, 52325, new Class[]{OtherUserProfileBean.class, Integer.TYPE, View.class}, Void.TYPE).isSupported)
            return;
        FollowToggleRequest request = new FollowToggleRequest();
        request.remoteid = profile.userid;
        request.setData(profile);
        request.roomID = RoomStateManager.getInstance().roomId;
        request.roomTagID = RoomStateManager.getInstance().tagId;
        request.source = source;
        request.scene = request.source;
        request.scenePosition = "roomCard";
        profilePresenter.toggleFollow(request, position);
    }

    /**
     * Confirm callback for removing a follower. onActionResult then toasts success or failure.
     */
    private void removeFollower(OtherUserProfileBean profile, int position, View v) {
        if (PatchProxy.proxy(new Object[]{profile, new Integer(position), v}, this, changeQuickRedirect, false, 52324, new Class[]{OtherUserProfileBean.class, Integer.TYPE, View.class}, Void.TYPE).isSupported)
            return;
        profilePresenter.toggleFollowByUser(profile, position);
    }

    /**
     * Sends a block request that carries only the user id and reports the blacklist statistic
     * through the menu dialog. onBlocked receives the result.
     */
    private void addToBlackList(OtherUserProfileBean profile, OtherProfileMoreDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{profile, dialog, v}, this, changeQuickRedirect, false, 52323, new Class[]{OtherUserProfileBean.class, OtherProfileMoreDialog.class, View.class}, Void.TYPE).isSupported)
            return;
        BlackListResponse.BlackListItem blackListItem = new BlackListResponse.BlackListItem();
        blackListItem.userid = profile.userid;
        blackListPresenter.addToBlackList(blackListItem);
        dialog.reportBlacklistStat();
    }

    /**
     * Sends an unblock request that carries only the user id and reports the statistic through the
     * menu dialog. onUnblocked receives the result.
     */
    private void removeFromBlackList(OtherUserProfileBean profile, OtherProfileMoreDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{profile, dialog, v}, this, changeQuickRedirect, false, 52322, new Class[]{OtherUserProfileBean.class, OtherProfileMoreDialog.class, View.class}, Void.TYPE).isSupported)
            return;
        BlackListResponse.BlackListItem blackListItem = new BlackListResponse.BlackListItem();
        blackListItem.userid = profile.userid;
        blackListPresenter.unblockUser(blackListItem);
        dialog.reportBlacklistStat();
    }

    /**
     * Posts the same kick event as the direct path. Being static, it holds no reference to the
     * fragment.
     */
    private static void kickMember(OtherUserProfileBean profile, View v) {
        if (PatchProxy.proxy(new Object[]{profile, v}, null, changeQuickRedirect, true, 52321, new Class[]{OtherUserProfileBean.class, View.class}, Void.TYPE).isSupported)
            return;
        EventBusUtil.postEvent(new UserStatusEvent(profile.userid, true));
    }

    /**
     * Computes the last flag passed to the more menu from the caller's room role. In a permanent
     * room it is true when the caller is on the host mic or isOwner is set, when a host or owner
     * views a user whose mic is off, or when a manager who is not host or owner views a non-guest
     * who is not the owner. In other rooms it is true when isSelfOwnerNotRoom holds, or when a
     * manager views someone who is not a manager.
     */
    private boolean canShowMoreMenu(OtherUserProfileBean profile) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 52302, new Class[]{OtherUserProfileBean.class}, Boolean.TYPE);
        if (result.isSupported)
            return (Boolean) result.result;
        return !(RoomStateManager.getInstance().isPermanentRoom()
                ? (!RoomMemberManager.getInstance().isSelfOnHostMic() && !RoomMemberManager.getInstance().isOwner
                    && (RoomMemberManager.getInstance().isSelfHostOrOwner()
                        ? !RoomMemberManager.getInstance().isMicOff(profile.userid)
                        : (!RoomMemberManager.getInstance().isSelfManager() || !RoomMemberManager.getInstance().isNotGuest(profile.userid) || RoomMemberManager.getInstance().isOwnerId(profile.userid))))
                : (!RoomMemberManager.getInstance().isSelfOwnerNotRoom() && (!RoomMemberManager.getInstance().isSelfManager() || RoomMemberManager.getInstance().isManagerById(profile.userid))));
    }

    /**
     * Hides the loading dialog and sends the relation refresh broadcast if profileChanged was set.
     * It then detaches both presenters and unregisters the subscribers registered in onCreateView.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52303, new Class[0], Void.TYPE).isSupported)
            return;
        super.onDestroyView();
        hideLoading();
        if (profileChanged) {
            BroadcastUtil.sendRelationRefresh((Activity) getAttachedContext());
        }

        if (profilePresenter != null) {
            profilePresenter.detachView();
        }

        if (blackListPresenter != null) {
            blackListPresenter.detachView();
        }
        roomEventSubscriber.unregister();
        userIdEventSubscriber.unregister();
        relationChangeSubscriber.unregister();
    }

    @Override
    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52304, new Class[0], Void.TYPE).isSupported)
            return;
        // The loading dialog is created lazily with getContext, which falls back to the
        // application context once detached. Exceptions from show are swallowed so a failing
        // window does not crash the dialog.
        if (loadingDialog5 == null) {
            loadingDialog5 = new LoadingDialog(getContext());
        }
        try {
            if (!loadingDialog5.isShowing()) {
                loadingDialog5.show();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52305, new Class[0], Void.TYPE).isSupported)
            return;
        try {
            if (loadingDialog5 != null && loadingDialog5.isShowing()) {
                loadingDialog5.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Merges a freshly loaded profile into the bean at position, rebinds its page and shares the
     * data with the room member cache. A response with no profile, or with a userid different from
     * the bean's, is ignored.
     */
    @Override
    public void onProfileLoaded(OtherProfileResponse profileResponse, int position) {
        if (PatchProxy.proxy(new Object[]{profileResponse, new Integer(position)}, this, changeQuickRedirect, false, 52306, new Class[]{OtherProfileResponse.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        hideLoading();

        OtherUserProfileBean profile = profileList.get(position);
        BaseProfileNoCompanionResponse.Profile resp = profileResponse.profile;
        if (profile.userid == null || ((resp == null) || !profile.userid.equals(resp.userid))) {
            return;
        }

        // A change in name, sex or avatar posts RoomZoneEvent. The rights event is posted for
        // every accepted response.
        if ((resp.name != null && !resp.name.equals(profile.name)) ||
                (resp.sex != null && !resp.sex.equals(profile.sex)) ||
                (resp.avatar != null && !resp.avatar.equals(profile.avatar))
        ) {
            EventBusUtil.postEvent(new RoomZoneEvent(resp.userid));
        }
        EventBusUtil.postEvent(new UserRightChangedEvent(resp.userid, resp.userRights));

        profile.userRoles = profileResponse.userRoles;
        profile.charmValue = profileResponse.charmValue;
        profile.giftWallInfo = profileResponse.giftWall;
        //礼物收集信息
        profile.giftCollection = profileResponse.giftCollection;

        profile.giftCollectionHall = profileResponse.giftCollectionHall;

        //成就
        profile.giftAchievement = profileResponse.giftAchievement;

        profile.companion = profileResponse.companion;
        profile.relationGraph = profileResponse.relation;
        profile.relationGraphList = profileResponse.relations;
        profile.guardStarResp = profileResponse.guardStarResp;
        if (profile.relationGraphList == null) {
            profile.relationGraphList = new ArrayList<>();
        }

        profile.relationPrivilege = profileResponse.relationPrivilege;

        //大厅等级皮肤相关信息
        profile.userGiftHallLevelSkinVo = profileResponse.userGiftHallLevelSkinVo;

        profile.myPrice = profileResponse.myPrice;

        //和我的关系
        profile.myRelationGraph = profileResponse.myRelation;

        profile.auctionV2Relation = profileResponse.auctionV2Relation;

        profile.companion_time = profileResponse.companion == null ? 0 : profileResponse.companion.time;
        profile.friendShip = profileResponse.friend_ship;
        profile.interesttag_common_rate = profileResponse.interestTagCommonRate;

        //信息更新
        profile.age = resp.age;
        profile.birthday = resp.birthday;
        profile.name = resp.name;
        profile.sex = resp.sex;
        profile.ps_name = resp.ps_name;
        profile.avatar = resp.avatar;
        profile.offical = resp.offical;
        profile.sign = resp.sign;
        profile.city = resp.city;
        profile.relation = resp.relation;
        profile.constellation = resp.constellation;
        // isNeedRefresh marks the page for rebinding, and clearing isNeedLoadProfile stops the
        // settle listener from loading this card again. refreshPage below clears isNeedRefresh
        // when the page is attached.
        profile.isNeedRefresh = true;
        profile.isNeedLoadProfile = false;
        profile.follow_count = resp.follow_count;
        profile.follower_count = resp.follower_count;
        profile.decorators = resp.decorators;
        profile.hat_num = resp.hat_num;
        profile.wealth = resp.wealth;
        profile.lordLabel = resp.lordLabel;
        profile.colorfulName = resp.colorfulName;
        profile.familyInfo = resp.familyInfo;
        profile.micwave = resp.micwave;
        profile.badge = resp.badge;
        profile.god = resp.god;
        profile.chat_goto = resp.chat_goto;
        profile.vipAccount = resp.vipAccount;
        profile.fansGroup = resp.fansGroup;
        profile.follow_card = profileResponse.followCard;
        profile.follower_card = profileResponse.followerCard;
        profile.studentTeacherLabel = profileResponse.profile.studentTeacherLabel;
        profile.welcomeStatus = profileResponse.profile.welcomeStatus;
        profile.welcomeRelation = profileResponse.profile.welcomeRelation;
        profile.companionentr_card = profileResponse.companionEntrCard;
        profile.companion_card = profileResponse.companionCard;
        profile.giftwall_card = profileResponse.giftWallCard;
        profile.giftwall = profileResponse.giftWall;

        profile.userRightEntity = resp.userRights;
        profile.userRights = resp.userRights;
        profile.isMysteryMen = resp.isMysteryMen;
        profile.mysteryMen = resp.mysteryMen;
        profile.charm = resp.charm;

        profile.is_spam = resp.is_spam;
        profile.micpkRoomGoto = profileResponse.micpkRoomGoto;
        profile.groupInfo = profileResponse.groupInfo;

        profile.relationVoV2s = profileResponse.relationVoV2s;
        profile.hasMyRelation = profileResponse.hasMyRelation;

        profile.backyard = profileResponse.backyard;

        profile.guardGroupRoomCardResp = profileResponse.guardGroupRoomCardResp;

        profile.getSame = profileResponse.getSame;

        profile.medalInfo = profileResponse.medalInfo;
        profile.medalIcon = resp.medalIcon;
        profile.vipIcon = resp.vipIcon;

        refreshPage(position);
        RoomMemberManager.getInstance().updateProfile(profile);

        if (com.talvetra.vchat.module_room.service.ServiceManager.vchatUserHelperService != null) {
            com.talvetra.vchat.module_room.service.ServiceManager.vchatUserHelperService.saveProfile(profileResponse.profile);
        }
        // A flagged account is removed from the adapter by user id, with a toast only when it is
        // the page on screen. If no cards remain, the dialog closes.
        if (profileResponse.profile != null && profileResponse.profile.is_spam == 1) {
            if (viewPager.getCurrentItem() == position) {
                ToastUtil.show("用户帐号异常");
            }
            pagerAdapter.removeProfile(profileResponse.profile.userid);
            if (pagerAdapter.getCount() == 0) {
                dismissSafely();
            }
        }

        // Reveals the pager 100 ms later through the shared handler.
        DeviceInfo.INSTANCE.getHandler().postDelayed(this::showContent, 100);
    }

    private void showContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52319, new Class[0], Void.TYPE).isSupported)
            return;
        viewPager.setAlpha(1F);
    }

    /**
     * Clears the loading dialog and reveals the pager after the same 100 ms delay, without
     * changing any bean.
     */
    @Override
    public void onProfileResponse(VchatResponse<OtherProfileResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 52307, new Class[]{VchatResponse.class}, Void.TYPE).isSupported)
            return;
        hideLoading();
        DeviceInfo.INSTANCE.getHandler().postDelayed(this::showContentDelayed, 100);
    }

    private void showContentDelayed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52318, new Class[0], Void.TYPE).isSupported)
            return;
        viewPager.setAlpha(1F);
    }

    /**
     * On success, the returned relation replaces the bean's, its page is rebound, profileChanged
     * is set and OtherUserProfileEvent carries the updated bean. On failure, the server message is
     * toasted when present.
     */
    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response, int position) {
        if (PatchProxy.proxy(new Object[]{response, new Integer(position)}, this, changeQuickRedirect, false, 52308, new Class[]{VchatResponse.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (response != null && response.isOk() && response.getData() != null) {
            OtherUserProfileBean profile = profileList.get(position);
            profile.relation = response.getData().relation;
            refreshPage(position);
            profileChanged = true;
            EventBusUtil.postEvent(new OtherUserProfileEvent(profile));
        } else {
            if(response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }

        }
    }

    /**
     * Reports the result of removing a follower. A failure without a message shows a default text.
     */
    @Override
    public void onActionResult(boolean isSuccess, int position, String message) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(position), message}, this, changeQuickRedirect, false, 52309, new Class[]{Boolean.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported)
            return;
        if (isSuccess) {
            profileChanged = true;
            ToastUtil.show("移除成功");
        } else {
            ToastUtil.show(TextUtils.isEmpty(message) ? "移除失败" : message);
        }
    }

    /**
     * b is the outcome of the block request. Every bean with that id gets its flag set to b, and
     * success also marks the profile as changed.
     */
    @Override
    public void onBlocked(boolean b, BlackListResponse.BlackListItem blackListItem, AddBlackListResponse response) {
        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), blackListItem, response}, this, changeQuickRedirect, false, 52310, new Class[]{Boolean.TYPE, BlackListResponse.BlackListItem.class, AddBlackListResponse.class}, Void.TYPE).isSupported)
            return;
        if (blackListItem != null) {
            updateBlackFlag(b, blackListItem.userid);
        }
        if (b) {
            profileChanged = true;
            ToastUtil.show("拉黑成功");
        } else {
            ToastUtil.show("拉黑失败");
        }
    }

    /**
     * Sets isMySelfBlackUser on every bean whose userid matches, not only the first one. A null
     * list or null id does nothing.
     */
    private void updateBlackFlag(boolean b, String userid) {
        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), userid}, this, changeQuickRedirect, false, 52311, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (profileList == null) {
            return;
        }
        if (userid == null) {
            return;
        }
        for (OtherUserProfileBean profileBean : profileList) {
            if (profileBean != null) {
                if (userid.equals(profileBean.userid)) {
                    profileBean.isMySelfBlackUser = b;
                }
            }
        }
    }

    /**
     * Success clears the flag because updateBlackFlag receives !b; failure sets it. Unlike
     * blocking, unblocking does not mark the profile as changed.
     */
    @Override
    public void onUnblocked(boolean b, BlackListResponse.BlackListItem blackListItem) {
        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), blackListItem}, this, changeQuickRedirect, false, 52312, new Class[]{Boolean.TYPE, BlackListResponse.BlackListItem.class}, Void.TYPE).isSupported)
            return;
        if (blackListItem != null) {
            updateBlackFlag(!b, blackListItem.userid);
        }
        if (b) {
            ToastUtil.show("解除黑名单成功");
        } else {
            ToastUtil.show("解除黑名单失败");
        }
    }

    @Override
    public void onLoadFailed(boolean loading) {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void onBlackListLoaded(boolean b, boolean b1, BlackListResponse response) {
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void showEmpty() {

    }

    /** A message from the blacklist requests is shown as a toast. */
    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void netDisconnect() {
    }

    /**
     * Returns the activity while attached and the application context otherwise, so callers such
     * as showLoading and the alert dialogs do not get a null context from here.
     */
    @Override
    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52314, new Class[0], Context.class);
        if (result.isSupported)
            return (Context) result.result;

        Context context = getActivity();
        return context == null ? DeviceInfo.INSTANCE.getAppContext2() : context;
    }

    /**
     * A close requested by the presenter goes through dismissSafely, like the other close paths.
     */
    @Override
    public void dismissProfile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52313, new Class[0], Void.TYPE).isSupported)
            return;
        dismissSafely();
    }

    /**
     * Closes the dialog only while the fragment is added and has a fragment manager. The backdrop
     * is cleared at once so the dim disappears immediately, and the dismissal itself is posted to
     * the shared handler so it runs after the current click or event finishes.
     */
    private void dismissSafely() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52315, new Class[0], Void.TYPE).isSupported)
            return;
        if (getFragmentManager() != null && isAdded()) {
            if (getContentView() != null) {
                //取消背景
                getContentView().setBackgroundColor(Color.TRANSPARENT);
            }

            DeviceInfo.INSTANCE.getHandler().post(() -> {
                dismissAllowingStateLoss();
            });
        }
    }

    /**
     * Exceptions from the base dismissal are printed rather than thrown, so a posted dismissal
     * that runs after the fragment state has changed does not crash.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52316, new Class[0], Void.TYPE).isSupported)
            return;
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * dismiss also goes through dismissSafely, so the action handlers that call dismiss get the
     * same guard and the same deferred close.
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52317, new Class[0], Void.TYPE).isSupported)
            return;
        dismissSafely();
    }

    /**
     * Closes the dialog on any non-null room state change.
     */
    private RoomEventBaseListener roomEventSubscriber = new RoomEventBaseListener() {
        @Override
        public void onEventMainThread(RoomStateChangedEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 52335, new Class[]{RoomStateChangedEvent.class}, Void.TYPE).isSupported)
                return;
            if (event == null) {
                return;
            }
            dismissSafely();
        }
    };

    /**
     * Applies relation changes pushed from elsewhere. The event's first string is a user id and
     * the second is the new relation. Only the first matching bean in the adapter's list is
     * updated, together with its attached page, and exceptions are printed and swallowed.
     */
    private EventSubscriber4 relationChangeSubscriber = new EventSubscriber4() {
        @Override
        public void onEventMainThread(TwoStringEvent02 event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 52337, new Class[]{TwoStringEvent02.class}, Void.TYPE).isSupported)
                return;
            if (event == null) {
                return;
            }

            try {
                String userId = event.getFirst();
                if (TextUtils.isEmpty(userId)) {
                    return;
                }

                if (pagerAdapter == null) return;
                if (pagerAdapter.profileList == null) return;
                if (pagerAdapter.profileList.isEmpty()) return;
                for (OtherUserProfileBean bean : pagerAdapter.profileList) {
                    if (bean == null) continue;
                    if (TextUtils.isEmpty(bean.userid)) continue;
                    if (bean.userid.equals(userId)) {
                        bean.relation = event.getSecond();
                        updateRelation(userId, event.getSecond());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reloads the full profile of the first card whose userid equals the event's first string,
     * using that card's index as the page position. Blank ids and an empty adapter list are
     * ignored.
     */
    private CommentCountSubscriber userIdEventSubscriber = new CommentCountSubscriber() {
        @Override
        public void onEventMainThread(TwoStringEvent04 event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 52339, new Class[]{TwoStringEvent04.class}, Void.TYPE).isSupported)
                return;
            super.onEventMainThread(event);
            if (event == null || TextFormatUtils.isBlank(event.getFirst())) {
                return;
            }
            if (pagerAdapter == null
                    || pagerAdapter.profileList == null
                    || pagerAdapter.profileList.isEmpty()) {
                return;
            }
            for (int i = 0; i < pagerAdapter.profileList.size(); i++) {
                OtherUserProfileBean bean = pagerAdapter.profileList.get(i);
                if (bean == null) continue;
                if (bean.userid.equals(event.getFirst())) {
                    profilePresenter.loadProfile(bean.userid, null, source, i, 1);
                    break;
                }
            }
        }
    };

    /**
     * Reloads the first card's profile when an UpdateWelcomeEnterEvent arrives. The reply goes
     * through onProfileLoaded, which rewrites welcomeStatus among the other fields that the invite
     * action reads.
     */
    @SuppressWarnings("unused")
    @AutoInjected
    ListChangeSubscriber listChangeSubscriber = new ListChangeSubscriber() {
        @Override
        public void onEventMainThread(UpdateWelcomeEnterEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 52341, new Class[]{UpdateWelcomeEnterEvent.class}, Void.TYPE).isSupported)
                return;
            super.onEventMainThread(event);
            if (profileList != null && !profileList.isEmpty()) {
                profilePresenter.loadProfile(profileList.get(0).userid, null, scene, position, 1);
            }
        }
    };

}
