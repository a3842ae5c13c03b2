/*
 * Drives the room screen's message input. Taps on the text field or its icon build a
 * RoomInputDialog once, load it with the draft kept in inputText and show it. The dialog's
 * callbacks switch the window's fullscreen and keyboard modes, copy the edited draft back and pass
 * text to sendTextMessage. A SessionEvent subscriber appends a styled mention to the same draft
 * and reopens the dialog after a short delay. Images go to the upload presenter either directly or
 * after compression and a content check, and onPhotoUploaded decides how each result is
 * dispatched.
 */
package com.talvetra.vchat.module_room.activity;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvetra.logic.selectimage.album.model.Photo;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.event.FiveFieldEvent;
import com.talvetra.vchat.app.common.event.IntEvent03;
import com.talvetra.vchat.app.common.event.SessionEvent;
import com.talvetra.vchat.bb.common.justice.JusticeHelper;
import com.talvetra.vchat.bb.common.ui.AtOtherTextSpan;
import com.talvetra.vchat.bb.common.util.luban.CompressListener;
import com.talvetra.vchat.bb.common.util.luban.ImageCompressor;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.BitmapUtils;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.IMUploadPhotoResponse;
import com.talvetra.vchat.module_room.eventcenter.listeners.CommonBaseEventListener;
import com.talvetra.vchat.module_room.presenter.ImageUploadPresenter;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.view.RoomPhotoUploadView;
import com.talvetra.vchat.module_room.widget.popupwindow.RoomInputDialog;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.talvetra.vchat.satistics.log.PersonalCardLogger;
import com.talvetra.vchat.satistics.log.RoomFeedLogger;
import com.talvetra.vchat.satistics.log.RoomVipTracker;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 房间页输入控制器
 * <p>
 * 管理输入框点击、弹窗显示、消息发送、图片上传。
 */
public class RoomInputController implements RoomPhotoUploadView {

    private RoomActivity activity;
    /**
     * Holds the draft between dialog sessions: showPopup copies it into the dialog, and the
     * dialog's dismiss callback and the mention handler write it back.
     */
    public TextView inputText;
    private ImageView inputIcon;
    /**
     * Created on first use by createPopup and then reused for the controller's lifetime.
     */
    public RoomInputDialog popup;
    /**
     * Built with this controller as its view, which is how upload results reach onPhotoUploaded.
     */
    ImageUploadPresenter presenter;

    /**
     * Posted by the dialog's onClear callback; it only calls showQuickReply on the activity.
     */
    private Runnable activityTask;
    /**
     * Kept as one instance so that removeCallbacks can cancel a pending delayed show, both here
     * and in cancelPendingPopup.
     */
    private Runnable showPopupTask = () -> ensureAndShowPopup();

    /**
     * Both views must exist in the activity's layout before this runs; bindClickListeners must be
     * called afterwards before taps have any effect.
     */
    public RoomInputController(RoomActivity activity) {
        this.activity = activity;
        this.inputText = (TextView) activity.findViewById(R.id.et_input_message);
        this.inputIcon = (ImageView) activity.findViewById(R.id.input_message_icon);
        activityTask = () -> leaveRoom(activity);
        presenter = new ImageUploadPresenter(this);
    }

    /**
     * Used by the delayed show task, which builds the popup with the activity as context because
     * it has no clicked view.
     */
    private void ensureAndShowPopup() {
        createPopup(activity);
        showPopup();
    }

    private static void leaveRoom(RoomActivity activity) {
        activity.showQuickReply();
    }

    /**
     * Drops a show that the mention handler has scheduled but not yet run, so the dialog does not
     * open after this is called.
     */
    public void cancelPendingPopup() {
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(showPopupTask);
    }

    public void bindClickListeners() {
        inputText.setOnClickListener(v -> onInputClick(v));
        inputIcon.setOnClickListener(v -> onIconClick(v));
    }

    // --- 弹窗回调 ---

    private RoomInputDialog.InputCallback popupListener = new RoomInputDialog.InputCallback() {
        // While the dialog is up, fullscreen is cleared and the window resizes for the soft
        // keyboard so the input stays visible.
        @Override
        public void onShow() {
            Window w = activity.getWindow();
            if (w != null) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        // Restores fullscreen with no keyboard resizing, then copies the dialog's text into
        // inputText so the next showPopup resumes the same draft.
        @Override
        public void onDismiss(EditText et) {
            Window w = activity.getWindow();
            if (w != null) {
                w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
            inputText.setText(et.getText());
        }

        @Override
        public void onSend(EditText et) {
            sendTextMessage(et);
        }

        // Despite the callback's name, this opens the activity's picture picker.
        @Override
        public void onCancel() {
            activity.openPicturePicker();
        }

        // Removes any pending run before posting again, so rapid repeats leave only one call, 200
        // ms after the last one.
        @Override
        public void onClear() {
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(activityTask);
            DeviceInfo.INSTANCE.getHandler().postDelayed(activityTask, 200L);
        }
    };

    // --- 事件订阅 ---

    public CommonBaseEventListener eventSubscriber = new CommonBaseEventListener() {
        // Routes every event to the SessionEvent overload by casting.
        @Override
        public void onEventMainThread(BaseEvent event) {
            onEventMainThread((SessionEvent) event);
        }

        // Appends a mention of the event's user to the draft; events without a nickname or user
        // id, or for another room, are ignored.
        public void onEventMainThread(SessionEvent event) {
            if (event.getNickname() == null || event.getUserId() == null) {
                return;
            }
            // Calls equals on the event's room id, so that id is expected to be non-null.
            if (!event.getRoomId().equals(RoomStateManager.getInstance().roomId)) {
                return;
            }
            CharSequence text = inputText.getText();
            CharSequence insertText;
            // When the mention was started by typing '@', the trailing '@' is dropped so it is not
            // doubled; for example "hi @" becomes "hi " before the mention is added.
            if (event.isFromAtSymbol() && text.charAt(text.length() - 1) == '@') {
                insertText = text.subSequence(0, text.length() - 1);
            } else {
                insertText = text.subSequence(0, text.length());
            }
            final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // Rebuilds a SpannedString draft with its CharacterStyle spans at their original
            // offsets, so earlier mentions keep their styling and user id span.
            if (insertText instanceof SpannedString) {
                SpannedString spanned = (SpannedString) insertText;
                CharacterStyle[] spans = spanned.getSpans(0, insertText.length(), CharacterStyle.class);
                String aa = spanned.toString();
                stringBuilder.append(aa);
                if (spans != null && spans.length > 0) {
                    for (CharacterStyle cs : spans) {
                        stringBuilder.setSpan(cs, spanned.getSpanStart(cs), spanned.getSpanEnd(cs), spanned.getSpanFlags(cs));
                    }
                }
            } else {
                stringBuilder.append(insertText);
            }
            // The builder holds exactly insertText at this point, so its length is where the
            // mention starts; with "hi " (3 chars) and a 6-char mention the spans cover 3 to 9.
            int start = insertText.length();
            String addStr = String.format(DeviceInfo.INSTANCE.getString2(R.string.bbc_at_other_title), event.getNickname());
            stringBuilder.append(addStr);
            int end = start + addStr.length();
            // Both spans are exclusive at each end, so text typed right after the mention is not
            // bolded or taken into it.
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AtOtherTextSpan atOtherTextSpan = new AtOtherTextSpan(event.getUserId(), addStr, ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_1ACEDA));
            stringBuilder.setSpan(atOtherTextSpan,
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputText.setText(stringBuilder);
            // Reopens the dialog 200 ms later, replacing any show already pending.
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(showPopupTask);
            DeviceInfo.INSTANCE.getHandler().postDelayed(showPopupTask, 200L);
        }
    };

    // --- 输入事件 ---

    private void onInputClick(View v) {
        // Only this tap path is filtered for double clicks; the icon path shows the dialog on
        // every tap.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        createPopup(v.getContext());
        showPopup();
        PersonalCardLogger.INSTANCE.logPersonalCardPlaceholder("2");
        RoomVipTracker.INSTANCE.reportRoomButtonTabClick("2", RoomStateManager.getInstance().getMicType(), RoomStateManager.getInstance().getMicOrder(), RoomStateManager.getInstance().getLinkType());
    }

    private void onIconClick(View v) {
        createPopup(v.getContext());
        showPopup();
        PersonalCardLogger.INSTANCE.logPersonalCardPlaceholder("2");
        RoomVipTracker.INSTANCE.reportRoomButtonTabClick("2", RoomStateManager.getInstance().getMicType(), RoomStateManager.getInstance().getMicOrder(), RoomStateManager.getInstance().getLinkType());
    }

    // --- 弹窗管理 ---

    private void createPopup(Context context) {
        // The first caller's context is kept; later contexts are ignored once the popup exists.
        if (popup != null) {
            return;
        }
        popup = RoomInputDialog.create(context);
    }

    private void showPopup() {
        // Showing a dialog on a finishing or destroyed activity is skipped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // State is reset before the draft, callback and photo mode are loaded, so each show starts
        // from the current inputText.
        popup.resetState();
        popup.setInputText(inputText.getText());
        popup.setInputCallback(popupListener);
        popup.setPhotoMode(RoomStateManager.getInstance().imImageMode);
        popup.show();
    }

    // --- 消息发送 ---

    public void sendPhotoMessage(Photo photo) {
        // When the cloud config requires it and no phone is bound, an IntEvent03 is posted
        // instead of sending, and the uploading dialog is closed because no upload will report
        // back.
        if (VchatCloundConfig.INSTANCE.isRoomMsgBindPhoneCheck() && !VchatCloundConfig.INSTANCE.hasBoundPhone()) {
            EventBusUtil.postEvent(new IntEvent03(88));
            if (null != activity) {
                activity.dismissUploadingDialog();
            }
            return;
        }

        // imageMsg stays null when the message helper service is missing, and is still passed to
        // the presenter below.
        AbstractRoomVchatMessage imageMsg = null;
        if (ServiceManager.vchatMessageHelperService != null) {
            imageMsg = ServiceManager.vchatMessageHelperService.createMediaMessage(AccountHelper.getCurrentUserId(), RoomStateManager.getInstance().roomId, photo.path,
                    null, photo.width, photo.height, System.currentTimeMillis(), null);
        }
        if (imageMsg != null) {
            imageMsg.setContentType(30002);
            RoomMessage message = new RoomMessage();
            message.isUserMessage = true;
            message.vchatMessage = imageMsg;
            message.eventType = "";
            imageMsg.setRoomMessage(message);
        }
        // A false return from uploadPhoto only produces a failure toast; no retry is made.
        if (!presenter.uploadPhoto(imageMsg, false)) {
            ToastUtil.show("网络异常，图片上传失败");
        }
    }

    public void compressAndUpload(List<String> paths, boolean needCompress) {
        // Same phone-binding gate as the other send methods, but nothing is compressed or uploaded
        // when it blocks.
        if (VchatCloundConfig.INSTANCE.isRoomMsgBindPhoneCheck() && !VchatCloundConfig.INSTANCE.hasBoundPhone()) {
            EventBusUtil.postEvent(new IntEvent03(88));
            return;
        }
        // Compressed copies are written to the crop directory, which is what lets onPhotoUploaded
        // tell temporary files apart and delete them later.
        ImageCompressor.with(activity).load(paths).ignoreBy(100).setTargetDir(StoragePaths.getCropDir()).setCompressListener(new CompressListener() {
            @Override
            public void onStart() {
                ToastUtil.show("上传中...");
            }

            @Override
            public void onSuccess(final File file) {
                JusticeHelper.checkImageUrl(file.getAbsolutePath(), new JusticeHelper.SpamCheckCallback() {
                    @Override
                    public void onResult(boolean isSpam) {
                        sendImageFile(file, isSpam, needCompress);
                    }

                    // When the content check cannot run, the file is sent with the flag false
                    // rather than being dropped.
                    @Override
                    public void onUnavailable() {
                        sendImageFile(file, false, needCompress);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("图片压缩失败");
            }
        }).launch();
    }

    private void sendImageFile(File file, boolean isSpam, boolean needCompress) {
        // The width and height stored on the message come from the compressed file itself, not the
        // original.
        Point size = BitmapUtils.getImageSize(file.getAbsolutePath());
        AbstractRoomVchatMessage imgMessage = null;
        if (ServiceManager.vchatMessageHelperService != null) {
            imgMessage = ServiceManager.vchatMessageHelperService.createMediaMessage(AccountHelper.getCurrentUserId(), RoomStateManager.getInstance().roomId,
                    file.getAbsolutePath(), null, size.x, size.y, System.currentTimeMillis(), null);
        }

        // The RoomMessage wrapper is built even when the helper service is missing and imgMessage
        // is null.
        RoomMessage message = new RoomMessage();
        message.isUserMessage = true;
        message.vchatMessage = imgMessage;
        message.eventType = "";
        if (imgMessage != null) {
            // The content type is set only for compressed sends; otherwise the type chosen by
            // createMediaMessage is kept.
            if (needCompress) {
                imgMessage.setContentType(30002);
            }
            imgMessage.setRoomMessage(message);
        }
        if (!presenter.uploadPhoto(imgMessage, isSpam)) {
            ToastUtil.show("网络异常，图片上传失败");
        }
    }

    /**
     * Runs the success path only when isSpam is true; any other call only closes the uploading
     * dialog and shows a failure toast.
     */
    @Override
    public void onPhotoUploaded(boolean isSpam, boolean isNeedCompress, AbstractRoomVchatMessage message,
                                IMUploadPhotoResponse response) {
        if (null != activity) {
            activity.dismissUploadingDialog();
        }
        // On success the server filename becomes the message's guid.
        if (isSpam) {
            message.setGuid(response.filename);
            String path = message.getFilePath();
            // The local file is deleted only when the server returned a filename and the path lies
            // under the crop directory, so files outside it are left alone.
            if (!TextUtils.isEmpty(response.filename)) {
                if (path != null && path.startsWith(StoragePaths.getCropDir())) {
                    FileUtils.deleteFile(path);
                    message.setFilePath(null);
                }
            }
            // Compressed uploads get a fresh random message id and status 5 before being
            // dispatched through the helper service.
            if (isNeedCompress) {
                message.setMessageID(UUID.randomUUID().toString());
                message.setMessageStatusType(5);
                if (ServiceManager.vchatMessageHelperService != null) {
                    ServiceManager.vchatMessageHelperService.dispatchMessage(message, true);
                }
            } else {
                // Messages with content type 30002 are not sent here; a FiveFieldEvent carrying
                // the large image URL, filename, size and gif flag is posted instead.
                if (message.getContentType() == 30002) {
                    int isGif = 0;
                    // The gif flag is 1 only when the path contains ".gif"; if the path was
                    // cleared above, the flag stays 0.
                    if (!StringUtil.isEmpty((CharSequence) message.getFilePath()) && message.getFilePath().contains(".gif")) {
                        isGif = 1;
                    }
                    String url = UrlUtil.getChatImageUrl(response.filename, UrlUtil.ImageSizeType.LARGE);
                    EventBusUtil.postEvent(new FiveFieldEvent(url, response.filename, message.getImageWidth(), message.getImageHeight(), isGif));
                } else {
                    sendMessage(message, true);
                }
            }
            // Logged for every successful upload, whichever dispatch branch ran.
            RoomFeedLogger.instance.logVoiceroomPicturemsg(RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().getOwnerUserId(), RoomStateManager.getInstance().isCustomMode() ? "1" : "0", String.valueOf(RoomStateManager.getInstance().getRoomLevel()), String.valueOf(RoomMemberManager.getInstance().getSelfRoleCode()));
            ToastUtil.show("上传图片成功");
        } else {
            ToastUtil.show("上传图片失败");
        }
    }

    /**
     * The message is built with ownerId as the sender and a fixed third text argument.
     */
    public void sendWelcomeMessage(String ownerId, String text, String roomId) {
        if (VchatCloundConfig.INSTANCE.isRoomMsgBindPhoneCheck() && !VchatCloundConfig.INSTANCE.hasBoundPhone()) {
            EventBusUtil.postEvent(new IntEvent03(88));
            return;
        }
        // Drops the welcome when its room id differs from the current room; TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(roomId, RoomStateManager.getInstance().roomId)) {
            return;
        }

        AbstractRoomVchatMessage message = null;
        if (ServiceManager.vchatMessageHelperService != null) {
            message = ServiceManager.vchatMessageHelperService.createTextMessage(ownerId, text, "欢迎欢迎", roomId);
        }

        if (message == null) {
            return;
        }
        RoomMessage roomMessage = new RoomMessage();
        roomMessage.isUserMessage = true;
        roomMessage.vchatMessage = message;

        message.setRoomMessage(roomMessage);

        sendMessage(message, false);
    }

    public void sendTextMessage(EditText et) {
        if (VchatCloundConfig.INSTANCE.isRoomMsgBindPhoneCheck() && !VchatCloundConfig.INSTANCE.hasBoundPhone()) {
            EventBusUtil.postEvent(new IntEvent03(88));
            return;
        }
        // Nothing is sent until the user's own room member entry is known.
        if (null == et || RoomMemberManager.getInstance().selfMember == null) {
            return;
        }

        AbstractRoomVchatMessage message = null;
        if (ServiceManager.vchatMessageHelperService != null) {
            message = ServiceManager.vchatMessageHelperService.createMessageFromInput(et, RoomStateManager.getInstance().roomId);
        }

        if (message == null) {
            return;
        }
        RoomMessage roomMessage = new RoomMessage();
        roomMessage.isUserMessage = true;
        roomMessage.vchatMessage = message;

        message.setRoomMessage(roomMessage);
        sendMessage(message, false);
    }

    /**
     * The "roomMessage" event is recorded with the room's tag before sending, even when the helper
     * service is missing and nothing is sent.
     */
    public void sendMessage(AbstractRoomVchatMessage message, boolean isSpam) {
        Map params = new HashMap<>();
        params.put("room_type", RoomStateManager.getInstance().tagId);
        EventTracker.INSTANCE.recordEvent("roomMessage", params);
        if (ServiceManager.vchatMessageHelperService != null) {
            ServiceManager.vchatMessageHelperService.sendMessage(message, isSpam);
        }
    }
}
