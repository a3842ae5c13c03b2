/*
 * Renders a card that compares the local user with a remote user. It shows the resonance
 * percentage, shared and remote interest tags, topics, the remote avatar and an optional voice
 * clip, and it plays that clip through a VoicePlayer. bindCard fills the views from an
 * ImMessageInterestTagCard and resolves where the clip comes from. A tap on the animated icon runs
 * togglePlayback, which either downloads the clip into the record directory or dispatches play and
 * stop tasks. Player callbacks act only when their path and id match this card's clip, and they
 * then switch to the main thread to update isPlaying, the animation and playListener. The view
 * joins the player's listeners on attach and leaves them on detach, and swipes or the guide icon
 * expand or collapse the lower section.
 */
package com.talvetra.vchat.module_im.resonance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.imageloader.transform.BlurTransformation;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.DragTouchListener;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.resources.R;
import com.talvetra.vchat.module_im.entity.ImMessageInterestTagCard;
import com.talvetra.vchat.module_im.widget.ChatResonanceGuidePopup;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.io.File;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONException;
import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * Implements VoicePlayer.PlayerListener so that the player reports prepare, start, finish and
 * error events back to this view; each handler filters by path and id before acting.
 */
public class ChatResonanceView extends FrameLayout implements VoicePlayer.PlayerListener {

    /** Whether a resonance card is on the chat screen; opening remarks stay hidden while it is. */
    public static boolean isShowing;
    /**
     * Created in bindCard only when the guide popup is due, so it stays null otherwise;
     * dismissGuide and isGuideShowing both handle the null case.
     */
    ChatResonanceGuidePopup guideWindow;
    private ImageView guideIcon;
    private View separationLine;
    private View bottomLayout;
    private View soundIdentificationLayout;
    private CircleImageView otherAvatarView;
    private TextView resonanceDegreeView;
    private TextView commonTagsView;
    private TextView commonTagsTitleView;
    private TextView hisTagsView;
    private TextView hisTagsTitleView;
    private TextView commonGroundView;
    private TextView talkToHimView;
    private TextView topicRecommendView;
    private TextView soundDegreeView;
    private TextView soundTypeView;
    private View commonTagsLayout;
    private View hisTagsLayout;
    private View voicePressLayout;
    private RelativeLayout voiceLayout;
    private TextView voicePressView;
    private TextView voiceDurationView;
    private PAGView voicePagView;
    private TextView relationTagView;
    /**
     * Voice card of the last bound card, or null when that card has none; setGuideExpanded reads
     * it to decide whether the sound section may be shown.
     */
    ImMessageInterestTagCard.SonicCard sonicCard;
    private TextView withoutVoicePressView;
    /**
     * Set before the inner card is checked, so it is stored even when bindCard returns early;
     * updateSupportIcon reads its remote sex and therefore needs a prior bindCard.
     */
    private ImMessageInterestTagCard bindingCard;
    private ImageView voiceSupportView;
    private FrameLayout voiceFrameLayout;
    private VoicePlayControlView.PlayerStateListener playListener = null;

    /**
     * Tag handed to the player and used by every callback to filter events. When it is null,
     * togglePlayback falls back to the file path so that later callbacks can still match.
     */
    private String currentSonicId = null;
    /**
     * Id reported to playListener; unlike currentSonicId, it is never replaced by a file path.
     */
    private String sonicId = null;
    /**
     * Local file to play, compared with the path in each player callback; it stays null until a
     * cached file is found or a download finishes.
     */
    private String voiceFilePath = null;

    /**
     * Remote clip address; its last path segment names both the cache file and the temporary
     * download file.
     */
    private String voiceUrl = null;
    /**
     * Local play flag that decides whether the next toggle plays or stops; togglePlayback flips
     * it, and the finish and error callbacks reset it.
     */
    private boolean isPlaying = false;

    /**
     * Replaced by a fresh instance on every cancelDownload, so callbacks from an older, cancelled
     * download reach a proxy whose delegate is null.
     */
    private DownloadCallbackProxy downloadCallbackProxy = null;
    private Call downloadCall = null;
    private String avatarUrl = null;

    /**
     * The single player used by this view; it is handed out only through playManagerHolder.
     */
    private VoicePlayer voicePlayManager = new VoicePlayer();


    public ChatResonanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Passes currentSonicId as the tag that the callbacks later compare; runs through
     * startPlayTask on ThreadDispatcher rather than directly on the caller.
     */
    private void startVoicePlay() {
        getVoiceAudioPlayManager().play(voiceFilePath, currentSonicId);
    }

    private void stopVoicePlay() {
        getVoiceAudioPlayManager().stop();
    }

    /**
     * The selected state drives isVoiceSupported. A remote sex of "M" picks the boy icon, and any
     * other value, including null, picks the girl icon; this needs bindingCard to be set.
     */
    public void updateSupportIcon(boolean isSupport) {
        if (isSupport) {
            voiceSupportView.setSelected(true);
            if ("M".equals(bindingCard.getRemoteSex())) {
                voiceSupportView.setImageResource(R.drawable.chat_voice_boy_support_icon);
            } else {
                voiceSupportView.setImageResource(R.drawable.chat_voice_girl_support_icon);
            }
        } else {
            voiceSupportView.setSelected(false);
            voiceSupportView.setImageResource(R.drawable.chat_voice_unenble_support_icon);
        }
    }


    /**
     * Does nothing when no popup was created or it is already hidden.
     */
    public void dismissGuide() {
        if (guideWindow == null) {
            return;
        }
        if (!isGuideShowing()) {
            return;
        }

        guideWindow.dismiss();
    }

    public boolean isGuideShowing() {
        return guideWindow == null ? false : guideWindow.isShowing();
    }

    /** Whether this user's voice card is marked supported (liked). */
    public boolean isVoiceSupported() {
        return voiceSupportView != null && voiceSupportView.isSelected();
    }

    public void hideVoicePress(){
        voicePressView.setVisibility(GONE);
    }

    /**
     * Returns early on a null card. When the inner card is null, it stores bindingCard but leaves
     * the views untouched. isLocked blurs the avatar, clickCallback is shared by the support icon
     * and the record prompt, and touchCallback drives avatar dragging.
     */
    public void bindCard(boolean isLocked, final ImMessageInterestTagCard card, final View.OnClickListener clickCallback, final DragTouchListener.TouchCallback touchCallback) {
        if (card == null) {
            return;
        }
        final ImMessageInterestTagCard.Card cardInfo = card.getCard();
        this.bindingCard = card;
        if (cardInfo == null) {
            return;
        }

        ChatEventLogger.logResonanceCardShow();

        // Drops the previous card's file so an earlier clip cannot be replayed;
        // setOnlyAudioFileUrl below may fill it again.
        clearVoiceFilePath();

        sonicCard = cardInfo.getSonicCard();

        if (sonicCard != null) {
            ChatEventLogger.logSoundCardFromImShow();
            // A liked card shows the selected icon at once. Otherwise the icon stays invisible
            // until showSupportTask reveals it after playback starts.
            if (sonicCard.isLiked()) {
                voiceSupportView.setVisibility(VISIBLE);
                if ("M".equals(bindingCard.getRemoteSex())) {
                    voiceSupportView.setImageResource(R.drawable.chat_voice_boy_support_icon);
                } else {
                    voiceSupportView.setImageResource(R.drawable.chat_voice_girl_support_icon);
                }
                voiceSupportView.setSelected(true);
            } else {
                voiceSupportView.setVisibility(View.INVISIBLE);
                voiceSupportView.setSelected(false);
                voiceSupportView.setImageResource(R.drawable.chat_voice_unenble_support_icon);
            }


            voiceSupportView.setOnClickListener(clickCallback);

            // The clip is playable only when id, duration and guid are all present. Missing any
            // one of them shows the record prompt instead of the player row.
            if (!TextFormatUtils.isNullOrEmpty(sonicCard.getSonicid())
                    && sonicCard.getDuration() != null
                    && !TextFormatUtils.isNullOrEmpty(sonicCard.getGuid())) {
                sonicId = sonicCard.getSonicid();
                // Both ids take the same value here: currentSonicId filters player events and
                // sonicId is what listeners receive.
                currentSonicId = sonicCard.getSonicid();

                voiceLayout.setVisibility(VISIBLE);

                // Duration gets a double-prime suffix, for example 12 becomes "12″".
                voiceDurationView.setText(sonicCard.getDuration().toString() + "″");
                // The guid is turned into a remote address; if a cached copy of it already exists,
                // voiceFilePath points at that copy and no download is needed.
                setOnlyAudioFileUrl(UrlUtil.getSonicAudioUrl(sonicCard.getGuid()));
                voicePressLayout.setVisibility(GONE);
            } else {
                voicePressLayout.setVisibility(VISIBLE);
                voicePressView.setOnClickListener(clickCallback);
                // The prompt text appears, and is logged, only while the card has not yet been
                // reminded.
                if (!cardInfo.getSonicIsReminded()) {
                    ChatEventLogger.logRemindVoiceShow();
                    voicePressView.setVisibility(VISIBLE);
                } else {
                    voicePressView.setVisibility(GONE);
                }
                voiceLayout.setVisibility(GONE);
            }


            // The sound section needs a tone; the percent is shown as is, for example 85 gives
            // "85%".
            if (!TextFormatUtils.isNullOrEmpty(sonicCard.getSonicTone())) {
                soundIdentificationLayout.setVisibility(VISIBLE);
                soundDegreeView.setText(sonicCard.getPercent() + "%");
                soundTypeView.setText(sonicCard.getSonicTone());
            } else {
                soundIdentificationLayout.setVisibility(View.GONE);
            }
        } else {
            soundIdentificationLayout.setVisibility(View.GONE);
            voicePressLayout.setVisibility(VISIBLE);
            if (!cardInfo.getSonicIsReminded()) {
                ChatEventLogger.logRemindVoiceShow();
                voicePressView.setVisibility(VISIBLE);
            } else {
                voicePressView.setVisibility(GONE);
            }
            voiceLayout.setVisibility(GONE);

            voicePressView.setOnClickListener(clickCallback);
        }


        // Kept in a field so that loadAvatar can be called again later, for example with a
        // different lock state.
        avatarUrl = UrlUtil.getAlbumImageUrl(card.getRemoteAvatar(), UrlUtil.ImageSizeType.SMALL);
        loadAvatar(isLocked);
        int[] loc = new int[2];
        otherAvatarView.getLocationOnScreen(loc);
        // Vertical position of the popup: the avatar's top on screen plus 20 dp.
        int offsetY = loc[1] + DeviceInfo.INSTANCE.dpToPx(20.0F);
        // The guide appears only when the static auto-play flag is off and the config flag is set;
        // the config flag is cleared before the popup is shown.
        boolean shouldShowGuide = !isAutoPlayDisabled && VchatCloundConfig.INSTANCE.isGuidResonanceShow();
        if (shouldShowGuide) {
            ChatEventLogger.logResonanceCardAvatarGuide();
            VchatCloundConfig.INSTANCE.dismissGuidResonance();
            guideWindow = ChatResonanceGuidePopup.Factory.create(getContext());
            // Anchored to the avatar at 40 dp from the left edge and the computed vertical offset.
            guideWindow.showAtLocation(otherAvatarView, Gravity.NO_GRAVITY, DeviceInfo.INSTANCE.dpToPx(40.0F), offsetY);
        }
        
        // A new drag listener is installed on every bind, replacing the previous one.
        otherAvatarView.setOnTouchListener(new DragTouchListener(otherAvatarView, touchCallback));

        // The common rate is followed by "%" and a label, for example 76 gives "76%" and then the
        // label.
        resonanceDegreeView.setText(cardInfo.getCommonRate() + "%共鸣度");

        // Joins tag names with bare commas, for example three tags a, b and c give "a,b,c". A null
        // or empty list leaves the builder empty, which hides the section.
        StringBuilder tagBuilder = new StringBuilder();
        List<ImMessageInterestTagCard.UserInterestTagVo> commonInterestTagInfos = cardInfo.getCommonInterestTagInfos();
        if (commonInterestTagInfos != null && !commonInterestTagInfos.isEmpty()) {
            for (int i = 0; i < commonInterestTagInfos.size(); i++) {
                tagBuilder.append(cardInfo.getCommonInterestTagInfos().get(i).getName());
                if (i != commonInterestTagInfos.size() - 1) {
                    tagBuilder.append(",");
                }
            }
        }
        if (TextFormatUtils.isNullOrEmpty(tagBuilder.toString())) {
            commonTagsLayout.setVisibility(GONE);
        } else {
            commonTagsLayout.setVisibility(VISIBLE);
            commonTagsView.setText(tagBuilder.toString());
        }


        // The same joining logic is reused for the remote user's own tags.
        tagBuilder = new StringBuilder();
        List<ImMessageInterestTagCard.UserInterestTagVo> hisTags = cardInfo.getRemoteInterestTagInfos();
        if (hisTags != null && !hisTags.isEmpty()) {
            for (int i = 0; i < hisTags.size(); i++) {
                tagBuilder.append(hisTags.get(i).getName());
                if (i != hisTags.size() - 1) {
                    tagBuilder.append(",");
                }
            }
        }
        if (TextFormatUtils.isNullOrEmpty(tagBuilder.toString())) {
            hisTagsLayout.setVisibility(GONE);
        } else {
            hisTagsLayout.setVisibility(VISIBLE);
            hisTagsView.setText(tagBuilder.toString());
        }

        // Each of the three text sections is hidden when its text is null or empty, and shown with
        // that text otherwise.
        if (TextFormatUtils.isNullOrEmpty(cardInfo.getCommonPoint())) {
            commonGroundView.setVisibility(GONE);
        } else {
            commonGroundView.setVisibility(VISIBLE);
            commonGroundView.setText(cardInfo.getCommonPoint());
        }

        if (TextFormatUtils.isNullOrEmpty(cardInfo.getTaTopic())) {
            talkToHimView.setVisibility(GONE);
        } else {
            talkToHimView.setVisibility(VISIBLE);
            talkToHimView.setText(cardInfo.getTaTopic());
        }

        if (TextFormatUtils.isNullOrEmpty(cardInfo.getRecommendTopic())) {
            topicRecommendView.setVisibility(GONE);
        } else {
            topicRecommendView.setVisibility(VISIBLE);
            topicRecommendView.setText(cardInfo.getRecommendTopic());
        }

        // "M" selects the boy palette for backgrounds, prompt colour and icon; any other value
        // selects the girl palette.
        if ("M".equals(bindingCard.getRemoteSex())) {
            voiceLayout.setBackgroundResource(R.drawable.chat_detail_voice_root_boy_bg);
            soundIdentificationLayout.setBackgroundResource(R.drawable.sound_identification_boy);
            voicePressView.setBackgroundResource(R.drawable.chat_detail_voice_press_boy_bg);
            voicePressView.setTextColor(Color.parseColor("#6DDBFF"));
            voiceFrameLayout.setBackgroundResource(R.drawable.chat_detail_voice_boy_bg);
            voicePressView.setCompoundDrawables(getContext().getDrawable(R.drawable.chat_detail_voice_press_boy_icon), null, null, null);
        } else {
            voicePressView.setTextColor(Color.parseColor("#ffff95c4"));
            voiceFrameLayout.setBackgroundResource(R.drawable.chat_detail_voice_girl_bg);
            voiceLayout.setBackgroundResource(R.drawable.chat_detail_voice_root_girl_bg);
            voicePressView.setCompoundDrawables(getContext().getDrawable(R.drawable.chat_detail_voice_press_girl_icon), null, null, null);
            voicePressView.setBackgroundResource(R.drawable.chat_detail_voice_press_girl_bg);
            soundIdentificationLayout.setBackgroundResource(R.drawable.sound_identification_girl);
        }

    }

    /**
     * Reads avatarUrl, so it only loads something after bindCard. A locked card applies a blur of
     * radius 24 on top of the circular placeholder.
     */
    public void loadAvatar(boolean isLocked) {

        RequestOptions reqOptions = new RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle);
        if (isLocked) {
            Glide.with(otherAvatarView)
                    .load(avatarUrl)
                    .apply(reqOptions)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(24)))
                    .into(otherAvatarView);
        } else {
            Glide.with(otherAvatarView)
                    .load(avatarUrl)
                    .apply(reqOptions)
                    .into(otherAvatarView);
        }
    }

    // 切换播放状态
    private void setPlayStatus(boolean isPlay) {
        // Drives only the animation; the audio itself is controlled through togglePlayback.
        if (isPlay) {
            voicePagView.play();
        } else {
            voicePagView.stop();
        }
    }

    // 获取语音的缓存文件路径
    private String getVoiceCacheFilePathFromUrl() {
        // Maps the remote address to a file in the record directory. For example, an address
        // ending in "/clip.aac" gives recordDir + separator + "clip.aac", and an address without
        // "/" gives null.
        if (TextUtils.isEmpty(voiceUrl)) {
            return null;
        }

        int idx = voiceUrl.lastIndexOf("/");
        if (idx >= 0) {
            String fileName = voiceUrl.substring(idx + 1);
            return StoragePaths.getRecordDir() + File.separator + fileName;
        }
        return null;
    }

    // 设置播放的音频文件的 url 或者 path
    private void setOnlyAudioFileUrl(String urlOrPath) {
        // Empty input leaves the previous address and path as they are.
        if (TextUtils.isEmpty(urlOrPath)) {
            return;
        }

        voiceFilePath = null;

        // The "http" prefix also covers https. For remote addresses, voiceFilePath is set only if
        // the cache file already exists, which leaves it null so that togglePlayback downloads.
        if (urlOrPath.startsWith("http")) {
            voiceUrl = urlOrPath;
            String cacheFile = getVoiceCacheFilePathFromUrl();
            if (FileUtils.isExistingFile(cacheFile)) {
                voiceFilePath = cacheFile;
            }
        } else {
            voiceFilePath = urlOrPath;
        }
    }

    // 播放或者停止，如果需要下载，则进行下载
    private boolean togglePlayback() {
        if (TextUtils.isEmpty(voiceFilePath) && TextUtils.isEmpty(voiceUrl)) {
            // 没有任何地址
            setPlayStatus(false);
            return false;
        }

        // With no local path but a remote address, it either adopts the cached file or starts a
        // download and returns; the download's onSuccess calls this method again.
        if (TextUtils.isEmpty(voiceFilePath) && !TextUtils.isEmpty(voiceUrl)) {
            String cacheFile = getVoiceCacheFilePathFromUrl();
            if (!FileUtils.isExistingFile(cacheFile)) {
                // 开始下载
                startDownload();
                return false;
            } else {
                voiceFilePath = cacheFile;
            }
        }
        if (FileUtils.isExistingFile(voiceFilePath)) {
            // Stop branch: the flag is cleared first, then the stop task is dispatched.
            if (isPlaying) {
                isPlaying = false;
                postStopTask();
                if (playManagerHolder != null) {
                    playManagerHolder.setPlaying(false);
                }
                return false;
            } else {
                // The flag is set before the play task runs, so a second tap in the meantime takes
                // the stop branch.
                isPlaying = true;
                registerPlayListener();
                // Without a sonic id, the file path becomes the tag, so callbacks still pass the
                // id filter.
                if (currentSonicId == null) {
                    currentSonicId = voiceFilePath;
                }
                if (playManagerHolder != null) {
                    playManagerHolder.setPlaying(true);
                }
                postPlayTask();
            }

            return true;
        } else {
            // The path is set but the file is gone. With no remote address it only shows a toast;
            // otherwise it clears the path and downloads again.
            if (TextUtils.isEmpty(voiceUrl)) {
                ToastUtil.INSTANCE.show("音频文件不存在");
            } else {
                voiceFilePath = null;
                startDownload();
            }
        }
        return false;
    }

    // 通过下载文件下载
    private void startDownload() {
        // cancelDownload first aborts any running call and creates a fresh proxy. The file is
        // written as name + ".tmp", and onSuccess strips that suffix.
        cancelDownload();

        int idx = voiceUrl.lastIndexOf("/");
        String file = voiceUrl.substring(idx + 1);
        file = file + ".tmp";
        // The proxy was just created by cancelDownload, so this wires it to downloadListener
        // before the request starts.
        if (downloadCallbackProxy != null) {
            downloadCallbackProxy.delegate = downloadListener;
        }
        downloadCall = DownloadManager.getInstance().downloadAsync(voiceUrl, StoragePaths.getRecordDir(), file, downloadCallbackProxy);
    }

    // 取消下载
    private void cancelDownload() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }

        if (downloadCallbackProxy != null) {
            downloadCallbackProxy.delegate = null;
        }
        downloadCallbackProxy = new DownloadCallbackProxy();
    }

    /**
     * Forwards download events to delegate only while one is set. Being static, it refers to the
     * view only through delegate, which cancelDownload clears.
     */
    public static class DownloadCallbackProxy implements DownloadManager.DownloadListener {

        DownloadManager.DownloadListener delegate = null;

        private DownloadCallbackProxy() {
        }

        @Override
        public void onSuccess(File file) {
            if (delegate != null) {
                delegate.onSuccess(file);
            }
        }

        @Override
        public void onProgress(int p) {
            if (delegate != null) {
                delegate.onProgress(p);
            }
        }

        @Override
        public void onError(Exception e) {
            if (delegate != null) {
                delegate.onError(e);
            }
        }

        @Override
        public void onStart() {
            if (delegate != null) {
                delegate.onStart();
            }
        }
    }

    /**
     * Only onSuccess acts; start, progress and error events are ignored.
     */
    private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(File file) {
            if (file != null) {
                String filePath = file.getAbsolutePath();

                // Strips the temporary suffix, for example "clip.aac.tmp" becomes "clip.aac", and
                // the file is then renamed to that path.
                voiceFilePath = filePath.substring(0, filePath.length() - ".tmp".length());

                file.renameTo(new File(voiceFilePath));
                // Re-enters togglePlayback now that a local file path is set, which normally takes
                // the play branch.
                togglePlayback();
            }
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(Exception ex) {

        }
    };


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelDownload();
        VoicePlayer playManager = playManagerHolder.getVoicePlayer();
        if (playManager != null) {
            playManager.removeListener(this);
        }
        if (isPlaying) {
            postStopTask();
        }

    }

    /**
     * Returns true when the room service reports a non-empty room tag id. In that case it stops
     * any playback, shows a toast, and onVoiceClick aborts.
     */
    private boolean checkInRoom() {
        String roomId = ServiceManager.roomInfoService == null ? null : ServiceManager.roomInfoService.getRoomTagId();
        if (roomId != null) {
            // A null id and an empty id both count as not being in a room.
            if (!TextUtils.isEmpty(roomId)) {
                // 说明需要退出房间

                // 先停止播放
                if (isPlaying) {
                    isPlaying = false;
                    postStopTask();
                    ViewCompat.postInvalidateOnAnimation(this);
                }

                ToastUtil.INSTANCE.show("需要先退出房间，才能使用该功能");
                return true;
            }
        }
        return false;
    }


    /**
     * Inflates the layout into this FrameLayout and looks up every child view. The context must be
     * an Activity, because the animation asset is loaded through a cast to Activity.
     */
    public void initViews(Context context) {

        final LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.chat_detail_resonance_view, null, false);
        addView(view);

        soundIdentificationLayout = findViewById(R.id.ll_sound_identification);
        relationTagView = findViewById(R.id.im_resonance_relation_tag);

        // 展开收起信息
        bottomLayout = findViewById(R.id.ll_bottom);
        separationLine = findViewById(R.id.view_separation_line);
        guideIcon = findViewById(R.id.iv_guid_icon);
        guideIcon.setOnClickListener(v -> onGuideClick(v));

        otherAvatarView = findViewById(R.id.im_resonance_avatar_other);
        resonanceDegreeView = findViewById(R.id.tv_resonance_degree);
        commonTagsView = findViewById(R.id.tv_common_tags);
        commonTagsTitleView = findViewById(R.id.tv_common_tags_title);
        hisTagsView = findViewById(R.id.tv_his_tags);
        hisTagsTitleView = findViewById(R.id.tv_his_tags_title);
        commonGroundView = findViewById(R.id.tv_common_ground);
        talkToHimView = findViewById(R.id.tv_talk_to_him);
        topicRecommendView = findViewById(R.id.tv_topic_recommend);
        soundDegreeView = findViewById(R.id.tv_sound_identification_degree);
        soundTypeView = findViewById(R.id.tv_sound_identification_type);

        commonTagsLayout = findViewById(R.id.ll_common_tags);
        hisTagsLayout = findViewById(R.id.ll_his_tags);
        voicePressLayout = findViewById(R.id.ll_voice_press);
        voiceLayout = findViewById(R.id.rl_voice);
        voicePressView = findViewById(R.id.tv_voice_press);
        withoutVoicePressView = findViewById(R.id.tv_without_voice_press);
        voiceDurationView = findViewById(R.id.tv_voice_duration);
        voicePagView = findViewById(R.id.pv_voice);
        voiceSupportView = findViewById(R.id.iv_voice_support);
        voiceFrameLayout = findViewById(R.id.fl_voice);
        voicePagView.setOnClickListener(v -> onVoiceClick(v));
        // The animation is loaded only once per view. A repeat count of -1 loops it indefinitely,
        // and progress 0 with flush draws the first frame.
        if (voicePagView.getComposition() == null) {
            PAGFile file = PAGFile.Load(((Activity) getContext()).getAssets(), "chat_voice_icon.pag");
            voicePagView.setComposition(file);
            voicePagView.setRepeatCount(-1);
            voicePagView.setProgress(0);
            voicePagView.flush();
        }

        DeviceInfo.INSTANCE.setBold(soundDegreeView, true);
        DeviceInfo.INSTANCE.setBold(soundTypeView, true);
    }

    /**
     * Debounced through DoubleClickInterceptor; it toggles based on whether the bottom section is
     * currently visible.
     */
    private void onGuideClick(View v) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        setGuideExpanded(bottomLayout.getVisibility() != VISIBLE);
    }

    /**
     * Sets the animation from the inverse of isPlaying before toggling. If togglePlayback starts a
     * download instead, the animation keeps running while the file loads.
     */
    private void onVoiceClick(View v) {
        if (checkInRoom()) {
            return;
        }

        setPlayStatus(!isPlaying);
        togglePlayback();
    }

    /**
     * Play and stop both go through ThreadDispatcher instead of running on the caller's thread.
     */
    private void postPlayTask() {
        ThreadDispatcher.INSTANCE.execute(startPlayTask);
    }

    private void postStopTask() {
        ThreadDispatcher.INSTANCE.execute(stopPlayTask);
    }

    private void registerPlayListener() {
        VoicePlayer playManager = getVoiceAudioPlayManager();
        if (playManager != null) {
            playManager.addListener(this);
        }
    }

    /**
     * Always returns this view's own voicePlayManager through the holder.
     */
    private VoicePlayer getVoiceAudioPlayManager() {
        return playManagerHolder.getVoicePlayer();
    }

    /**
     * An empty icon address hides the tag. Otherwise the text is title + "Lv" + level, for example
     * "Friend" and 3 give "FriendLv3", and the icon becomes the background; a failed load leaves
     * the old background.
     */
    public void setRelationTag(String iconUrl, String tagTitle, int tagLevel) {
        if (android.text.TextUtils.isEmpty(iconUrl)) {
            relationTagView.setVisibility(View.GONE);
        } else {
            relationTagView.setVisibility(View.VISIBLE);
            relationTagView.setText(tagTitle + "Lv" + tagLevel);
            GlideManagers.with(relationTagView).load(iconUrl).into(new CustomViewTarget<TextView, Drawable>(relationTagView) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    ViewCompat.setBackground(relationTagView, resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }

                @Override
                protected void onResourceCleared(Drawable placeholder) {
                }
            });
        }
    }

    public void setGuideExpanded(boolean isExpand) {
        // Unlike bindCard, the sound section here also needs a non-zero percent and an expanded
        // state.
        boolean showSound = isExpand && sonicCard != null && !TextFormatUtils.isNullOrEmpty(sonicCard.getSonicTone()) && sonicCard.getPercent() != 0;
        soundIdentificationLayout.setVisibility(showSound ? VISIBLE : GONE);
        bottomLayout.setVisibility(isExpand ? VISIBLE : GONE);
        guideIcon.setImageResource(isExpand ? (R.drawable.chat_guid_close_icon) : (R.drawable.chat_guid_open_icon));
        // Collapsing during playback stops the animation, and togglePlayback then takes the stop
        // branch because isPlaying is still true.
        if (!isExpand && isPlaying) {
            setPlayStatus(false);
            togglePlayback();
        }
    }

    private float downX;
    private float downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int type = event.getAction();
        switch (type) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = downX - event.getX();
                float absOffsetX = Math.abs(offsetX);
                float offsetY = event.getY() - downY;
                float absOffsetY = Math.abs(offsetY);
                if (absOffsetY > absOffsetX + 20 && absOffsetY >= 50) {
                    // Downward movement expands and upward movement collapses. This runs on every
                    // qualifying move event, not once per gesture.
                    setGuideExpanded(offsetY > 0);
                }
                break;

        }
        // Returning true consumes the down event, which is what lets this view receive the move
        // events that follow.
        return true;
    }

    /**
     * Dark mode uses white main text and translucent white secondary text; light mode uses dark
     * greys.
     */
    public void applyTheme(boolean isDark) {
        if (isDark) {
            separationLine.setBackgroundColor(Color.parseColor("#0D000000"));
            commonTagsView.setTextColor(Color.WHITE);
            hisTagsView.setTextColor(Color.WHITE);
            resonanceDegreeView.setTextColor(Color.WHITE);
            commonTagsTitleView.setTextColor(Color.parseColor("#99ffffff"));
            hisTagsTitleView.setTextColor(Color.parseColor("#99ffffff"));
            commonGroundView.setTextColor(Color.parseColor("#99ffffff"));
            talkToHimView.setTextColor(Color.parseColor("#99ffffff"));
            topicRecommendView.setTextColor(Color.parseColor("#99ffffff"));
            withoutVoicePressView.setTextColor(Color.parseColor("#99ffffff"));
        } else {
            separationLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
            resonanceDegreeView.setTextColor(Color.parseColor("#ff242323"));
            commonTagsView.setTextColor(Color.parseColor("#ff000000"));
            hisTagsView.setTextColor(Color.parseColor("#ff000000"));
            commonTagsTitleView.setTextColor(Color.parseColor("#ff666666"));
            hisTagsTitleView.setTextColor(Color.parseColor("#ff666666"));
            commonGroundView.setTextColor(Color.parseColor("#ff666666"));
            talkToHimView.setTextColor(Color.parseColor("#ff666666"));
            topicRecommendView.setTextColor(Color.parseColor("#ff666666"));
            withoutVoicePressView.setTextColor(Color.parseColor("#ff666666"));
        }
    }

    void clearVoiceFilePath() {
        voiceFilePath = null;
    }

    /**
     * Only getVoicePlayer has an effect here, returning this view's own player; the view keeps its
     * own playing state in isPlaying.
     */
    private VoicePlayControlView.VoiceAudioPlayManagerHolder playManagerHolder = new VoicePlayControlView.VoiceAudioPlayManagerHolder() {
        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void setPlaying(boolean playing) {

        }

        @Override
        public VoicePlayer getVoicePlayer() {
            return voicePlayManager;
        }
    };

    /**
     * Resets only the animation and the local flag; it does not touch the player.
     */
    private void resetPlayState() {
        setPlayStatus(false);
        isPlaying = false;
    }

    @Override
    public void onPrepare(String path, String id) {
        // Ignores events for other clips. A null currentSonicId accepts any id as long as the path
        // matches.
        if (Objects.equals(path, voiceFilePath) &&
                (currentSonicId == null || Objects.equals(id, currentSonicId))) {
            isPlaying = true;
            // Schedules the support icon to appear 5000 ms later; onStart normally replaces this
            // with an immediate post.
            voiceSupportView.postDelayed(showSupportTask, 5 * 1000);
            // listener notification is posted so it runs on the main thread after the callback
            // returns.
            post(() -> {
                notifyVoiceSelected();
            });
        }
    }

    private void notifyVoiceSelected() {
        if (playListener != null) {
            playListener.onStart(sonicId);
        }
    }

    /**
     * Logs that the like button was shown, then reveals it.
     */
    Runnable showSupportTask = new Runnable() {
        @Override
        public void run() {
            ChatEventLogger.logSoundCardLikeButtonShow("1");
            voiceSupportView.setVisibility(VISIBLE);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VoicePlayer playManager = getVoiceAudioPlayManager();

        if (playManager == null) {
            return;
        }
        playManager.addListener(this);

        if (playManager.isPlaying() && Objects.equals(currentSonicId, playManager.getCurrentTag())) {
            isPlaying = true;
        } else {
            isPlaying = false;
        }
    }

    @Override
    public void onStart(String path, String id) {
        if (Objects.equals(path, voiceFilePath)
                && (currentSonicId == null || Objects.equals(id, currentSonicId))) {
            // 上报
            ChatEventLogger.logSoundCardFromImPlay("1");
            // Cancels the pending 5 s reveal from onPrepare and shows the support icon right away.
            voiceSupportView.removeCallbacks(showSupportTask);
            voiceSupportView.post(showSupportTask);
            if (playListener != null) {
                playListener.onStart(sonicId);
            }
            // Stops the animation 100 ms after start, so the icon does not keep animating while
            // the clip plays; the local playing flag stays set until the clip ends.
            ThreadPool.INSTANCE.postToMainDelayed(() -> {
                setPlayStatus(false);
            }, 100L);
        }
    }

    @Override
    public void onCompletion(String path, String id) {
        // Completion takes the same path as finish.
        onFinish(path, id);

    }

    @Override
    public void onProgress(String path, String id, long position, long duration) {

    }

    @Override
    public void onStatus(int percent, String id) {

    }

    @Override
    public void onStop(String path, String id) {

    }

    @Override
    public void onFinish(String path, String id) {
        // Logs the finish, cancels any pending support-icon reveal and resets state on the main
        // thread.
        if (Objects.equals(path, voiceFilePath) &&
                (currentSonicId == null || Objects.equals(id, currentSonicId))) {
            // 上报
            ChatEventLogger.logSoundCardFromImPlay("2");
            voiceSupportView.removeCallbacks(showSupportTask);
            ThreadPool.INSTANCE.postToMain(() -> {
                onPlayFinished();
            });
        }

    }

    private void onPlayFinished() {
        resetPlayState();
        // Resets the animation and flag, then tells playListener, if set, which sonic id
        // completed.
        if (playListener != null) {
            playListener.onCompletion(sonicId);
        }
    }

    @Override
    public void onError(int forWhat, String path, String id) {
        // A matching error is handled on the main thread: the state is reset and a toast is shown.
        if (Objects.equals(path, voiceFilePath) && (currentSonicId == null
                || Objects.equals(id, currentSonicId))) {
            ThreadPool.INSTANCE.postToMain(() -> {
                onPlayError();
            });
        }

    }

    private void onPlayError() {
        resetPlayState();
        ToastUtil.INSTANCE.show("播放出错");
    }

    /**
     * Held as fields so that ThreadDispatcher receives the same Runnable instances each time.
     */
    private Runnable startPlayTask = () -> startVoicePlay();
    private Runnable stopPlayTask = () -> stopVoicePlay();
    /**
     * Static, so it is shared by every instance; when true, bindCard never shows the guide popup.
     */
    public static boolean isAutoPlayDisabled = false;
}
