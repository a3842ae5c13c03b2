/*
 * Shows a bottom popup where the user ticks lag-feedback options and submits them for the current
 * room. initViews wires a RecyclerView of options to the selectedOptions list and also hands that
 * list to the adapter. Each click on a check box adds or removes an entry and enables the submit
 * button only while the list is non-empty. applyBackgroundMask rebinds the adapter and resets the
 * list and the button. Submitting joins the selected strings with commas and sends them with the
 * room id through RoomApi on an IO thread. The result is handled on the main thread, and the popup
 * is dismissed only on completion.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.popup.BasePopupWindow;
import com.talvetra.vchat.bb.common.widget.SpaceItemDecoration;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.StuckFeedbackAdapter;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.StuckFeedbackOptionBean;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：卡顿反馈的浮层
 */
public class StuckFeedbackPopup extends BasePopupWindow {
    /**
     * Every PatchProxy call below checks this field; when a patch handles a method, that method
     * returns the patched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the strings of the ticked options in the order they were ticked, and they are joined
     * in that order on submit.
     */
    private List<String> selectedOptions;
    private StuckFeedbackAdapter adapter;

    private RecyclerView optionList;
    private Button submitButton;

    /**
     * Null until getRoomApi first runs, so read it only through that method.
     */
    private RoomApi api;


    public StuckFeedbackPopup(Context context) {
        super(context);
    }

    @Override
    public int getBottomContainerHeight() {
        // Supplies the panel's layout resource id to the base class.
        return R.layout.layout_stuck_feedback_panel;
    }

    @Override
    public int getBottomContainerFullHeight() {
        return 0;
    }

    @Override
    public int getContentTopHeight() {
        return 0;
    }

    @Override
    public int getContentBottomHeight() {
        return 0;
    }

    @Override
    public void applyBackgroundMask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57021, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        optionList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The list and button are reset here, so the panel starts with no selection and a disabled
        // submit button until a box is ticked again.
        selectedOptions.clear();
        setSubmitEnabled(false);


        super.applyBackgroundMask();
    }


    @Override
    public void initViews(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 57022, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initViews(context);

        // These fields stay null until initViews runs, so applyBackgroundMask, setOptions and the
        // click handlers all depend on it having been called first.
        selectedOptions = new ArrayList<>();
        submitButton = contentView.findViewById(R.id.btn_feedback_submit);
        optionList = contentView.findViewById(R.id.rv_feedback_option);

        adapter = new StuckFeedbackAdapter();
        // The adapter receives the same list instance that toggleOption and applyBackgroundMask
        // modify, not a copy made here.
        adapter.setCheckedIds(selectedOptions);
        optionList.setLayoutManager(new LinearLayoutManager(context));
        // The spacing values are given in dp and converted to pixels, so the gaps scale with
        // screen density.
        optionList.addItemDecoration(new SpaceItemDecoration(DeviceInfo.INSTANCE.dpToPx(24f), DeviceInfo.INSTANCE.dpToPx(24f), DeviceInfo.INSTANCE.dpToPx(18f)));
        optionList.setAdapter(adapter);

        bindListeners();
    }

    /**
     * Passes the option beans straight to the adapter; calling this before initViews would hit a
     * null adapter.
     */
    public void setOptions(List<StuckFeedbackOptionBean> options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 57023, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        adapter.setOptions(options);
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57024, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A single click toggles a selection, while a long click goes to a handler that does
        // nothing.
        adapter.setSelectionListener(new ItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(View view, int position, Object data) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(position), data}, this, changeQuickRedirect, false, 57031, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                toggleOption(view, position, (String) data);
            }

            @Override
            public void onItemLongClick(View view, int position, Object data) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(position), data}, this, changeQuickRedirect, false, 57030, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                ignoreLongClick(view, position, (String) data);
            }

            public void toggleOption(View view, int position, String selectedItem) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(position), selectedItem}, this, changeQuickRedirect, false, 57029, new Class[]{View.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only clicks on a CheckBox count, and its state is read after the click, so
                // checked means add and unchecked means remove. For example, ticking A then B
                // gives [A, B]; unticking A leaves [B] with submit still enabled; unticking B as
                // well empties the list and disables submit.
                if (view instanceof CheckBox) {
                    boolean isChecked = ((CheckBox) view).isChecked();
                    if (isChecked) {
                        selectedOptions.add(selectedItem);
                    } else {
                        selectedOptions.remove(selectedItem);
                    }
                    setSubmitEnabled(!selectedOptions.isEmpty());
                }
            }

            public void ignoreLongClick(View view, int position, String data) {
            }
        });

        // Taps on submit go through onContentBottomClick, which also filters double clicks.
        submitButton.setOnClickListener(v -> onContentBottomClick(v));
    }

    private void onContentBottomClick(View v) {
        // Sends nothing when a patch handles the call or when DoubleClickInterceptor reports the
        // tap on v as a double click.
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 57027, new Class[]{View.class}, Void.TYPE).isSupported || !DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }

        // Builds a comma-separated string in selection order with no leading or trailing comma:
        // [A, B, C] becomes A,B,C, [A] becomes A, and an empty list gives an empty string.
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0, N = selectedOptions.size(); i < N; i++) {
            if (i == 0) {
                sBuilder.append(selectedOptions.get(i));
            } else {
                sBuilder.append(",").append(selectedOptions.get(i));
            }
        }
        String select = sBuilder.toString();

        // The room id is read from RoomStateManager at submit time. The request runs on the IO
        // scheduler, and its callbacks run on the main thread, where the toast and dismiss are
        // made.
        getRoomApi().reportRoomStuck(RoomStateManager.getInstance().roomId, select)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Object o) {
                        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 57032, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ToastUtil.showToast("官方会尽快处理你提交的卡顿反馈");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 57033, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // RxJava does not call onComplete after onError, so on failure the message
                        // is only logged and the popup stays open with its selections, ready to
                        // submit again.
                        VLog.error("卡顿反馈提交失败", "原因 -- " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57034, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Dismissal happens only when the stream completes, and a stream that
                        // completes without emitting dismisses with no toast.
                        dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    private void setSubmitEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 57025, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        submitButton.setEnabled(enabled);
    }

    private RoomApi getRoomApi() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57026, new Class[0], RoomApi.class);
        if (proxy.isSupported) {
            return (RoomApi) proxy.result;
        }
        // Created on the first call and cached, so later calls reuse the same service instance.
        if (api == null) {
            api = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return api;
    }
}
