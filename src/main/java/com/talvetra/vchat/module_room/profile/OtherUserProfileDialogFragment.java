/*
 * Shows a swipeable profile card in a dialog, with one page for each user in a follower list that
 * is passed in as JSON arguments. The static show helpers work out the starting page and remove
 * any earlier card by TAG. newInstance packs the arguments, onCreate decodes them into beans, and
 * initData builds the pager and adapter on that list. Page actions arrive through itemListener and
 * become presenter calls, routes or bus events. The presenter callbacks find the matching bean by
 * userid, update it and rebind its page. The changed flag, set by relation and blacklist results,
 * makes onDestroyView broadcast a relation refresh, and dismissal goes through dismissSafely,
 * which posts it to a handler.
 */
package com.talvetra.vchat.module_room.profile;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.OtherProfileMoreDialog;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent;
import com.talvetra.vchat.app.common.event.SessionEvent;
import com.talvetra.vchat.app.common.event.TwoStringEvent02;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.common.helper.BlackListManager;
import com.talvetra.vchat.bb.common.presenter.BlackListPresenter;
import com.talvetra.vchat.bb.common.presenter.OtherUserProfilePresenter;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber4;
import com.talvetra.vchat.chat.common.util.BroadcastUtil;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.bb.common.view.BlackListView;
import com.talvetra.vchat.bb.common.view.CommonViewHook;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.RoomManagerListActivity;
import com.talvetra.vchat.module_room.adapter.OtherProfilePagerAdapter;
import com.talvetra.vchat.module_room.eventcenter.event.RoomNoticeEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomZoneEvent;
import com.talvetra.vchat.module_room.eventcenter.event.StringPairEvent;
import com.talvetra.vchat.module_room.eventcenter.event.UserIdEvent;
import com.talvetra.vchat.module_room.eventcenter.event.UserRightChangedEvent;
import com.talvetra.vchat.module_room.eventcenter.event.UserStatusEvent;
import com.talvetra.vchat.module_room.presenter.RoomMicStatePresenter;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.view.MicControlView;
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;
import com.talvetra.vchat.module_room_template_base.event.InviteMemberEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.ProfileLog2;
import com.talvetra.vchat.satistics.log.RoomLog2;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 个人信息卡片
 */
public class OtherUserProfileDialogFragment extends BaseDialogFragment implements BlackListView, CommonViewHook, MicControlView {

    //关注状态改变了
    private boolean changed = false;

    /**
     * Set true whenever the card is opened through showForListWithFlags. It is passed to the
     * adapter as the room-owner flag, adds the room id to direct follow requests, and chooses the
     * room variant of the report page.
     */
    private boolean fromRoom;
    /**
     * Defaults to false when the argument is missing, and is handed to the adapter as its mic-seat
     * flag.
     */
    private boolean notShowMicBanned = false;
    private boolean showOtherRoomMember;
    /**
     * Sent with profile loads, follow requests, the half-screen chat bundle and the companion-rank
     * route.
     */
    private String source = "room_card";
    /**
     * Read from the arguments and given to the adapter as its relation user id.
     */
    private String ownerId;
    /**
     * Index of the page selected first. It comes from the arguments and has already been clamped
     * to 0 when showForMemberWithFlags cannot find the user.
     */
    private int position;

    private ViewPager viewPager;
    private OtherUserProfilePresenter profilePresenter;
    private BlackListPresenter blackListPresenter;
    private RoomMicStatePresenter micStatePresenter;
    /**
     * Page data decoded in onCreate, and null when no list was passed. Presenter callbacks search
     * it by userid, and the pager's current item is used directly as an index into it.
     */
    private List<OtherUserProfileBean> beans;

    private OtherProfilePagerAdapter adapter;
    /**
     * Listens for TwoStringEvent02, taking the first value as a user id and the second as a
     * relation. The matching bean in the adapter's profiles gets the new relation and the pager is
     * notified. It is registered in initListeners and unregistered in onDestroyView.
     */
    private EventSubscriber4 eventSubscriber = new EventSubscriber4() {
        @Override
        public void onEventMainThread(TwoStringEvent02 event) {
            super.onEventMainThread(event);
            if (event == null) {
                return;
            }
            try {
                String userid = event.getFirst();
                if (TextUtils.isEmpty(userid)) {
                    return;
                }

                if (adapter == null) {
                    return;
                }

                if (adapter.profiles == null) {
                    return;
                }

                if (adapter.profiles.isEmpty()) {
                    return;
                }

                // Only the first bean with the id is updated, because the loop returns after
                // notifying; a later duplicate entry keeps its old relation.
                for (OtherUserProfileBean bean : adapter.profiles) {
                    if (bean == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(bean.userid)) {
                        continue;
                    }

                    if (bean.userid.equals(userid)) {
                        bean.relation = event.getSecond();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps the adapter's integer action codes to handlers. Codes with no case do nothing. Code 4
     * only closes the card, and code 5 opens the report page and then closes it.
     */
    private OtherProfilePagerAdapter.OnItemActionListener itemListener = new OtherProfilePagerAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(View v, int type, OtherUserProfileBean bean) {
            switch (type) {
                case 3:
                    openProfileAction(bean);
                    break;
                case 1:
                    toggleFollow(bean);
                    break;
                case 2:
                    openChat(bean);
                    break;
                case 13:
                    openCompanionRank(bean);
                    break;
                case 6:
                    postMemberEvent(bean);
                    break;
                case 7:
                    openRoomManagerList();
                    break;
                case 8:
                    postMicStateEvent(bean);
                    break;
                case 9:
                    confirmMicBan(bean);
                    break;
                case 10:
                    checkKickPermission(bean);
                    break;
                case 11:
                    kickFromRoom(bean);
                    break;
                case 12:
                    postUserEvent(bean);
                    break;
                case 0:
                    // Asks the server, on the io scheduler with the result on the main thread,
                    // whether to offer guild reporting. The more-options dialog opens in every
                    // outcome: an error or a non-true answer only hides the guild-report entry.
                    ServiceLocator.instance.createDefaultService(AccountApi.class).showGuildReport(bean.userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<Boolean>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(VchatResponse<Boolean> booleanVchatResponse) {
                            onResponse(booleanVchatResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showMoreDialog(bean, false);
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void onResponse(VchatResponse<Boolean> response) {
                            // All three checks must pass to show the entry. For example, ec 0 with
                            // data false, or ec 1 with data true, both give show = false.
                            if (response != null && response.getEc() == 0 && response.getData() instanceof Boolean && response.getData()) {
                                showMoreDialog(bean, true);
                            } else {
                                showMoreDialog(bean, false);
                            }
                        }
                    });
                    break;
                case 4:
                    dismissSafely();
                    break;
                case 5:
                    openReport(bean);
                    dismissSafely();
                    break;
            }
        }

        // Called when the adapter binds a page, so a bean that was updated while its page was off
        // screen gets rebound, or has its profile loaded the first time it is shown.
        @Override
        public void onItemBound(View v, OtherUserProfileBean bean) {
            refreshBean(bean);
        }
    };


    /**
     * Same as showForMemberWithFlags with showOtherRoomMember set to false.
     */
    public static void showForMember(FragmentManager manager, RoomMemberInfo memberInfo, boolean notShowMicBanned, String source) {
        showForMemberWithFlags(manager, memberInfo, notShowMicBanned, false, source);
    }

    /**
     * Builds the page list from the room member cache and opens it at the given member. Nothing is
     * shown if the member is null, has no user id, or the room owner is unknown.
     */
    public static void showForMemberWithFlags(FragmentManager manager, RoomMemberInfo info, boolean notShowMicBanned, boolean showOtherRoomMember, String source) {
        if (info == null) {
            return;
        }

        // The member's follower entity is filled before the list is built and updated afterwards,
        // so that info.followerEntity carries the user id read just below.
        RoomMemberManager.getInstance().fillFollowerEntity(info);
        ArrayList<FollowerEntity> list = RoomMemberManager.getInstance().buildFollowerList();
        info.updateFollowerEntity();
        String selectedId = info.followerEntity.userid;
        if (TextUtils.isEmpty(selectedId)) {
            return;
        }

        // Linear search for the selected id. With ids [a, b, c] and b selected, the loop breaks at
        // position 1. With an id that is missing, position ends at 3, which equals the size, and
        // is reset to 0 below.
        int position = 0;
        for (FollowerEntity entity : list) {
            if (selectedId.equals(entity.userid)) {
                break;
            }

            position++;
        }

        if (position >= list.size()) {
            position = 0;
        }

        // The owner member's userid becomes ownerId, so without an owner the card is not opened at
        // all.
        if (RoomMemberManager.getInstance().ownerMember == null) {
            return;
        }

        showForListWithFlags(manager, list, position, RoomMemberManager.getInstance().ownerMember.userid, notShowMicBanned, showOtherRoomMember, source);
    }

    public static void showForList(FragmentManager manager, ArrayList<FollowerEntity> list, int position, String ownerId, boolean notShowMicBanned, String source) {
        showForListWithFlags(manager, list, position, ownerId, notShowMicBanned, false, source);
    }

    /**
     * Keeps a single card per FragmentManager. An attached card under TAG is dismissed; one that
     * is not attached is removed with a transaction that allows state loss. Any failure during
     * this removal is printed, and the new card is still shown.
     */
    public static void showForListWithFlags(FragmentManager manager, ArrayList<FollowerEntity> list, int position, String ownerId, boolean notShowMicBanned, boolean showOtherRoomMember, String source) {
        try {
            Fragment oldFragment = manager.findFragmentByTag(TAG);
            if (oldFragment instanceof OtherUserProfileDialogFragment) {
                if (oldFragment.isAdded()) {
                    ((OtherUserProfileDialogFragment) oldFragment).dismissAllowingStateLoss();
                } else {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(oldFragment);
                    transaction.commitAllowingStateLoss();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        newInstance(list, position, true, ownerId, notShowMicBanned, showOtherRoomMember, source).show(manager, TAG);
    }

    /**
     * Serializes the list to a Gson JSON string. A null or empty list stores no followers key, so
     * beans stays null after onCreate.
     */
    public static OtherUserProfileDialogFragment newInstance(List<FollowerEntity> list, int position, boolean fromRoom, String ownerId, boolean notShowMicBanned, boolean showOtherRoomMember, String source) {
        OtherUserProfileDialogFragment fragment = new OtherUserProfileDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_POSITION, position);

        bundle.putBoolean(BUNDLE_KEY_FROM_ROOM, fromRoom);
        bundle.putString(BUNDLE_OWNER_ID, ownerId);
        bundle.putBoolean(BUNDLE_KEY_NOT_SHOW_MIC_BANNED, notShowMicBanned);
        bundle.putBoolean(BUNDLE_KEY_SHOW_OTHER_ROOM_MEMBER, showOtherRoomMember);

        if (list != null && !list.isEmpty()) {
            bundle.putString(BUNDLE_KEY_FOLLOWERS, new Gson().toJson(list));
        }

        bundle.putString(BUNDLE_KEY_SOURCE, source);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores every setting from the arguments. Missing booleans default to false and a missing
     * position to 0. It then records page source 13, the same id that dismissAllowingStateLoss
     * passes to onPageExit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.position = bundle.getInt(BUNDLE_KEY_POSITION);
            this.fromRoom = bundle.getBoolean(BUNDLE_KEY_FROM_ROOM, false);
            this.notShowMicBanned = bundle.getBoolean(BUNDLE_KEY_NOT_SHOW_MIC_BANNED, false);
            this.ownerId = bundle.getString(BUNDLE_OWNER_ID);
            this.showOtherRoomMember = bundle.getBoolean(BUNDLE_KEY_SHOW_OTHER_ROOM_MEMBER, false);
            String followerJson = bundle.getString(BUNDLE_KEY_FOLLOWERS);
            if (!TextUtils.isEmpty(followerJson)) {
                // The TypeToken keeps the generic element type so that Gson builds FollowerEntity
                // objects instead of untyped maps.
                List<FollowerEntity> list = GsonUtils.fromJson(followerJson, new TypeToken<List<FollowerEntity>>() {
                }.getType());
                beans = OtherUserProfileBean.convertList(list);
            }
        }
        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(13));

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_profile_dialog_fragment;
    }

    /**
     * Creates and attaches the profile, blacklist and mic-state presenters, and adds the profile
     * presenter as a lifecycle observer. It also registers the event subscriber, so relation
     * events can arrive from this point on.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        profilePresenter = new OtherUserProfilePresenter();
        profilePresenter.attachView(this);
        blackListPresenter = new BlackListPresenter();
        blackListPresenter.attachBlackListView(this);
        micStatePresenter = new RoomMicStatePresenter();
        micStatePresenter.attachView(this);
        getLifecycle().addObserver(profilePresenter);

        if (eventSubscriber != null) {
            eventSubscriber.register();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setDimBehind(true, 0);
        setStatusBarTransparent(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();

        View rootView = getContentView();
        if (rootView == null) {
            return;
        }

        rootView.findViewById(R.id.other_profile_root_layout).setOnClickListener(v -> {
            onRootClick(v);
        });

        // The adapter receives the same beans list that the presenter callbacks search and update.
        adapter = new OtherProfilePagerAdapter(beans);

        adapter.setRoomOwner(fromRoom);
        adapter.setRelationUserId(ownerId);
        adapter.setMicSeatEnabled(notShowMicBanned);

        adapter.setItemActionListener(itemListener);

        this.viewPager = (ViewPager) rootView.findViewById(R.id.other_profile_view_pager);
        // Keeps one page on each side alive, so refreshItemView's scan of the pager's children
        // covers at most the current page and its neighbours.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, new ScalePageTransformer());

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            // Acts only when a swipe has settled: the bean at the current item is refreshed, which
            // rebinds it if it is flagged or starts its profile load if it is not yet loaded.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = viewPager.getCurrentItem();
                    OtherUserProfileBean bean = beans.get(currentItem);
                    refreshBean(bean);
                }
            }
        });

        viewPager.setAdapter(adapter);
        // Must follow setAdapter; before that the pager has no pages to select.
        viewPager.setCurrentItem(this.position);

        // One-shot listener that removes itself on the first layout. It then fades the root
        // background from clear to half-opaque black over 200 ms, after a 200 ms delay.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ValueAnimator alpha = ValueAnimator.ofFloat(0f, .5f);
                alpha.addUpdateListener(animation -> applyBackgroundAlpha(rootView, animation));
                alpha.setDuration(200L);
                alpha.setStartDelay(200);
                alpha.start();
            }
        });
    }

    private static void applyBackgroundAlpha(View view, ValueAnimator anim) {
        // Scales the animated fraction to an alpha byte. For example, 0.5 gives 127.5, which is
        // cast to 127, and 0 gives fully transparent black.
        view.setBackgroundColor(Color.argb((int) (255 * (float) anim.getAnimatedValue()), 0, 0, 0));
    }


    /**
     * A tap on the root area outside the pages closes the card. Repeated taps are filtered by
     * DoubleClickInterceptor.
     */
    private void onRootClick(View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }

        dismissSafely();
    }

    /**
     * Finds the attached page whose tagged bean has the same userid, rebinds it and clears
     * isNeedRefresh. If the page is not currently a child of the pager, the flag stays set, so the
     * refresh happens later when the page is bound.
     */
    private void refreshItemView(OtherUserProfileBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.userid)) {
            return;
        }

        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            OtherUserProfileBean tagBean = (OtherUserProfileBean) child.getTag(R.id.other_profile_item_bean);
            if (bean.userid.equals(tagBean.userid)) {
                adapter.bindItem(child, bean);
                bean.isNeedRefresh = false;
                break;
            }
        }
    }

    /**
     * Rebinds the page if it is flagged as stale, and loads the profile if it has not been loaded
     * yet. Both steps can run for the same bean.
     */
    private void refreshBean(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        if (bean.isNeedRefresh) {
            refreshItemView(bean);
        }

        if (bean.isNeedLoadProfile) {
            profilePresenter.loadProfile(bean.userid, null, source, 0);
        }
    }

    /**
     * Without chat_goto, it opens the half-screen chat route with the user's details and closes
     * the card. With chat_goto, it opens that URL and the card stays open.
     */
    private void openChat(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        ProfileLog2.instance.logProfileMsg(RoomStateManager.getInstance().tagId, "half_profile");

        if (TextUtils.isEmpty(bean.chat_goto)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_4_user_id", bean.userid);
            bundle.putString("bundle_key_4_user_nick_name", bean.getPsName());
            bundle.putString("bundle_key_4_user_portrait_url", bean.avatar);
            bundle.putString("bundle_key_4_user_sign", bean.sign);
            bundle.putString("bundle_key_4_relation", bean.getFixRelation());
            bundle.putString("bundle_key_4_gender", bean.sex);
            bundle.putInt("bundle_key_4_offical", bean.offical);
            bundle.putString("bundle_key_4_source", source);
            bundle.putBoolean("isSimpleMsg", true);
            ARouter.getInstance().build("/im_module/halfscreenchat").with(bundle).navigation();
            dismissSafely();
        } else {
            GotoHelper2.openUrl(getContext(), bean.chat_goto);
        }
    }

    /**
     * Uses the bean's own gotoAction URL when present; otherwise it opens the profile screen
     * through ProfileNavigator.
     */
    private void openProfileAction(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        if (TextUtils.isEmpty(bean.gotoAction)) {
            ProfileNavigator.Companion.openProfileBean(getActivity(), bean, true, source);
        } else {
            GotoHelper2.openUrl(getContext(), bean.gotoAction);
        }
    }

    /**
     * Following or being friends first asks for confirmation and then sends through
     * sendFollowToggle. Any other relation sends a toggle at once. The outcome arrives in
     * onFollowToggled.
     */
    private void toggleFollow(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        ProfileLog2.instance.logProfileFollow(RoomStateManager.getInstance().tagId, "half_profile");
        if ("follow".equals(bean.relation) || "friend".equals(bean.relation)) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            HAlertDialog.createWithMessageRes(activity, R.string.bbc_relation_cancel_follow, null, v -> {
                sendFollowToggle(bean, v);
            }).show();
        } else {
            FollowToggleRequest request = new FollowToggleRequest();
            request.remoteid = bean.userid;
            // roomid is added only for cards opened from a room, while roomID and roomTagID are
            // always filled. traceId is set only on this direct path.
            if (fromRoom) {
                request.roomid = RoomStateManager.getInstance().roomId;
            }

            request.setData(bean);

            request.roomID = RoomStateManager.getInstance().roomId;
            request.roomTagID = RoomStateManager.getInstance().tagId;
            request.source = source;
            request.scene = request.source;
            request.traceId = RoomStateManager.getInstance().previousRoomId;
            request.scenePosition = "roomClose";
            profilePresenter.toggleFollow(request);
        }
    }

    /**
     * Builds the same request as the direct path in toggleFollow, but without roomid and traceId.
     */
    private void sendFollowToggle(OtherUserProfileBean bean, View v) {
        FollowToggleRequest request = new FollowToggleRequest();
        request.remoteid = bean.userid;
        request.setData(bean);

        request.roomID = RoomStateManager.getInstance().roomId;
        request.roomTagID = RoomStateManager.getInstance().tagId;
        request.source = source;
        request.scene = request.source;
        request.scenePosition = "roomClose";
        profilePresenter.toggleFollow(request);
    }

    private void postMemberEvent(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        EventBusUtil.postEvent(new InviteMemberEvent(bean.userid));
        dismissSafely();
    }

    private void openRoomManagerList() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.startActivity(new Intent(activity, RoomManagerListActivity.class));
    }

    private void postMicStateEvent(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        EventBusUtil.postEvent(new StringPairEvent(bean.userid, bean.onMicState));
        dismissSafely();
    }

    /**
     * Requires the room's mic-ban feature and a caller who is host, owner or room manager; if
     * either check fails it shows a toast and closes the card. After confirmation it calls
     * requestMicBan, whose result is handled in onMicBanned.
     */
    private void confirmMicBan(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        if (!RoomStateManager.getInstance().isMicBannedEnabled()) {
            ToastUtil.show("没有开通此功能");
            dismissSafely();
            return;
        }

        RoomMemberInfo selfMember = RoomMemberManager.getInstance().selfMember;

        boolean isOwner = RoomMemberManager.getInstance().isSelfHostOrRoomOwner();
        boolean isRoomManager = selfMember != null && selfMember.isRoomManager();
        if (!(isOwner || isRoomManager)) {
            ToastUtil.show("没有权限");
            dismissSafely();
            return;
        }

        HAlertDialog.createWithMessage(getContext(), "此麦上有小伙伴，封麦会把对方抱下麦，是否要封麦", null, v -> onConfirmMicBan(bean, v)).show();
    }

    private void onConfirmMicBan(OtherUserProfileBean bean, View v) {
        requestMicBan(bean);
    }

    /**
     * Applies the same host, owner or manager check as confirmMicBan, then calls requestRoomKick,
     * whose result is handled in onMicOperated.
     */
    private void checkKickPermission(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        RoomMemberInfo selfMember = RoomMemberManager.getInstance().selfMember;

        boolean isOwner = RoomMemberManager.getInstance().isSelfHostOrRoomOwner();
        boolean isRoomManager = selfMember != null && selfMember.isRoomManager();
        if (!(isOwner || isRoomManager)) {
            ToastUtil.show("没有权限");
            dismissSafely();
            return;
        }

        requestRoomKick(bean);
    }

    /**
     * In a movie room, a confirmation dialog comes first when the caller is singing or the target
     * owns the song. Otherwise UserStatusEvent is posted and the kick is logged at once. The card
     * is not dismissed on this path.
     */
    private void kickFromRoom(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        if (RoomStateManager.getInstance().isMovieFunction()) {
            boolean iAmSinging = RoomMemberManager.getInstance().isSelfSinging();

            if (iAmSinging || RoomStateManager.getInstance().isSongOwner(bean.userid)) {
                HAlertDialog.createWithTwoTexts(getContext(), "确定踢出房间吗", "对方离开房间后，点播的视频将会删除", null,
                        v -> doKickFromRoom(bean, v)).show();
                return;
            }
        }

        EventBusUtil.postEvent(new UserStatusEvent(bean.userid, true));
        RoomLog2.instance.logKickOut(RoomStateManager.getInstance().tagId);
    }

    /**
     * Static because it only posts the event and logs; it needs nothing from the fragment after
     * confirmation.
     */
    private static void doKickFromRoom(OtherUserProfileBean bean, View v) {
        EventBusUtil.postEvent(new UserStatusEvent(bean.userid, true));
        RoomLog2.instance.logKickOut(RoomStateManager.getInstance().tagId);
    }

    /**
     * Posts a SessionEvent with the current room id, or an empty string when there is none, plus
     * the user's name and id, then logs and closes the card.
     */
    private void postUserEvent(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        String roomId = RoomStateManager.getInstance().roomId;

        EventBusUtil.postEvent(new SessionEvent(TextUtils.isEmpty(roomId) ? "" : roomId, bean.name, bean.userid, false));
        ProfileLog2.instance.logRoomAt(RoomStateManager.getInstance().tagId, "half_profile");
        dismissSafely();
    }

    /**
     * Opens the companion rank page for a result with request code 9012 on the host activity;
     * nothing happens while the card is detached.
     */
    private void openCompanionRank(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ARouter.getInstance().build("/profile/other_companion_rank")
                .withString("bundle_key_4_user_id", bean.userid)
                .withString("bundle_key_4_source", source)
                .navigation(activity, 9012);
    }

    /**
     * A card opened from a room uses report type "1" and includes the room id; otherwise it uses
     * type "3" and no room id. The user id is added only when it is non-empty.
     */
    private void openReport(OtherUserProfileBean bean) {
        if (bean == null) {
            return;
        }

        Bundle data = new Bundle();

        String title = fromRoom ? "举报" : "举报资料信息";
        data.putString("bundle_key_4_report_title", title);
        String type = fromRoom ? "1" : "3";
        if (fromRoom) {
            data.putString("bundle_key_4_report_room_id", RoomStateManager.getInstance().roomId);
        }

        data.putString("bundle_key_4_report_type", type);
        if (!TextUtils.isEmpty(bean.userid)) {
            data.putString("bundle_key_4_report_user_id", bean.userid);
        }
        data.putString("bundle_key_4_report_title_info_detail", "举报" + bean.name);
        ARouter.getInstance().build("/app/report_detail").with(data).navigation();
    }

    private void requestRoomKick(OtherUserProfileBean bean) {
        // Calls operateMic on the current room with operation code "1" and the target user's id.
        micStatePresenter.operateMic(RoomStateManager.getInstance().roomId, "1", bean.userid);
    }

    private void requestMicBan(OtherUserProfileBean bean) {
        // The seat is identified by the bean's micIndex converted to a string.
        micStatePresenter.banMic(RoomStateManager.getInstance().roomId, String.valueOf(bean.micIndex));
    }

    /**
     * The isAdded guard covers the guild-report response arriving after the card has closed. The
     * blacklist flag is recomputed from BlackListManager before the dialog is built, and show only
     * controls the guild-report entry.
     */
    private void showMoreDialog(OtherUserProfileBean bean, Boolean show) {
        if (bean == null || !isAdded()) {
            return;
        }

        bean.isMySelfBlackUser = !TextUtils.isEmpty(BlackListManager.INSTANCE.getBlocked(bean.userid));

        OtherProfileMoreDialog dialog = OtherProfileMoreDialog.createWithOptions(getContext(), RoomMemberManager.getInstance().isSelfOwnerNotRoom(), true, false, false);

        dialog.setReportVisible(false);
        dialog.setStatId("roomcard");
        dialog.setBlacklisted(bean.isMySelfBlackUser);
        dialog.setReportGuildVisible(show);

        // A null relation is treated as an empty string; relations not listed
        // here leave the remove-follow option at its default.
        switch (bean.relation == null ? "" : bean.relation) {
            case "friend":
            case "follower":
                dialog.setRemoveFollowVisible(false, true);
                break;
            case "follow":
            case "none":
                dialog.setRemoveFollowVisible(false, false);
                break;
        }
        if (bean.name == null) {
            bean.name = "";
        }
        // The title is the name with line breaks removed and trimmed, followed on a second line by
        // a labelled user id. A null name was replaced by an empty string just above.
        dialog.setTitle(bean.name.replace("\n", "").trim() + "\n赫兹号: " + bean.userid);

        // The manager appoint or revoke entry appears only when the caller is host or owner and
        // the room has managers enabled. It never appears for the room owner's own card, and its
        // label depends on whether the target is already a manager.
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner() && RoomStateManager.getInstance().isManagerEnabled()) {
            RoomMemberInfo owner = RoomMemberManager.getInstance().ownerMember;
            if (owner != null && owner.userid.equals(bean.userid)) {
                dialog.setOperateText(null);
            } else {
                RoomMemberInfo member = RoomMemberManager.getInstance().getMember(bean.userid);
                if (member != null && member.isRoomManager()) {
                    dialog.setOperateText("取消房管");
                } else {
                    dialog.setOperateText("任命房管");
                }
            }
        } else {
            dialog.setOperateText(null);
        }

        dialog.setListener(which -> onMoreItemSelected(bean, dialog, which));

        dialog.show();
    }

    /**
     * Handles the more-options dialog's selection codes; codes with no case do nothing. builder is
     * declared under case 2 and reassigned by cases 1 and 0, since all cases share the switch
     * block's scope.
     */
    private void onMoreItemSelected(OtherUserProfileBean bean, OtherProfileMoreDialog dialog, int which) {
        switch (which) {
            case 3:
                openReport(bean);
                break;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(getAttachedContext());
                builder.setTitle("确定拉黑对方?");
                builder.setMessage("拉黑后,对方将无法看到以及进入你创建的房间,也无法关注你或向你发消息。");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", (di, w) -> blacklistConfirmed(bean, dialog, di, w));
                builder.show();
                break;
            case 9:
                HAlertDialog.createWithMessage(getContext(), "确定解除黑名单?", null, v -> removeFromBlacklist(bean, dialog, v)).show();
                break;
            case 4:
                // Uses the same movie-room rule as kickFromRoom: confirmation only when the caller
                // sings or owns the song, otherwise UserStatusEvent is posted at once.
                if (RoomStateManager.getInstance().isMovieFunction()) {
                    boolean iAmSinging = RoomMemberManager.getInstance().isSelfSinging();
                    if (iAmSinging || RoomStateManager.getInstance().isSongOwner(bean.userid)) {
                        HAlertDialog.createWithTwoTexts(getContext(), "确定踢出房间吗", "对方离开房间后，点播的视频将会删除", null,
                                v -> postKickEvent(bean, v)).show();
                    } else {
                        EventBusUtil.postEvent(new UserStatusEvent(bean.userid, true));
                    }
                } else {
                    EventBusUtil.postEvent(new UserStatusEvent(bean.userid, true));
                }
                break;
            case 7:
                EventBusUtil.postEvent(new UserIdEvent(bean.userid));
                dismissSafely();
                break;
            //举报公会账号
            case 12:
                Bundle bundle = new Bundle();
                bundle.putString("key_bundle_name", bean.name);
                bundle.putString("key_bundle_user_id", bean.userid);
                ARouter.getInstance().build("/profile/report_guild_account").with(bundle).navigation();
                break;
            case 5:
                // The card is dismissed before RoomNoticeEvent is posted, and the event is skipped
                // when the user id is empty.
                dismissSafely();
                if (!TextUtils.isEmpty(bean.userid)) {
                    EventBusUtil.postEvent(new RoomNoticeEvent(bean.userid));
                }
                break;
            case 1:
                builder = new AlertDialog.Builder(getAttachedContext());
                builder.setMessage("确定要移除粉丝？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", (di, w) -> removeFanConfirmed(bean, di, w));
                builder.show();
                break;
            case 0:
                builder = new AlertDialog.Builder(getAttachedContext());
                builder.setMessage("确定要取消关注？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", (di, w) -> unfollowConfirmed(bean, di, w));
                builder.show();
                break;
        }
    }

    /**
     * Builds the same request as sendFollowToggle; the result is handled in onFollowToggled.
     */
    private void unfollowConfirmed(OtherUserProfileBean bean, DialogInterface di, int w) {
        FollowToggleRequest request = new FollowToggleRequest();
        request.remoteid = bean.userid;
        request.setData(bean);

        request.roomID = RoomStateManager.getInstance().roomId;
        request.roomTagID = RoomStateManager.getInstance().tagId;
        request.source = source;
        request.scene = request.source;
        request.scenePosition = "roomClose";
        profilePresenter.toggleFollow(request);
    }

    private void removeFanConfirmed(OtherUserProfileBean bean, DialogInterface di, int w) {
        // Goes through profilePresenter.followUser with the whole bean.
        profilePresenter.followUser(bean);
    }

    /**
     * Sends a blacklist item that carries only the user id, and reports the statistic through the
     * more dialog as soon as the request is made.
     */
    private void blacklistConfirmed(OtherUserProfileBean bean, OtherProfileMoreDialog dialog, DialogInterface di, int w) {
        BlackListResponse.BlackListItem item = new BlackListResponse.BlackListItem();
        item.userid = bean.userid;
        blackListPresenter.addToBlackList(item);
        dialog.reportBlacklistStat();
    }

    /**
     * Sends an unblock item that carries only the user id; onUnblocked later restores the flag if
     * the request fails.
     */
    private void removeFromBlacklist(OtherUserProfileBean bean, OtherProfileMoreDialog dialog, View v) {
        BlackListResponse.BlackListItem item = new BlackListResponse.BlackListItem();
        item.userid = bean.userid;
        blackListPresenter.unblockUser(item);
        dialog.reportBlacklistStat();
    }

    private static void postKickEvent(OtherUserProfileBean bean, View v) {
        EventBusUtil.postEvent(new UserStatusEvent(bean.userid, true));
    }

    /**
     * If any follow, removal or blacklist result set changed, a relation refresh is broadcast to
     * the attached activity. The profile and blacklist presenters are then detached and the event
     * subscriber unregistered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (changed) {
            BroadcastUtil.sendRelationRefresh((Activity) getAttachedContext());
        }

        if (profilePresenter != null) {
            profilePresenter.detachView();
        }
        if (blackListPresenter != null) {
            blackListPresenter.detachView();
        }
        if (eventSubscriber != null) {
            eventSubscriber.unregister();
        }
    }

    /**
     * Finds the bean whose userid matches the loaded profile, copies the response into it and
     * rebinds its page. It also updates the room member cache and the user helper service. A
     * spam-flagged user is removed from the adapter, and the toast appears only when that user's
     * page is the current one.
     */
    @Override
    public void onProfileLoaded(String uid, OtherProfileResponse response) {
        BaseProfileNoCompanionResponse.Profile profile = response.profile;
        if (profile == null || TextUtils.isEmpty(profile.userid)) {
            return;
        }

        int index = -1;
        for (int i = 0; i < beans.size(); i++) {
            if (profile.userid.equals(beans.get(i).userid)) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return;
        }

        OtherUserProfileBean bean = beans.get(index);
        if (bean.userid == null || !bean.userid.equals(profile.userid)) {
            return;
        }

        // Only non-null incoming values are compared. For example, a new name "A" over a stored
        // "B" posts RoomZoneEvent, while a null incoming name never does.
        if ((profile.name != null && !profile.name.equals(bean.name)) ||
                (profile.sex != null && !profile.sex.equals(bean.sex)) ||
                (profile.avatar != null && !profile.avatar.equals(bean.avatar))) {
            EventBusUtil.postEvent(new RoomZoneEvent(profile.userid));
        }

        EventBusUtil.postEvent(new UserRightChangedEvent(profile.userid, profile.userRights));

        bean.companion_time = response.companion == null ? 0 : response.companion.time;
        bean.friendShip = response.friend_ship;

        bean.age = profile.age;
        bean.birthday = profile.birthday;
        bean.name = profile.name;
        bean.sex = profile.sex;
        bean.avatar = profile.avatar;
        bean.offical = profile.offical;
        bean.sign = profile.sign;
        bean.city = profile.city;
        bean.relation = profile.relation;
        bean.constellation = profile.constellation;
        // Marked stale before refreshItemView runs; that call clears the flag only if the page is
        // attached, so an off-screen page is rebound when it is next bound.
        bean.isNeedRefresh = true;
        bean.isNeedLoadProfile = false;
        bean.follow_count = profile.follow_count;
        bean.follower_count = profile.follower_count;
        bean.decorators = profile.decorators;
        bean.hat_num = profile.hat_num;
        bean.wealth = profile.wealth;
        bean.lordLabel = profile.lordLabel;
        bean.colorfulName = profile.colorfulName;
        bean.familyInfo = profile.familyInfo;
        bean.micwave = profile.micwave;
        bean.badge = profile.badge;
        bean.god = profile.god;
        bean.chat_goto = profile.chat_goto;

        bean.follow_card = response.followCard;
        bean.follower_card = response.followerCard;
        bean.companionentr_card = response.companionEntrCard;
        bean.companion_card = response.companionCard;

        bean.giftwall = response.giftWall;
        bean.giftwall_card = response.giftWallCard;
        bean.isRefreshProfile = true;

        bean.charm = response.profile.charm;
        bean.medalInfo = response.medalInfo;
        bean.medalIcon = profile.medalIcon;

        refreshItemView(bean);
        RoomMemberManager.getInstance().updateProfile(bean);

        if (ServiceManager.vchatUserHelperService != null) {
            ServiceManager.vchatUserHelperService.saveProfile(response.profile);
        }

        // Checked after the bean has been updated and the member cache refreshed, so the removed
        // user's data is still cached.
        if ((response.profile != null) && response.profile.is_spam == 1) {
            if (viewPager.getCurrentItem() == index) {
                ToastUtil.show("用户帐号异常");
            }

            adapter.removeProfile(response.profile.userid);
        }
    }

    public void onProfileLoadFailed(String uid, OtherProfileResponse response) {

    }

    @Override
    public void onProfileLoadFailed(String uid, VchatResponse<OtherProfileResponse> response) {

    }

    /**
     * On a failed or empty response it shows the server message if there is one and stops. On
     * success it sets the bean's relation from the response, rebinds its page, sets changed, and
     * posts OtherUserProfileEvent with the bean.
     */
    @Override
    public void onFollowToggled(String uid, VchatResponse<FollowToggleResponse> response) {
        if (response == null || !response.isOk() || response.getData() == null) {
            if (response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }

            return;
        }

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        int index = -1;
        for (int i = 0; i < beans.size(); i++) {
            if (uid.equals(beans.get(i).userid)) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return;
        }

        OtherUserProfileBean bean = beans.get(index);
        bean.relation = response.getData().relation;
        refreshItemView(bean);
        changed = true;

        EventBusUtil.postEvent(new OtherUserProfileEvent(bean));
    }

    /**
     * Success sets changed so that onDestroyView broadcasts a relation refresh. On failure it
     * shows the server info, or a default removal-failed text when info is empty.
     */
    @Override
    public void onFollowResult(String userid, boolean isMySelfBlackUser, String info) {
        if (isMySelfBlackUser) {
            changed = true;
            ToastUtil.show("移除成功");
        } else {
            ToastUtil.show(TextUtils.isEmpty(info) ? "移除失败" : info);
        }
    }


    /**
     * Updates the blacklist flag of every bean with the same id before showing the toast, so the
     * next more dialog reflects the result.
     */
    @Override
    public void onBlocked(boolean success, BlackListResponse.BlackListItem blackListItem, AddBlackListResponse response) {
        if (blackListItem != null) {
            updateBlackState(success, blackListItem.userid);
        }

        if (success) {
            changed = true;
            ToastUtil.show("拉黑成功");
        } else {
            ToastUtil.show("拉黑失败");
        }
    }

    /**
     * Sets isMySelfBlackUser on all beans with a matching id, not only the first; null beans and a
     * null id are skipped.
     */
    private void updateBlackState(boolean success, String userid) {
        if (beans == null) {
            return;
        }

        if (userid == null) {
            return;
        }

        for (OtherUserProfileBean bean : beans) {
            if (bean == null) {
                continue;
            }

            if (userid.equals(bean.userid)) {
                bean.isMySelfBlackUser = success;
            }
        }
    }

    @Override
    public void onBlackListLoaded(boolean isLoadMore, boolean success, BlackListResponse response) {
    }

    /**
     * Passes the inverse of success: a successful unblock clears the flag, and a failure leaves
     * the user marked as blocked.
     */
    @Override
    public void onUnblocked(boolean success, BlackListResponse.BlackListItem blackListItem) {
        if (blackListItem != null) {
            updateBlackState(!success, blackListItem.userid);
        }

        if (success) {
            ToastUtil.show("解除黑名单成功");
        } else {
            ToastUtil.show("解除黑名单失败");
        }
    }

    /**
     * A successful ban closes the card. On failure it shows the server message, or a generic
     * network retry text when there is none.
     */
    @Override
    public void onMicBanned(VchatResponse<MicBannedResponse> e) {
        if (e != null && e.isOk()) {
            dismissSafely();
        } else {
            if (e != null && !TextUtils.isEmpty(e.getEm())) {
                ToastUtil.show(e.getEm());
            } else {
                ToastUtil.show("网络错误，请重试");
            }
        }
    }

    /**
     * Logs the owner action and closes the card on success; errors are handled the same way as in
     * onMicBanned.
     */
    @Override
    public void onMicOperated(VchatResponse<MicOperateResponse> e) {
        if (e != null && e.isOk()) {
            RoomLog2.instance.logOwnerMute(RoomStateManager.getInstance().tagId);
            dismissSafely();
        } else {
            if (e != null && !TextUtils.isEmpty(e.getEm())) {
                ToastUtil.show(e.getEm());
            } else {
                ToastUtil.show("网络错误，请重试");
            }
        }
    }


    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String BUNDLE_KEY_FROM_ROOM = "bundle_key_4_flag_from_room";
    private static final String BUNDLE_KEY_NOT_SHOW_MIC_BANNED = "bundle_key_4_not_show_mic_banned";
    private static final String BUNDLE_KEY_SHOW_OTHER_ROOM_MEMBER = "bundle_key_4_show_other_room_member";
    private static final String BUNDLE_KEY_POSITION = "bundle_key_4_position";
    private static final String BUNDLE_KEY_FOLLOWERS = "bundle_key_4_followers_json";
    private static final String BUNDLE_KEY_SOURCE = "bundle_key_4_source";
    /**
     * Also the fragment tag that showForListWithFlags uses to find and replace an earlier card.
     */
    private static final String TAG = "OtherUserProfileDialogFragment";
    private static final String BUNDLE_OWNER_ID = "bundle_key_4_flag_owner_id";

    public void onCloseRequested() {
        dismissSafely();
    }

    @Override
    public void showError(String s) {

    }

    public void setLoading(boolean b) {

    }

    @Override
    public void showLoading() {

    }

    /** The card shows no loading, empty or offline state of its own: its pages stay as they are. */
    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void netDisconnect() {
    }

    @Override
    public void onLoadFailed(boolean isRefresh) {
    }

    @Override
    public void onLoginEvent() {
    }

    @Override
    public void onProfileRefreshed(String uid, OtherProfileResponse response) {
    }

    @Override
    public void onRequestError() {
    }

    /**
     * Presenter messages are shown as toasts.
     */
    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    /**
     * Returns the host activity when attached, and otherwise the application context from
     * DeviceInfo, so this method does not return null.
     */
    @Override
    public Context getContext() {
        Context context = getActivity();
        return context == null ? DeviceInfo.INSTANCE.getAppContext2() : context;
    }

    /**
     * Does nothing when the card has no FragmentManager or is not added. It clears the dimmed
     * background at once, then posts dismissAllowingStateLoss to the handler, so dismissal runs
     * after the current callback returns.
     */
    private void dismissSafely() {
        if (getFragmentManager() == null || !isAdded()) {
            return;
        }

        if (getContentView() != null) {
            getContentView().setBackgroundColor(Color.TRANSPARENT);
        }

        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    /**
     * Any exception from the base dismissal is printed and swallowed; the page exit for source 13
     * is recorded either way.
     */
    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PageSourceTracker.INSTANCE.onPageExit(13);
    }

    /**
     * Routes every plain dismiss through dismissSafely, so it gets the same guards and the
     * deferred dismissal.
     */
    @Override
    public void dismiss() {
        dismissSafely();
    }
}
