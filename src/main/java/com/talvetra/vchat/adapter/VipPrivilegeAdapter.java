/*
 * Lists VIP privilege settings in a RecyclerView, using one layout that holds both a switch part
 * and a link part. An entry whose type is the string "1" shows the switch; any other type shows
 * the link part and makes the whole row clickable. Positions are stored as view tags at bind time
 * and read back by the listeners. Switch changes are reported through ActionListener.onMessage and
 * row clicks through onViewEvent, while a user who is not VIP is sent to the VIP web page when
 * touching a switch.
 */
package com.talvetra.vchat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.VipPrivilegeSetItemBean;
import com.talvetra.vchat.bb.common.callback.ActionListener;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.chat.common.util.StringUtil;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.widget.ControlListenerSwitchCompat;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class VipPrivilegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null until addItems runs; getItemCount then reports zero rows.
     */
    public List<VipPrivilegeSetItemBean> items;

    private ActionListener listener;

    public VipPrivilegeAdapter(ActionListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; onBindViewHolder decides which of its two parts is
        // visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_privilege_setting_child, parent, false);
        VipPrivilegeViewHolder viewHolder = new VipPrivilegeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        VipPrivilegeSetItemBean vipPrivilegeSetItemBean = items.get(position);
        VipPrivilegeViewHolder viewHolder = (VipPrivilegeViewHolder) holder;
        // Both the row and its switch carry the bind-time position, because either the row click
        // listener or the switch listener reads it back later.
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_pos_id, position);
        viewHolder.switchView.setTag(R.id.profile_relation_ship_item_pos_id, position);
        if (vipPrivilegeSetItemBean != null) {
               // Only the exact string "1" selects the switch part; any other type, null included,
               // falls to the link part.
               if (StringUtil.isEqualStrings(vipPrivilegeSetItemBean.getType(), "1")) {
                   viewHolder.switchContainer.setVisibility(View.VISIBLE);
                   viewHolder.jumpContainer.setVisibility(View.GONE);
                   viewHolder.switchTitle.setText(vipPrivilegeSetItemBean.getTitle());
                  // A null enable shows the switch as off.
                  viewHolder.switchView.setChecked(Boolean.TRUE.equals(vipPrivilegeSetItemBean.getEnable()));
                  // When the user is not VIP this opens the VIP web page with the
                  // "privacy_setting" source and returns true; VIP users get false.
                  viewHolder.switchView.setOnInterceptCheckedChangeListener(new ControlListenerSwitchCompat.OnInterceptCheckedChangeListener() {
                      @Override
                      public boolean onInterceptCheckedChange(View compoundButton, boolean b) {
                          if (!VipHelper.INSTANCE.isVip()) {
                              VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), "", "privacy_setting");
                              return true;
                          }
                          return false;
                      }
                  });
                  // Reports the new state as "1" for on or "0" for off, together with the position
                  // read from the switch's tag.
                  viewHolder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                      @Override
                      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                          if (listener != null) {
                              int pos = (int) compoundButton.getTag(R.id.profile_relation_ship_item_pos_id);
                              listener.onMessage(pos, b ? "1" : "0");
                          }
                      }
                  });
                  // Switch rows clear any row click listener left from an earlier bind of this
                  // recycled holder as a link row.
                  viewHolder.itemView.setOnClickListener(null);
               } else {
                   // Link rows report taps through the shared clickListener with the row's tagged
                   // position.
                   viewHolder.itemView.setOnClickListener(clickListener);
                   viewHolder.switchContainer.setVisibility(View.GONE);
                   viewHolder.jumpContainer.setVisibility(View.VISIBLE);
                   viewHolder.jumpTitle.setText(vipPrivilegeSetItemBean.getTitle());
                }
        }
    }

    /**
     * Shared by all link rows; it depends on the position tag set on itemView in onBindViewHolder.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (listener != null) {
                int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                listener.onViewEvent(v, pos);
            }
        }
    };

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Creates the list on first use, appends a non-empty batch, and always requests a full rebind.
     */
    public void addItems(List<VipPrivilegeSetItemBean> vipPrivilegeSetItemBeans) {
        if(items == null) {
            items = new ArrayList<>();
        }
        if (vipPrivilegeSetItemBeans != null && !vipPrivilegeSetItemBeans.isEmpty()) {
            items.addAll(vipPrivilegeSetItemBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds both parts of the row layout so binding can switch between them without inflating
     * another view.
     */
    public static class VipPrivilegeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout switchContainer;
        LinearLayout jumpContainer;
        TextView switchTitle;
        TextView jumpTitle;
        ControlListenerSwitchCompat switchView;

        VipPrivilegeViewHolder(View itemView) {
            super(itemView);
            switchContainer=itemView.findViewById(R.id.ll_switch);
            jumpContainer=itemView.findViewById(R.id.ll_jump);
            switchTitle=itemView.findViewById(R.id.tv_switch_title);
            jumpTitle=itemView.findViewById(R.id.tv_jump_title);
            switchView=itemView.findViewById(R.id.switch_view);
        }
    }
}
