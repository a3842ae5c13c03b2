/*
 * Shows the screen a user sees after a room closes: the owner's portrait, name, gender icon and
 * follow button, a list of members with each member's follow relation, and a horizontal list of
 * recommended rooms. The owner, room id and owner relation come from the launching Bundle in
 * initBundleParms. initDefaultContentView finds the views and then calls initEvent, which binds
 * the owner and starts the room-over load. That load uses the adapters and presenters built in
 * initData, so initData must run before initDefaultContentView. Results come back through
 * onRoomOver and onFollowToggled. One follow presenter serves both the owner button and the member
 * rows, so pendingAction and the clicked-member fields tell each response which view to update.
 */
package com.talvetra.vchat.module_room.activity;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomOverMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBackgroundBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.bb.common.presenter.FollowTogglePresenter;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.RoomOverMemberAdapter;
import com.talvetra.vchat.module_room.home.adapter.RoomRecommendAdapter;
import com.talvetra.vchat.module_room.presenter.RoomOverPresenter;
import com.talvetra.vchat.module_room.view.RoomOverView;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.statics.RoomStatics;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for both presenters and as the member-row action listener. Its
 * ItemClickListener callbacks only forward to the three-argument onMemberClick and
 * onMemberLongClick, whose bodies are empty.
 */
public class RoomClosedRelationActivity extends BaseUIActivity implements com.talvetra.vchat.bb.common.callback.ItemClickListener<RoomOverMemberInfo>, BatchFollowView, RoomOverMemberAdapter.OnMemberActionListener, RoomOverView {

    /**
     * Each view reference stays null until initDefaultContentView has called setContentView and
     * findViewById. onWindowFocusChanged and onRoomOver read these references, so they depend on
     * that step having run.
     */
    TextView forceCloseTip;
    RecyclerView otherRoomsList;
    View backgroundView;

    ImageView genderIcon;
    TextView punishesText;
    RelativeLayout topLayout;

    ImageView ownerPortrait;
    TextView ownerNickName;
    TextView followOwnerText;

    View closeLine;
    RecyclerView memberRelationList;

    void closeActivity() {
        finish();
    }

    /**
     * Filled from the launching Bundle. Any of these can stay null when the Bundle or a key is
     * absent, so the code checks roomOwner and roomId before use and maps a null relation to
     * "none".
     */
    private RoomMemberInfo roomOwner;
    private String relationWithOwner;
    private String roomId;

    @Override
    public void initBundleParms(Bundle parms) {
        // Without a Bundle all three fields stay null. The follow button is then hidden, and the
        // room id falls back to the id saved in RoomStateManager.
        if(parms != null) {
            roomOwner = (RoomMemberInfo) parms.getSerializable("bundle_key_4_room_owner");
            roomId = parms.getString("bundle_key_4_room_id");
            relationWithOwner = parms.getString("bundle_key_4_relation_with_owner");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent status bar lets the layout draw beneath it, so onWindowFocusChanged later
        // pushes topLayout down by the bar height.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void initDefaultContentView() {

        RoomStatics.INSTANCE.reportLiveSummary();
        setContentView(R.layout.activity_room_closed_relation);

        ownerPortrait = findViewById(R.id.civ_room_owner_portrait);
        ownerNickName = findViewById(R.id.tv_onwer_nick_name);
        followOwnerText = findViewById(R.id.tv_follow_owner);
        closeLine = findViewById(R.id.include_room_close_line);
        memberRelationList = findViewById(R.id.rlv_room_close_member_relation);
        topLayout = findViewById(R.id.include_room_close_top);
            punishesText = findViewById(R.id.tv_follow_punishes);
            genderIcon = findViewById(R.id.iv_gender);
            backgroundView = findViewById(R.id.view_bg);
        otherRoomsList = findViewById(R.id.rlv_other_rooms);
        forceCloseTip = findViewById(R.id.tv_force_close_tip);
        // Taps that DoubleClickInterceptor rejects return early, so only an accepted tap closes
        // the screen.
        findViewById(R.id.iv_close_room).setOnClickListener(v->{
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }
            closeActivity();
        });

        // initEvent runs last because it needs the views found above, the owner fields from
        // initBundleParms, and the adapters and presenter from initData.
        initEvent();
    }

    private RoomOverPresenter roomOverPresenter;
    private RoomOverMemberAdapter memberAdapter;
    private RoomRecommendAdapter recommendRoomAdapter;
    private FollowToggleRequest followToggleRequest;
    private FollowTogglePresenter followTogglePresenter;

    @Override
    public void initData() {
        // 初始化Presenters
        followToggleRequest = new FollowToggleRequest();

        // attachView makes this activity the receiver of results for each presenter. Both
        // presenters are detached again in onDestroy.
        roomOverPresenter = new RoomOverPresenter();
        roomOverPresenter.attachView(this);

        followTogglePresenter = new FollowTogglePresenter();
        followTogglePresenter.attachView(this);

        // 初始化成员适配器
        memberAdapter = new RoomOverMemberAdapter();
        memberAdapter.setListener(this);

        // 初始化推荐房间适配器
        recommendRoomAdapter = new RoomRecommendAdapter(null, "");
        recommendRoomAdapter.setItemListener(new ItemClickListener<RoomRecommendBean>() {
            @Override
            public void onItemClick(View view, int position, RoomRecommendBean roomRecommendBean) {
                // Clicks on a room without a resource are ignored. A resource of any type other
                // than RoomResourceBean also does nothing.
                if (roomRecommendBean.resource == null) {
                    return;
                }
                if (roomRecommendBean.resource instanceof RoomResourceBean) {
                    // The gotoAction URL is opened only when the resource has no channel. Either
                    // way, any tap on a RoomResourceBean finishes this screen.
                    if (TextUtils.isEmpty(((RoomResourceBean)roomRecommendBean.resource).channel)) {
                        GotoHelper2.openUrl(RoomClosedRelationActivity.this, ((RoomResourceBean)roomRecommendBean.resource).gotoAction);
                    }
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position, RoomRecommendBean roomRecommendBean) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These calls pair with the attachView calls made in initData.
        followTogglePresenter.detachView();
        roomOverPresenter.detachView();
    }

    @Override
    public void initEvent() {
        // 初始化关注按钮
        initFollowButton();

        // 绑定房主信息
        bindOwnerInfo();

        // 初始化RecyclerView并请求房间关闭数据
        initRecyclerViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change, not only the first. The margin is set from scratch each
        // time, so repeated calls don't add up. For example, a 24px status bar at density 3 gives
        // 24 + 30 = 54px. The cast requires topLayout's parent to be a LinearLayout.
        super.onWindowFocusChanged(hasFocus);
        // 设置topLayout的marginTop为状态栏高度加10dp
        int statusBarHeight = ScreenUtil.INSTANCE.getStatusHeight(this);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight + DensityUtil.dpToPx(this,10f);
        topLayout.setLayoutParams(layoutParams);
    }

    /**
     * 绑定房主信息
     */
    private void bindOwnerInfo() {
        // When no owner was passed, nothing is bound and the layout's default content stays in
        // place.
        if (roomOwner != null) {
            String nickName = roomOwner.name;
            String avatarUrl = roomOwner.avatar;
            String sex = roomOwner.sex;

            ownerNickName.setText(nickName);

            // An empty avatar URL skips loading, so the portrait keeps its layout image. Otherwise
            // a medium-size variant of the URL is loaded.
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(this)
                        .load(UrlUtil.getAlbumImageUrl(avatarUrl, UrlUtil.ImageSizeType.MEDIUM))
                        .into(ownerPortrait);
            }

            // 设置性别图标
            int genderIconResId;
            // Any sex value other than exactly "M", including null, shows the female icon.
            if ("M".equals(sex)) {
                genderIconResId = R.drawable.icon_gender_male_4_room_close ;
            } else {
                genderIconResId = R.drawable.icon_gender_female_4_room_close ;
            }
            genderIcon.setImageResource(genderIconResId);
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerViews() {
        // 成员关系列表
        LinearLayoutManager memberLayoutManager =
                new LinearLayoutManager(this);
        memberRelationList.setLayoutManager(memberLayoutManager);
        memberRelationList.setAdapter(memberAdapter);

        // 请求房间关闭数据
        if (TextUtils.isEmpty(roomId)){
            if (TextUtils.isEmpty(RoomStateManager.getInstance().savedRoomId)) {
                finish();
            }
            roomOverPresenter.loadRoomOver(RoomStateManager.getInstance().savedRoomId);
        } else {
            roomOverPresenter.loadRoomOver(roomId);
        }

        // 其他房间列表（水平滚动）
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Zero durations make adds, changes, moves and removes in the recommended-room list apply
        // at once, with no animation.
        RecyclerView.ItemAnimator animator = otherRoomsList.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }
        otherRoomsList.setLayoutManager(linearLayoutManager);
        otherRoomsList.setAdapter(recommendRoomAdapter);
    }

    /**
     * Records whether the last toggle came from the owner button or a member row, so onFollowClick
     * and sendMemberFollowRequest route the one shared toggle callback; -1 means no request sent yet.
     */
    private int pendingAction = -1;

    private void initFollowButton() {
        // The button is hidden when RoomMemberManager marks the current user as owner, or when
        // there is no owner to follow.
        if (RoomMemberManager.getInstance().isOwner || roomOwner == null) {
            // 如果是自己，隐藏关注按钮
            followOwnerText.setVisibility(View.GONE);
        } else {
            followOwnerText.setVisibility(View.VISIBLE);
            // 更新按钮状态
            updateFollowButton(relationWithOwner);
            followOwnerText.setOnClickListener(this::onFollowClick);
        }
    }

    private void onFollowClick(View v) {
        if (roomOwner == null) {
            return;
        }

        // Set before the dialog or request so that the shared onFollowToggled callback updates the
        // owner button, not a member row.
        pendingAction = OWNER_ACTION;

        // A relation of "follow" or "friend" means the tap will unfollow, so confirmation is asked
        // first. Any other relation, including null, sends the request at once.
        if ("follow".equals(roomOwner.relation) || "friend".equals(roomOwner.relation)) {
            HAlertDialog.createWithMessage(this,"确定要取消关注？",
                    null,
                    this::onOwnerFollowClick).show();
        } else {
            sendOwnerFollowRequest(roomOwner);
        }
    }

    private void onOwnerFollowClick(View v) {
        sendOwnerFollowRequest(roomOwner);
    }

    private void sendOwnerFollowRequest(RoomMemberInfo roomOwner) {
        if (roomOwner == null) {
            return;
        }
        // Builds a new object on each call, unlike the shared member request. Region stays unset
        // when the owner has no city, while the member path sends an empty string.
        FollowToggleRequest followToggleRequest = new FollowToggleRequest();
        followToggleRequest.remoteid = roomOwner.userid;
        // String concatenation turns the age into text; for example, 23 becomes "23".
        followToggleRequest.age = roomOwner.age + "";
        followToggleRequest.constellation = roomOwner.constellation;
        followToggleRequest.gender = roomOwner.sex;
        // Room and tag ids come from RoomStateManager's current state, not from the roomId passed
        // in the Bundle.
        followToggleRequest.roomID = RoomStateManager.getInstance().roomId;
        followToggleRequest.roomTagID = RoomStateManager.getInstance().tagId;
        if (roomOwner.city != null) {
            followToggleRequest.region = roomOwner.city.name;
        }
        followToggleRequest.scene = "room";
        followToggleRequest.source = "native_room";
        followToggleRequest.scene = followToggleRequest.source;
        followToggleRequest.scenePosition = "roomClose";
        followTogglePresenter.toggleFollow(followToggleRequest);
    }

    /**
     * 更新关注按钮显示
     */
    private void updateFollowButton(String relation) {
        // Null is mapped to "none", so a missing relation shows the plain follow label.
        if (relation == null) {
            relation = "none";
        }

        boolean isSelected;
        String text;
        
        // Only "follow" and "friend" mark the button as selected. "follower" is shown exactly like
        // "none". An unrecognized value leaves the button unselected with empty text.
        switch (relation) {
            case "follow":
                isSelected = true;
                text = "已关注";
                break;
            case "follower":
                isSelected = false;
                text = "关注";
                break;
            case "friend":
                isSelected = true;
                text = "互相关注";
                break;
            case "none":
                isSelected = false;
                text = "关注";
                break;
            default:
                isSelected = false;
                text = "";
                break;
        }

        followOwnerText.setText(text);
        followOwnerText.setSelected(isSelected);
    }

    @Override
    public void onRoomOver(VchatResponse<RoomOverResponse> response) {

        // Responses that arrive after finishing has begun are dropped, so the views are not
        // touched.
        if (isFinishing()) {
            return;
        }
        if(response != null) {
            if (response.getEc() == 0) {
                RoomOverResponse roomOverResponse = response.getData();
                if (roomOverResponse != null) {
                    // A missing or empty member list hides the divider line and leaves the
                    // adapter's contents unchanged.
                    if (roomOverResponse.lists == null || roomOverResponse.lists.isEmpty()) {
                        closeLine.setVisibility(View.GONE);
                    } else {
                        closeLine.setVisibility(View.VISIBLE);
                        memberAdapter.setMembers(roomOverResponse.lists);
                    }

                    if (roomOverResponse.rooms != null) {
                        // Every non-null recommended room gets the same customTheme value before
                        // the list is handed to the adapter. Null entries are skipped here but
                        // still passed along.
                        for (RoomRecommendBean bean : roomOverResponse.rooms) {
                            if (bean != null) {
                                bean.customTheme = "889";
                            }
                        }
                        recommendRoomAdapter.addRooms(false, roomOverResponse.rooms);
                    }

                    RoomRecommendBackgroundBean background = roomOverResponse.background;
                    if (background != null) {
                        // A gradient needs at least two colours. Only the first two are used,
                        // running top to bottom. With fewer, the background view keeps its current
                        // drawable.
                        if (background.colours != null && background.colours.size() > 1) {
                            int startColor = TextFormatUtils.parseColor(background.colours.get(0).value);
                            int endColor = TextFormatUtils.parseColor(background.colours.get(1).value);
                            backgroundView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                    new int[]{startColor, endColor}));
                        }
                        // When punishes text is present, it appears both in the penalty label and
                        // the force-close tip, and the follow-owner button is hidden. When the
                        // text is empty, those views keep their current state.
                        if(!TextUtils.isEmpty(background.punishes)) {
                            String punishes = background.punishes;
                            if (TextUtils.isEmpty(punishes)) {
                                punishesText.setVisibility(View.GONE);
                                forceCloseTip.setVisibility(View.GONE);
                                if (!RoomMemberManager.getInstance().isOwner) {
                                    followOwnerText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                punishesText.setText(punishes);
                                punishesText.setVisibility(View.VISIBLE);
                                forceCloseTip.setText(punishes);
                                forceCloseTip.setVisibility(View.VISIBLE);
                                followOwnerText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // When the response has no background, the drawable saved by
                        // RoomStateManager is used, just as in the error branch below.
                        backgroundView.setBackground(RoomStateManager.getInstance().backgroundDrawable);
                    }
                }
            } else {
                // A non-zero ec restores the saved background and shows the server message as a
                // toast when one is given. A null response changes nothing.
                backgroundView.setBackground(RoomStateManager.getInstance().backgroundDrawable);
                String message = response.getEm();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(message);
                }
            }
        }
    }

    @Override
    public void onRelationClick(RoomOverMemberInfo memberInfo, int position) {
        // Same rule as the owner button: only follow or friend asks for confirmation.
        if ("follow".equals(memberInfo.relation) || "friend".equals(memberInfo.relation)) {
            // The lambda captures this member and position, so the confirmed request targets the
            // same row the user tapped.
            HAlertDialog.createWithMessage(this,"确定要取消关注？",
                    null,
                    v->onUnfollowConfirmed(memberInfo, position, v)).show();
        } else {
            sendMemberFollowRequest(memberInfo, position);
        }
    }

    private void onUnfollowConfirmed(RoomOverMemberInfo memberInfo, int position, View v) {
        sendMemberFollowRequest(memberInfo, position);
    }

    @Override
    public void onMemberClick(RoomOverMemberInfo memberInfo) {
      // Without a gotoAction, the member's profile opens from a one-element FollowerEntity list
      // carrying id, sex, name, avatar and age. With a gotoAction, that URL is opened instead.
      if (memberInfo == null) {
          return;
      }
      if (TextUtils.isEmpty(memberInfo.gotoAction)) {
          List<FollowerEntity> followerEntities = new ArrayList<>();
          FollowerEntity followerEntity = new FollowerEntity();
          followerEntity.userid = memberInfo.userid;
          followerEntity.sex = memberInfo.sex;
          followerEntity.name = memberInfo.name;
          followerEntity.avatar = memberInfo.avatar;
          followerEntity.age = memberInfo.age;
          followerEntities.add(followerEntity);
          ProfileNavigator.Companion.openFollowerProfile(this, followerEntities.get(0), "native_room");
      } else {
          GotoHelper2.openUrl(this, memberInfo.gotoAction);
      }
    }

    //好友关系
    private static final int OWNER_ACTION = 0;
    /**
     * OWNER_ACTION and MEMBER_ACTION are the only values besides -1 that pendingAction takes.
     */
    private static final int MEMBER_ACTION = 1;
    /**
     * Stored so that the shared toggle callback can write the new relation back to this member and
     * refresh the row at clickedPosition.
     */
    private RoomOverMemberInfo clickedMember;
    private int clickedPosition;

    private void sendMemberFollowRequest(RoomOverMemberInfo memberInfo, int position) {
        pendingAction = MEMBER_ACTION;
        clickedMember = memberInfo;
        clickedPosition = position;

        // Every field is rewritten on each call because the same request object is shared by all
        // member toggles.
        followToggleRequest.remoteid = memberInfo.userid;
        followToggleRequest.age = memberInfo.age + "";
        followToggleRequest.constellation = memberInfo.constellation;
        followToggleRequest.gender = memberInfo.sex;
        followToggleRequest.roomID = RoomStateManager.getInstance().roomId;
        followToggleRequest.roomTagID = RoomStateManager.getInstance().tagId;
        followToggleRequest.region = (memberInfo.city != null) ? memberInfo.city.name : "";
        followToggleRequest.scene = "room";
        followToggleRequest.source = "native_room";
        followToggleRequest.scene = followToggleRequest.source;
        followToggleRequest.scenePosition = "roomClose";

        followTogglePresenter.toggleFollow(followToggleRequest);
    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> responseVchatResponse) {
        if (responseVchatResponse != null) {
            if (responseVchatResponse.getEc() == 0) {
                FollowToggleResponse response = responseVchatResponse.getData();
                if (response != null){
                    // pendingAction decides whether the returned relation goes to a member row or
                    // the owner button. While it is still -1, a successful response changes
                    // nothing.
                    if (pendingAction == MEMBER_ACTION) {
                        // A null relation in the response is stored as "none", and the adapter
                        // then redraws the row at clickedPosition.
                        clickedMember.relation = response.relation == null ? "none" : response.relation;
                        memberAdapter.updateMember(clickedMember, clickedPosition);
                    } else if (pendingAction == OWNER_ACTION) {
                        roomOwner.relation = response.relation == null ? "none" : response.relation;
                        updateFollowButton(roomOwner.relation);
                    }
                }
            } else {
                String message = responseVchatResponse.getEm();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(message);
                }
            }
        }
    }

    public void onMemberClick(View view, int position, RoomOverMemberInfo roomOverMemberInfo) {

    }

    public void onMemberLongClick(View view, int position, RoomOverMemberInfo roomOverMemberInfo) {

    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the Context for both presenter views.
        return this;
    }

    @Override
    public void onItemClick(View v, int position, RoomOverMemberInfo roomOverMemberInfo) {
        onMemberClick(v, position, roomOverMemberInfo);
    }

    @Override
    public void onItemLongClick(View v, int position, RoomOverMemberInfo roomOverMemberInfo) {
        onMemberLongClick(v, position, roomOverMemberInfo);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onRequestFailed() {
        // Restores the room's saved background when a request fails.
        backgroundView.setBackground(RoomStateManager.getInstance().backgroundDrawable);
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void netDisconnect() {

    }

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> response) {
    }

    /** A failed follow request's message is shown as a toast. */
    @Override
    public void onMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public int onBindContentLayout() {
        return 0;
    }
}
