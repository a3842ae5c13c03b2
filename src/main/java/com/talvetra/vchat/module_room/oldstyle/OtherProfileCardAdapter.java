package com.talvetra.vchat.module_room.oldstyle;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.module_room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the room profile dialog: one card per user in profileList. A card shows the
 * user's avatar, name and relation to the current user; a click on the card or on the relation
 * is handed to the click listener with its action type (2 = open the chat, 1 = follow) and the
 * page position. Each page carries its position and user id as tags, so the dialog can find an
 * attached page again.
 */
public class OtherProfileCardAdapter extends PagerAdapter {

    /** Receives a card action: the clicked view, the action type and the page position. */
    public interface OnCardClickListener {
        void onClick(View view, int type, int position);
    }

    public List<OtherUserProfileBean> profileList;
    /** The user id of the page that is shown now. */
    public String roomUserId;

    private final FragmentActivity activity;
    private final boolean showOtherRoomMember;
    private String roomId;
    private boolean inRoom;
    private String relationUserId;
    private boolean micMode;
    private OnCardClickListener clickListener;

    public OtherProfileCardAdapter(FragmentActivity activity, List<OtherUserProfileBean> profileList,
                                   boolean showOtherRoomMember) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount and removeProfile never meet null.
        this.profileList = profileList == null ? new ArrayList<>() : profileList;
        this.showOtherRoomMember = showOtherRoomMember;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public void setRelationUserId(String relationUserId) {
        this.relationUserId = relationUserId;
    }

    public void setMicMode(boolean micMode) {
        this.micMode = micMode;
    }

    public void setClickListener(OnCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Drops the card of the given user; the pager then rebuilds its pages. */
    public void removeProfile(String userid) {
        // Walking backwards keeps the indices still to visit unchanged after a removal. Every card
        // of that user goes, not just the first.
        for (int i = profileList.size() - 1; i >= 0; i--) {
            OtherUserProfileBean bean = profileList.get(i);
            if (bean != null && TextUtils.equals(bean.userid, userid)) {
                profileList.remove(i);
            }
        }
        // getItemPosition answers POSITION_NONE, so this call makes the pager destroy and rebuild
        // every page, including the removed one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return profileList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object that instantiateItem returns is the page view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated unattached because it is added to the container below. Attaching it
        // here would make inflate return the container instead of the page.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_other_profile_card, container, false);
        // The list may hold null entries, and bindItem leaves such a page empty.
        bindItem(page, profileList.get(position), position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Removed cards must leave the pager, so every page is rebuilt on a data change. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /** Fills one page with the profile; a null profile leaves the page empty. */
    public void bindItem(View page, OtherUserProfileBean profile, int position) {
        // The position tag is set before the null check, so even an empty page can be found by its
        // position.
        page.setTag(R.id.other_profile_item_position, position);
        if (profile == null) {
            return;
        }
        page.setTag(R.id.other_profile_item_userid, profile.userid);
        ImageView avatar = page.findViewById(R.id.other_profile_card_avatar);
        TextView name = page.findViewById(R.id.other_profile_card_name);
        TextView relation = page.findViewById(R.id.relation_status);
        if (avatar != null) {
            Glide.with(avatar).load(profile.avatar).into(avatar);
            // onCardClick reads this Integer tag as the page position. A view without it reports
            // no click.
            avatar.setTag(position);
            avatar.setOnClickListener(v -> onCardClick(v, 2));
        }
        if (name != null) {
            name.setText(profile.name);
        }
        if (relation != null) {
            // A missing relation is shown like "none", as the bold follow-back button.
            setTextOfRoom(profile.relation == null ? "none" : profile.relation, relation);
            relation.setTag(position);
            relation.setOnClickListener(v -> onCardClick(v, 1));
        }
    }

    private void onCardClick(View view, int type) {
        // Both a missing listener and a tag that is not an Integer drop the click silently.
        if (clickListener != null && view.getTag() instanceof Integer) {
            clickListener.onClick(view, type, (Integer) view.getTag());
        }
    }

    /**
     * Shows the relation: "follow" and "friend" in grey, "follower" and "none" as the bold
     * follow-back button. Any other code leaves the view as it is.
     */
    public void setTextOfRoom(String relationCode, TextView relation) {
        // A Java switch on a null String throws NullPointerException, so null must be caught
        // before the switch.
        if (relationCode == null || relation == null) {
            return;
        }
        switch (relationCode) {
            case "follow":
                relation.setTextColor(ContextCompat.getColor(activity, R.color.color_40_percent_000000));
                relation.getPaint().setFakeBoldText(false);
                relation.setText(R.string.bbc_other_profile_follow);
                break;
            case "friend":
                relation.setTextColor(ContextCompat.getColor(activity, R.color.color_40_percent_000000));
                relation.getPaint().setFakeBoldText(false);
                relation.setText(R.string.bbc_other_profile_friend);
                break;
            case "follower":
            case "none":
                relation.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));
                relation.getPaint().setFakeBoldText(true);
                relation.setText(R.string.bbc_other_profile_follower);
                break;
            default:
                break;
        }
    }
}
