/*
 * Drives an expandable sidebar list in which each group row is only a divider and each child is an
 * entry with a title and an icon that opens a target when tapped. setItems copies the groups,
 * notifies observers, re-registers a group-click handler that consumes clicks, and expands every
 * group, so all entries stay visible. Rows are recycled through holders stored in the view tag.
 * bindChildView finds the item through getChildItem, styles the title, loads the icon and status
 * label with Glide, and attaches a click listener. A tap that passes the double-click check logs
 * the item's event key, if it has one, then hands its goto value to GotoHelper.
 */
package com.talvetra.vchat.pushsetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.SettingSidebarInfo;
import com.talvetra.vchat.app.common.api.response.SettingSidebarItem;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.satistics.log.Log377;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.util.vchatgoto.GotoHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingSidebarAdapter extends BaseExpandableListAdapter {

    private List<SettingSidebarInfo> items;
    /**
     * Supplied once at construction and used both to load images and to run the goto action for
     * tapped rows.
     */
    private Context context;
    private ExpandableListView listView;

    public SettingSidebarAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SettingSidebarInfo> infos) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        // Null or empty input clears the list, leaving zero groups; afterwards the handler is
        // re-registered on the stored list view and every group is expanded.
        if (null != infos && infos.isEmpty() == false) {
            items.addAll(infos);
        }
        notifyDataSetChanged();
        bindListView(listView);
        expandAllGroups();
    }

    public void bindListView(ExpandableListView listView) {
        this.listView = listView;
        if (null != this.listView) {
            this.listView.setOnGroupClickListener(SettingSidebarAdapter::onGroupClick);
        }
    }

    private void expandAllGroups(){
        // Reads items directly, so it needs setItems to have created the list first; each index
        // from 0 to size-1 is expanded when a list view is bound.
        for (int i = 0; i < items.size(); i++) {
            if (null != listView) {
                listView.expandGroup(i);
            }
        }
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
        SettingSidebarInfo info = items.get(groupPosition);
        if (info != null && info.getElements() != null) {
            size = info.getElements().size();
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items == null ? null: items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * A childPosition at or past the element count returns null instead of throwing, as does a
     * null items list or group, so bindChildView can simply stop on a missing item.
     */
    public SettingSidebarItem getChildItem(int groupPosition, int childPosition) {
        if (null == items) {
            return null;
        }
        SettingSidebarInfo info = items.get(groupPosition);
        if (info == null) {
            return null;
        }
        if (info.getElements() == null || info.getElements().size() <= childPosition) {
            return null;
        }
        return info.getElements().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SidebarGroupHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vchat_setting_sidebar_group, parent, false);
            holder = new SidebarGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SidebarGroupHolder) convertView.getTag();
        }
        bindGroupView(groupPosition, holder);
        return convertView;
    }

    private void bindGroupView(int groupPosition, SidebarGroupHolder holder) {
        // The group row is only a divider. It is hidden above the first group, so the list starts
        // without a line, and shown before every later group.
        holder.dividerView.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SidebarChildHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vchat_setting_sidebar_group_child, parent, false);
            holder = new SidebarChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SidebarChildHolder) convertView.getTag();
        }
        bindChildView(holder, groupPosition, childPosition);
        return convertView;
    }

    private void bindChildView(SidebarChildHolder holder, int groupPosition, int childPosition) {

        SettingSidebarItem info = getChildItem(groupPosition, childPosition);
        if (info == null) {
            return;
        }

        holder.titleView.setText(info.getTitle());

        // Titles containing the first literal get a fixed text colour with no shader, titles
        // containing the second get a gradient shader, and all others get the default colour. The
        // shader is cleared in the other branches because the TextView keeps its Paint across
        // recycled rows and would otherwise still draw an earlier gradient.
        if (info.getTitle() != null && info.getTitle().contains("举报")) {
            holder.titleView.setTextColor(Color.parseColor("#FFFF3030"));
            holder.titleView.getPaint().setShader(null);
        } else if (info.getTitle() != null && info.getTitle().contains("会员特权")) {
            // The gradient runs top to bottom over one line height, and CLAMP extends the end
            // colours beyond it, so any text below the first line takes the second colour.
            Shader mShader = new LinearGradient(0, 0, 0, holder.titleView.getLineHeight(),
                    Color.parseColor("#FAD991"), Color.parseColor("#83501B"), Shader.TileMode.CLAMP);
            holder.titleView.getPaint().setShader(mShader);
            // Changing the Paint's shader does not redraw the view by itself, so a redraw is
            // requested here.
            holder.titleView.invalidate();
        } else {
            holder.titleView.getPaint().setShader(null);
            holder.titleView.setTextColor(Color.parseColor("#FF232323"));
        }
        // 标签
        RequestOptions options = new RequestOptions().dontAnimate();
        // dontAnimate skips Glide's fade-in, so a recycled row swaps its icon without a
        // transition.
        Glide.with(context).load(info.getIcon()).apply(options).into(holder.iconView);

        // The V2 label URL wins when both are set; when neither is set, both label views are
        // hidden so a recycled row shows no leftover label.
        if (!TextFormatUtils.isNullOrEmpty(info.getStatusLabelUrlV2())) {
            holder.tagView.setVisibility(View.GONE);
            holder.tagV2View.setVisibility(View.VISIBLE);
            Glide.with(context).load(info.getStatusLabelUrlV2()).into(holder.tagV2View);
        } else if (!TextFormatUtils.isNullOrEmpty(info.getStatusLabelUrl())) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagV2View.setVisibility(View.GONE);
            Glide.with(context).load(info.getStatusLabelUrl()).into(holder.tagView);
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.tagV2View.setVisibility(View.GONE);
        }

        // Attached again on every bind so that a tap opens the item now shown, not one bound
        // earlier to this recycled row.
        holder.itemView.setOnClickListener(v -> onItemClick(info, v));

    }

    private void onItemClick(SettingSidebarItem item, View view) {
        if (DoubleClickInterceptor.isNoDoubleClick(view) == false) {
            return;
        }
        // Items without a log key skip logging but still navigate. One specific key is logged with
        // an extra type argument of "1"; any other key uses the plain event call.
        if (!TextFormatUtils.isNullOrEmpty(item.getLog())) {
            if ("profile_pendantcenter_click".equals(item.getLog())) {
                Log377.SoundCardLog.INSTANCE.logEventWithType(item.getLog(), "1");
            } else {
                Log377.SoundCardLog.INSTANCE.logEvent(item.getLog());
            }
        }
        GotoHelper.INSTANCE.gotoAction(context, item.getGoto());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    /**
     * Returning true consumes group clicks, which keeps the expanded groups from collapsing when a
     * divider row is tapped.
     */
    private static boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    public static class SidebarChildHolder {

        /**
         * Keeps the whole row so that the click listener covers the full entry, not just its
         * title.
         */
        View itemView;

        TextView titleView;
        ImageView iconView;
        ImageView tagView;
        ImageView tagV2View;

        SidebarChildHolder(View view) {
            this.itemView = view;
            titleView = view.findViewById(R.id.tv_setting_title);
            iconView = view.findViewById(R.id.iv_setting_icon);
            tagView = view.findViewById(R.id.iv_setting_tag);
            tagV2View = view.findViewById(R.id.iv_setting_tag_v2);
        }
    }

    public static class SidebarGroupHolder {

        View dividerView;

        /**
         * The inflated group row itself is the divider, so hiding it hides the whole group header.
         */
        SidebarGroupHolder(View view) {
            dividerView = view;
        }
    }
}
