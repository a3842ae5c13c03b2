/*
 * Shows a list of groups, each with its avatar, name and member count, and optionally an invite
 * button whose look follows the group's selected flag. setGroups copies the given entries into the
 * adapter's own list. selectGroup, clearSelection and hasSelection read or change the selected
 * flag on those same group objects, and the changing ones refresh the whole list. Taps go to the
 * OnItemActionListener: the invite button passes only the group id, after a repeat-tap check,
 * while a tap on the row passes the whole group.
 */
package com.talvetra.vchat.module_group.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static class InviteViewHolder extends RecyclerView.ViewHolder{
        RoundCornerImageView avatarView;
        TextView nameText;
        TextView infoText;
        TextView actionButton;

        View rootView;
        View dividerView;
        InviteViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.cpv_portrait);
            nameText = itemView.findViewById(R.id.tv_nick_name);
            infoText = itemView.findViewById(R.id.tv_other_msg);
            actionButton = itemView.findViewById(R.id.tv_relation_button);
            rootView = itemView.findViewById(R.id.ll_root_item_view);
            dividerView=itemView.findViewById(R.id.view_line);

        }
    }

    /**
     * Callbacks for taps, set through setListener; taps are dropped while no listener is set.
     */
    public interface OnItemActionListener{
        void onInviteClick(String groupId);
        void onItemClick(GroupProfileResponse group);
    }
    private List<GroupProfileResponse> groups;

    /**
     * When false, rows hide the invite button and use a ripple background instead. It is read only
     * when a row is bound, so changes show on rows bound afterwards.
     */
    private boolean showInviteButton = true;
    private OnItemActionListener listener;
    /**
     * Read only at bind time, so a change shows once rows are bound again.
     */
    private boolean showDivider = true;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }


    public void setGroups(List<GroupProfileResponse> groups) {
        // When the patch redirect reports the call as handled, the body below is skipped; most
        // methods here open with the same guard.
        if (PatchProxy.proxy(new Object[]{groups},this,changeQuickRedirect,false,31859,new Class[]{List.class},Void.TYPE).isSupported) {
            return;
        }
        // The list is created once and then reused, so a null or empty argument leaves it empty
        // rather than null, and getItemCount then returns 0.
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }
        this.groups.clear();
        if (groups != null && !groups.isEmpty()) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult patchProxyResult159 = PatchProxy.proxy(new Object[]{parent,new Integer(viewType)},this,changeQuickRedirect,false,31860,new Class[]{ViewGroup.class,int.class},RecyclerView.ViewHolder.class);
        if (patchProxyResult159.isSupported) {
            return (RecyclerView.ViewHolder) patchProxyResult159.result;
        }
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_new_invite,parent,false);
        return new InviteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder,new Integer(position)},this,changeQuickRedirect,false,31861,new Class[]{RecyclerView.ViewHolder.class,int.class},Void.TYPE).isSupported) {
            return;
        }
        // groups stays null until setGroups runs, and getItemCount is 0 until then, so this check
        // only guards the bind.
        if (groups != null) {
            bindItem(groups.get(position),(InviteViewHolder)holder,position);
        }
    }

    private void bindItem(GroupProfileResponse group, InviteViewHolder holder, int holderIndex) {
        if (PatchProxy.proxy(new Object[]{group,holder,new Integer(holderIndex)},this,changeQuickRedirect,false,31862,new Class[]{GroupProfileResponse.class,InviteViewHolder.class,int.class},Void.TYPE).isSupported) {
            return;
        }
        if (group == null || holder == null) {
            return;
        }

        // Only the first row gets a 9dp top gap. Other rows set 0 on purpose, because a recycled
        // holder may still carry the first row's padding.
        if(holderIndex==0){
            holder.rootView.setPadding(0, DeviceInfo.INSTANCE.dpToPx(9.0f),0,0);
        }else{
            holder.rootView.setPadding(0, DeviceInfo.INSTANCE.dpToPx(0.0f),0,0);
        }
        holder.dividerView.setVisibility(showDivider?View.VISIBLE:View.GONE);
        GlideManagers.with(holder.avatarView).load(UrlUtil.getChatImageUrl(group.getGroupAvatar(), UrlUtil.ImageSizeType.SMALL)).into(holder.avatarView);
        holder.nameText.setText(group.getGroupName());
        // Example info text: a group of 12 that the user owns gives "12人 · 你是群主", and any other
        // group of 12 gives "12人".
        String member = String.valueOf(group.getGroupMemberCount());
        String role = group.getGroupRole();
        String ownerText = "";
        if (GroupHelper.isOwnerRole(role)) {
            ownerText = " · 你是群主";
        }
        member = member.concat("人");
        holder.infoText.setText(member.concat(ownerText));
        // Both branches set the background and the button's visibility, so a recycled row never
        // keeps the other mode's look.
        if (showInviteButton) {
            ViewCompat.setBackground(holder.itemView,null);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setSelected(group.getSelectedFlag());
            // A selected group shows the invited label in grey text on the normal shape. An
            // unselected group shows the invite label in dark text on the selected shape.
            holder.actionButton.setText(group.getSelectedFlag()?"已邀请":"邀请");
            if (group.getSelectedFlag()){
                holder.actionButton.setTextColor(Color.parseColor("#BEBEBE"));
                holder.actionButton.setBackgroundResource(R.drawable.group_shape_relation_normal_new);
            }else{
                holder.actionButton.setTextColor(Color.parseColor("#242323"));
                holder.actionButton.setBackgroundResource(R.drawable.group_shape_relation_selected_new);
            }
            // Listeners are set again on every bind so that they capture this row's current group,
            // not one from an earlier use of the holder.
            holder.actionButton.setOnClickListener(v -> onInviteClicked(group, v));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bbc_press_ripple_bg);
            holder.actionButton.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> onItemClicked(group, v));
    }


    private void onInviteClicked (GroupProfileResponse group, View view) {
        if (PatchProxy.proxy(new Object[]{group,view},this,changeQuickRedirect,false,31867,new Class[]{GroupProfileResponse.class,View.class},Void.TYPE).isSupported) {
            return;
        }
        // Repeat taps that the interceptor judges too quick are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        if (listener != null) {
            // Only the id is passed on. The button turns to its invited look only after
            // selectGroup sets the flag and the list refreshes.
            listener.onInviteClick(group.getGroupId());
        }
    }

    private void onItemClicked (GroupProfileResponse group, View view) {
        if (PatchProxy.proxy(new Object[]{group,view},this,changeQuickRedirect,false,31866,new Class[]{GroupProfileResponse.class,View.class},Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(group);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult patchProxyResult158 = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,31863,new Class[0],Integer.TYPE);
        if (patchProxyResult158.isSupported) {
            return ((Integer) patchProxyResult158.result).intValue();
        }
        return groups != null ? groups.size() : 0;
    }

    public void setShowInviteButton(boolean show) {
        this.showInviteButton = show;
    }

    //设置是否显示分隔线
    public void setShowDivider(boolean  b){
        this.showDivider=b;
    }

    /**
     * Marks every group whose id equals groupId, so duplicate ids are all marked. The flag is set
     * on the group objects themselves. The list refreshes even when nothing matched or groupId is
     * empty.
     */
    public void selectGroup(String groupId) {
        if (PatchProxy.proxy(new Object[]{groupId},this,changeQuickRedirect,false,31864,new Class[]{String.class},Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(groupId) && groups != null && !groups.isEmpty()) {
            for (GroupProfileResponse group : groups) {
                if (group != null && groupId.equals(group.getGroupId())) {
                    group.setSelectedFlag(true);
                }
            }
        }
        notifyDataSetChanged();
    }
    /** Clears every group's selection and refreshes the list. */
    public void clearSelection() {
        if (groups != null) {
            for (GroupProfileResponse group : groups) {
                if (group != null) {
                    group.setSelectedFlag(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        PatchProxyResult patchProxyResult157 = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,31865,new Class[0],Boolean.TYPE);
        // This returns true only when at least one group has its selectedFlag set.
        if (patchProxyResult157.isSupported) {
            return ((Boolean) patchProxyResult157.result).booleanValue();
        }
        if (groups != null) {
            for (GroupProfileResponse group : groups) {
                if (group != null && group.getSelectedFlag()) {
                    return true;
                }
            }
        }
        return false;
    }
}
