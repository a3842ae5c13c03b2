/*
 * Feeds a panel of room features to an AdapterView, with one inflated row per RoomFeatureInfo.
 * getView reuses rows through a FeatureViewHolder kept in the view tag, binds each row's name and
 * icon, and stores the row position as a keyed tag on the item view. A tap reads that tag back in
 * onFeatureClick, drops repeated taps through DoubleClickInterceptor, and hands the feature and
 * its position to the item listener.
 */
package com.talvetra.vchat.module_room.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.entity.RoomFeatureInfo;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

/**
 * Description: 功能面板适配器
 */
public class RoomFeatureAdapter extends BaseAdapter{

    /**
     * Receives the tapped feature with its row position; while it is null, taps stop after the
     * double-click check.
     */
    private ItemClickListener<RoomFeatureInfo> itemListener;

    /**
     * Set through setFeatures; getCount reports zero rows until then.
     */
    private List<RoomFeatureInfo> features;

    public RoomFeatureAdapter(){}

    public List<RoomFeatureInfo> getFeatures() {
        return features;
    }

    /**
     * Stores the given list reference itself and redraws; passing null empties the panel because
     * getCount then reports zero.
     */
    public void setFeatures(List<RoomFeatureInfo> features) {
        this.features = features;
        notifyDataSetChanged();
    }

    private void bindFeatureView(FeatureViewHolder holder, RoomFeatureInfo data) {

        if (holder == null || data == null) {
            return;
        }
        holder.nameView.setText(data.name);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.color_F2F3F9)
                .error(R.color.color_F2F3F9);
        // Local features load a bundled resource id, and the others load the remote icon value;
        // both show the same color while loading or on failure.
        if ( data.localInfo ){
            Glide.with(holder.avatarView).load(data.localInfoIconRes)
                    .apply(options).into(holder.avatarView);
        } else {
            Glide.with(holder.avatarView).load(data.icon).apply(options).into(holder.avatarView);
        }
    }

    @Override
    public int getCount() {
        return  features != null ? features.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return features.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeatureViewHolder holder;
        if (null == convertView) {

            convertView = View.inflate(parent.getContext(), R.layout.item_room_owner_panel, null);
            holder = new FeatureViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeatureViewHolder) convertView.getTag();
        }

        RoomFeatureInfo data = features.get(position);
        // The position goes into a keyed tag because the plain tag already holds the view holder;
        // onFeatureClick casts it back to int.
        holder.itemView.setTag(R.id.room_msg_item_data_id,position);
        // A new listener is set on every bind, so a recycled row reports the feature it currently
        // shows rather than the one it was built for.
        holder.itemView.setOnClickListener(v -> {
            onFeatureClick(data, v);
        });
        bindFeatureView(holder,data);
        return  convertView;
    }

    private void onFeatureClick(RoomFeatureInfo featureInfo, View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        // This unboxing relies on getView having set the tag; item views are the only views given
        // this click handler.
        int position = (int)view.getTag(R.id.room_msg_item_data_id);
        if (itemListener != null) {
            itemListener.onItemClick(view, position, featureInfo);
        }
    }

    public static class FeatureViewHolder {
        View itemView;
        CircleImageView avatarView;
        TextView nameView;
        FeatureViewHolder(View itemView) {
            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.civ_owner_panel_icon);
            nameView = itemView.findViewById(R.id.tv_onwer_panel_name);
        }
    }
}
