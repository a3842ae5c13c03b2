/*
 * Runs a push-to-talk channel screen. The user picks a channel written as two digits, a dot and
 * two digits, either by typing into four single-digit fields or by dragging a scale, and the
 * screen asks a presenter to tune, join, rename or leave. The presenter's callbacks update the
 * flags joined, speaking and retuning along with the views, and a successful join connects
 * RoomLanriTiaHelper with the microphone muted until the talk button is held. A global layout
 * listener detects the soft keyboard so it can clear and refill the digit fields, and
 * EventTransmitter events update the member count and the channel name. Most methods first call
 * PatchProxy and return early when it reports a patch as supported.
 */
package com.talvetra.vchat.module_room.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvetra.base.EventListener2;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.PermissionConstants;
import com.talvetra.vchat.app.common.base.BaseActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.ui.view.LastCursorEditText;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils2;
import com.talvetra.vchat.bb.common.widget.LoadingDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.framework.util.VibratorUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.HertzIntercomJoinResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomRenameResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomTuningResponse;
import com.talvetra.vchat.module_room.intercom.presenter.HertzIntercomPresenter;
import com.talvetra.vchat.module_room.intercom.view.HertzIntercomView;
import com.talvetra.vchat.module_room.widget.BeatNumTextView;
import com.talvetra.vchat.module_room.widget.HertzScaleView;
import com.talvetra.vchat.roomlink.RoomLinkConfig;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.room.HertzIntercomDataHelper;
import com.talvetra.vchat.roomlink.room.RoomEventListener;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Hertz PTT intercom room activity.
 * Manages the channel number input, PTT talk, and member count display.
 */
@Deprecated
public class HertzIntercomActivity extends BaseActivity
        implements EventListener2, HertzIntercomView, RoomEventListener {

    /**
     * Patch hook that the outer class passes to its PatchProxy.proxy calls. When a call's result
     * reports isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These view references are looked up by id in onCreate after setContentView and stay null
     * until then.
     */
    LinearLayout            rootLayout;
    ImageView               closeView;
    TextView                memberCountView;
    View                    redCircleView;
    EditText                topicEdit;
    LastCursorEditText      firstEdit;
    LastCursorEditText      secondEdit;
    LastCursorEditText      thirdEdit;
    LastCursorEditText      fourthEdit;
    TextView                sayHelloView;
    TextView                enterView;
    LinearLayout            channelParentLayout;
    View                    dotView;
    RelativeLayout          titleLayout;
    HertzScaleView          scaleView;
    /**
     * Animated digit views shown in place of the four edit fields while tuning. They are indexed
     * in step with editTexts, so both lists must hold four entries in the same order.
     */
    List<BeatNumTextView>   beatNumViews;
    ImageView               nextView;

    /**
     * Created in initState with this activity as its view; its results come back through the
     * HertzIntercomView callbacks below.
     */
    private HertzIntercomPresenter      presenter;
    /**
     * The four digit fields in display order, filled by collectInputs. getInputText inserts the
     * dot after index 1, so this order defines the channel string.
     */
    private List<LastCursorEditText>    editTexts;
    /**
     * Single-digit hints taken from the last known channel, used by DigitWatcher. It is null
     * whenever splitDigits got a string that is not five characters with a dot.
     */
    private List<String>                hintList;
    /**
     * Kept as a field so onDestroy can remove the same listener instance that addLayoutListener
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Channel name currently in topicEdit. submitName compares it with serverName, the name last
     * confirmed by the server, to decide whether to send a rename.
     */
    private String  editedName;
    /**
     * Tracks the keyboard state between layout passes, so the fields are cleared only on the pass
     * where the keyboard first appears.
     */
    private boolean keyboardVisible;
    /**
     * True from a successful join until a successful command result. speaking and retuning choose
     * what onCommandResult does after leaving: tune again, go idle, or finish.
     */
    private boolean joined;
    private boolean speaking;
    /**
     * channelId holds the raw id, such as "8.5". formattedChannelId holds the padded form, such as
     * "08.50", which fillDigits accepts and the leave command sends.
     */
    private String  channelId;
    private String  formattedChannelId;
    private boolean retuning;
    private String  serverName;
    /**
     * Set while the topic field is being edited, so onLayoutChanged leaves the digit fields alone
     * when the keyboard opens for the topic.
     */
    private boolean topicEditing;

    /**
     * Event keys registered with EventTransmitter; onEvent matches on exactly these two strings.
     */
    private String[] eventNames = {
            "event_channel_num",
            "event_channel_rename"
    };

    /**
     * Built in initState and shown by onRequestPermissionsResult when a denied permission can no
     * longer be requested.
     */
    private String permissionTip;

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 42960, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // The order matters here. The intent id and the editTexts list from initState must exist
        // before initViews, which splits the id into hints and builds watchers that index
        // editTexts.
        registerEvents();
        readChannelIdFromIntent();
        initState();
        setContentView(R.layout.activity_hertz_intercom);

        rootLayout    = findViewById(R.id.ll_hertz_root);
        closeView     = findViewById(R.id.iv_close_intercom);
        redCircleView = findViewById(R.id.view_red_circle);
        memberCountView = findViewById(R.id.tv_hertz_count_member);
        topicEdit     = findViewById(R.id.tv_hertz_topic);
        firstEdit     = findViewById(R.id.et_hertz_first);
        secondEdit    = findViewById(R.id.et_hertz_seconed);
        thirdEdit     = findViewById(R.id.et_hertz_third);
        fourthEdit    = findViewById(R.id.et_hertz_fouth);
        sayHelloView  = findViewById(R.id.tv_say_hello);
        enterView     = findViewById(R.id.tv_enter_hertz);
        channelParentLayout = findViewById(R.id.ll_channel_parent);
        dotView       = findViewById(R.id.view_dot);
        titleLayout   = findViewById(R.id.rl_titel);
        scaleView     = findViewById(R.id.hsv_scale);

        // Added in the same order as the four edit fields, because showBeatNums and setBeatMode
        // pair them by index.
        beatNumViews = new ArrayList<>();
        beatNumViews.add(findViewById(R.id.bnt_hertz_first));
        beatNumViews.add(findViewById(R.id.bnt_hertz_seconed));
        beatNumViews.add(findViewById(R.id.bnt_hertz_third));
        beatNumViews.add(findViewById(R.id.bnt_hertz_fouth));
        nextView = findViewById(R.id.iv_turn_next);

        // The click handlers go through PatchProxy-guarded methods. Each digit field gets
        // focusField so it becomes focusable again after disableFocus.
        findViewById(R.id.iv_close_intercom).setOnClickListener(this::onCloseClick);
        findViewById(R.id.tv_enter_hertz).setOnClickListener(this::onEnterClick);
        findViewById(R.id.ll_hertz_root).setOnClickListener(this::onRootClick);
        findViewById(R.id.et_hertz_first).setOnClickListener(this::focusField);
        findViewById(R.id.et_hertz_seconed).setOnClickListener(this::focusField);
        findViewById(R.id.et_hertz_third).setOnClickListener(this::focusField);
        findViewById(R.id.et_hertz_fouth).setOnClickListener(this::focusField);
        // onTopicClick runs first, so topicEditing is set before focusField raises the keyboard
        // and onLayoutChanged reacts to it.
        findViewById(R.id.tv_hertz_topic).setOnClickListener(v -> {
            onTopicClick(v);
            focusField(v);
        });

        // initViews starts a one-second beat animation. showIdleState then hides the title, topic
        // and talk button until a join succeeds.
        initViews();
        showIdleState();
    }

    private void startTuning() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42955, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides the keyboard, plays the tuning sound, and starts the digit beat and the scale
        // animation. tuneToInput sends the request 1000 ms later, on the scale view's handler.
        KeyboardUtil2.hideSoftInputForActivity(this);
        sayHelloView.setVisibility(View.GONE);
        MediaPlayerUtil.getInstance().playResourceIfAllowed(R.raw.hertz_channel_turning, true);
        showBeatNums();
        scaleView.onShow();
        scaleView.postDelayed(this::tuneToInput, 1000L);
    }

    private void tuneToInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43008, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // When already joined, it sends the leave command for the typed value with speaking set,
        // so a successful onCommandResult calls tuneIntercom afterwards. Otherwise it tunes the
        // typed value directly.
        if (joined) {
            speaking = true;
            retuning = false;
            presenter.sendIntercomCommand(getInputText());
        } else {
            presenter.tuneIntercom(getInputText());
        }
    }

    private void onTopicClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 43007, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // DoubleClickInterceptor filters repeated taps; only a tap it lets through sets
        // topicEditing.
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            markTopicEditing();
        }
    }

    private void onCloseClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 43006, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        onExitClick();
    }

    private void onEnterClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 43005, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Starts a join with the typed channel text, through cancelJoin; it does nothing once
        // joined.
        cancelJoin();
    }

    private void onRootClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 43004, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A tap on the root background ends both digit and topic editing.
        finishEditing();
    }

    void markTopicEditing() {
        topicEditing = true;
    }

    void onExitClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42956, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showExitDialog();
    }

    void cancelJoin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42957, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The join request uses getInputText, for example "08.50". It is skipped while joined, so
        // a second tap cannot join twice.
        if (!joined) {
            presenter.joinIntercom(getInputText());
        }
    }

    void finishEditing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42958, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // If all four fields are empty, the hint digits are put back. Otherwise blanks become "0",
        // so fields 0, 8, empty, 5 become 0, 8, 0, 5, which reads "08.05".
        if (isInputEmpty()) {
            fillDigits(getHintText());
        } else {
            fillEmptyWithZero();
        }
        KeyboardUtil2.hideSoftInputForActivity(this);
        disableFocus();
        // Runs last because a rename request sends getInputText, which needs the digits completed
        // above.
        submitName();
    }

    void focusField(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42959, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Focusability is turned back on before requestFocus because disableFocus turns it off,
        // and requestFocus does not focus a view that is not focusable.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        KeyboardUtil2.showSoftInput(view);
    }

    private String getHintText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42961, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Joins the trimmed hints of the fields and adds the dot after the second one. Hints 0, 8,
        // 5, 0 give "08.50". An empty hint is skipped, and so is its dot when it is at index 1.
        String result = "";
        for (int i = 0; i < editTexts.size(); i++) {
            String hint = editTexts.get(i).getHint().toString();
            if (!TextUtils.isEmpty(hint)) {
                result = result + hint.trim();
                if (i == 1) {
                    result = result + ".";
                }
            }
        }
        return result;
    }

    private void showIdleState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42962, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Idle layout: the enter button is visible, and the title, talk button, red circle and
        // topic are hidden.
        titleLayout.setVisibility(View.INVISIBLE);
        sayHelloView.setVisibility(View.GONE);
        enterView.setVisibility(View.VISIBLE);
        redCircleView.setVisibility(View.GONE);
        topicEdit.setVisibility(View.INVISIBLE);
    }

    private void applyJoinResponse(HertzIntercomJoinResponse data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 42963, new Class[]{HertzIntercomJoinResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null response leaves the layout unchanged.
        if (data == null) {
            return;
        }
        enterView.setVisibility(View.GONE);
        sayHelloView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        redCircleView.setVisibility(View.VISIBLE);
        memberCountView.setVisibility(View.VISIBLE);
        memberCountView.setText(data.member_count);
        topicEdit.setVisibility(View.VISIBLE);
        topicEdit.setText(data.name);
        // Both names start equal to the server's name, so submitName sends no rename until the
        // user changes the text.
        editedName = data.name;
        serverName = data.name;
    }

    private void readChannelIdFromIntent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42964, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reads the "channelid" extra. Both ids start with the same unpadded value until a join
        // replaces formattedChannelId with the padded one. With no intent both stay null, and
        // fillDigits and splitDigits then do nothing.
        Intent intent = getIntent();
        if (intent != null) {
            channelId = intent.getStringExtra("channelid");
            formattedChannelId = channelId;
        }
    }

    private void submitName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42965, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The trimmed topic text is compared with serverName. Empty text restores the server name,
        // a different name sends a rename for the current digits, and an equal name does nothing.
        editedName = topicEdit.getText().toString().trim();
        if (TextUtils.isEmpty(editedName)) {
            editedName = serverName;
            topicEdit.setText(editedName);
        } else if (!editedName.equals(serverName)) {
            presenter.renameIntercom(getInputText(), editedName);
        }
    }

    @Override
    public void onRenameResult(VchatResponse<HertzIntercomRenameResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 42966, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null response is ignored. On success with data both names take the server's value; on
        // failure the server message is shown as a toast if present.
        if (response == null) {
            return;
        }
        if (response.isOk()) {
            HertzIntercomRenameResponse renameResp = response.getData();
            if (renameResp != null) {
                editedName = renameResp.name;
                serverName = renameResp.name;
                topicEdit.setText(editedName);
            }
        } else if (!TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
        }
    }

    @Override
    public void onJoinResult(VchatResponse<HertzIntercomJoinResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 42967, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response == null) {
            return;
        }
        if (response.isOk()) {
            HertzIntercomJoinResponse joinResp = response.getData();
            if (joinResp == null) {
                return;
            }
            // The padded id is computed before channelId is overwritten. hintList comes from the
            // raw id, so a raw "8.5" gives null hints while "08.50" gives 0, 8, 5, 0.
            joined = true;
            formattedChannelId = formatChannelId(joinResp.channelid);
            channelId = joinResp.channelid;
            hintList = splitDigits(channelId);
            fillDigits(formattedChannelId);
            // Stores the padded id in the shared HertzIntercomDataHelper, which onDestroy clears
            // again.
            HertzIntercomDataHelper.INSTANCE.channelid = formattedChannelId;
            applyJoinResponse(joinResp);
            MediaPlayerUtil.getInstance().stopAsync();
            // Stops the tuning sound, switches the beat views back to the edit fields and scrolls
            // the scale to the joined channel.
            setBeatMode(true);
            try {
                // The type defaults to "1" when null. A non-numeric type or any failure in
                // joinRoom is caught and logged, and micMuteOn is then skipped.
                RoomLanriTiaHelper.getInstance().joinRoom(
                        joinResp.uid,
                        joinResp.token,
                        1, true,
                        Integer.parseInt(joinResp.type == null ? "1" : joinResp.type),
                        joinResp.session,
                        AccountHelper.getSelfUserId(),
                        joinResp.providerid,
                        joinResp.channelkey,
                        joinResp.businessid,
                        joinResp.socket_timeout);
                // The microphone starts muted; only onSayHelloTouch unmutes it, while the talk
                // button is held.
                RoomLanriTiaHelper.getInstance().micMuteOn();
            } catch (Exception e) {
                VLog.error(e.toString());
            }
        } else {
            // On a failed join the sound stops and the edit fields come back without scrolling the
            // scale.
            MediaPlayerUtil.getInstance().stopAsync();
            setBeatMode(false);
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

    @Override
    public void onCommandResult(VchatResponse<Object> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 42968, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response == null) {
            return;
        }
        if (response.isOk()) {
            // A successful command means the channel was left. The room link is released on
            // ThreadDispatcher and joined is cleared. Then speaking tunes formattedChannelId
            // again, retuning returns to the idle layout, and otherwise, as after the exit dialog,
            // the activity finishes.
            ThreadDispatcher.INSTANCE.execute(() -> leaveRoomLink());
            joined = false;
            if (speaking) {
                sayHelloView.setVisibility(View.GONE);
                presenter.tuneIntercom(formattedChannelId);
            } else if (retuning) {
                showIdleState();
            } else {
                finish();
            }
        } else if (!TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
        }
    }

    /**
     * Static, so it can run on ThreadDispatcher without touching views. onDestroy also calls
     * releaseRoom directly.
     */
    private static void leaveRoomLink() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43003, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RoomLanriTiaHelper.getInstance().releaseRoom();
    }

    @Override
    public void onTuningResult(VchatResponse<HertzIntercomTuningResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 42969, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response == null) {
            return;
        }
        if (response.isOk()) {
            HertzIntercomTuningResponse tuningResp = response.getData();
            if (tuningResp != null) {
                // The scale animation stops for any successful response that carries data.
                scaleView.onHide();
                // An empty channelid ends tuning without a join. A joined screen keeps its talk
                // layout; otherwise the idle layout with the enter button returns.
                if (TextUtils.isEmpty(tuningResp.channelid)) {
                    if (joined) {
                        enterView.setVisibility(View.GONE);
                        sayHelloView.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                        MediaPlayerUtil.getInstance().stopAsync();
                    } else {
                        enterView.setVisibility(View.VISIBLE);
                        sayHelloView.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        topicEdit.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                // Otherwise the padded id is joined; for example, "8.5" becomes "08.50".
                String formatted = formatChannelId(tuningResp.channelid);
                presenter.joinIntercom(formatted);
            }
        } else {
            // On a failed tune only the sound stops and the message is shown; the beat views and
            // the scale are left as they are.
            MediaPlayerUtil.getInstance().stopAsync();
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

    private String formatChannelId(String channelId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channelId}, this, changeQuickRedirect, false, 42970, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns null for an empty id. The split uses the regex "[.]" so it matches a literal
        // dot. The integer part is padded on the left and the decimal part on the right, so "8.5"
        // becomes "08.50" and "12.34" stays the same. "12.345" comes out six characters long,
        // which fillDigits ignores.
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        String[] parts = channelId.split("[.]");
        String integer = parts[0];
        String decimal  = parts[1];
        if (integer.length() == 1) integer = "0" + integer;
        if (decimal.length() == 1) decimal = decimal + "0";
        return integer + "." + decimal;
    }

    private LoadingDialog loadingDialog;

    /** A request of the intercom has started. */
    @Override
    public void showLoading() {
        // The dialog is created once and reused. show is skipped while the activity is finishing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /** A request of the intercom has ended. */
    @Override
    public void onLoadingFinished() {
        // Dismisses only a dialog that showLoading created; before that it does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // Closes the loading dialog before showing the message; an empty message shows no toast.
        onLoadingFinished();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    @Override
    public void onRequestFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42971, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Undoes startTuning's effects: stops the sound, brings back the edit fields without
        // scrolling the scale, and hides the scale animation.
        MediaPlayerUtil.getInstance().stopAsync();
        setBeatMode(false);
        scaleView.onHide();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42972, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Resets the room status set in initState, clears the shared channel id and releases the
        // room link even if no leave command completed.
        super.onDestroy();
        RoomLinkConfig.INSTANCE.setRoomStatus(0);
        HertzIntercomDataHelper.INSTANCE.clear();
        RoomLanriTiaHelper.getInstance().releaseRoom();
        // Removes the same listener instance that addLayoutListener added, so keyboard checks stop
        // after destroy.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key only opens the exit dialog, and leaving goes
        // through onExitConfirmed.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42973, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showExitDialog();
    }

    private void showExitDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42984, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The cancel button leaves state unchanged; confirm goes to onExitConfirmed.
        HAlertDialog.createWithMessage(this, "确认退出赫兹对讲机?",
                HertzIntercomActivity::onDialogCancel,
                this::onExitConfirmed).show();
    }

    private void onExitConfirmed(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 42999, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing speaking and retuning makes a successful onCommandResult take its finish branch
        // after leaving. If not joined, the activity finishes at once.
        if (joined) {
            speaking = false;
            retuning = false;
            presenter.sendIntercomCommand(formattedChannelId);
        } else {
            finish();
        }
    }

    /**
     * Cancel listener for the exit dialog; it leaves all state as it is.
     */
    private static void onDialogCancel(View view) {
    }

    private void initState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42974, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The room status set here is reset to 0 in onDestroy.
        RoomLinkConfig.INSTANCE.setRoomStatus(78);
        // The message is the app name followed by a fixed text, shown by
        // PermissionUtils.showPermissionDialog.
        permissionTip = DeviceInfo.INSTANCE.getString2(R.string.app_name)
                + "需要访问 \"设备信息\"、\"录音\",请到 \"应用信息 -> 权限\" 中授予！";
        editTexts = new ArrayList<>();
        presenter = new HertzIntercomPresenter();
        presenter.setView(this);
        // Created once so the same instance can be added in initViews and removed in onDestroy.
        layoutListener = this::onLayoutChanged;
    }

    private void onLayoutChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43002, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The root view height minus the bottom of the visible frame gives the height the keyboard
        // covers. A 2000 px root with the visible bottom at 1200 gives 800, which is above 200, so
        // the keyboard counts as shown.
        Rect rect = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = rootLayout.getRootView().getHeight() - rect.bottom;
        if (keyboardHeight > 200) {
            // While the topic is being edited, the keyboard opening does not touch the digit
            // fields.
            if (topicEditing) {
                return;
            }
            // Only the first layout pass with the keyboard shown clears the digit fields. Later
            // passes while it stays open return without change.
            if (!keyboardVisible) {
                resetInputs();
                keyboardVisible = true;
                return;
            }
            return;
        }
        // The keyboard is hidden. Blank fields are completed as in finishEditing, the scale
        // scrolls to the value, and the hints are rebuilt from it.
        keyboardVisible = false;
        topicEditing = false;
        if (isInputEmpty()) {
            fillDigits(getHintText());
        } else {
            fillEmptyWithZero();
        }
        scaleView.scrollToValue(getInputText());
        hintList = splitDigits(getInputText());
        // When joined and the typed value differs, the current channel is left with retuning set,
        // so onCommandResult shows the idle layout. For example, joined at "08.50" with "09.10"
        // typed. An empty input reads "." and so also counts as different.
        if (joined && !TextUtils.isEmpty(getInputText()) && !getInputText().equals(formattedChannelId)) {
            retuning = true;
            presenter.sendIntercomCommand(formattedChannelId);
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42975, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Must run first because setupEditTexts and the watcher constructors index editTexts.
        collectInputs();
        noOp();
        // The intent id sets the hints and the shown digits only when it is already five
        // characters with a dot, such as "08.50".
        hintList = splitDigits(channelId);
        setupEditTexts();
        setupSayHelloTouch();
        fillDigits(formattedChannelId);
        // Plays the digit beat and the scale animation for one second before switching to the edit
        // fields.
        startCountdown(1);
        addLayoutListener();
        bindScaleListener();
        registerEventListeners();
        // The next arrow, filtered by DebouncedClickListener, starts the tune sequence in
        // startTuning.
        nextView.setOnClickListener(new DebouncedClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDebouncedClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 43013, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                startTuning();
            }
        });
    }

    private void registerEventListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42976, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Subscribes to both event keys; onEvent receives them.
        EventTransmitter.INSTANCE.register(eventNames, this);
    }

    private void bindScaleListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42977, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dragging the scale reports a frequency to onFrequencyChanged.
        scaleView.setChannelSelectListener(this::onFrequencyChanged);
    }

    private void onFrequencyChanged(double frequency) {
        if (PatchProxy.proxy(new Object[]{new Double(frequency)}, this, changeQuickRedirect, false, 43001, new Class[]{Double.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Sends the leave command for the digits still shown, before fillDigits replaces them. A
        // frequency of 9.1 becomes "9.1", which is padded to "09.10". retuning makes a successful
        // result return to the idle layout.
        retuning = true;
        String formatted = formatChannelId(String.valueOf(frequency));
        presenter.sendIntercomCommand(getInputText());
        fillDigits(formatted);
    }

    private void addLayoutListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42978, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Added once per creation and removed in onDestroy.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void collectInputs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42979, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Display order; position 1 is the field after which getInputText inserts the dot.
        editTexts.add(firstEdit);
        editTexts.add(secondEdit);
        editTexts.add(thirdEdit);
        editTexts.add(fourthEdit);
    }

    private void setupEditTexts() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42980, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < editTexts.size(); i++) {
            LastCursorEditText edit = editTexts.get(i);
            // Each field gets number input and three listeners built with its position, which find
            // the neighbouring fields in editTexts.
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.addTextChangedListener(new DigitWatcher(edit, i));
            edit.setOnKeyListener(new KeyNavListener(i, edit));
            edit.setOnOverMaxLengthInputListener(new OverLengthListener(edit, i));
        }
    }

    private void setupSayHelloTouch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42981, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Press-and-hold on the talk button drives the microphone through onSayHelloTouch.
        sayHelloView.setOnTouchListener(this::onSayHelloTouch);
    }

    private boolean onSayHelloTouch(View view, MotionEvent motionEvent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 43000, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Pressing shows the pressed image, clears the label, unmutes the microphone, plays a
        // sound and vibrates once. Releasing restores the label and mutes again. Other actions
        // change nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sayHelloView.setBackground(getResources().getDrawable(R.drawable.icon_say_hello_pressed));
                sayHelloView.setText("");
                RoomLanriTiaHelper.getInstance().micMuteOff();
                MediaPlayerUtil.getInstance().playResourceIfAllowed(R.raw.hertz_channel_say_hello, false);
                VibratorUtil.INSTANCE.shockOnceByTime(this, 50);
                break;
            case MotionEvent.ACTION_UP:
                sayHelloView.setBackground(getResources().getDrawable(R.drawable.icon_say_hello_normal));
                sayHelloView.setText("按住说话");
                RoomLanriTiaHelper.getInstance().micMuteOn();
                break;
        }
        // Returns true for every event, so the view takes the gesture and receives the ACTION_UP
        // that mutes again.
        return true;
    }

    private void registerEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42982, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Makes the status bar transparent and light. onCreate calls this before setContentView.
        StatusBarUtil.INSTANCE.setTransparent(this);
        StatusBarUtil.INSTANCE.setLightMode(this);
    }

    private void disableFocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42983, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Turns off focus for the topic and all digit fields. Only focusField, the watchers or the
        // key listener turn it back on.
        topicEdit.setFocusable(false);
        topicEdit.setFocusableInTouchMode(false);
        if (editTexts.isEmpty()) {
            return;
        }
        for (EditText edit : editTexts) {
            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onEvent(String key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 42985, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // The char 65535 marks no match. The hash switch narrows the key and equals confirms it,
        // so any other key runs neither case.
        char c = 65535;
        switch (key.hashCode()) {
            case -900738497:
                if (key.equals("event_channel_rename")) {
                    c = 1;
                    break;
                }
                break;
            case 1271257125:
                if (key.equals("event_channel_num")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                try {
                    String count     = (String) value;
                    String lastCount = memberCountView.getText().toString();
                    // The join sound plays only when the count grows, for example from 3 to 4. If
                    // either text is not an integer, the exception is logged and the shown count
                    // stays unchanged.
                    if (Integer.parseInt(count) > Integer.parseInt(lastCount)) {
                        MediaPlayerUtil.getInstance().playResourceIfAllowed(R.raw.hertz_channel_enter, false);
                    }
                    memberCountView.setText(count);
                } catch (Exception e) {
                    VLog.error(e.toString());
                }
                break;
            case 1:
                try {
                    // Only editedName and the field change; serverName keeps the last name the
                    // server returned to this screen.
                    editedName = (String) value;
                    topicEdit.setText(editedName);
                } catch (Exception e) {
                    VLog.error(e.toString());
                }
                break;
        }
    }

    private String getInputText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42986, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Fields 0, 8, 5, 0 give "08.50". The dot is added even when fields are empty, so
        // all-empty input gives ".", and the length is 5 when four single characters are present.
        String result = "";
        for (int i = 0; i < editTexts.size(); i++) {
            Editable text = editTexts.get(i).getText();
            if (text != null) {
                result = result + text.toString().trim();
                if (i == 1) {
                    result = result + ".";
                }
            }
        }
        return result;
    }

    private void fillEmptyWithZero() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42987, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (EditText edit : editTexts) {
            // Puts "0" only in empty fields; each setText also runs that field's DigitWatcher.
            if (edit != null && edit.getText().length() <= 0) {
                edit.setText("0");
            }
        }
    }

    private boolean isInputEmpty() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42988, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returns true only when no field has any text.
        for (EditText edit : editTexts) {
            if (edit != null && edit.getText().length() > 0) {
                return false;
            }
        }
        return true;
    }

    private void fillDigits(String digits) {
        if (PatchProxy.proxy(new Object[]{digits}, this, changeQuickRedirect, false, 42989, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Accepts only strings of five characters that contain a dot. "08.50" fills 0, 8, 5, 0,
        // while "8.5" or null leaves the fields as they are. Each setText runs that field's
        // DigitWatcher.
        if (digits == null || TextUtils.isEmpty(digits) || digits.length() != 5 || !digits.contains(".")) {
            return;
        }
        char[] chars = digits.replace(".", "").trim().toCharArray();
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setText(String.valueOf(chars[i]));
        }
    }

    private List<String> splitDigits(String digits) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{digits}, this, changeQuickRedirect, false, 42990, new Class[]{String.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Same check as fillDigits. "08.50" gives ["0", "8", "5", "0"], and any other shape
        // returns null.
        if (TextUtils.isEmpty(digits) || digits.length() != 5 || !digits.contains(".")) {
            return null;
        }
        char[] chars = digits.replace(".", "").trim().toCharArray();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < editTexts.size(); i++) {
            result.add(String.valueOf(chars[i]));
        }
        return result;
    }

    private void showBeatNums() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42991, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides each edit field and starts the matching beat view; it relies on both lists having
        // four entries.
        if (!beatNumViews.isEmpty()) {
            for (int i = 0; i < editTexts.size(); i++) {
                editTexts.get(i).setVisibility(View.GONE);
                beatNumViews.get(i).setVisibility(View.VISIBLE);
                beatNumViews.get(i).startBeat();
            }
        }
    }

    private void setBeatMode(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 42992, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Both cases bring back the edit fields and stop the beats; show only decides whether the
        // scale scrolls to the typed value.
        if (!beatNumViews.isEmpty()) {
            for (int i = 0; i < editTexts.size(); i++) {
                editTexts.get(i).setVisibility(View.VISIBLE);
                beatNumViews.get(i).setVisibility(View.GONE);
                beatNumViews.get(i).stopBeat();
            }
            if (show) {
                scaleView.scrollToValue(getInputText());
            }
        }
    }

    private void startCountdown(int seconds) {
        if (PatchProxy.proxy(new Object[]{new Integer(seconds)}, this, changeQuickRedirect, false, 42993, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // interval emits first after the given number of seconds, and take(1) keeps that single
        // tick. observeOn moves it to the main thread, where the views change back.
        showBeatNums();
        scaleView.onShow();
        Observable.interval((long) seconds, TimeUnit.SECONDS)
                .take(1L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Long tick) {
                        if (PatchProxy.proxy(new Object[]{tick}, this, changeQuickRedirect, false, 43014, new Class[]{Long.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        setBeatMode(false);
                        scaleView.onHide();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    private void resetInputs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42994, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The hints are read from the current input before clearing. Fields 0, 8, 5, 0 become
        // empty fields with hints 0, 8, 5, 0.
        disableFocus();
        List<String> hints = splitDigits(getInputText());
        for (int i = 0; i < editTexts.size(); i++) {
            LastCursorEditText edit = editTexts.get(i);
            edit.setText("");
            if (hints != null && !hints.isEmpty()) {
                edit.setHint(hints.get(i));
            }
        }
        // Only the first field gets focus back, so typing starts at the left digit.
        editTexts.get(0).setFocusable(true);
        editTexts.get(0).setFocusableInTouchMode(true);
        editTexts.get(0).requestFocus();
        // The dot is dimmed while the fields are empty, matching DigitWatcher's rule.
        dotView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_20_percent_FFFFFF));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 42995, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 38 is the request code that requestPermissionsWithRationale passes below, so retries
        // come back here.
        if (requestCode == 38) {
            boolean hasGranted = true;
            int i = 0;
            while (true) {
                if (i < grantResults.length) {
                    // A value of 0 is PackageManager.PERMISSION_GRANTED, so the loop moves on to
                    // the next result.
                    if (grantResults[i] == 0) {
                        i++;
                    } else {
                        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        // A denied permission whose rationale should not be shown opens the
                        // settings dialog with permissionTip, and no further request is made.
                        if (!shouldShow) {
                            PermissionUtils.showPermissionDialog(this, permissionTip, false);
                            return;
                        }
                        hasGranted = false;
                        break;
                    }
                } else {
                    break;
                }
            }
            // Otherwise a denied permission requests the microphone permissions again with their
            // descriptions. Results [0, -1] with the rationale allowed reach this line.
            if (!hasGranted) {
                PermissionUtils.requestPermissionsWithRationale(this,
                        PermissionConstants.microphonePermissions,
                        PermissionConstants.microphonePermissionDescs, 38);
            }
        }
    }

    /**
     * Called from initViews with no effect.
     */
    private void noOp() {
    }

    /**
     * Room callbacks from RoomEventListener and the methods below have empty bodies here.
     */
    @Override
    public void onSeatChanged(int userId, boolean enabled) {
    }

    @Override
    public void onMessageReceived(RoomMessage message) {
    }

    public void onRoomEvent(String event) {
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the presenter's Context.
        return this;
    }

    public void netDisconnect() {
    }

    public void onRoomJoined() {
    }

    public void onRoomLeft() {
    }

    // -------------------------------------------------------------------------
    // Inner classes
    // -------------------------------------------------------------------------

    public class DigitWatcher implements TextWatcher {

        public static ChangeQuickRedirect changeQuickRedirect;
        private EditText current;
        private int index;
        private EditText next;
        private EditText previous;

        /**
         * Neighbours are clamped to the list, so the first field's previous field and the last
         * field's next field are the field itself.
         */
        DigitWatcher(EditText edit, int position) {
            index = position;
            current = edit;
            int nextIndex = Math.min(position + 1, editTexts.size() - 1);
            int prevIndex = Math.max(position - 1, 0);
            next = editTexts.get(nextIndex);
            previous = editTexts.get(prevIndex);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 43017, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Logs each text change at error level; nothing else depends on it.
            VLog.error("HertzIntercomActivity", "beforeTextChanged: " + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 43018, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            VLog.error("HertzIntercomActivity", "onTextChanged: " + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 43019, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                return;
            }
            // The dot turns bright only when the first three fields hold text; hasEmptyField does
            // not check the last field.
            current.setTextColor(ContextCompat.getColor(HertzIntercomActivity.this, R.color.color_FFFFFF));
            if (hasEmptyField()) {
                dotView.setBackgroundColor(ContextCompat.getColor(HertzIntercomActivity.this, R.color.color_20_percent_FFFFFF));
            } else {
                dotView.setBackgroundColor(ContextCompat.getColor(HertzIntercomActivity.this, R.color.color_FFFFFF));
            }
            if (!TextUtils.isEmpty(s.toString())) {
                // A single character moves focus to the next field. The last field's next is
                // itself, so focus stays there.
                if (s.length() == 1 && next != null) {
                    next.setFocusableInTouchMode(true);
                    next.setFocusable(true);
                    next.requestFocus();
                }
                if (s.length() <= 0 && previous != null) {
                    previous.setFocusableInTouchMode(true);
                    previous.setFocusable(true);
                    previous.requestFocus();
                }
                if (s.length() <= 0 && current != null) {
                    try {
                        String hint = hintList.get(index);
                        current.setHint(hint);
                    } catch (Exception e) {
                        VLog.error(e.toString());
                    }
                }
            }
            // Once four single characters are present the keyboard is hidden and focus disabled.
            // The layout listener then sees the keyboard close and applies the value, which may
            // retune.
            if (getInputText().length() == 5) {
                speaking = false;
                KeyboardUtil2.hideSoftInput(current);
                disableFocus();
            }
        }

        /**
         * Checks every field except the last and returns true at the first empty one.
         */
        private boolean hasEmptyField() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43020, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            for (int i = 0; i < editTexts.size(); i++) {
                String text = editTexts.get(i).getText().toString();
                if (i != editTexts.size() - 1 && TextUtils.isEmpty(text)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Moves focus between digit fields on hardware or soft key events, using the same clamped
     * neighbours as DigitWatcher.
     */
    public class KeyNavListener implements View.OnKeyListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        private EditText current;
        private EditText next;
        private EditText previous;

        public KeyNavListener(int position, EditText edit) {
            current = edit;
            int nextIndex = Math.min(position + 1, editTexts.size() - 1);
            int prevIndex = Math.max(position - 1, 0);
            next = editTexts.get(nextIndex);
            previous = editTexts.get(prevIndex);
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Integer(keyCode), keyEvent}, this, changeQuickRedirect, false, 43016, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Delete on an empty field moves focus back and clears the previous field. Enter on a
            // filled field moves forward.
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN && current.getText().length() == 0) {
                previous.setFocusable(true);
                previous.setFocusableInTouchMode(true);
                previous.requestFocus();
                previous.setText("");
            } else if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN && current.getText().length() == 1) {
                next.setFocusable(true);
                next.setFocusableInTouchMode(true);
                next.requestFocus();
            }
            // Returns false so the field's normal key handling still runs after the focus change.
            return false;
        }
    }

    /**
     * Handles input that LastCursorEditText reports as over its length limit by carrying it into
     * the next field.
     */
    public class OverLengthListener implements LastCursorEditText.OverMaxLengthInputListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        private EditText current;
        private EditText next;

        public OverLengthListener(EditText edit, int position) {
            current = edit;
            int nextIndex = Math.min(position + 1, editTexts.size() - 1);
            next = editTexts.get(nextIndex);
        }

        @Override
        public void onOverMaxLength(CharSequence input) {
            if (PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 43021, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                return;
            }
            // Input that is not all digits is dropped.
            if (!TextFormatUtils2.isDigitsOnly(input.toString())) {
                return;
            }
            if (next != null) {
                // The overflow text goes into the next field, which then takes focus; for the last
                // field, next is the field itself.
                next.setText(input);
                next.setFocusableInTouchMode(true);
                next.setFocusable(true);
                next.requestFocus();
            }
            // With all four digits present the dot is shown, the keyboard hidden and focus
            // disabled, as in DigitWatcher.
            if (getInputText().length() == 5) {
                dotView.setVisibility(View.VISIBLE);
                KeyboardUtil2.hideSoftInput(current);
                disableFocus();
            }
        }
    }
}
