/*
 * Feeds an ExpandableListView with push-setting groups, each holding a title and a list of child
 * settings. setItems copies the new list into the adapter's own list, notifies observers,
 * re-registers the group-click handler and expands every group, so the whole list shows open.
 * Because that handler consumes group clicks, groups stay open. getGroupView and getChildView
 * recycle rows through holders stored in the view tag, then bind text, visibility and switch state
 * from the current items. A switch tap on a select-type child that passes the double-click check
 * is forwarded, with its item, to the PushSettingListener.
 */
package com.talvetra.vchat.pushsetting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.PushSettingInfo;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.app.common.api.response.VchatChildSettingType;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class PushSettingAdapter3 extends BaseExpandableListAdapter {

    /**
     * The adapter's own list of groups, created on the first setItems call; it stays null until
     * then, which is why the count and lookup methods test it first.
     */
    private List<PushSettingInfo> items;
    private PushSettingListener listener;
    /**
     * Kept so that setItems can re-register the group-click handler and expand the groups after
     * each data change.
     */
    private ExpandableListView listView;


    public void setListener(PushSettingListener listener) {
        this.listener = listener;
    }

    /**
     * May be called with null; the field is still replaced, but no handler is set. Registering
     * onGroupClick, which returns true, tells the list the click was handled, so tapping a group
     * header neither collapses nor expands it.
     */
    public void bindListView(ExpandableListView listView) {
        this.listView = listView;
        if (null != this.listView) {
            this.listView.setOnGroupClickListener(PushSettingAdapter3::onGroupClick);
        }
    }

    /**
     * Runs after notifyDataSetChanged, so the list already knows the new group count; each index
     * from 0 to size-1 is expanded, and nothing happens when no list view is bound.
     */
    private void expandAllGroups(){
        for (int i = 0; i < items.size(); i++) {
            if (null != listView) {
                listView.expandGroup(i);
            }
        }
    }

    public void setItems(List<PushSettingInfo> settingInfos) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The incoming elements are copied into the adapter's list rather than the caller's list
        // being kept, so later changes to it don't show until setItems runs again; null or empty
        // input leaves zero groups.
        items.clear();
        if (null != settingInfos && settingInfos.isEmpty() == false) {
            items.addAll(settingInfos);
        }
        notifyDataSetChanged();
        // Passing the stored field re-applies the group-click handler on every refresh.
        bindListView(listView);
        expandAllGroups();
    }

    @Override
    public int getGroupCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        if (null == items) {
            return size;
        }
        PushSettingInfo info = items.get(groupPosition);
        if (info == null) {
            return size;
        }
        // A null group or a null child list counts as zero children, so such a group shows only
        // its header.
        List<PushSettingItemInfo> lists = info.getLists();
        if (lists != null) {
            size = lists.size();
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items == null ? null: items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (null == items) {
            return null;
        }
        PushSettingInfo info = items.get(groupPosition);
        if (info == null) {
            return null;
        }
        List<PushSettingItemInfo> lists = info.getLists();
        if (lists == null) {
            return null;
        }
        return lists.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The base class packs the group and child positions into one long, so child ids stay
        // distinct across groups.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PushSettingGroupHolder holder = null;
        // A row is inflated and its holder cached in the tag only when no recycled view is
        // offered. Recycled views reuse the cached holder, so every visible property must be set
        // again on each bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vchat_setting_group, parent, false);
            holder = new PushSettingGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PushSettingGroupHolder) convertView.getTag();
        }
        if (null != items) {
            bindGroupView(items.get(groupPosition), holder);
        }
        return convertView;
    }

    private void bindGroupView(PushSettingInfo info, PushSettingGroupHolder holder) {
        if (null == holder || null == info) {
            return;
        }
        String title = info.getTitle();
        // A null or empty title hides both the spacer above the header and the title text.
        if (TextUtils.isEmpty(title)) {
            holder.topHolderView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.topHolderView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PushSettingChildHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vchat_setting_group_child, parent, false);
            holder = new PushSettingChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PushSettingChildHolder) convertView.getTag();
        }
        if (null != items) {
            bindChildView(items.get(groupPosition), holder, groupPosition, childPosition, isLastChild);
        }
        return convertView;
    }

    private void bindChildView(PushSettingInfo info, PushSettingChildHolder holder, int groupPosition, int childPosition, boolean isLastChild){
        if (null == info) {
            return;
        }
        List<PushSettingItemInfo> lists = info.getLists();
        if (lists == null || lists.isEmpty()) {
            return;
        }
        PushSettingItemInfo itemInfo = lists.get(childPosition);
        if (null == itemInfo || null == holder) {
            return;
        }
        String enable = itemInfo.getEnable();
        String name = itemInfo.getName();
        String desc = itemInfo.getMarket();
        // The child type picks one of two layouts inside the same row: the normal one, with a name
        // and an optional red point, or the select one, with a switch and an optional description.
        if (VchatChildSettingType.NORMAL_TYPE.equals(itemInfo.getChildSettingType())) {
            holder.notificationView.setVisibility(View.VISIBLE);
            holder.selectParentView.setVisibility(View.GONE);
            holder.bottomDescView.setVisibility(View.GONE);
            holder.redPointView.setVisibility(itemInfo.getShowRedPoint() ? View.VISIBLE : View.GONE);
            holder.normalTitleView.setText(name);
        } else if (VchatChildSettingType.SELECT_TYPE.equals(itemInfo.getChildSettingType())) {
            holder.notificationView.setVisibility(View.GONE);
            holder.selectParentView.setVisibility(View.VISIBLE);
            holder.titleView.setText(name);
            // Only the string "1" counts as enabled; any other value, including null, shows the
            // switch off.
            holder.switchView.setChecked("1".equals(enable));
            // Set on every bind because a recycled row may still hold a listener for a different
            // item.
            holder.switchView.setOnClickListener(view -> onSwitchClick(itemInfo, view));
            if (TextUtils.isEmpty(desc)) {
                holder.bottomDescView.setVisibility(View.GONE);
            } else {
                holder.bottomDescView.setVisibility(View.VISIBLE);
                holder.bottomDescView.setText(desc);
            }
        }
        // A separator shows only under the last child of a group that is not the final group. With
        // three groups, the last child of group 1 shows it because 1 < 2, while the last child of
        // group 2 hides it because 2 < 2 is false.
        if (isLastChild) {
            if (null != items) {
                if (groupPosition < (items.size() - 1)) {
                    holder.lineView.setVisibility(View.VISIBLE);
                } else {
                    holder.lineView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void onSwitchClick(PushSettingItemInfo info, View view) {
        // Taps the interceptor rejects stop here and never reach the listener.
        if (DoubleClickInterceptor.isNoDoubleClick(view) == false) {
            return;
        }
        if (null != listener) {
            listener.switchAction(info);
        }
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    /**
     * Typed form of getChild. A null items list, group or child list gives null, while an
     * out-of-range position is left to the list's own bounds check.
     */
    public PushSettingItemInfo getChildItem(int groupPosition, int childPosition) {
        if (null == items) {
            return null;
        }
        PushSettingInfo info = items.get(groupPosition);
        if (info == null) {
            return null;
        }
        List<PushSettingItemInfo> lists = info.getLists();
        if (lists == null) {
            return null;
        }
        return lists.get(childPosition);
    }

    /**
     * Returning true marks every group click as handled, which keeps the expanded groups from
     * collapsing when tapped.
     */
    private static boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    public static class PushSettingGroupHolder {

        View topHolderView;
        TextView titleView;

        PushSettingGroupHolder(View view) {
            topHolderView = view.findViewById(R.id.view_top_holder);
            titleView = view.findViewById(R.id.tv_setting_group_title);
        }
    }

    /**
     * Holds the views of both child layouts, since a recycled row may be bound to either child
     * type.
     */
    public static class PushSettingChildHolder {

        TextView titleView;
        SwitchCompat switchView;
        TextView bottomDescView;
        View selectParentView;

        View notificationView;
        TextView normalTitleView;
        View redPointView;

        View lineView;


        PushSettingChildHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            switchView = view.findViewById(R.id.switch_no_disturb);
            bottomDescView = view.findViewById(R.id.tv_bottom_desc);
            selectParentView = view.findViewById(R.id.bll_select_parent);

            notificationView = view.findViewById(R.id.setting_notification);
            normalTitleView = view.findViewById(R.id.tv_normal_title);
            redPointView = view.findViewById(R.id.civ_red_point);

            lineView = view.findViewById(R.id.view_line);
        }
    }

    /**
     * Receives the item whose switch was tapped; the adapter itself does not change the item.
     */
    public interface PushSettingListener {
        void switchAction(PushSettingItemInfo itemInfo);
    }
}
