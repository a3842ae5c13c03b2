/*
 * Feeds a ViewPager with one profile card per OtherUserProfileBean in the shared profiles list,
 * and builds, recycles and binds each card page. instantiateItem takes a view from a small pool,
 * or inflates one and stores a ProfileCardHolder in its tag. bindItem then fills the avatar,
 * badges, wealth, charm, card titles and avatar stacks, and picks one of three action layouts:
 * official account, the signed-in user, or anyone else. Clickable views carry the bean and an
 * ActionType code in view tags, and one shared listener reads them back and forwards them to the
 * OnItemActionListener. The roomOwner, micSeatEnabled, manager and relationUserId fields choose
 * which controls appear, and they take effect only on pages bound after they change. Most methods
 * first ask PatchProxy whether a redirect in changeQuickRedirect handles the call, and return its
 * result if so.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.BottomLineLinearLayout;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.GotoHelper2;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.eventcenter.event.RelationEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RelationWithAll;
import com.talvetra.vchat.module_room.widget.ClipCircleImageView;
import com.talvetra.vchat.module_room.widget.SignatureProfileLayout;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Each page is a plain View, and that View is also the key object for the page. Every data change
 * rebuilds all pages because getItemPosition answers POSITION_NONE. Bound state lives in view tags
 * and in the ProfileCardHolder kept in each root view's default tag.
 */
public class OtherProfilePagerAdapter extends PagerAdapter {

    /**
     * Redirect handle read by each PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns the proxy's result instead of running its own body. Because
     * it is static, all adapter instances share it, and so does the holder's outline provider.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Backing list, used in place. removeProfile deletes from it, and bindOtherActions may hand
     * this same reference to a RelationWithAll event, so callers that change it directly must call
     * notifyDataSetChanged themselves. getCount treats null as zero pages, but instantiateItem and
     * removeProfile need it non-null.
     */
    public List<OtherUserProfileBean> profiles;
    /**
     * Compared by bindOtherActions to decide which RelationEvent, if any, to post; null matches no
     * user id and posts neither event.
     */
    private String relationUserId;
    /**
     * Receives clicks and bind notifications; when null, clicks are dropped after the double-click
     * check and onItemBound is skipped.
     */
    private OnItemActionListener itemActionListener;
    /**
     * Read by bindSelfActions and bindOtherActions: it gates the manager entry on the report
     * button and feeds the canManage test.
     */
    private boolean manager;
    /**
     * Together with the room's mic-ban switch and a positive micIndex, decides whether the
     * owner-side mic ban button shows.
     */
    private boolean micSeatEnabled;
    /**
     * Needed for the owner/manager control layout on other users' cards and for the mic button on
     * the user's own card; it also gates both RelationEvent posts.
     */
    private boolean roomOwner;
    /**
     * Pool of detached page views. destroyItem keeps at most five, and instantiateItem reuses them
     * in first-in, first-out order. A reused view keeps its holder and all state from its last
     * bind, so every bind path must set each widget it touches in both branches.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();

    /**
     * Read once per adapter; bindCardTitle applies it to the gradient backgrounds it builds.
     */
    private final int cornerRadius = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_6_dp);

    /**
     * Shared Glide options that give the avatar the same circle image while loading and on error.
     */
    private RequestOptions placeholderOptions = new RequestOptions()
            .error(R.drawable.bbc_icon_home_placeholder_circle)
            .placeholder(R.drawable.bbc_icon_home_placeholder_circle);

    /**
     * Callback for the host. onItemClick gets the tapped view, one ActionType code and the bean
     * from the view's tag, or null when that tag is missing or holds another type. onItemBound
     * runs after a page is bound and added to the container.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int action, OtherUserProfileBean bean);

        void onItemBound(View view, OtherUserProfileBean bean);
    }

    public OtherProfilePagerAdapter(List<OtherUserProfileBean> profiles) {
        this.profiles = profiles;
    }

    public void setRoomOwner(boolean roomOwner) {
        this.roomOwner = roomOwner;
    }

    public void setRelationUserId(String relationUserId) {
        this.relationUserId = relationUserId;
    }

    public void setMicSeatEnabled(boolean micSeatEnabled) {
        this.micSeatEnabled = micSeatEnabled;
    }

    public void setItemActionListener(OnItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * One listener instance shared by every action view; the view's own tags, not the listener,
     * tell which card and which action were hit.
     */
    private final View.OnClickListener itemClickListener = this::onItemClicked;

    private void onItemClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 44342, new Class[]{View.class}, Void.TYPE).isSupported)
            return;

        // When DoubleClickInterceptor reports the tap as a repeat on this view, it is ignored
        // before the listener is consulted.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }

        if (itemActionListener != null) {
            // The bean tag is optional: a view bound without one yields null here instead of a
            // class cast failure.
            Object tag = view.getTag(R.id.other_profile_item_bean);
            OtherUserProfileBean bean = null;
            if (tag instanceof OtherUserProfileBean) {
                bean = (OtherUserProfileBean) tag;
            }

            // The action code is unboxed directly, so every view wired to itemClickListener needs
            // other_profile_item_type set; each binder sets it right before attaching the
            // listener.
            int action = ((int) view.getTag(R.id.other_profile_item_type));

            itemActionListener.onItemClick(view, action, bean);
        }
    }

    /**
     * Handles taps on card-title blocks bound by bindCardTitle. It reads the CardTitle stored
     * under room_card_profile_card_title and opens its gotoAction through GotoHelper2. A missing
     * tag, a tag of another type or an empty action does nothing.
     */
    private static void onTitleClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 44341, new Class[]{View.class}, Void.TYPE).isSupported) return;

        Object tagObj = view.getTag(R.id.room_card_profile_card_title);

        if (!(tagObj instanceof BaseProfileNoCompanionResponse.CardTitle)) return;
        BaseProfileNoCompanionResponse.CardTitle cardTitle = (BaseProfileNoCompanionResponse.CardTitle) tagObj;
        if (!TextUtils.isEmpty(cardTitle.gotoAction)) {
            GotoHelper2.openUrl(view.getContext(), cardTitle.gotoAction);
        }
    }

    private final View.OnClickListener titleClickListener = OtherProfilePagerAdapter::onTitleClicked;

    /**
     * Removes only the first profile whose userid equals the given id, then stops; an empty or
     * null id is ignored. notifyDataSetChanged together with POSITION_NONE makes the pager rebuild
     * every page, so later profiles shift one page to the left.
     */
    public void removeProfile(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 44322, new Class[]{String.class}, Void.TYPE).isSupported)
            return;

        if (TextUtils.isEmpty(userId)) return;
        for (int i = 0; i < profiles.size(); i++) {
            OtherUserProfileBean profile = profiles.get(i);
            if (userId.equals(profile.userid)) {
                profiles.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        // A redirect may supply the count; its boxed Integer is returned as is.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44323, new Class[0], Integer.TYPE);
        if (result.isSupported)
            return (Integer) result.result;

        // A null list yields zero pages, so the pager shows nothing instead of failing.
        return profiles != null ? profiles.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View itself as its key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all live
        // pages. This is how removeProfile and other list changes reach the screen, at the cost of
        // rebinding each attached page.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 44324, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported)
            return;

        View child = (View) object;
        // The view is detached first so it can be added to a container again when reused.
        container.removeView(child);

        // Only five views are pooled; if seven pages are destroyed in a row, the last two are not
        // kept.
        if (recycledViews.size() < 5)
            recycledViews.addLast(child);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A redirect may supply the page object, which is returned without inflating, binding or
        // adding a view.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 44325, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if (result.isSupported)
            return result.result;

        View child;
        // Fresh views get their ProfileCardHolder in the default tag once. Pooled views already
        // carry it, and bindItem relies on that when it casts getTag.
        if (recycledViews.isEmpty()) {
            child = View.inflate(container.getContext(), R.layout.other_profile_card_item, null);
            child.setTag(new ProfileCardHolder(child));
        } else {
            child = recycledViews.removeFirst();
        }

        OtherUserProfileBean item = profiles.get(position);
        // This bean tag on the root lets the CLICK_CARD action set at the end of bindItem deliver
        // the bean to the listener.
        child.setTag(R.id.other_profile_item_bean, item);
        // Binding happens before addView, so the page is attached already filled, and onItemBound
        // then sees a bound, attached page.
        bindItem(child, item);

        container.addView(child);

        if (itemActionListener != null)
            itemActionListener.onItemBound(child, item);
        return child;
    }

    /**
     * Fills one page for one profile. It may run on a pooled view that showed another user, so it
     * resets every part it manages. Avatar, name, badges, stats and card titles are bound first.
     * Then exactly one of bindOfficialActions, bindSelfActions or bindOtherActions lays out the
     * action area, and the official check comes before the self check.
     */
    public void bindItem(View parent, OtherUserProfileBean item) {

        if (PatchProxy.proxy(new Object[]{parent, item}, this, changeQuickRedirect, false, 44326, new Class[]{View.class, OtherUserProfileBean.class}, Void.TYPE).isSupported)
            return;

        // Throws ClassCastException or NullPointerException if the view was not created by
        // instantiateItem, since only that path stores a ProfileCardHolder in the default tag.
        ProfileCardHolder holder = (ProfileCardHolder) parent.getTag();
        // A null relation is written back into the bean as none. The switch statements in the
        // relation binders need this, because switching on a null String throws
        // NullPointerException.
        if (item.relation == null) {
            item.relation = Relation.NONE;
        }

        // Compared against the signed-in account id; a match sends the card down the self layout
        // unless the profile is official.
        boolean isSelf = AccountHelper.getSelfUserId().equals(item.userid);

        // avatar
        Glide.with(holder.avatar.mCircleImageView)
                .load(UrlUtil.getAlbumImageUrl(item.avatar, UrlUtil.ImageSizeType.MEDIUM))
                .apply(placeholderOptions)
                .into(holder.avatar.mCircleImageView);

        // Avatar taps carry SHOW_AVATAR with this bean, set on the avatar itself rather than taken
        // from the page's bean tag.
        holder.avatar.setDecorators(item.decorators);
        holder.avatar.setTag(R.id.other_profile_item_bean, item);
        holder.avatar.setTag(R.id.other_profile_item_type, ActionType.SHOW_AVATAR);
        holder.avatar.setOnClickListener(itemClickListener);
        // user name
        holder.nameText.setText(item.name);


        // room manager
        if (!RoomMemberManager.getInstance().isOwnerId(item.userid)
                && RoomMemberManager.getInstance().isManagerById(item.userid)) {
            // The label appears only for users that RoomMemberManager lists as managers and not as
            // owner, so an owner who is also in the manager set gets no label.
            holder.roomManagerText.setVisibility(View.VISIBLE);
        } else {
            holder.roomManagerText.setVisibility(View.GONE);
        }

        // sex and age
        holder.sexAgeText.setText(String.valueOf(item.age));
        // The age text is set just above; bindGender only swaps the icon and background around it,
        // plus the labels of both @ buttons.
        bindGender(item.sex, holder);

        // Locates the sex/age tag and the wealth icon by id inside ageBadgeWealthLayout and places
        // the badges between them.
        bindBadges(holder.ageBadgeWealthLayout, item);

        // bind wealth and charm
        bindWealth(holder.wealthImage, item);
        bindCharm(holder.charmImage, item);

        // An empty or null signature falls back to a fixed hint string.
        if (TextUtils.isEmpty(item.sign)) {
            holder.signatureText.setText(R.string.other_card_profile_no_sign_tips);
        } else {
            holder.signatureText.setText(item.sign);
        }

        //礼物墙
        bindCardTitle(item.isRefreshProfile, item.giftwall_card, holder.giftWallLayout, holder.giftWallTitle, null, cornerRadius);
        // The gift wall passes no subtitle view and loads its icon URLs as given. The companion
        // wall below passes true, so its avatar URLs are mapped to the small album size. A missing
        // card clears the avatars and shows the empty tip.
        bindAvatarStack(item.giftwall_card == null ? null : item.giftwall_card.icons, false, holder.giftWallLayout, holder.giftWallArrow, holder.giftWallEmpty);
        //礼物陪伴墙
        bindCardTitle(item.isRefreshProfile, item.companionentr_card, holder.companionRankLayout, holder.companionRankTitle, null, cornerRadius);
        bindAvatarStack(item.companionentr_card == null ? null : item.companionentr_card.avatars, true, holder.companionRankLayout, holder.companionRankArrow, holder.companionRankEmpty);
        
        // This listener replaces the titleClickListener that bindCardTitle has just set, so taps
        // on the companion wall report SHOW_COMPANION_ENTR to the host instead of opening its
        // gotoAction. The order of these calls matters.
        if (item.companionentr_card != null) {
            holder.companionRankLayout.setTag(R.id.other_profile_item_bean, item);
            holder.companionRankLayout.setTag(R.id.other_profile_item_type, ActionType.SHOW_COMPANION_ENTR);
            holder.companionRankLayout.setOnClickListener(itemClickListener);
        } else {
            holder.companionRankLayout.setOnClickListener(null);
        }
        
        // 刷新接口时，如果两个resource都为null，隐藏这一部分
        if (item.isRefreshProfile && item.giftwall_card == null && item.companionentr_card == null) {
            // Only a refreshed profile with neither wall card hides the whole wall row; a profile
            // that is not refreshed and has no cards keeps the row visible with its empty tips.
            holder.giftCompanionWallLayout.setVisibility(View.GONE);
        } else {
            holder.giftCompanionWallLayout.setVisibility(View.VISIBLE);
        }
        
        // follow info
        bindCardTitle(item.isRefreshProfile, item.follow_card, holder.followCard, holder.followCountText, holder.followLabel, cornerRadius);
        // For the follow, follower and companion-time blocks, the title goes to the count text and
        // the subtitle to the label view beneath it.
        bindCardTitle(item.isRefreshProfile, item.follower_card, holder.followerCard, holder.followersCountText, holder.followersLabel, cornerRadius);
        bindCardTitle(item.isRefreshProfile, item.companion_card, holder.companionTimeLayout, holder.companionTimeText, holder.companionText, cornerRadius);

        // room user type
        if (item.isOffical()) {
            // Official profiles take this branch even when the profile is the signed-in user.
            bindOfficialActions(holder, item);
        } else if (isSelf) {
            bindSelfActions(holder, item);
        } else {
            bindOtherActions(holder, item);
        }

        // Set last, so a tap on the card that no child consumes reports CLICK_CARD with the bean
        // tagged in instantiateItem.
        holder.itemView.setTag(R.id.other_profile_item_type, ActionType.CLICK_CARD);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * Hides the charm icon when the bean, its charm or its icon URL is missing. Otherwise it loads
     * the icon and sends taps to charm.gotoAction; the hidden branch leaves any earlier listener
     * on the gone view.
     */
    private void bindCharm(ImageView charmImage, OtherUserProfileBean item) {
        if (PatchProxy.proxy(new Object[]{charmImage, item}, this, changeQuickRedirect, false, 44327, new Class[]{ImageView.class, OtherUserProfileBean.class}, Void.TYPE).isSupported) return;
        if (item == null || item.charm == null || TextUtils.isEmpty(item.charm.icon)) {
            charmImage.setVisibility(View.GONE);
        } else {
            charmImage.setVisibility(View.VISIBLE);
            Glide.with(charmImage).load(item.charm.icon).into(charmImage);
            charmImage.setOnClickListener(v -> onCharmClicked(item, v));
        }
    }

    /**
     * Opens the charm's gotoAction through the service held by ServiceManager and does nothing
     * when none is set. item.charm is non-null here, because bindCharm attaches this handler only
     * after checking it.
     */
    private static void onCharmClicked(OtherUserProfileBean item, View v) {
        if (PatchProxy.proxy(new Object[]{item, v}, null, changeQuickRedirect, true, 44340, new Class[]{OtherUserProfileBean.class, View.class}, Void.TYPE).isSupported) return;
        if (ServiceManager.gotoHelperService != null) {
            ServiceManager.gotoHelperService.gotoPage(v.getContext(), item.charm.gotoAction);
        }
    }

    /**
     * Any value other than F, ignoring case, takes the male styling, and that includes null,
     * because equalsIgnoreCase is called on the literal. Both @ buttons get the matching label, so
     * whichever one the layout shows reads correctly.
     */
    private void bindGender(String sex, ProfileCardHolder holder) {
        if (PatchProxy.proxy(new Object[]{sex, holder}, this, changeQuickRedirect, false, 44328, new Class[]{String.class, ProfileCardHolder.class}, Void.TYPE).isSupported)
            return;
        if ("F".equalsIgnoreCase(sex)) {
            holder.sexAgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_female, 0, 0, 0);
            holder.sexAgeText.setBackgroundResource(R.drawable.bbc_room_member_card_female_tag_bg);
            holder.atOtherButton.setText(R.string.other_card_profile_at_female);
            holder.ownerAtOtherButton.setText(R.string.other_card_profile_at_female);
        } else {
            holder.sexAgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_male, 0, 0, 0);
            holder.sexAgeText.setBackgroundResource(R.drawable.bbc_room_member_card_male_tag_bg);
            holder.atOtherButton.setText(R.string.other_card_profile_at_male);
            holder.ownerAtOtherButton.setText(R.string.other_card_profile_at_male);
        }
    }

    /**
     * Binds an optional CardTitle into a clickable block. With a card, the block is shown, the
     * texts are set, a two-stop gradient is built, and the card is stored for onTitleClicked.
     * Without one, the texts and click are cleared, and the block is hidden only on refreshed
     * profiles; otherwise its visibility stays as the layout or a previous bind left it.
     */
    private void bindCardTitle(boolean isRefresh, BaseProfileNoCompanionResponse.CardTitle cardTitle, View layout, TextView titleText, TextView subtitleText, int cornerRadius) {
        if (PatchProxy.proxy(new Object[]{new Byte(isRefresh ? (byte) 1 : (byte) 0), cardTitle, layout, titleText, subtitleText, new Integer(cornerRadius)}, this, changeQuickRedirect, false, 44329, new Class[]{Boolean.TYPE, BaseProfileNoCompanionResponse.CardTitle.class, View.class, TextView.class, TextView.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;

        if (cardTitle != null) {
            layout.setVisibility(View.VISIBLE);
            titleText.setText(cardTitle.title);
            if (subtitleText != null) {
                subtitleText.setText(cardTitle.subtitle);
            }

            // Only the first two background entries are used: three stops still give a gradient
            // from entries 0 and 1, while one entry or none leaves the previous background
            // untouched.
            if (cardTitle.background != null && cardTitle.background.size() >= 2) {
                GradientDrawable gradientDrawable = TextFormatUtils
                        .createGradientDrawable(new Pair<>(cardTitle.background.get(0).point,
                                        cardTitle.background.get(0).value),
                                new Pair<>(cardTitle.background.get(1).point, cardTitle.background.get(1).value));

                // If TextFormatUtils returns null, setBackground(null) below removes any earlier
                // background.
                if (gradientDrawable != null)
                    gradientDrawable.setCornerRadius(cornerRadius);

                layout.setBackground(gradientDrawable);
            }

            // Stores the card for onTitleClicked; a caller may replace the listener afterwards, as
            // bindItem does for the companion wall.
            layout.setTag(R.id.room_card_profile_card_title, cardTitle);
            layout.setOnClickListener(titleClickListener);

        } else {
            titleText.setText(null);
            if (subtitleText != null) {
                subtitleText.setText(null);
            }

            layout.setOnClickListener(null);

            if (isRefresh) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds an overlapping row of round icons at the right edge of a wall layout. It first
     * removes every CircleImageView child, then adds one ClipCircleImageView per URL, shows the
     * arrow and hides the empty tip. When the list is null or empty it does the reverse and adds
     * no icons.
     */
    private void bindAvatarStack(List<String> topIcons, boolean isSmallImage, RelativeLayout layout, ImageView arrow, TextView emptyTips) {
        if (PatchProxy.proxy(new Object[]{topIcons, new Byte(isSmallImage ? (byte) 1 : (byte) 0), layout, arrow, emptyTips}, this, changeQuickRedirect, false, 44330, new Class[]{List.class, Boolean.TYPE, RelativeLayout.class, ImageView.class, TextView.class}, Void.TYPE).isSupported)
            return;

        // Children are collected first and removed afterward, so their indices don't shift while
        // the loop walks them.
        LinkedList<CircleImageView> gWallAvatars = new LinkedList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof CircleImageView) {
                gWallAvatars.add((CircleImageView) view);
            }
        }

        while (!gWallAvatars.isEmpty()) {
            layout.removeView(gWallAvatars.pollLast());
        }

        int dimens17 = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_17_dp);
        int dimens13 = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_13_dp);
        int dimens21 = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_21_dp);
        // Half the difference between icon size and step: with 51 px icons and a 39 px step, each
        // covered edge is (51 - 39) >> 1 = 6 px.
        int clipDiff = (dimens17 - dimens13) >> 1;


        if (topIcons != null && !topIcons.isEmpty()) {
            arrow.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.GONE);
            for (int i = 0; i < topIcons.size(); i++) {
                ClipCircleImageView view = new ClipCircleImageView(layout.getContext());
                view.setBorderColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_FFFFFF));
                view.setBorderWidth(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_1_5_dp));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimens17, dimens17);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                // Icons are right-aligned and stepped leftward by dimens13, with dimens21 kept
                // clear at the right. For three icons the margins are 2*dimens13+dimens21,
                // dimens13+dimens21 and dimens21, so the first URL sits leftmost and, being added
                // first, is drawn beneath the next icon.
                layoutParams.rightMargin = (topIcons.size() - i - 1) * dimens13 + dimens21;
                view.setLayoutParams(layoutParams);

                // Every icon except the last has clipDiff trimmed from its right inset, where the
                // next icon overlaps it; the last icon stays whole.
                if (i < topIcons.size() - 1) {
                    view.setClipInsets(0, 0, clipDiff, 0);
                } else {
                    view.setClipInsets(0, 0, 0, 0);
                }
                layout.addView(view);

                // Small mode passes the value through UrlUtil to request the small album size; the
                // other mode loads the string as given.
                if (isSmallImage) {
                    GlideManagers.with(view)
                            .load(UrlUtil.getAlbumImageUrl(topIcons.get(i), UrlUtil.ImageSizeType.SMALL))
                            .into(view);
                } else {
                    GlideManagers.with(view)
                            .load(topIcons.get(i))
                            .into(view);
                }
            }
        } else {
            arrow.setVisibility(View.GONE);
            emptyTips.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Replaces the badge icons between the sex/age tag and the wealth icon, and does nothing if
     * the sex/age tag is absent. For a row [sexAge, old1, old2, wealth, charm], the loop removes
     * index 1 twice, and three new badges then go in at 1, 2 and 3, giving [sexAge, b0, b1, b2,
     * wealth, charm].
     */
    private void bindBadges(LinearLayout layout, OtherUserProfileBean item) {
        if (PatchProxy.proxy(new Object[]{layout, item}, this, changeQuickRedirect, false, 44331, new Class[]{LinearLayout.class, OtherUserProfileBean.class}, Void.TYPE).isSupported) return;
        int index = -1;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view.getId() == R.id.room_user_sex_age) {
                index = i;
                break;
            }
        }
        
        if (index < 0) {
            return;
        }
        
        // remove old badges between the sex/age tag and the wealth icon
        while (index + 1 < layout.getChildCount()) {
            // Each pass looks at the slot right after the tag, since every removal pulls the next
            // child into it; without a wealth icon, every child after the tag is removed.
            View view = layout.getChildAt(index + 1);
            if (view.getId() == R.id.user_wealth_image_view) {
                break;
            }
            layout.removeViewAt(index + 1);
        }
        // Old badges are cleared before this check, so a bean without badges shows none.
        if (item == null || item.badge == null || item.badge.isEmpty()) {
            return;
        }
        
        int height = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_15_dp);
        for (int i = 0; i < item.badge.size(); i++) {
            ImageView badgeImage = new ImageView(layout.getContext());
            // -2 is LayoutParams.WRAP_CONTENT, so the width follows the loaded image while the
            // height is fixed at dimens_15_dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, height);
            layoutParams.leftMargin = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_6_dp);
            badgeImage.setLayoutParams(layoutParams);
            // index + i + 1 keeps the badges in list order right after the tag and ahead of the
            // wealth icon.
            layout.addView(badgeImage, index + i + 1);
            GlideManagers.with(badgeImage).load(item.badge.get(i).icon).into(badgeImage);
        }
    }


    /**
     * Official accounts get only the relation and message buttons. Every menu, wall, stat block,
     * gift view and owner control is hidden and has its listener cleared, because a pooled view
     * may come from a user card where they were showing.
     */
    private void bindOfficialActions(ProfileCardHolder holder, OtherUserProfileBean item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 44332, new Class[]{ProfileCardHolder.class, OtherUserProfileBean.class}, Void.TYPE).isSupported)
            return;
        holder.moreButton.setVisibility(View.GONE);
        holder.moreButton.setOnClickListener(null);

        holder.reportButton.setVisibility(View.GONE);
        holder.reportButton.setOnClickListener(null);

        holder.giftWallLayout.setVisibility(View.GONE);
        holder.giftWallLayout.setOnClickListener(null);
        holder.companionRankLayout.setVisibility(View.GONE);
        holder.companionRankLayout.setOnClickListener(null);

        holder.followCard.setVisibility(View.GONE);
        holder.followCard.setOnClickListener(null);

        holder.followerCard.setVisibility(View.GONE);
        holder.followerCard.setOnClickListener(null);

        holder.companionTimeLayout.setVisibility(View.GONE);
        holder.companionTimeLayout.setOnClickListener(null);

        holder.relationSourceLayout.setVisibility(View.GONE);
        holder.sendOtherGiftButton.setVisibility(View.GONE);
        holder.sendOtherGiftLine.setVisibility(View.GONE);
        holder.giftParentLayout.setVisibility(View.GONE);
        holder.ownerGiftContainer.setVisibility(View.GONE);

        holder.relationStatusText.setVisibility(View.VISIBLE);
        holder.relationStatusLine.setVisibility(View.VISIBLE);
        holder.messageStatusText.setVisibility(View.VISIBLE);
        holder.messageStatusLine.setVisibility(View.GONE);
        holder.atOtherButton.setVisibility(View.GONE);
        holder.micStateButton.setVisibility(View.GONE);
        holder.micStateLine.setVisibility(View.GONE);
        holder.ownerAtOtherButton.setVisibility(View.GONE);
        holder.ownerAtOtherLine.setVisibility(View.GONE);
        holder.ownerMicBannedButton.setVisibility(View.GONE);
        holder.ownerMicBannedLine.setVisibility(View.GONE);
        holder.ownerMicMuteButton.setVisibility(View.GONE);
        holder.ownerMicMuteLine.setVisibility(View.GONE);
        holder.ownerKickButton.setVisibility(View.GONE);

        holder.relationMsgLayout.setVisibility(View.VISIBLE);
        // The divider is off here, as in the owner branch of bindOtherActions; the member branch
        // turns it back on.
        holder.relationMsgLayout.setLineEnable(false);

        bindRelationButtons(item, holder.relationStatusText, holder.messageStatusText);
    }

    /**
     * Lays out the signed-in user's own card, with no more menu, gift area, companion time or
     * relation source. The report button becomes a manager entry only when the manager flag and
     * the room's manager switch are both on. The relation row shows a mic button only when the
     * user owns the room and the manager flag is off.
     */
    private void bindSelfActions(ProfileCardHolder holder, OtherUserProfileBean item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 44333, new Class[]{ProfileCardHolder.class, OtherUserProfileBean.class}, Void.TYPE).isSupported)
            return;
        holder.moreButton.setVisibility(View.GONE);
        holder.moreButton.setOnClickListener(null);
        holder.giftParentLayout.setVisibility(View.GONE);
        holder.giftParentLayout.setOnClickListener(null);
        holder.companionTimeLayout.setVisibility(View.GONE);
        holder.companionTimeLayout.setOnClickListener(null);
        holder.relationSourceLayout.setVisibility(View.GONE);
        holder.relationSourceText.setText(null);

        if (manager && RoomStateManager.getInstance().isManagerEnabled()) {
            holder.reportButton.setVisibility(View.VISIBLE);
            holder.reportButton.setText("我的房管");
            holder.reportButton.setTag(R.id.other_profile_item_type, ActionType.MY_MANAGER);
            holder.reportButton.setOnClickListener(itemClickListener);
        } else {
            holder.reportButton.setVisibility(View.GONE);
            holder.reportButton.setOnClickListener(null);
        }

        // Only this case keeps the relation row visible, with just the mic button; the run of GONE
        // calls clears whatever an earlier bind for another user left showing.
        if (roomOwner && !manager) {
            // 房主
            holder.relationMsgLayout.setVisibility(View.VISIBLE);
            holder.relationMsgLayout.setLineEnable(true);

            holder.relationStatusText.setVisibility(View.GONE);
            holder.relationStatusLine.setVisibility(View.GONE);

            holder.ownerAtOtherButton.setVisibility(View.GONE);
            holder.ownerAtOtherLine.setVisibility(View.GONE);
            holder.messageStatusText.setVisibility(View.GONE);
            holder.messageStatusLine.setVisibility(View.GONE);
            holder.sendOtherGiftButton.setVisibility(View.GONE);
            holder.sendOtherGiftLine.setVisibility(View.GONE);
            holder.ownerMicBannedButton.setVisibility(View.GONE);
            holder.ownerMicBannedLine.setVisibility(View.GONE);
            holder.ownerMicMuteButton.setVisibility(View.GONE);
            holder.ownerMicMuteLine.setVisibility(View.GONE);
            holder.ownerKickButton.setVisibility(View.GONE);
            holder.micStateLine.setVisibility(View.GONE);
            holder.atOtherButton.setVisibility(View.GONE);

            holder.micStateButton.setVisibility(View.VISIBLE);
            holder.micStateLine.setVisibility(View.GONE);

            // "1" -- 在麦上
            if ("1".equals(item.onMicState)) {
                // Because the literal is compared first, a null onMicState counts as not on the
                // mic and gets the bold label. Both labels report APPLY_MIC_STATE, so the listener
                // reads the bean to decide what the tap means.
                holder.micStateButton.setTypeface(Typeface.DEFAULT);
                holder.micStateButton.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_40_percent_000000));
                holder.micStateButton.setText("下麦");
            } else {
                holder.micStateButton.setTypeface(Typeface.DEFAULT_BOLD);
                holder.micStateButton.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_000000));
                holder.micStateButton.setText("申请上麦");
            }

            holder.micStateButton.setTag(R.id.other_profile_item_bean, item);
            holder.micStateButton.setTag(R.id.other_profile_item_type, ActionType.APPLY_MIC_STATE);
            holder.micStateButton.setOnClickListener(itemClickListener);

        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout while hiding its
            // buttons.
            holder.relationMsgLayout.setVisibility(View.INVISIBLE);
            holder.relationMsgLayout.setLineEnable(false);
        }
    }

    /**
     * Lays out the card for any user who is neither official nor the signed-in user. Views shared
     * by both modes are tagged and wired first. canManage then chooses either the owner/manager
     * control set or the plain member set. At the end the method may post RelationEvents for the
     * host.
     */
    private void bindOtherActions(ProfileCardHolder holder, OtherUserProfileBean item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 44334, new Class[]{ProfileCardHolder.class, OtherUserProfileBean.class}, Void.TYPE).isSupported)
            return;
        holder.moreButton.setVisibility(View.VISIBLE);
        holder.moreButton.setTag(R.id.other_profile_item_bean, item);
        holder.moreButton.setTag(R.id.other_profile_item_type, ActionType.MORE);
        holder.moreButton.setOnClickListener(itemClickListener);

        // The same button that bindSelfActions may turn into the manager entry, so its text, tags
        // and listener are all reset here.
        holder.reportButton.setText("举报");
        holder.reportButton.setVisibility(View.VISIBLE);
        holder.reportButton.setTag(R.id.other_profile_item_bean, item);
        holder.reportButton.setTag(R.id.other_profile_item_type, ActionType.REPORT);
        holder.reportButton.setOnClickListener(itemClickListener);

        holder.relationMsgLayout.setVisibility(View.VISIBLE);
        holder.relationStatusLine.setVisibility(View.VISIBLE);

        holder.messageStatusText.setVisibility(View.VISIBLE);
        holder.messageStatusLine.setVisibility(View.VISIBLE);

        holder.micStateLine.setVisibility(View.VISIBLE);
        bindRelationButtons(item, holder.relationStatusText, holder.messageStatusText);

        // Every send-gift view reports SEND_GIFT; which one is visible depends on the branch below
        // and on the room gift setting checked in the holder.
        holder.sendGiftMemberText.setTag(R.id.other_profile_item_bean, item);
        holder.sendGiftMemberText.setTag(R.id.other_profile_item_type, ActionType.SEND_GIFT);
        holder.sendGiftMemberText.setOnClickListener(itemClickListener);

        holder.sendOtherGiftButton.setTag(R.id.other_profile_item_bean, item);
        holder.sendOtherGiftButton.setTag(R.id.other_profile_item_type, ActionType.SEND_GIFT);
        holder.sendOtherGiftButton.setOnClickListener(itemClickListener);

        holder.sendGiftOwnerText.setTag(R.id.other_profile_item_bean, item);
        holder.sendGiftOwnerText.setTag(R.id.other_profile_item_type, ActionType.SEND_GIFT);
        holder.sendGiftOwnerText.setOnClickListener(itemClickListener);

        // The source row is visible either way; with no friendship segments its text is cleared,
        // so a pooled view doesn't keep another user's source.
        if (item.friendShip == null || item.friendShip.isEmpty()) {
            holder.relationSourceLayout.setVisibility(View.VISIBLE);
            holder.relationSourceText.setText(null);
        } else {
            holder.relationSourceLayout.setVisibility(View.VISIBLE);
            holder.relationSourceText.setText(buildFriendShipText(item));
        }

        // whether the current user can manage this member
        boolean canManage = manager || (RoomMemberManager.getInstance().isSelfManager() && !RoomMemberManager.getInstance().isManagerById(item.userid));

        // canManage is true with the manager flag, or when the signed-in user is a room manager
        // and the target is not. A manager viewing another manager therefore gets false and sees
        // the member layout. The owner layout also needs roomOwner.
        if (roomOwner && canManage) {
            holder.giftParentLayout.setVisibility(View.VISIBLE);

            holder.sendOtherGiftButton.setVisibility(View.GONE);
            holder.sendOtherGiftLine.setVisibility(View.GONE);

            holder.atOtherButton.setVisibility(View.GONE);
            holder.relationStatusText.setVisibility(View.GONE);
            holder.relationStatusLine.setVisibility(View.GONE);

            holder.ownerAtOtherButton.setVisibility(View.VISIBLE);
            holder.ownerAtOtherLine.setVisibility(View.VISIBLE);

            holder.messageStatusText.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_000000));

            // The ban button needs mic seats on, the room's mic-ban switch on and a positive
            // micIndex, so a user with micIndex 0 or below never gets it.
            if (micSeatEnabled && RoomStateManager.getInstance().isMicBannedEnabled() && item.micIndex > 0) {
                holder.ownerMicBannedButton.setVisibility(View.VISIBLE);
                holder.ownerMicBannedLine.setVisibility(View.VISIBLE);
            } else {
                holder.ownerMicBannedButton.setVisibility(View.GONE);
                holder.ownerMicBannedLine.setVisibility(View.GONE);
            }

            holder.relationMsgLayout.setLineEnable(false);
            holder.ownerMicMuteButton.setVisibility(View.VISIBLE);
            holder.ownerMicMuteLine.setVisibility(View.VISIBLE);
            holder.ownerKickButton.setVisibility(View.VISIBLE);
            holder.sendGiftMemberText.setVisibility(View.GONE);
            holder.ownerGiftContainer.setVisibility(View.VISIBLE);

            // In this layout the relation shows in relationStatusView as text only, without the
            // color and typeface changes that bindRelationButtons applies.
            bindRelationText(holder.relationStatusView, item);
            holder.relationStatusView.setTag(R.id.other_profile_item_bean, item);
            holder.relationStatusView.setTag(R.id.other_profile_item_type, ActionType.APPLY_FOLLOW);
            holder.relationStatusView.setOnClickListener(itemClickListener);

            holder.ownerMicBannedButton.setTag(R.id.other_profile_item_bean, item);
            holder.ownerMicBannedButton.setTag(R.id.other_profile_item_type, ActionType.MIC_BANNED);
            holder.ownerMicBannedButton.setOnClickListener(itemClickListener);

            holder.ownerMicMuteButton.setTag(R.id.other_profile_item_bean, item);
            holder.ownerMicMuteButton.setTag(R.id.other_profile_item_type, ActionType.MIC_MUTE);
            holder.ownerMicMuteButton.setOnClickListener(itemClickListener);

            holder.ownerKickButton.setTag(R.id.other_profile_item_bean, item);
            holder.ownerKickButton.setTag(R.id.other_profile_item_type, ActionType.KICK);
            holder.ownerKickButton.setOnClickListener(itemClickListener);

            // "1" -- 在麦上
            if ("1".equals(item.onMicState)) {
                // Uses the same on-mic check as the self card, with a different label for users
                // who are not on the mic.
                holder.giftMicStateText.setText("下麦");
            } else {
                holder.giftMicStateText.setText("邀请连线");
            }

            holder.micStateButton.setVisibility(View.GONE);
            holder.micStateLine.setVisibility(View.GONE);

            holder.giftMicStateText.setTag(R.id.other_profile_item_bean, item);
            holder.giftMicStateText.setTag(R.id.other_profile_item_type, ActionType.APPLY_MIC_STATE);
            holder.giftMicStateText.setOnClickListener(itemClickListener);
        } else {
            holder.giftParentLayout.setVisibility(View.GONE);

            // With the gift setting off, this branch leaves the send-gift button and line as they
            // are. The holder hides them at inflate and no path here shows them, so they stay
            // hidden.
            if (VchatCloundConfig.INSTANCE.isRoomGiftEnabled()) {
                holder.sendOtherGiftButton.setVisibility(View.VISIBLE);
                holder.sendOtherGiftLine.setVisibility(View.VISIBLE);
            }

            holder.ownerGiftContainer.setVisibility(View.GONE);
            // The message button color differs between branches, so both branches set it.
            holder.messageStatusText.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_ff2270));
            holder.atOtherButton.setVisibility(View.VISIBLE);
            holder.relationStatusText.setVisibility(View.VISIBLE);
            holder.relationStatusLine.setVisibility(View.VISIBLE);

            holder.ownerAtOtherButton.setVisibility(View.GONE);
            holder.ownerAtOtherLine.setVisibility(View.GONE);

            holder.ownerMicBannedButton.setVisibility(View.GONE);
            holder.ownerMicBannedLine.setVisibility(View.GONE);
            holder.ownerMicMuteButton.setVisibility(View.GONE);
            holder.ownerMicMuteLine.setVisibility(View.GONE);
            holder.ownerKickButton.setVisibility(View.GONE);
            holder.relationMsgLayout.setLineEnable(true);

            holder.micStateButton.setVisibility(View.GONE);
            holder.micStateLine.setVisibility(View.GONE);
        }

        // Both @ buttons are wired in either mode; only the one the branch left visible can be
        // tapped.
        holder.atOtherButton.setTag(R.id.other_profile_item_bean, item);
        holder.atOtherButton.setTag(R.id.other_profile_item_type, ActionType.AT_OTHER);
        holder.atOtherButton.setOnClickListener(itemClickListener);

        holder.ownerAtOtherButton.setTag(R.id.other_profile_item_bean, item);
        holder.ownerAtOtherButton.setTag(R.id.other_profile_item_type, ActionType.AT_OTHER);
        holder.ownerAtOtherButton.setOnClickListener(itemClickListener);

        // When the owner binds the card of relationUserId, that user's relation goes to the event
        // bus. The post repeats on every bind of that card.
        if (roomOwner && !TextUtils.isEmpty(relationUserId) && relationUserId.equals(item.userid)) {
            EventBusUtil.postEvent(new RelationEvent(item.relation, null));
        }
        // When relationUserId is the signed-in user, each owner-side bind of another user's card
        // posts the whole profiles list in a RelationWithAll with an empty relation string. It
        // repeats for each such page the pager creates.
        if (roomOwner && AccountHelper.getSelfUserId().equals(relationUserId)) {
            EventBusUtil.postEvent(new RelationEvent("", new RelationWithAll(profiles)));
        }
    }

    /**
     * Follows the same rules as bindCharm, for the wealth icon and its gotoAction.
     */
    private void bindWealth(ImageView wealthImage, OtherUserProfileBean item) {
        if (PatchProxy.proxy(new Object[]{wealthImage, item}, this, changeQuickRedirect, false, 44335, new Class[]{ImageView.class, OtherUserProfileBean.class}, Void.TYPE).isSupported)
            return;
        if (item == null || item.wealth == null || TextUtils.isEmpty(item.wealth.icon)) {
            wealthImage.setVisibility(View.GONE);
        } else {
            wealthImage.setVisibility(View.VISIBLE);
            Glide.with(wealthImage).load(item.wealth.icon).into(wealthImage);
            wealthImage.setOnClickListener(v -> onWealthClicked(item, v));
        }
    }

    /**
     * item.wealth is non-null here, because bindWealth attaches this handler only after checking
     * it; without a service in ServiceManager the tap does nothing.
     */
    private static void onWealthClicked(OtherUserProfileBean item, View v) {
        if (PatchProxy.proxy(new Object[]{item, v}, null, changeQuickRedirect, true, 44339, new Class[]{OtherUserProfileBean.class, View.class}, Void.TYPE).isSupported)
            return;
        if (ServiceManager.gotoHelperService != null) {
            ServiceManager.gotoHelperService.gotoPage(v.getContext(), item.wealth.gotoAction);
        }
    }

    /**
     * Styles the relation button from item.relation. Follow and friend get muted normal text,
     * while follower and none get the highlighted bold add-follow text. Both buttons are wired to
     * the shared listener with APPLY_FOLLOW and APPLY_MESSAGE. A relation outside the four
     * constants matches no case, so the button keeps its earlier text and style.
     */
    private void bindRelationButtons(OtherUserProfileBean item, TextView relation, TextView message) {
        if (PatchProxy.proxy(new Object[]{item, relation, message}, this, changeQuickRedirect, false, 44336, new Class[]{OtherUserProfileBean.class, TextView.class, TextView.class}, Void.TYPE).isSupported)
            return;
        String relationStr = item.relation;
        switch (relationStr) {
            case Relation.FOLLOW: {
                relation.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_40_percent_000000));
                relation.setTypeface(Typeface.DEFAULT);
                relation.setText(R.string.bbc_other_profile_follow);
                break;
            }
            case Relation.FRIEND: {
                relation.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_40_percent_000000));
                relation.setTypeface(Typeface.DEFAULT);
                relation.setText(R.string.bbc_other_profile_friend);
                break;
            }
            case Relation.FOLLOWER:
            case Relation.NONE: {
                relation.setTextColor(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_ff2270));
                relation.setTypeface(Typeface.DEFAULT_BOLD);
                relation.setText(R.string.bbc_other_profile_add_follower);
                break;
            }
        }

        relation.setTag(R.id.other_profile_item_bean, item);
        relation.setTag(R.id.other_profile_item_type, ActionType.APPLY_FOLLOW);
        relation.setOnClickListener(itemClickListener);

        message.setTag(R.id.other_profile_item_bean, item);
        message.setTag(R.id.other_profile_item_type, ActionType.APPLY_MESSAGE);
        message.setOnClickListener(itemClickListener);
    }

    /**
     * Text-only counterpart of bindRelationButtons for the owner layout; item.relation must be
     * non-null, which bindItem ensures.
     */
    private void bindRelationText(TextView relation, OtherUserProfileBean item) {
        if (PatchProxy.proxy(new Object[]{relation, item}, this, changeQuickRedirect, false, 44337, new Class[]{TextView.class, OtherUserProfileBean.class}, Void.TYPE).isSupported)
            return;
        String relationStr = item.relation;
        switch (relationStr) {
            case Relation.FOLLOW: {
                relation.setText(R.string.bbc_other_profile_follow);
                break;
            }
            case Relation.FRIEND: {
                relation.setText(R.string.bbc_other_profile_friend);
                break;
            }
            case Relation.FOLLOWER:
            case Relation.NONE: {
                relation.setText(R.string.bbc_other_profile_add_follower);
                break;
            }
        }
    }


    /**
     * Joins the friendship segments into one string and colors each segment that names a color.
     * start and end track each segment's offsets, so segments A and BC give spans [0,1) and [1,3).
     * Segments with an empty color keep the default text color. The caller passes only a bean
     * whose list is non-empty.
     */
    private SpannableStringBuilder buildFriendShipText(OtherUserProfileBean item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 44338, new Class[]{OtherUserProfileBean.class}, SpannableStringBuilder.class);
        if (result.isSupported)
            return (SpannableStringBuilder) result.result;
        List<OtherProfileResponse.FriendShip> data = item.friendShip;
        int start = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (OtherProfileResponse.FriendShip friendShip : data) {
            builder.append(friendShip.text);
            int end = start + friendShip.text.length();
            if (!TextUtils.isEmpty(friendShip.color)) {
                int color = TextFormatUtils.parseColor(friendShip.color);
                builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = end;
        }
        return builder;
    }

    /**
     * Codes stored in other_profile_item_type tags and passed unchanged as the action argument of
     * onItemClick; the listener tells actions apart by these values.
     */
    interface ActionType {
        int MORE = 0;
        int APPLY_FOLLOW = 1; // 关注
        int APPLY_MESSAGE = 2; // 消息
        int SHOW_AVATAR = 3; // 点击头像
        int CLICK_CARD = 4; // 点击卡片
        int REPORT = 5; // 举报
        int SEND_GIFT = 6; // 送礼
        int MY_MANAGER = 7; // 我的房管
        int APPLY_MIC_STATE = 8; // 上麦/下麦
        int MIC_BANNED = 9; // 封麦
        int MIC_MUTE = 10; // 闭麦
        int KICK = 11; // 踢出房间
        int AT_OTHER = 12; // @others
        int SHOW_COMPANION_ENTR = 13; // 点击陪伴墙
    }

    /**
     * Values compared against item.relation in the relation switches; NONE is also the value
     * bindItem writes when the relation is missing.
     */
    interface Relation {
        String NONE = "none";
        String FOLLOWER = "follower";
        String FOLLOW = "follow";
        String FRIEND = "friend";
    }

    /**
     * Finds every view of one card layout once, at inflate, and stays in the card's default tag
     * for the life of the view, including while pooled.
     */
    public static class ProfileCardHolder {
        /**
         * Width and height both come from other_profile_avatar_width, so the outline below is a
         * circle.
         */
        int avatarWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.other_profile_avatar_width);
        int avatarHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.other_profile_avatar_width);
        View itemView;
        PortraitView avatar;
        ImageView moreButton;
        TextView nameText;
        SignatureProfileLayout signatureLayout;
        TextView signatureText;
        View followCard;
        View followerCard;
        TextView followCountText;
        TextView followLabel;
        TextView followersCountText;
        TextView followersLabel;
        View companionTimeLayout;
        TextView companionTimeText;
        TextView companionText;
        RelativeLayout giftWallLayout;
        TextView giftWallTitle;
        ImageView giftWallArrow;
        TextView giftWallEmpty;
        RelativeLayout companionRankLayout;
        TextView companionRankTitle;
        ImageView companionRankArrow;
        TextView companionRankEmpty;
        View giftCompanionWallLayout;
        LinearLayout ageBadgeWealthLayout;
        TextView sexAgeText;
        TextView roomManagerText;
        ImageView wealthImage;
        ImageView charmImage;

        BottomLineLinearLayout relationMsgLayout;
        // 关注/好友
        View relationStatusLine;
        TextView relationStatusText;

        // 消息
        TextView messageStatusText;
        View messageStatusLine;

        // 关系来源
        TextView relationSourceText;
        View relationSourceLayout;

        // 麦位状态
        TextView micStateButton;
        View micStateLine;

        // @Ta
        TextView atOtherButton;

        // 举报
        TextView reportButton;

        // 礼物容器
        View giftParentLayout;

        // 别人  送礼
        TextView sendOtherGiftButton;
        View sendOtherGiftLine;

        // 普通成员  送礼
        TextView sendGiftMemberText;

        // 房主/管理  容器
        View ownerGiftContainer;

        // 房主/管理  麦位状态
        TextView giftMicStateText;

        // 房主/管理  送礼
        TextView sendGiftOwnerText;

        // 房主/管理  关系
        TextView relationStatusView;

        // 房主/管理  @Ta
        TextView ownerAtOtherButton;
        View ownerAtOtherLine;

        // 房主/管理  封麦
        TextView ownerMicBannedButton;
        View ownerMicBannedLine;

        // 房主/管理  闭麦
        TextView ownerMicMuteButton;
        View ownerMicMuteLine;

        // 房主/管理  踢出房间
        TextView ownerKickButton;

        ProfileCardHolder(View item) {
            this.itemView = item;
            avatar = item.findViewById(R.id.user_profile_avatar_iv);
            moreButton = item.findViewById(R.id.more_btn);
            nameText = item.findViewById(R.id.user_name);

            signatureLayout = item.findViewById(R.id.user_signature);
            // Turns off the side texts of the signature layout once at inflate; binding does not
            // change this setting.
            signatureLayout.setShowLeftAndRightText(false);
            signatureText = item.findViewById(R.id.user_signature_text);

            followCard = item.findViewById(R.id.follow_card_layout);
            followerCard = item.findViewById(R.id.follower_card_layout);
            followCountText = item.findViewById(R.id.room_member_follow_count);
            followLabel = item.findViewById(R.id.room_member_follow_text);
            followersCountText = item.findViewById(R.id.room_member_followers_count);
            followersLabel = item.findViewById(R.id.room_member_followers_text);

            companionTimeLayout = item.findViewById(R.id.room_member_companion_time_layout);
            companionTimeText = item.findViewById(R.id.room_member_companion_time);
            companionText = item.findViewById(R.id.room_member_companion_text);

            giftWallLayout = item.findViewById(R.id.gift_wall_layout);
            giftWallTitle = item.findViewById(R.id.gift_wall_title);
            giftWallArrow = item.findViewById(R.id.gift_wall_arrow);
            giftWallEmpty = item.findViewById(R.id.gift_wall_empty);
            
            companionRankLayout = item.findViewById(R.id.room_member_card_companion_rank);
            companionRankTitle = item.findViewById(R.id.companion_rank_title);
            companionRankArrow = item.findViewById(R.id.companion_rank_arrow);
            companionRankEmpty = item.findViewById(R.id.companion_rank_empty);
            
            giftCompanionWallLayout = item.findViewById(R.id.gift_companion_wall_layout);
            ageBadgeWealthLayout = item.findViewById(R.id.age_badge_wealth_layout);

            sexAgeText = item.findViewById(R.id.room_user_sex_age);
            roomManagerText = item.findViewById(R.id.tv_room_manager);
            wealthImage = item.findViewById(R.id.user_wealth_image_view);
            charmImage = item.findViewById(R.id.user_room_charm_image_view);

            relationMsgLayout = item.findViewById(R.id.relation_msg_layout);

            relationStatusLine = item.findViewById(R.id.relation_status_line);
            relationStatusText = item.findViewById(R.id.relation_status);

            messageStatusText = item.findViewById(R.id.message_status);
            messageStatusLine = item.findViewById(R.id.message_status_line);

            relationSourceText = item.findViewById(R.id.relation_source);
            relationSourceLayout = item.findViewById(R.id.relation_source_layout);

            micStateButton = item.findViewById(R.id.btn_mic_state);
            micStateLine = item.findViewById(R.id.mic_state_line);

            atOtherButton = item.findViewById(R.id.btn_at_other);

            reportButton = item.findViewById(R.id.report_user);

            giftParentLayout = item.findViewById(R.id.fl_gift_parent);

            sendOtherGiftButton = item.findViewById(R.id.send_other_gift);
            sendOtherGiftLine = item.findViewById(R.id.send_other_gift_line);

            sendGiftMemberText = item.findViewById(R.id.tv_card_send_gift_member);

            ownerGiftContainer = item.findViewById(R.id.ll_owner_gift_container);

            giftMicStateText = item.findViewById(R.id.tv_gift_mic_state);

            sendGiftOwnerText = item.findViewById(R.id.tv_card_send_gift_owner);

            relationStatusView = item.findViewById(R.id.tv_card_relation_status);

            ownerAtOtherButton = item.findViewById(R.id.owner_manager_btn_at_other);
            ownerAtOtherLine = item.findViewById(R.id.owner_manager_btn_at_other_line);

            ownerMicBannedButton = item.findViewById(R.id.owner_manager_btn_mic_banned);
            ownerMicBannedLine = item.findViewById(R.id.owner_manager_btn_mic_banned_line);

            ownerMicMuteButton = item.findViewById(R.id.owner_manager_btn_mic_mute);
            ownerMicMuteLine = item.findViewById(R.id.owner_manager_btn_mic_mute_line);

            ownerKickButton = item.findViewById(R.id.owner_manager_btn_kick);

            // dpToPx turns 2 dp into pixels for the white avatar ring.
            avatar.mCircleImageView.setBorderWidth(DeviceInfo.INSTANCE.dpToPx(2.0F));
            avatar.mCircleImageView.setBorderColor(Color.WHITE);

            // Outline providers exist from API 21 on, so the oval outline is set only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline provider also checks the static redirect handle before
                        // setting the oval.
                        if (PatchProxy.proxy(new Object[]{view, outline}, this, changeQuickRedirect, false, 44343, new Class[]{View.class, Outline.class}, Void.TYPE).isSupported)
                            return;

                        // The oval uses the holder's fixed avatar size, not the view's measured
                        // size.
                        outline.setOval(0, 0, avatarWidth, avatarHeight);
                    }
                };
                avatar.setOutlineProvider(outlineProvider);
            }

            // Runs once per inflate: with room gifts off, these send-gift views start hidden, and
            // later binds show sendOtherGiftButton only when the setting is on.
            if (!VchatCloundConfig.INSTANCE.isRoomGiftEnabled()) {
                sendGiftOwnerText.setVisibility(View.GONE);
                sendOtherGiftButton.setVisibility(View.GONE);
                sendOtherGiftLine.setVisibility(View.GONE);
            }
        }
    }

}
