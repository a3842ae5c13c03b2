/*
 * Shows quick-reply entries as rounded, gradient-backed rows and turns a tap into a send. A tap on
 * an entry with no voice guid posts a VoiceResourceEvent at once. A tap on an entry with a guid
 * plays a scale animation on the title, posts the event at most once per 3000 ms, and asks
 * QuickReplyVoiceManager to play or fetch the voice. One lastSendTime and one set of four animator
 * fields serve every row, so the send window and the running animation chain are shared across the
 * whole list.
 */
package com.talvetra.vchat.module_room.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.event.IntEvent03;
import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean;
import com.talvetra.vchat.framework.entity.ToastGravityType;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.entity.VoiceResourceEntity;
import com.talvetra.vchat.module_room.entity.VoiceResourceInfo;
import com.talvetra.vchat.module_room.eventcenter.event.VoiceResourceEvent;
import com.talvetra.vchat.module_room.workmanager.quickreply.QuickReplyVoiceManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class RoomQuickReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list, created on the first setVoiceResources call; until then it is null
     * and getItemCount reports 0.
     */
    private List<VoiceResourceInfo> members;

    /**
     * Wall-clock time in ms of the last throttled send; it starts at 0, so the first voice tap
     * always passes the 3000 ms check.
     */
    private long lastSendTime;

    /**
     * The four stages of the tap animation are kept in fields so a new tap on any row can cancel
     * whatever stage is still running.
     */
    private ObjectAnimator scaleUpAnimator;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator shrinkAnimator;
    private ObjectAnimator restoreAnimator;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; null or empty input just clears the rows.
     */
    public void setVoiceResources(List<VoiceResourceInfo> members) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        this.members.clear();
        if (null != members) {
            this.members.addAll(members);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuickReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_replay,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (members == null || members.isEmpty()) {
            return;
        }
        final VoiceResourceInfo info = members.get(position);
        if (info != null) {
            // The listener is set again on every bind, so a recycled holder's lambda captures the
            // info for its current position.
            holder.itemView.setOnClickListener(v -> {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                // Without a bound phone the tap posts an IntEvent03 with code 88 plus a
                // VoiceResourceEvent with null info, and sends nothing.
                if (!VchatCloundConfig.INSTANCE.hasBoundPhone()) {
                    EventBusUtil.postEvent(new IntEvent03(88));
                    EventBusUtil.postEvent(new VoiceResourceEvent(null));
                    return;
                }
                // An entry with no data or an empty guid is posted on every tap, with no animation
                // and no 3000 ms limit.
                if (info.data == null || TextUtils.isEmpty(info.data.guid)) {
                    EventBusUtil.postEvent(new VoiceResourceEvent(info));
                    ToastUtil.INSTANCE.show("发送成功", ToastGravityType.BOTTOM);
                } else {
                    // The cast holds because onCreateViewHolder only creates QuickReplyViewHolder.
                    playScaleAnimation(((QuickReplyViewHolder) holder).titleView);
                    // 限制点击速度
                    if (System.currentTimeMillis() - lastSendTime > 3000) {
                        EventBusUtil.postEvent(new VoiceResourceEvent(info));
                        ToastUtil.INSTANCE.show("发送成功", ToastGravityType.BOTTOM);
                        VLog.d("RoomQuickReplyAdapter", "发送了一条语音");
                        // The timestamp is renewed only when an event is posted, so skipped taps
                        // do not push the window further out.
                        lastSendTime = System.currentTimeMillis();
                    }
                }
                // Runs on every tap after the phone check, whether or not the send was throttled;
                // for entries without a guid, playOrDownloadVoice does nothing.
                playOrDownloadVoice(info);
            });
            bindItemView(info, ((QuickReplyViewHolder) holder), position);
        }
    }

    /**
     * Chains four scale stages on the title: 1 to 1.6 over 200 ms, 1.6 to 1.7 over 1500 ms, 1.7 to
     * 0.8 over 80 ms, then 0.8 to 1 over 240 ms, for 2020 ms in all. Each stage starts the next
     * from its end listener.
     */
    private void playScaleAnimation(TextView target) {
        if (target == null) {
            return;
        }
        // All stages are cancelled before a new chain begins, so two taps do not drive the scale
        // of the view at once.
        target.clearAnimation();
        if (scaleUpAnimator != null) {
            scaleUpAnimator.cancel();
        }
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
        }
        if (restoreAnimator != null) {
            restoreAnimator.cancel();
        }
        PropertyValuesHolder pvth1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.6f);
        PropertyValuesHolder pvth2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.6f);
        scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvth1, pvth2);
        scaleUpAnimator.setInterpolator(new DecelerateInterpolator());
        scaleUpAnimator.setDuration(200).start();
        // The end callback fires on a later animation frame, so adding the listener after start()
        // still catches it.
        scaleUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                PropertyValuesHolder pvth3 = PropertyValuesHolder.ofFloat("scaleX", 1.6f, 1.7f);
                PropertyValuesHolder pvth4 = PropertyValuesHolder.ofFloat("scaleY", 1.6f, 1.7f);
                expandAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvth3, pvth4);
                expandAnimator.setInterpolator(new LinearInterpolator());
                expandAnimator.setDuration(1500).start();
                expandAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Shrinking below normal size and then easing back to 1 gives the bounce
                        // at the end of the sequence.
                        PropertyValuesHolder pvth5 = PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f);
                        PropertyValuesHolder pvth6 = PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f);
                        shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvth5, pvth6);
                        shrinkAnimator.setInterpolator(new DecelerateInterpolator());
                        shrinkAnimator.setDuration(80).start();
                        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                PropertyValuesHolder pvth7 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
                                PropertyValuesHolder pvth8 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
                                restoreAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvth7, pvth8);
                                restoreAnimator.setInterpolator(new DecelerateInterpolator());
                                restoreAnimator.setDuration(240).start();
                            }
                        });
                    }
                });
            }

        });
    }

    /**
     * This only asks QuickReplyVoiceManager to play or fetch the voice for a
     * non-empty guid; the list is left unchanged.
     */
    private void playOrDownloadVoice(VoiceResourceInfo model) {
        if (model == null) {
            return;
        }
        VoiceResourceEntity voiceResourceEntity = model.data;
        if (voiceResourceEntity != null && !TextUtils.isEmpty(voiceResourceEntity.guid)) {
            QuickReplyVoiceManager.getInstance().playOrDownload(voiceResourceEntity.guid);
        }
    }

    /**
     * Sets the margin, background, title and voice marker. Every property is set on each bind so a
     * recycled holder keeps nothing from its previous row.
     */
    private void bindItemView(VoiceResourceInfo model, QuickReplyViewHolder viewHolder, int pos) {
        if (model == null || viewHolder == null) return;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemParent.getLayoutParams();
        // Only the first row gets a 24dp top margin; the others are reset to 0 explicitly because
        // holders are reused.
        if (pos == 0) {
            params.topMargin = DeviceInfo.INSTANCE.dpToPx(24f);
        } else {
            params.topMargin = 0;
        }
        viewHolder.itemParent.setLayoutParams(params);

        List<RoomBackgroundColorBean> colorList = model.colours;
        // At least two colour entries are needed; only indices 0 and 1 are used, and an empty
        // value in either slot falls back to the default string on its own.
        if (colorList != null && colorList.size() > 1) {
            String defaultColor = "242,245,250";
            String startColorStr = TextUtils.isEmpty(colorList.get(0).value) ?
                    defaultColor : colorList.get(0).value;
            String endColorStr = TextUtils.isEmpty(colorList.get(1).value) ?
                    defaultColor : colorList.get(1).value;
            int startColor = TextFormatUtils.parseColor(startColorStr);
            int endColor = TextFormatUtils.parseColor(endColorStr);

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{startColor, endColor});
            gd.setCornerRadius(DeviceInfo.INSTANCE.dpToPx(30f));
            viewHolder.itemParent.setBackground(gd);
        } else {
            String defaultColor = "242,245,250";
            int startColor = TextFormatUtils.parseColor(defaultColor);
            int endColor = TextFormatUtils.parseColor(defaultColor);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{startColor, endColor});
            gd.setCornerRadius(DeviceInfo.INSTANCE.dpToPx(30f));
            viewHolder.itemParent.setBackground(gd);
        }

        viewHolder.titleView.setText(model.title);

        // A voice entry (non-empty guid) shows the voice marker and a 21dp title; every other
        // entry hides the marker and uses 15dp.
        if (model.data == null) {
            viewHolder.voiceFlag.setVisibility(View.GONE);
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        } else if(TextUtils.isEmpty(model.data.guid)) {
                viewHolder.voiceFlag.setVisibility(View.GONE);
                viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        } else {
            viewHolder.voiceFlag.setVisibility(View.VISIBLE);
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f);
        }
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    /**
     * Looks up the three child views once when the holder is created, so binding does not search
     * the view tree again.
     */
    public static class QuickReplyViewHolder extends RecyclerView.ViewHolder {
        FrameLayout itemParent;
        TextView titleView;
        TextView voiceFlag;

        QuickReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemParent = itemView.findViewById(R.id.rl_quick_reply_item_parent);
            this.titleView = itemView.findViewById(R.id.tv_msg_title);
            this.voiceFlag = itemView.findViewById(R.id.tv_voice_flag);
        }
    }

}
