package com.talvetra.vchat.module_profile.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.entity.SonicInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.module_profile.R;
import com.talvetra.vchat.module_profile.model.data.entity.ProfileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the profile's data tab, one per ProfileEntity, typed by its age: 0 a line whose label and value are the
 * nickname, 2 a label (city) with its value (job), 3 a recorded voice (sonicInfo). A row marked online with a goto
 * action (introduction) opens it when tapped; a row not visible takes no space.
 */
public class ProfileDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProfileEntity> items = new ArrayList<>();
    private VoicePlayControlView.VoiceAudioPlayManagerHolder voicePlayHolder;

    public List<ProfileEntity> getItems() {
        return items;
    }

    /**
     * Same list as getItems; both return the adapter's own list, not a copy.
     */
    public List<ProfileEntity> getData() {
        return items;
    }

    public void setData(List<ProfileEntity> data) {
        // null means an empty list; a non-null list is kept as given, not copied.
        items = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setVoicePlayHolder(VoicePlayControlView.VoiceAudioPlayManagerHolder voicePlayHolder) {
        this.voicePlayHolder = voicePlayHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entity's age, with the values the class comment lists.
        return items.get(position).getAge();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 3 inflates the voice row; every other value, including unknown ones, gets a
        // bare TextView.
        View view = viewType == 3
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_profile_voice, parent, false)
                : new TextView(parent.getContext());
        // Set here so onBindViewHolder can change the height without a null check.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProfileEntity entity = items.get(position);
        View view = holder.itemView;
        view.setVisibility(entity.getVisible() ? View.VISIBLE : View.GONE);
        // Height 0 as well as GONE, so a hidden row leaves no gap.
        view.getLayoutParams().height = entity.getVisible() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        SonicInfo sonic = entity.getSonicInfo();
        // Other rows are TextViews: age 0 shows the nickname, any other age shows city then job
        // with no separator, with a null part shown as empty.
        if (getItemViewType(position) == 3 && sonic != null) {
            // Duration shows in seconds with an "s" suffix (12 becomes "12s"), and the play count
            // as a bare number.
            VoicePlayControlView player = view.findViewById(R.id.voice_play_control);
            player.setVoiceSonicId(sonic.getSonicId());
            player.setAudioFileUrl(UrlUtil.INSTANCE.getSonicAudioUrl(sonic.getGuid()));
            player.setOnVoiceAudioPlayManagerHolder(voicePlayHolder);
            ((TextView) view.findViewById(R.id.iv_voice_play_time)).setText(sonic.getDuration() + "s");
            ((TextView) view.findViewById(R.id.tv_voice_play_count)).setText(String.valueOf(sonic.getPlayCount()));
        } else if (view instanceof TextView) {
            ((TextView) view).setText(entity.getAge() == 0 ? entity.getNickname()
                    : (entity.getCity() == null ? "" : entity.getCity()) + (entity.getJob() == null ? "" : entity.getJob()));
        }
        String action = entity.getIntroduction();
        // Set on every bind, null when the row is not clickable, so a recycled view keeps no old
        // click action.
        view.setOnClickListener(entity.getOnline() && !TextUtils.isEmpty(action) && ServiceManager.gotoHelperService != null
                ? v -> ServiceManager.gotoHelperService.gotoPage(v.getContext(), action) : null);
    }
}
