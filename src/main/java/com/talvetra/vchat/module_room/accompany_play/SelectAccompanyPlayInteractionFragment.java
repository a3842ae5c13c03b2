/*
 * Full-screen dialog fragment that lets the user pick a mic-up or mic-down interaction and hands
 * the choice to a caller-supplied MicInteractionListener. initView wires the layout's rows: the
 * two interaction rows notify the listener with position 0 and then close the dialog, while the
 * close icon and the ll_child_root container only close it. Closing goes through dismissSafely,
 * which posts dismissAllowingStateLoss to the shared DeviceInfo handler, and dismiss itself is
 * routed there too. Every overridden method and click handler first calls PatchProxy.proxy and
 * skips its own body when the result reports isSupported.
 */
package com.talvetra.vchat.module_room.accompany_play;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.entity.VoiceResourceInfo;
import com.talvetra.vchat.module_room.view.RoomView;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class SelectAccompanyPlayInteractionFragment extends BaseDialogFragment implements RoomView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Optional receiver of mic choices; null is allowed, and the interaction rows then only
     * dismiss. It must be set through setInteractionListener before a row is tapped for that tap
     * to be reported.
     */
    private MicInteractionListener interactionListener;
    private Context attachedContext;

    public SelectAccompanyPlayInteractionFragment() {
    }

    public void setInteractionListener(MicInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.popupwindow_room_accompany_play_interaction;
    }

    @Override
    public void onAttach(Context context) {
        // setStyle has to take effect before the dialog is created, so it is applied here in
        // onAttach; style 0 is STYLE_NORMAL and the theme gives a full-screen window with no title
        // bar.
        if(!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 35428, new Class[]{Context.class}, Void.TYPE).isSupported) {
            super.onAttach(context);
            this.attachedContext = context;
            this.setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if(!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 35429, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the proxy result is supported its result is returned as the view; otherwise the
        // base class builds the view.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 35430, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if(result.isSupported) {
            return (View) result.result;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Calls to dismiss are sent to dismissSafely, so a dismissal requested from outside is
     * deferred and tolerates state that has already been saved, the same as the dialog's own close
     * taps.
     */
    @Override
    public void dismiss() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35431, new Class[0], Void.TYPE).isSupported) {
            this.dismissSafely();
        }
    }

    /**
     * Posts the dismissal to the DeviceInfo handler so it runs on a later turn of that handler
     * instead of inline. dismissAllowingStateLoss avoids the IllegalStateException that dismiss
     * raises once the fragment's state has been saved, and because it is not dismiss it does not
     * loop back into this method.
     */
    private void dismissSafely() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35432, new Class[0], Void.TYPE).isSupported) {
            DeviceInfo.INSTANCE.getHandler().post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35437, new Class[0], Void.TYPE).isSupported) {
                        SelectAccompanyPlayInteractionFragment.this.dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35433, new Class[0], Void.TYPE).isSupported) {
            super.initView();
            // Tapping the ll_child_root container closes the dialog. Here and in the other
            // handlers, a tap that DoubleClickInterceptor.isNoDoubleClick rejects is ignored.
            this.getContentView().findViewById(R.id.ll_child_root).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35438, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    SelectAccompanyPlayInteractionFragment.this.dismissSafely();
                }
            });
            this.getContentView().findViewById(R.id.emotion_root_layout).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if(!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35439, new Class[]{View.class}, Void.TYPE).isSupported) {
                        if(!DoubleClickInterceptor.isNoDoubleClick(v)) {
                            return;
                        }

                    }
                }
            });
            this.getContentView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35440, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    SelectAccompanyPlayInteractionFragment.this.dismissSafely();
                }
            });
            // Mic-up row: if a listener is set, it gets the tapped view and position 0 before the
            // dismissal is posted, so the callback runs while the fragment is still showing.
            this.getContentView().findViewById(R.id.ll_mic_up_interaction).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35441, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    if(SelectAccompanyPlayInteractionFragment.this.interactionListener != null) {
                        SelectAccompanyPlayInteractionFragment.this.interactionListener.onMicUp(v, 0);
                    }

                    SelectAccompanyPlayInteractionFragment.this.dismissSafely();
                }
            });
            // Mic-down row mirrors the mic-up row but calls onMicDown; with a null listener the
            // tap only closes the dialog.
            this.getContentView().findViewById(R.id.ll_mic_down_interaction).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35442, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return;
                    }
                    if(SelectAccompanyPlayInteractionFragment.this.interactionListener != null) {
                        SelectAccompanyPlayInteractionFragment.this.interactionListener.onMicDown(v, 0);
                    }

                    SelectAccompanyPlayInteractionFragment.this.dismissSafely();
                }
            });
        }
    }

    @Override
    public void initEvents() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35434, new Class[0], Void.TYPE).isSupported) {
            super.initEvents();
            // The root view gets its own click handler, and the null check covers a content view
            // that was never created. Unlike the row handlers, it calls dismissAllowingStateLoss
            // directly instead of posting through dismissSafely, so the dismissal starts within
            // the tap.
            if(this.getContentView() != null) {
                this.getContentView().setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35443, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if(!DoubleClickInterceptor.isNoDoubleClick(v)) {
                            return;
                        }
                        SelectAccompanyPlayInteractionFragment.this.dismissAllowingStateLoss();
                    }
                });
            }

        }
    }

    @Override
    public void onDestroyView() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35435, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
        }
    }

    @Override
    public void showVoiceResources(List<VoiceResourceInfo> list) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showErr() {

    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * Callback for the two choices; this dialog always passes the tapped row view and a position
     * of 0.
     */
    public interface MicInteractionListener {
        void onMicUp(View view, int position);

        void onMicDown(View view, int position);
    }
}
