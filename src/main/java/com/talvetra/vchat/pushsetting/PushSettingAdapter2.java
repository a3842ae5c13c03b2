/*
 * Feeds an ExpandableListView of push-notification settings. Each PushSettingInfo is a group with
 * an optional title, and each of its PushSettingItemInfo entries is a child row with a switch, an
 * optional do-not-disturb time range and an optional description. setSettings copies the data in,
 * refreshes the list and expands every group, while setListView makes group headers swallow clicks
 * so the groups stay open. Switch toggles and picked time ranges leave through
 * SettingActionListener.notifyChanged, and updateSetting writes a result back into the stored
 * item. Rows check the system notification permission on every bind to decide whether switches are
 * enabled and checked, and the startTime and endTime fields are shared by all rows.
 */
package com.talvetra.vchat.pushsetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.PushSettingInfo;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.fragment.DatePickerDialogFragment;
import com.talvetra.vchat.fragment.TimeSelectListener;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PushSettingAdapter2 extends BaseExpandableListAdapter {
    /**
     * Passed to every PatchProxy.proxy call in this class. Whenever a call reports isSupported,
     * the method returns that result, or simply returns, instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last do-not-disturb start time, shared by all rows. It is set when a do_not_disturb item
     * with both times non-empty is bound, or when the picker returns, and the switch callback of
     * such rows reports it.
     */
    private String startTime;
    /**
     * End time paired with startTime, set at the same points.
     */
    private String endTime;
    /**
     * Used only for the notification-permission checks made while binding rows and when tapping a
     * row.
     */
    private Context context;
    /**
     * May be null. expandAllGroups then expands nothing, and setListView attaches no header
     * handler.
     */
    private ExpandableListView listView;

    /**
     * Null until the first setSettings call. After that the same list is cleared and refilled, so
     * the caller's list is copied rather than kept.
     */
    private List<PushSettingInfo> settings;
    private SettingActionListener listener;
    /**
     * Created on the first time-chooser click and reused afterwards. Its listener is replaced on
     * each show, so the callback always targets the row that was tapped.
     */
    private DatePickerDialogFragment timePicker;
    private FragmentManager fragmentManager;

    /**
     * The FragmentManager is only used to show the time picker. settings stays null, so every
     * count is 0 until setSettings runs.
     */
    public PushSettingAdapter2(FragmentManager fm, Context context) {
        this.context = context;
        this.fragmentManager = fm;
    }

    public void setListener(SettingActionListener listener) {
        this.listener = listener;
    }

    public void setListView(ExpandableListView listView) {
        // Stores the list view before wiring it, so a later setSettings can reapply the handler
        // and expand groups on it.
        if (PatchProxy.proxy(new Object[]{listView}, this, changeQuickRedirect, false, 14351, new Class[]{ExpandableListView.class}, Void.TYPE).isSupported) {
            return;
        }
        this.listView = listView;
        if (listView != null) {
            // Groups stay expanded; clicks on a group header are consumed
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // android.widget.ExpandableListView.OnGroupClickListener
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                    return true;
                }
            });
        }
    }

    /**
     * Expands indices 0 through size-1. It is only called from setSettings, after settings has
     * been made non-null.
     */
    private void expandAllGroups() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14352, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < this.settings.size(); i++) {
            ExpandableListView expandableListView = this.listView;
            if (expandableListView != null) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * A null or empty input leaves an empty list, and the list then shows no groups.
     */
    public void setSettings(List<PushSettingInfo> newSettings) {
        if (PatchProxy.proxy(new Object[]{newSettings}, this, changeQuickRedirect, false, 14353, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.settings == null) {
            this.settings = new ArrayList<>();
        }
        this.settings.clear();
        if (!(newSettings == null || newSettings.isEmpty())) {
            this.settings.addAll(newSettings);
        }
        // Notifies first so the list sees the new group count before groups are expanded by index.
        notifyDataSetChanged();
        // Reapplies the header click handler to the current list view. Without a list view it just
        // stores null again.
        setListView(this.listView);
        expandAllGroups();
    }

    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14354, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        List<PushSettingInfo> list = this.settings;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(int groupPosition) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 14355, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        List<PushSettingInfo> list = this.settings;
        PushSettingInfo pushSettingInfo = list != null ? list.get(groupPosition) : null;
        if (pushSettingInfo == null || pushSettingInfo.getLists() == null) {
            return 0;
        }
        return pushSettingInfo.getLists().size();
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 14356, new Class[]{Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        List<PushSettingInfo> list = this.settings;
        if (list == null) {
            return null;
        }
        return list.get(groupPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 14357, new Class[]{Integer.TYPE, Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        List<PushSettingInfo> list = this.settings;
        PushSettingInfo pushSettingInfo = list != null ? list.get(groupPosition) : null;
        if (pushSettingInfo == null || pushSettingInfo.getLists() == null) {
            return null;
        }
        return pushSettingInfo.getLists().get(childPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 14358, new Class[]{Integer.TYPE, Integer.TYPE}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return getCombinedChildId((long) groupPosition, (long) childPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return true;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Byte(isExpanded ? (byte) 1 : 0), convertView, parent}, this, changeQuickRedirect, false, 14359, new Class[]{Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row itself.
            View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_setting_group, parent, false);
            GroupViewHolder newHolder = new GroupViewHolder(inflated);
            inflated.setTag(newHolder);
            groupViewHolder = newHolder;
            convertView = inflated;
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        List<PushSettingInfo> list = this.settings;
        if (list != null) {
            bindGroupTitle(list.get(groupPosition), groupViewHolder);
        }
        return convertView;
    }

    /**
     * Returns without binding when the holder or the group is null.
     */
    private void bindGroupTitle(PushSettingInfo group, GroupViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{group, holder}, this, changeQuickRedirect, false, 14360, new Class[]{PushSettingInfo.class, GroupViewHolder.class}, Void.TYPE).isSupported || holder == null || group == null) {
            return;
        }
        String title = group.getTitle();
        if (TextUtils.isEmpty(title)) {
            // GONE removes the title's space when it is empty.
            holder.titleView.setVisibility(View.GONE);
            return;
        }
        // Set explicitly because a recycled header may still be GONE from an earlier group whose
        // title was empty.
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(title);
    }

    @Override // android.widget.ExpandableListAdapter
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition), new Byte(isLastChild ? (byte) 1 : 0), convertView, parent}, this, changeQuickRedirect, false, 14361, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_setting_group_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        List<PushSettingInfo> list = this.settings;
        if (list != null) {
            bindChildItem(list.get(groupPosition), childViewHolder, groupPosition, childPosition, isLastChild);
        }
        return convertView;
    }

    /**
     * Binds one child row. Every visibility is set on each path because rows are recycled and
     * would otherwise keep the state of the previous item.
     */
    private void bindChildItem(PushSettingInfo group, final ChildViewHolder holder, final int groupPosition, final int childPosition, boolean isLastChild) {
        if (PatchProxy.proxy(new Object[]{group, holder, new Integer(groupPosition), new Integer(childPosition), new Byte(isLastChild ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 14362, new Class[]{PushSettingInfo.class, ChildViewHolder.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported || group == null) {
            return;
        }
        List<PushSettingItemInfo> lists = group.getLists();
        // An empty or null child list leaves the row unbound.
        if (lists != null && !lists.isEmpty()) {
            final PushSettingItemInfo pushSettingItemInfo = lists.get(childPosition);
            if (pushSettingItemInfo != null && holder != null) {
                final String enable = pushSettingItemInfo.getEnable();
                final String type = pushSettingItemInfo.getType();
                final String start = pushSettingItemInfo.getStart();
                final String end = pushSettingItemInfo.getEnd();
                String name = pushSettingItemInfo.getName();
                String market = pushSettingItemInfo.getMarket();
                // Shown for every item type. For example, start 22:00 and end 8:00 render as
                // 22:00至8:00.
                holder.disturbTime.setText(start + "至" + end);
                // Because the fields are shared, whichever qualifying do_not_disturb row was bound
                // last supplies the range that later toggles report.
                if ("do_not_disturb".equals(type) && !TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    this.startTime = start;
                    this.endTime = end;
                }
                // The time chooser is visible only for a do_not_disturb item whose enable is "1"
                // while notifications are permitted. All other cases hide it.
                if ("do_not_disturb".equals(type)) {
                    if ("1".equals(enable)) {
                        if (!NetUtil2.isNotificationEnabled(this.context)) {
                            holder.timeChooser.setVisibility(View.GONE);
                        } else {
                            holder.timeChooser.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.timeChooser.setVisibility(View.GONE);
                    }
                    // Re-set on each bind so the captured item and positions match the row's
                    // current content.
                    holder.timeChooser.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            PushSettingAdapter2.this.showTimePicker(holder, pushSettingItemInfo, groupPosition, childPosition, view);
                        }
                    });
                } else {
                    holder.timeChooser.setVisibility(View.GONE);
                }
                holder.title.setText(name);
                // Clears the old listener before setChecked, so binding a recycled row does not
                // fire the previous row's callback and report a change the user never made.
                holder.switchView.setOnCheckedChangeListener(null);
                // Without notification permission the switch shows off. The exceptions are
                // action_enter_room_notify and room_pop_up, which still show their stored enable
                // value.
                if (NetUtil2.isNotificationEnabled(this.context) || Objects.equals(type, "action_enter_room_notify") || TextUtils.equals(type, "room_pop_up")) {
                    holder.switchView.setChecked("1".equals(enable));
                } else {
                    holder.switchView.setChecked(false);
                }
                holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.widget.CompoundButton.OnCheckedChangeListener
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // With no listener set, toggles are not reported anywhere.
                        if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 14368, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported || PushSettingAdapter2.this.listener == null) {
                            return;
                        }
                        // A do_not_disturb row with a stored range sends the shared startTime and
                        // endTime, which may have been changed by the picker. Other rows send null
                        // times. Both calls pass false as the first argument.
                        if ("do_not_disturb".equals(type) && !TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                            PushSettingAdapter2.this.listener.notifyChanged(false, holder.switchView.isChecked(), pushSettingItemInfo.getType(), PushSettingAdapter2.this.startTime, PushSettingAdapter2.this.endTime, groupPosition, childPosition);
                        } else {
                            PushSettingAdapter2.this.listener.notifyChanged(false, holder.switchView.isChecked(), pushSettingItemInfo.getType(), null, null, groupPosition, childPosition);
                        }
                    }
                });
                // The switch can be used only when notifications are permitted, or for
                // action_enter_room_notify. A room_pop_up row shows its stored state, but without
                // permission it stays disabled.
                holder.switchView.setEnabled(NetUtil2.isNotificationEnabled(this.context) || Objects.equals(type, "action_enter_room_notify"));
                // Tapping the row gives feedback only when the notification permission is missing
                // (see showPermissionTip).
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        PushSettingAdapter2.this.showPermissionTip(view);
                    }
                });
                // The description line takes no space when market is empty.
                if (TextUtils.isEmpty(market)) {
                    holder.bottomDesc.setVisibility(View.GONE);
                } else {
                    holder.bottomDesc.setVisibility(View.VISIBLE);
                    holder.bottomDesc.setText(market);
                }
                // The divider appears only under the last child of a group that is not the final
                // group. With three groups, the last child of group 1 shows it (1 < 2), while the
                // last child of group 2 hides it.
                if (!isLastChild) {
                    holder.divider.setVisibility(View.GONE);
                } else if (this.settings != null) {
                    if (groupPosition >= this.settings.size() - 1) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the proxy handles the call or DoubleClickInterceptor flags the click as a
     * repeat. Otherwise it shows the shared picker dialog for this row.
     */
    private void showTimePicker(final ChildViewHolder holder, final PushSettingItemInfo pushSettingItemInfo, final int groupPosition, final int childPosition, View view) {
        if (!(PatchProxy.proxy(new Object[]{holder, pushSettingItemInfo, new Integer(groupPosition), new Integer(childPosition), view}, this, changeQuickRedirect, false, 14366, new Class[]{ChildViewHolder.class, PushSettingItemInfo.class, Integer.TYPE, Integer.TYPE, View.class}, Void.TYPE).isSupported || !DoubleClickInterceptor.isNoDoubleClick(view))) {
            if (this.timePicker == null) {
                this.timePicker = new DatePickerDialogFragment();
            }
            // A fresh listener is installed before each show, so the reused dialog reports to the
            // row that opened it.
            this.timePicker.setListener(new TimeSelectListener() {
                @Override // com.talvetra.vchat.fragment.TimeSelectListener
                public final void onTimeSelected(int startHour, int endHour) {
                    PushSettingAdapter2.this.onTimeSelected(holder, pushSettingItemInfo, groupPosition, childPosition, startHour, endHour);
                }
            });
            this.timePicker.show(this.fragmentManager, "timePicker");
        }
    }

    /**
     * Turns whole hours into the shared time strings without zero padding. For example, 22 and 7
     * become "22:00" and "7:00". It reports them with the switch's current state and does not
     * modify the item itself.
     */
    private void onTimeSelected(ChildViewHolder holder, PushSettingItemInfo pushSettingItemInfo, int groupPosition, int childPosition, int startHour, int endHour) {
        if (PatchProxy.proxy(new Object[]{holder, pushSettingItemInfo, new Integer(groupPosition), new Integer(childPosition), new Integer(startHour), new Integer(endHour)}, this, changeQuickRedirect, false, 14367, new Class[]{ChildViewHolder.class, PushSettingItemInfo.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.startTime = startHour + ":00";
        this.endTime = endHour + ":00";
        // Uses listener directly, so setListener must have been called before a time can be
        // picked.
        this.listener.notifyChanged(false, holder.switchView.isChecked(), pushSettingItemInfo.getType(), this.startTime, this.endTime, groupPosition, childPosition);
    }

    /**
     * Shows a toast asking for notification permission, but only while the permission is missing.
     * Otherwise the tap does nothing.
     */
    private void showPermissionTip(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14365, new Class[]{View.class}, Void.TYPE).isSupported && !NetUtil2.isNotificationEnabled(this.context)) {
            ToastUtil.showToast("请授权通知权限!");
        }
    }

    @Override // android.widget.BaseExpandableListAdapter, android.widget.ExpandableListAdapter
    public int getGroupType(int groupPosition) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 14363, new Class[]{Integer.TYPE}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : super.getGroupType(groupPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Records a result in the stored item: finished true sets enable to "1", false sets "0", and
     * the start and end strings are replaced as given. It skips an empty list and a null group,
     * child list or item. It does not notify the list, so rows show the new values when they are
     * next bound.
     */
    public void updateSetting(boolean finished, int groupPosition, int childPosition, String newStartTime, String newEndTime) {
        PushSettingItemInfo pushSettingItemInfo;
        if (PatchProxy.proxy(new Object[]{new Byte(finished ? (byte) 1 : (byte) 0), new Integer(groupPosition), new Integer(childPosition), newStartTime, newEndTime}, this, changeQuickRedirect, false, 14364, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        List<PushSettingInfo> list = this.settings;
        if (list != null && !list.isEmpty()) {
            PushSettingInfo pushSettingInfo = this.settings.get(groupPosition);
            List<PushSettingItemInfo> lists = pushSettingInfo != null ? pushSettingInfo.getLists() : null;
            if (!(lists == null || lists.isEmpty() || (pushSettingItemInfo = lists.get(childPosition)) == null)) {
                pushSettingItemInfo.setEnable(finished ? "1" : "0");
                pushSettingItemInfo.setStart(newStartTime);
                pushSettingItemInfo.setEnd(newEndTime);
            }
        }
    }

    /**
     * Created once per inflated group view and kept in that view's tag.
     */
    public static class GroupViewHolder {
        TextView titleView;

        GroupViewHolder(View itemView) {
            this.titleView = (TextView) itemView.findViewById(R.id.tv_push_group_title);
        }
    }

    /**
     * Looks up the child row's views once per inflated row. bindChildItem then only sets their
     * state.
     */
    public static class ChildViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The row root, which receives the tap that triggers showPermissionTip.
         */
        private View itemView;
        TextView title;
        SwitchCompat switchView;
        View timeChooser;
        TextView disturbTime;
        TextView bottomDesc;
        View divider;

        ChildViewHolder(View root) {
            this.itemView = root;
            this.title = (TextView) root.findViewById(R.id.tv_title);
            this.switchView = (SwitchCompat) root.findViewById(R.id.switch_no_disturb);
            this.timeChooser = root.findViewById(R.id.setting_time_chooser);
            this.disturbTime = (TextView) root.findViewById(R.id.setting_disturb_time);
            this.bottomDesc = (TextView) root.findViewById(R.id.tv_bottom_desc);
            this.divider = root.findViewById(R.id.view_line);
        }
    }

    /**
     * Receives setting changes from the adapter's rows.
     */
    public interface SettingActionListener {
        boolean confirmChange(boolean confirmed, boolean checked, String type, String startTime, String endTime, int groupPosition, int childPosition);

        /**
         * Called from both the switch and the time picker, always with false as confirmed.
         * startTime and endTime are null for toggles of rows without a do-not-disturb range.
         */
        void notifyChanged(boolean confirmed, boolean checked, String type, String startTime, String endTime, int groupPosition, int childPosition);
    }
}
