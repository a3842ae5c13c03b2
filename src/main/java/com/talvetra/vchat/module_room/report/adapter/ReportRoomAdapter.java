/*
 * RecyclerView adapter for the report screen that mixes four row kinds chosen by each entity's
 * itemType: 11 topic, 12 member-section title, 13 member, 14 background. Any other type is shown
 * with the topic layout. setRooms replaces the rows in an adapter-owned list and refreshes
 * everything, while addRoom inserts one row. Topic, member and background rows pass taps to the
 * ItemClickListener with the holder's current position; title rows get no click handler. Member
 * rows also show name, avatar and gender icon.
 */
package com.talvetra.vchat.module_room.report.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.entity.ReportRoomEntity;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报界面Adapter
 */
public class ReportRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created on the first setRooms call; until then it is null, and getItemCount reports 0.
     */
    private List<ReportRoomEntity> reportRooms;
    private ItemClickListener<ReportRoomEntity> itemClickListener;

    public ReportRoomAdapter(ItemClickListener<ReportRoomEntity> itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rows are copied into the adapter's own list, so later changes to the caller's list have no
     * effect; null or empty input leaves zero rows.
     */
    public void setRooms(List<ReportRoomEntity> reportRooms){
        if (this.reportRooms == null){
            this.reportRooms = new ArrayList<>();
        }
        this.reportRooms.clear();

        if (reportRooms != null && !reportRooms.isEmpty()){
            this.reportRooms.addAll(reportRooms);
        }

        notifyDataSetChanged();
    }

    /**
     * Expects setRooms to have created the list; an index past the end appends instead, e.g. size
     * 3 and insertIndex 5 adds at 3 and notifies position 3.
     */
    public void addRoom(int insertIndex, ReportRoomEntity room){
        if (insertIndex <= reportRooms.size()){
            reportRooms.add(insertIndex, room);
            notifyItemInserted(insertIndex);
        }else{
            reportRooms.add(room);
            notifyItemInserted(reportRooms.size() - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Cases match the itemType values returned by getItemViewType; the default keeps an
        // unknown type from leaving the holder unset.
        switch (viewType){
            case 11:
                viewHolder = new TopicViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_report_room_topic, parent, false));
                break;

            case 13:
                viewHolder = new MemberViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_report_room_member, parent, false));
                break;

            case 12:
                viewHolder = new MemberTitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_report_room_member_title, parent, false));
                break;

            case 14:
                viewHolder = new BackgroundViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_report_room_background, parent, false));
                break;

            default:
                viewHolder = new TopicViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_report_room_topic, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (reportRooms != null){
            final ReportRoomEntity reportRoomEntity = reportRooms.get(position);
            if (reportRoomEntity != null){
                // Listeners are set on every bind because holders are recycled, so each lambda
                // captures the entity of the current bind.
                switch (getItemViewType(position)){
                    case 11:
                        holder.itemView.setOnClickListener(view -> onTopicClick(holder, reportRoomEntity, view));
                        break;

                    case 14:
                        // Unlike topic and member rows, background taps go through without the
                        // double-click check.
                        holder.itemView.setOnClickListener(view -> onBackgroundClick(holder, reportRoomEntity, view));
                        break;

                    // Title rows get no listener; holders are reused only within a view type, so
                    // no stale listener from another row kind can remain.
                    case 12:
                        break;

                    case 13:
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!DoubleClickInterceptor.isNoDoubleClick(v)){
                                    return;
                                }

                                if (itemClickListener != null){
                                    // getAdapterPosition reports where the row is now, which can
                                    // differ from the bind-time position after addRoom inserts
                                    // above it.
                                    itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), reportRoomEntity);
                                }
                            }
                        });
                        // This cast holds because onCreateViewHolder always builds a
                        // MemberViewHolder for type 13.
                        bindMember(reportRoomEntity, (MemberViewHolder) holder);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void onTopicClick(@NonNull RecyclerView.ViewHolder holder, ReportRoomEntity entity, View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)){
            return;
        }

        if (itemClickListener != null){
            itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), entity);
        }
    }

    private void onBackgroundClick(@NonNull RecyclerView.ViewHolder holder, ReportRoomEntity entity, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), entity);
        }
    }

    private void bindMember(ReportRoomEntity entity, MemberViewHolder memberViewHolder) {
        // Fields are cleared first, so missing member info leaves the recycled holder blank rather
        // than showing whatever it was last bound with.
        if (entity == null || memberViewHolder == null){
            return;
        }

        memberViewHolder.nameView.setText("");
        // Clearing the Glide request stops an earlier avatar load from landing on this recycled
        // view after it shows a new member.
        Glide.with(memberViewHolder.avatarView).clear(memberViewHolder.avatarView);
        memberViewHolder.avatarView.setImageResource(R.drawable.bbc_icon_home_placeholder_circle);
        memberViewHolder.genderView.setImageDrawable(null);
        if (entity.roomMemberInfo == null){
            return;
        }

        RoomMemberInfo memberInfo = entity.roomMemberInfo;
        if (!TextUtils.isEmpty(memberInfo.name)){
            memberViewHolder.nameView.setText(memberInfo.name);
        }

        if (!TextUtils.isEmpty(memberInfo.avatar)){
            // Requests the small image size; the circle placeholder shows while loading and also
            // when the load fails.
            String msrc = UrlUtil.getAlbumImageUrl(memberInfo.avatar, UrlUtil.ImageSizeType.SMALL);
            RequestOptions options = new RequestOptions().error(R.drawable.bbc_icon_home_placeholder_circle)
                    .placeholder(R.drawable.bbc_icon_home_placeholder_circle);
            Glide.with(memberViewHolder.avatarView).load(msrc).apply(options).into(memberViewHolder.avatarView);
        }

        if (!TextUtils.isEmpty(memberInfo.sex)){
            // Only "M" shows the male icon; any other non-empty value shows the female icon, and
            // an empty value leaves no icon.
            memberViewHolder.genderView.setImageResource("M".equals(memberInfo.sex) ?
                    R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female);
        }
    }

    @Override
    public int getItemCount() {
        return reportRooms != null ? reportRooms.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entity falls back to the base adapter's 0, which onCreateViewHolder's default
        // case turns into a topic row with no click handler.
        if (reportRooms != null){
            ReportRoomEntity reportRoomEntity = reportRooms.get(position);
            if (reportRoomEntity != null){
                return reportRoomEntity.itemType;
            }
        }

        return super.getItemViewType(position);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder{

        public TopicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks its views up once at creation, so bindMember only fills them on each bind.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder{

        CircleImageView avatarView;
        ImageView genderView;
        TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);

            avatarView =  itemView.findViewById(R.id.civ_portrait);
            genderView = itemView.findViewById(R.id.iv_gender_logo);
            nameView = itemView.findViewById(R.id.tv_nick_name);
        }
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder{

        public BackgroundViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MemberTitleViewHolder extends RecyclerView.ViewHolder{

        public MemberTitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
