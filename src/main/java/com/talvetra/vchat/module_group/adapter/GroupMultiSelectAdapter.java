/*
 * Lists groups with a check box on each, so several can be picked at once, and keeps each group's
 * selectedFlag in step with its check box. An optional confirm button, given through
 * setConfirmButton, is selected, enabled and focusable only while hasSelection finds a picked
 * group with a non-empty id. Its state is refreshed after setGroups and after each toggle.
 * getSelectedIds turns the picked groups into a JSON array string of their ids.
 */
package com.talvetra.vchat.module_group.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.group.entity.GroupOwner;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.widget.GroupPortraitView;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupMultiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The adapter changes only this button's selected, enabled and focusable states.
     */
    private TextView confirmButton;

    public static class SelectViewHolder extends RecyclerView.ViewHolder{
        GroupPortraitView portraitView;
        TextView nameText;
        TextView infoText;
        ImageView checkBox;

        View rootView;
        SelectViewHolder(View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.cpv_portrait);
            nameText = itemView.findViewById(R.id.tv_nick_name);
            infoText = itemView.findViewById(R.id.tv_other_msg);
            checkBox = itemView.findViewById(R.id.tv_relation_button);
            rootView = itemView.findViewById(R.id.rl_root);

        }
    }


    private List<VchatGroupInfo> groups;

    public void setGroups(List<VchatGroupInfo> groups) {
        // When the patch redirect reports the call as handled, the body below is skipped; the
        // other guarded methods here do the same.
        if (PatchProxy.proxy(new Object[]{groups},this,changeQuickRedirect,false,31872,new Class[]{List.class},Void.TYPE).isSupported) {
            return;
        }
        // The adapter keeps its own list but holds the caller's group objects, so toggling a check
        // box changes those objects too.
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }
        this.groups.clear();
        if (groups != null && !groups.isEmpty()) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
        // Runs after the refresh so the button matches the new data; for example, it is disabled
        // when no group in the new list is picked.
        if (confirmButton!=null){
            confirmButton.setSelected(hasSelection());
            confirmButton.setEnabled(hasSelection());
            confirmButton.setFocusable(hasSelection());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult patchProxyResult11 = PatchProxy.proxy(new Object[]{parent,new Integer(viewType)},this,changeQuickRedirect,false,31873,new Class[]{ViewGroup.class,int.class},RecyclerView.ViewHolder.class);
        if (patchProxyResult11.isSupported) {
            return (RecyclerView.ViewHolder) patchProxyResult11.result;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_invite_multiple, parent, false);
        return new SelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder,new Integer(position)},this,changeQuickRedirect,false,31874,new Class[]{RecyclerView.ViewHolder.class,int.class},Void.TYPE).isSupported) {
            return;
        }
        if (groups != null) {
            bindItem(groups.get(position), (SelectViewHolder) holder, position);
        }
    }

    private void bindItem(VchatGroupInfo group, SelectViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{group,holder,new Integer(position)},this,changeQuickRedirect,false,31875,new Class[]{VchatGroupInfo.class,SelectViewHolder.class,int.class},Void.TYPE).isSupported) {
            return;
        }
        if (group == null || holder == null) {
            return;
        }

        // Only the last row gets 75dp of bottom padding. The others are reset to 0 because holders
        // are recycled.
        if(groups!=null&&!groups.isEmpty()){
            if(position==groups.size()-1){
                holder.rootView.setPadding(0,0,0,DeviceInfo.INSTANCE.dpToPx(75.0f));
            }else{
                holder.rootView.setPadding(0,0,0,0);
            }
        }

        // Portrait images are set only when the group has photos, and the paths are handed to
        // showImages in list order.
        if (group.photos != null && !group.photos.isEmpty()) {
            String[] res = group.photos.toArray(new String[0]);
            holder.portraitView.showImages(true, res);
        }
        holder.nameText.setText(group.name);
        String member =String.valueOf(group.member_count);
        String ownerText = "";
        GroupOwner owner = group.owner;
        // The user is marked as owner when the owner's userid equals AccountHelper.getSelfUserId().
        if (owner != null && AccountHelper.getSelfUserId().equals(owner.userid)) {
            ownerText = " · 你是群主";
        }
        member=member.concat("人");

        holder.infoText.setText(member.concat(ownerText));

        // The check box is set from the model flag on every bind, so the state survives recycling.
        holder.checkBox.setSelected(group.selectedFlag);
        // position is the value captured at this bind, and it is later passed to
        // notifyItemChanged.
        holder.checkBox.setOnClickListener(v -> onCheckClicked(holder, group, position, v));
    }

    /**
     * 选择群聊  然后刷新位置
     */
    private void onCheckClicked(SelectViewHolder holder, VchatGroupInfo group, int position, View v) {
        if (PatchProxy.proxy(new Object[]{holder,group,new Integer(position),v},this,changeQuickRedirect,false,31879,new Class[]{SelectViewHolder.class,VchatGroupInfo.class,int.class,View.class},Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }

        // Flips the view first, then copies its new state into the model so that the next bind
        // shows the same state.
        boolean selected = holder.checkBox.isSelected();
        holder.checkBox.setSelected(!selected);
        group.selectedFlag = holder.checkBox.isSelected();
        // Re-binds just this row, not the whole list.
        notifyItemChanged(position);
        if (confirmButton!=null){
            confirmButton.setSelected(hasSelection());
            confirmButton.setEnabled(hasSelection());
            confirmButton.setFocusable(hasSelection());
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult patchProxyResult12 = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,31876,new Class[0],Integer.TYPE);
        return patchProxyResult12.isSupported ? ((Integer) patchProxyResult12.result).intValue() : groups != null ? groups.size() : 0;
    }

    public String getSelectedIds() {
        PatchProxyResult patchProxyResult13 = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,31877,new Class[0],String.class);
        if (patchProxyResult13.isSupported) {
            return (String) patchProxyResult13.result;
        }
        // Returns null when the list is null or empty, and "[]" when it has groups but none are
        // picked.
        String families = null;
        if (groups != null && !groups.isEmpty()) {
            JsonArray array = new JsonArray();
            for (VchatGroupInfo group : groups) {
                // Example: two picked groups with ids a and b, plus one picked group with an empty
                // id, give ["a","b"].
                if (group != null && group.selectedFlag && !TextUtils.isEmpty(group.groupid)) {
                    array.add(group.groupid);
                }
            }
            families = array.toString();
        }
        return families;
    }

    public boolean hasSelection() {
        PatchProxyResult patchProxyResult14 = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,31878,new Class[0],Boolean.TYPE);
        if (patchProxyResult14.isSupported) {
            return ((Boolean) patchProxyResult14.result).booleanValue();
        }
        if (groups != null && !groups.isEmpty()) {
            for (VchatGroupInfo group : groups) {
                // Uses the same filter as getSelectedIds, so true here means that string holds at
                // least one id.
                if (group != null && group.selectedFlag && !TextUtils.isEmpty(group.groupid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setConfirmButton(TextView confirmButton) {
        this.confirmButton = confirmButton;
    }
}
