/*
 * Shows recommended users, each row with a portrait loaded through GlideManagers, a gender icon, a
 * name, an age and city line and a relation button whose text and style follow the user's
 * relation. Portrait taps pass a double-click filter and then reach the ItemClickListener with the
 * portrait view. Relation-button taps reach the same listener with the age and location text view.
 * setUsers only stores the list, so the caller must notify the adapter after changing it.
 */
package com.talvetra.vchat.feed.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean.FeedInfoResourceUser;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.feed.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<FeedInfoResourceUser> users;
    private ItemClickListener<FeedInfoResourceUser> itemClickListener;

    public void setUsers(List<FeedInfoResourceUser> users) {
        this.users = users;
    }

    /**
     * Returns the same list object that is held here, so changes made by a caller show on the next
     * bind.
     */
    public List<FeedInfoResourceUser> getUsers() {
        return users;
    }

    public void setItemClickListener(ItemClickListener<FeedInfoResourceUser> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 22856, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        return new UserViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_item_recommend_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 22857, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        if (users == null) {
            return;
        }
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        // Click handlers capture realPosition from getAdapterPosition, while the user shown is
        // read with the position argument.
        int realPosition = userViewHolder.getAdapterPosition();
        FeedInfoResourceUser user = users.get(position);
        if (user == null) {
            return;
        }
        // Only an exact "M" selects the male icon; any other value, null included, selects the
        // female icon.
        userViewHolder.genderIcon.setImageResource("M".equals(user.sex) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female);
        // LARGE-size avatar URL; the placeholder drawable shows until the load finishes, and the
        // image goes into the portrait's inner circle image view.
        String iconUrl = UrlUtil.getAlbumImageUrl(user.avatar, UrlUtil.ImageSizeType.LARGE);
        GlideManagers.with(userViewHolder.portrait).load(iconUrl).placeholder(R.drawable.bbc_icon_home_placeholder_circle).into(userViewHolder.portrait.getMCircleImageView());
        userViewHolder.portrait.setDecorators(user.decorators);
        userViewHolder.portrait.setOnClickListener(v -> onUserClick(userViewHolder, realPosition, user, v));
        userViewHolder.nameText.setText(user.name);
        String ageAndLocationStr;
        // The city name fills the second part when the user has a city with a non-empty name;
        // otherwise a fixed text takes its place. Age goes through %s in both cases.
        if (user.city != null && !TextUtils.isEmpty(user.city.name)) {
            ageAndLocationStr = String.format("%s岁·%s", user.age, user.city.name);
        } else {
            ageAndLocationStr = String.format("%s岁·未知", user.age);
        }
        userViewHolder.ageLocationText.setText(ageAndLocationStr);
        bindRelationButton(user, userViewHolder, realPosition);
    }

    private void onUserClick(UserViewHolder holder, int position, FeedInfoResourceUser user, View view) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), user, view}, this, changeQuickRedirect, false, 22861, new Class[]{UserViewHolder.class, Integer.TYPE, FeedInfoResourceUser.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            itemClickListener.onItemClick(holder.portrait, position, user);
        }
    }

    private void bindRelationButton(FeedInfoResourceUser user, UserViewHolder userViewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{user, userViewHolder, new Integer(position)}, this, changeQuickRedirect, false, 22858, new Class[]{FeedInfoResourceUser.class, UserViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An empty or null relation is treated as "none"; only "follow" and "friend" mark the
        // button selected.
        String relation = TextUtils.isEmpty(user.relation) ? "none" : user.relation;
        boolean selected = "friend".equals(relation) || "follow".equals(relation);
        String buttonText;
        // Each known relation picks its own label, and "none" shares the default label with any
        // unknown value.
        switch (relation) {
            case "follow":
                buttonText = "已关注";
                break;
            case "friend":
                buttonText = "互相关注";
                break;
            case "none":
            default:
                buttonText = "关注";
                break;
        }
        userViewHolder.relationButton.setText(buttonText);
        // Unselected buttons are bold, and selected ones are regular weight.
        userViewHolder.relationButton.setTypeface(selected ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        userViewHolder.relationButton.setSelected(selected);
        userViewHolder.relationButton.setOnClickListener(view -> onRelationClick(userViewHolder, position, user, view));
    }

    private void onRelationClick(UserViewHolder holder, int position, FeedInfoResourceUser user, View view) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), user, view}, this, changeQuickRedirect, false, 22860, new Class[]{UserViewHolder.class, Integer.TYPE, FeedInfoResourceUser.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // No double-click filter here; the listener receives ageLocationText as the view, while
        // portrait taps pass the portrait, and that view is the only argument that differs between
        // the two taps.
        itemClickListener.onItemClick(holder.ageLocationText, position, user);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22859, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // A null list gives 0 rows; unlike the label adapter, there is no cap.
        return users != null ? users.size() : 0;
    }

    /**
     * Looks up all five views once, when the holder is created, so binding does no view lookups.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        PortraitView portrait;
        ImageView genderIcon;
        TextView nameText;
        TextView ageLocationText;
        TextView relationButton;

        UserViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.iv_recommend_user_portrait);
            genderIcon = itemView.findViewById(R.id.iv_recommend_user_gender);
            nameText = itemView.findViewById(R.id.tv_recommend_user_name);
            ageLocationText = itemView.findViewById(R.id.tv_age_and_location);
            relationButton = itemView.findViewById(R.id.tv_recommend_relation_button);
        }
    }
}
