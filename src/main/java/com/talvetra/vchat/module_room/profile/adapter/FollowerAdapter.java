/*
 * Binds a list of FollowerEntity rows into a RecyclerView. Each row shows a portrait, a name line,
 * a sign line, a gender icon and one action button. On rows whose itemType is 68 the button sends
 * a mic or auction invite over the network. On other rows it shows the follow relation and passes
 * taps to OnFollowClickListener. The list lives in followers and is changed by updateFollowers and
 * replaceFollower. The flags from setFollowEnabled, setAuctionMode and setSourceType are read at
 * bind and click time, so set them before the data is bound. Each row's position and entity are
 * stored as view tags, and the click handlers read them back from there.
 */
package com.talvetra.vchat.module_room.profile.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.auction.api.AuctionApi;
import com.talvetra.vchat.module_room.moudle.MicOperateRepository;
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Receives taps on the relation button for rows whose itemType is not 68; while it is null
     * those taps do nothing.
     */
    private OnFollowClickListener followClickListener;

    /**
     * Passed as is to changeMicPosition in inviteToMic; nothing else in this adapter reads it.
     */
    private int sourceType;

    /**
     * Only affects non-68 rows. When false, a normal row's button stays VISIBLE, while a mystery
     * row's button becomes INVISIBLE.
     */
    private boolean followEnabled;
    /**
     * On itemType 68 rows, picks the auction label over the mic label, and routes the invite to an
     * auction API instead of inviteToMic.
     */
    private boolean auctionMode;

    /**
     * None of these setters calls notifyDataSetChanged, so a new value shows only when rows are
     * next bound.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setFollowEnabled(boolean followEnabled){
        this.followEnabled = followEnabled;
    }

    public void setAuctionMode(boolean auctionMode) {
        this.auctionMode = auctionMode;
    }

    /**
     * The first replacing updateFollowers call, made while this field is null, stores the caller's
     * list object itself. Later replacing calls clear and refill that same object.
     */
    private List<FollowerEntity> followers;
    private ItemClickListener<FollowerEntity> itemClickListener;

    /**
     * Shared by every avatar load. The grey placeholder shows while loading, and the same colour
     * resource is used on error.
     */
    private RequestOptions imageOptions = new RequestOptions()
            .skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);

    /**
     * Pixel height from the dimens_75_dp resource. onCreateViewHolder forces it on every row,
     * whatever height the inflated layout declares.
     */
    private int itemHeight;

    /**
     * The item listener is fixed here. The follow listener and the flags are set later through
     * setters.
     */
    public FollowerAdapter(ItemClickListener<FollowerEntity> itemClickListener) {
        itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);

        this.itemClickListener = itemClickListener;
    }

    /**
     * useNew true replaces the contents and false appends. For example, with 3 rows held,
     * appending 2 gives 5, while replacing with 2 gives 2. Replacing with null or an empty list
     * clears the rows, and appending null changes nothing.
     */
    public void updateFollowers(boolean useNew,List<FollowerEntity> followers) {
        if(useNew){
            if (this.followers != null) {
                this.followers.clear();
                if (followers != null && !followers.isEmpty()) {
                    this.followers.addAll(followers);
                }
            }else{
                // With nothing held yet, the passed list is kept directly, and it may be null. In
                // that case getItemCount returns 0.
                this.followers = followers;
            }
        }else {
            // The append path builds its own ArrayList when nothing is held, so appending null
            // still leaves an empty, non-null list.
            if (this.followers == null) {
                this.followers = new ArrayList<>();
            }
            if (followers != null && !followers.isEmpty()) {
                this.followers.addAll(followers);
            }
        }

        // Always redraws every row, even when nothing was added.
        notifyDataSetChanged();
    }

    public void setFollowClickListener(OnFollowClickListener followClickListener){
        this.followClickListener = followClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from FollowerEntity.itemType through getItemViewType. Types 66 and 68
        // use item_relation, 67 uses item_relation_for_pop, and any other value also falls back to
        // item_relation.
        switch (viewType){
            case 66:
            case 68:
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation, parent, false);
                // Replaces the inflated layout params so that every row matches the parent's width
                // at the fixed itemHeight.
                v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                return new RelationViewHolder(v);
            }
            case 67:
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_for_pop, parent, false);
                v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                return new RelationViewHolder(v);
            }
            default:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation, parent, false);
                v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                return new RelationViewHolder(v);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binds nothing when the list is null or empty.
        if(CollectionUtil.isEmpty(followers)) {
            return;
        }
        FollowerEntity bean = followers.get(position);
        RelationViewHolder viewHolder = (RelationViewHolder) holder;

        // The handlers below read position and entity back from these tags, and each bind
        // overwrites them. The stored position is getAdapterPosition(), which is not always the
        // same as the position argument.
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_bean_id, bean);
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                if(itemClickListener != null){
                    int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                    FollowerEntity bean = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                    itemClickListener.onItemClick(v, pos, bean);
                }
            }
        });
        // Returns true so the long press is consumed, even when no item listener is set.
        viewHolder.itemView.setOnLongClickListener(v -> {
            if(itemClickListener != null){
                int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                FollowerEntity tagBean = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                itemClickListener.onItemLongClick(v, pos, tagBean);
            }
            return true;
        });
        bindItem(position, bean, viewHolder);
    }

    /**
     * Returns the entity's own itemType. A null entity, or a null or empty list, falls back to
     * RecyclerView's default type 0, which onCreateViewHolder maps to item_relation.
     */
    @Override
    public int getItemViewType(int position) {
        if(followers!=null && !followers.isEmpty()){
            FollowerEntity bean = followers.get(position);
            if(bean != null){
                return bean.itemType;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Chooses between two layouts of the same row. A mystery row needs isMysteryMen equal to 1 and
     * a non-null mysteryMen. Every other entity, including one flagged 1 with a null mysteryMen,
     * takes the normal branch.
     */
    private void bindItem(int position, FollowerEntity follower, RelationViewHolder viewHolder) {
        if(follower != null && viewHolder != null){
            // A missing relation is treated as "none", so such a user counts as not followed.
            String relation = (follower.relation == null ? "none" : follower.relation);

            // Mystery rows take name, sign and avatar from mysteryMen and hide the gender icon.
            // Avatar decorators are not applied on this path.
            if(follower.isMysteryMen == 1 && follower.mysteryMen != null){
                viewHolder.nickName.setText(follower.mysteryMen.nickName);
                viewHolder.otherMsg.setText(follower.mysteryMen.sign);

                viewHolder.genderIcon.setVisibility(View.GONE);

                String url = UrlUtil.getAlbumImageUrl(follower.mysteryMen.avatar, UrlUtil.ImageSizeType.SMALL);
                Glide.with(viewHolder.avatar.mCircleImageView)
                        .load(url)
                        .apply(imageOptions)
                        .into(viewHolder.avatar.mCircleImageView);

                // Tags the button so onMicInviteClick can find the entity without relying on the
                // captured position.
                viewHolder.relationButton.setTag(R.id.profile_relation_ship_follow_btn_pos_id, position);
                viewHolder.relationButton.setTag(R.id.profile_relation_ship_follow_btn_bean_id, follower);
                // Rows of type 68 show an invite button. The self check below runs twice, and for
                // the current user the button ends up GONE with an age-and-self text.
                if(follower.itemType == 68) {
                    if (TextUtils.isEmpty(follower.userid)) {
                        viewHolder.relationButton.setVisibility(View.GONE);
                    } else {
                        if (follower.userid.equals(AccountHelper.getSelfUserId())) {
                            viewHolder.relationButton.setVisibility(View.INVISIBLE);
                            viewHolder.otherMsg.setText(String.format("%d岁 · 自己", follower.age));
                        }

                        if (follower.userid.equals(AccountHelper.getSelfUserId())) {
                            viewHolder.relationButton.setVisibility(View.GONE);
                        } else {
                            viewHolder.relationButton.setVisibility(View.VISIBLE);
                            // Only an onMicState of exactly "0" allows an invite. Any other value,
                            // including null, shows the on-mic label with the button selected and
                            // disabled.
                            if ("0".equals(follower.onMicState)) {
                                if (auctionMode){
                                    viewHolder.relationButton.setText("抱上拍卖位");
                                }else{
                                    viewHolder.relationButton.setText("邀请上麦");
                                }
                                viewHolder.relationButton.setSelected(false);
                                viewHolder.relationButton.setEnabled(true);
                                // No click listener is set on the disabled path.
                                viewHolder.relationButton.setOnClickListener(v -> onMicInviteClick(position, v));
                            } else {
                                viewHolder.relationButton.setText("已在麦上");
                                viewHolder.relationButton.setSelected(true);
                                viewHolder.relationButton.setEnabled(false);
                            }
                        }
                    }
                }else{
                    // Non-68 mystery rows start hidden. When followEnabled is on and the userid is
                    // empty or the user's own, the button becomes INVISIBLE, and the self row also
                    // gets its age text from a string resource.
                    viewHolder.relationButton.setVisibility(View.GONE);
                    if (followEnabled) {
                        if (TextUtils.isEmpty(follower.userid)) {
                            viewHolder.relationButton.setVisibility(View.INVISIBLE);
                        } else {
                            if (follower.userid.equals(AccountHelper.getSelfUserId())) {
                                viewHolder.relationButton.setVisibility(View.INVISIBLE);
                                viewHolder.otherMsg.setText(String.format(DeviceInfo.INSTANCE.getString2(R.string.relation_item_self_age), follower.age));
                            } else {
                                // Enabled only for "none" and "follower", the relations that do
                                // not yet mean a follow.
                                viewHolder.relationButton.setEnabled(relation.equals("none") || relation.equals("follower"));
                                // This check repeats the outer mystery condition, so here it is
                                // always true and the button ends up INVISIBLE.
                                if (follower.isMysteryMen == 1 && follower.mysteryMen != null) {
                                    viewHolder.relationButton.setVisibility(View.INVISIBLE);
                                } else {
                                    viewHolder.relationButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        viewHolder.relationButton.setVisibility(View.INVISIBLE);
                    }
                }
            }else{
                // Normal rows read the entity's own name, sign, sex, avatar and decorators.
                viewHolder.nickName.setText(follower.name);
                viewHolder.otherMsg.setText(follower.sign);

                // Only "M" picks the male icon. Any other value, including null, shows the female
                // icon.
                int drawable = "M".equals(follower.sex) ?
                        R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female;
                viewHolder.genderIcon.setVisibility(View.VISIBLE);
                viewHolder.genderIcon.setImageResource(drawable);

                String url = UrlUtil.getAlbumImageUrl(follower.avatar, UrlUtil.ImageSizeType.SMALL);
                Glide.with(viewHolder.avatar.mCircleImageView)
                        .load(url)
                        .apply(imageOptions)
                        .into(viewHolder.avatar.mCircleImageView);

                viewHolder.avatar.setDecorators(follower.decorators);

                int resId;
                boolean sel;
                // Maps the relation to a code and a selected flag. For example, "follower" gives
                // code 1, not selected and bold text, while "friend" gives code 2, selected and
                // the default typeface. An unrecognised relation gives -1 and leaves the typeface
                // unchanged.
                switch (relation){
                    case "follow":{
                        resId = 0;// 已关注
                        sel = true;
                        viewHolder.relationButton.setTypeface(Typeface.DEFAULT);
                    }
                    break;
                    case "follower":{
                        resId = 1;
                        sel = false;
                        viewHolder.relationButton.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    break;
                    case "friend":{
                        resId = 2; // 互相关注
                        sel = true;
                        viewHolder.relationButton.setTypeface(Typeface.DEFAULT);
                    }
                    break;
                    case "none":{// 不是好友
                        resId = 3; // 关注
                        sel = false;
                        viewHolder.relationButton.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    break;
                    default:{
                        resId = -1;
                        sel = false;
                    }
                    break;
                }

                // Turns the code into button text. Codes 0 and 2 give their followed labels and
                // force sel to true. Codes 1 and 3 keep the default follow label, and -1 gives
                // empty text. A null relation works out as "none", then code 3, the follow label
                // and not selected.
                String txt = "关注";
                switch (resId){
                    case 0: {
                        txt = "已关注";
                        sel = true;
                    }
                        break;
                    case 1:
                    case 3:
                    /* 关注 */
                        break;
                    case 2:{
                        txt = "互相关注";
                        sel = true;
                    }
                        break;
                    default:
                        txt = "";
                        break;
                }

                viewHolder.relationButton.setTag(R.id.profile_relation_ship_follow_btn_pos_id, position);
                viewHolder.relationButton.setTag(R.id.profile_relation_ship_follow_btn_bean_id, follower);
                // Same invite handling as the mystery branch, except that the current user's
                // button ends up INVISIBLE instead of GONE, and taps go to onActionButtonClick.
                if(follower.itemType == 68) {
                    if (TextUtils.isEmpty(follower.userid)) {
                        viewHolder.relationButton.setVisibility(View.GONE);
                    } else {
                        if (follower.userid.equals(AccountHelper.getSelfUserId())) {
                            viewHolder.relationButton.setVisibility(View.INVISIBLE);
                            viewHolder.otherMsg.setText(String.format("%d岁 · 自己", follower.age));
                        }

                        if (follower.userid.equals(AccountHelper.getSelfUserId())) {
                            viewHolder.relationButton.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.relationButton.setVisibility(View.VISIBLE);
                            if ("0".equals(follower.onMicState)) {
                                if (auctionMode){
                                    viewHolder.relationButton.setText("抱上拍卖位");
                                }else{
                                    viewHolder.relationButton.setText("邀请上麦");
                                }
                                viewHolder.relationButton.setSelected(false);
                                viewHolder.relationButton.setEnabled(true);
                                viewHolder.relationButton.setOnClickListener(v -> onActionButtonClick(position, v));
                            } else {
                                viewHolder.relationButton.setText("已在麦上");
                                viewHolder.relationButton.setSelected(true);
                                viewHolder.relationButton.setEnabled(false);
                            }
                        }
                    }
                }else {
                    // Text and selected state only take effect on non-68 rows. The debounced
                    // listener reads position and entity from the button tags set just above.
                    viewHolder.relationButton.setText(txt);
                    viewHolder.relationButton.setSelected(sel);
                    viewHolder.relationButton.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            int pos = (int) v.getTag(R.id.profile_relation_ship_follow_btn_pos_id);
                            FollowerEntity bean = (FollowerEntity) v.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
                            if(followClickListener != null){
                                followClickListener.onFollowClick(pos, bean);
                            }
                        }
                    });

                    // With follows enabled, the button is hidden for an empty or own userid and
                    // otherwise enabled only for "none" or "follower". With follows disabled it
                    // stays visible, and its enabled state is not touched here.
                    if (followEnabled) {
                        if (TextUtils.isEmpty(follower.userid)) {
                            viewHolder.relationButton.setVisibility(View.INVISIBLE);
                        } else {
                            if (follower.userid.equals(AccountHelper.getSelfUserId())) {
                                viewHolder.relationButton.setVisibility(View.INVISIBLE);
                                viewHolder.otherMsg.setText(String.format(DeviceInfo.INSTANCE.getString2(R.string.relation_item_self_age), follower.age));
                            } else {
                                viewHolder.relationButton.setEnabled(relation.equals("none") || relation.equals("follower"));
                                viewHolder.relationButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        viewHolder.relationButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Taps that isNoDoubleClick rejects are dropped. The captured position is used only when the
     * button carries no entity tag.
     */
    private void onMicInviteClick(int position, View v) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;

        FollowerEntity follower = (FollowerEntity) v.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
        if (follower == null) follower = followers.get(position);

        // In auction mode the target depends on the room template: template auction rooms call
        // inviteSellerMic, others send an auction invite; outside auction mode the user is invited to
        // the mic.
        if (auctionMode){
            if (AuctionDataManager.isAuctionLayout()){
                com.talvetra.vchat.module_room_template_auction.api.AuctionApi.INSTANCE.inviteSellerMic(RoomStateManager.getInstance().roomId, follower.userid);
            }else{
                AuctionApi.INSTANCE.invite(RoomStateManager.getInstance().roomId, follower.userid);
            }
        }else {
            inviteToMic(follower);
        }
    }

    /**
     * Routes the invite the same way as onMicInviteClick, but has no DoubleClickInterceptor gate
     * in front of it.
     */
    private void onActionButtonClick(int position, View v) {

        FollowerEntity follower = (FollowerEntity) v.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
        if (follower == null) follower = followers.get(position);

        if (auctionMode){
            if (AuctionDataManager.isAuctionLayout()){
                com.talvetra.vchat.module_room_template_auction.api.AuctionApi.INSTANCE.inviteSellerMic(RoomStateManager.getInstance().roomId, follower.userid);
            }else{
                AuctionApi.INSTANCE.invite(RoomStateManager.getInstance().roomId, follower.userid);
            }
        }else {
            inviteToMic(follower);
        }

    }

    /**
     * Created on the first call to inviteToMic and reused for every later invite from this
     * adapter.
     */
    private MicOperateRepository inviteHelper;

    private void inviteToMic(FollowerEntity follower) {
        if (inviteHelper == null) {
            inviteHelper = new MicOperateRepository();
        }

        // The repository is created before this null check, so even a null follower causes it to
        // be built.
        if (follower == null) return;

        // Sends the current room id, the target userid, sourceType and the room's default play
        // type. Results appear only as toasts.
        inviteHelper.changeMicPosition(RoomStateManager.getInstance().roomId, follower.userid, sourceType, RoomStateManager.getInstance().getDefaultPlayType(), new ResponseCallback<MicOperateResponse>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void dissMissLoading() {

            }

            // A response that is not ok shows the server's em text, or a generic network-error
            // message when em is empty.
            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (response.isOk()) {
                    ToastUtil.INSTANCE.show("邀请已发送");
                } else {
                    if (!TextUtils.isEmpty(response.getEm())) {
                        ToastUtil.INSTANCE.show(response.getEm());
                    } else {
                        ToastUtil.INSTANCE.show("网络错误，请重试");
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(String msg) {
                // Transport failures show the callback's message as is.
                ToastUtil.INSTANCE.show(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached for it.
        return followers != null ? followers.size() : 0;
    }


    /**
     * Sets the entity at the given index, and List.set throws IndexOutOfBoundsException for an
     * index outside the list. A null follower or an empty list skips the set, but the whole list
     * is redrawn either way.
     */
    public void replaceFollower(FollowerEntity follower, int position) {
        if (follower != null && !CollectionUtil.isEmpty(followers)) {
            followers.set(position, follower);
        }

        notifyDataSetChanged();
    }

    /**
     * 获取未关注的用户id， 组合成列表
     */
    public String getNonFollowedUserIds(){
        // Returns null for a null or empty list. Otherwise it returns a JSON array string, which
        // is "[]" when no one qualifies. Mystery rows, empty userids and the current user are
        // skipped.
        if(followers != null && !followers.isEmpty()){
            JsonArray usersArr = new JsonArray();

            for (FollowerEntity follower : followers) {
                if(follower != null){
                    if(follower.isMysteryMen == 1){
                        // 神秘人
                        continue;
                    }

                    if(TextUtils.isEmpty(follower.userid)
                            || follower.userid.equals(AccountHelper.getSelfUserId())){
                        // 本人
                        continue;
                    }

                    // Only "follow" and "friend" count as followed. For example, users with
                    // "none", "follower" or a null relation are added, giving something like
                    // ["u1","u2"].
                    String followState = ("follow".equals(follower.relation) || "friend".equals(follower.relation)) ? "1" : "0";
                    if("0".equals(followState)){
                        usersArr.add(follower.userid);
                    }
                }
            }

            return usersArr.toString();
        }

        return null;
    }

    /**
     * Returns false for a null or empty list. Entries with an empty userid and the current user
     * are ignored, so a list holding only those returns true. Unlike getNonFollowedUserIds,
     * mystery rows are not skipped here.
     */
    public boolean isAllFollowed(){
        if(followers != null && !followers.isEmpty()){
            String accountId = AccountHelper.getSelfUserId();

            for (FollowerEntity follower : followers) {
                if(follower != null){
                    if(TextUtils.isEmpty(follower.userid) || follower.userid.equals(accountId))
                        continue;

                    String relation = (follower.relation == null ? "none" : follower.relation);

                    // A single user whose relation is not "follow" or "friend" ends the scan with
                    // false. A null relation counts as "none".
                    if(!relation.equals("follow") && !relation.equals("friend")){
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Looks up the row views once, by id. Both item_relation and item_relation_for_pop are
     * inflated into this holder, and bindItem reads these fields directly.
     */
    public static class RelationViewHolder extends RecyclerView.ViewHolder{
        PortraitView avatar;
        ImageView genderIcon;
        TextView nickName;
        TextView otherMsg;
        TextView relationButton;
        View itemRoot;

        RelationViewHolder(View itemv) {
            super(itemv);

            avatar = itemv.findViewById(R.id.civ_portrait);
            genderIcon = itemv.findViewById(R.id.iv_gender_logo);
            nickName = itemv.findViewById(R.id.tv_nick_name);
            otherMsg = itemv.findViewById(R.id.tv_other_msg);
            relationButton = itemv.findViewById(R.id.tv_relation_button);
            itemRoot = itemv.findViewById(R.id.ll_item_root);
        }
    }

    /**
     * Called with the bound position and entity when the follow button of a non-68 row is tapped.
     */
    public interface OnFollowClickListener{
        void onFollowClick(int position, FollowerEntity bean);
    }
}
