/*
 * Shows a dialog fragment for a new-user avatar prompt with a framed portrait, title, tip text,
 * optional tag, a submit button and a close icon. The NewUserAvatarInfo goes through newInstance
 * into the fragment arguments and is read back in onCreate. onViewCreated uses it to fill the
 * views, and onSubmitClick uses it to open the page it names through gotoHelperService. onStart
 * sizes the window to 80% of the screen width. showNow skips a destroyed manager or a fragment
 * that is already added. onDismiss passes the event to an optional external listener before the
 * base class handles it.
 */
package com.talvetra.vchat.module_profile.view.dialog;


import com.talvetra.vchat.module_profile.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.bb.common.entity.NewUserAvatarInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

public class NewUserAvatarDialogFragment extends RxDialogFragment{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled in onCreate from the arguments; onViewCreated and onSubmitClick rely on it being set
     * by then.
     */
    private NewUserAvatarInfo avatarInfo = null;
    /**
     * Optional; set only through setOnDismissListener.
     */
    private DialogInterface.OnDismissListener dismissListener = null;

    public static NewUserAvatarDialogFragment newInstance(NewUserAvatarInfo dialogInfo) {
        // For this static method a supported patch result already holds the fragment to return.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialogInfo}, null, changeQuickRedirect, true, 40061, new Class[]{NewUserAvatarInfo.class}, NewUserAvatarDialogFragment.class);
        if (result.isSupported) { return (NewUserAvatarDialogFragment) result.result; }
        NewUserAvatarDialogFragment newUserAvatarDialogFragment = new NewUserAvatarDialogFragment();
        Bundle args = new Bundle();
        // Keeping the info in the arguments rather than only in a field lets it be restored when
        // the system recreates the fragment, because arguments are saved with the fragment state.
        args.putSerializable("dialog_data", dialogInfo);
        newUserAvatarDialogFragment.setArguments(args);
        return newUserAvatarDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 40062, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.profile_dialog_normal_back_ground);
        Bundle args = getArguments();
        if (args != null) {
            avatarInfo = (NewUserAvatarInfo) args.getSerializable("dialog_data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 40063, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) { return (View) result.result; }
        // getDialog() is available here because a DialogFragment builds its dialog before it
        // creates the view.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // With the handler below, the back key is swallowed while a touch outside still cancels
        // the dialog.
        getDialog().setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            return isBackKeyEvent(dialog, keyCode, event);
        });
        return inflater.inflate(R.layout.profile_dialog_useravatar_halert, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 40064, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        TextView submitText = (TextView)view.findViewById(R.id.tv_dialog_submit);
        submitText.setOnClickListener(v -> onSubmitClick(v));
        PortraitView avatarView = view.findViewById(R.id.user_profile_avatar_iv);
        TextView tipView = view.findViewById(R.id.tv_dialog_tips);
        TextView titleText = view.findViewById(R.id.tv_dialog_title);
        TextView tag = view.findViewById(R.id.tv_dialog_tag);
        ImageView closeView = view.findViewById(R.id.tv_dialog_cancel);
        closeView.setOnClickListener(v -> onCancelClick(v));
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                .error(R.drawable.bbc_icon_home_placeholder_circle);
        ((PortraitView)avatarView).getMCircleImageView().setBorderColor(Color.WHITE);
        ((PortraitView)avatarView).getMCircleImageView().setBorderWidth(DensityUtil.dpToPx(2.0F));
        // The avatar URL is resolved to a medium-size image URL, and the same placeholder covers
        // both loading and a failed load.
        String imageUrl = UrlUtil.getAlbumImageUrl(avatarInfo.getAvatarUrl(), UrlUtil.ImageSizeType.MEDIUM);
        Glide.with(avatarView).load(imageUrl).apply(options).into(((PortraitView)avatarView).getMCircleImageView());
        // Decorators are applied only when an image URL is present.
        if (avatarInfo.getImgurl() != null) {
            ((PortraitView)avatarView).setDecorators(avatarInfo.getImgurl());
        }

        tipView.setText(avatarInfo.getContent());
        titleText.setText(avatarInfo.getTitle());
        tag.setText(avatarInfo.getTag());
        // A null or empty tag hides the tag view so that it takes no space.
        tag.setVisibility(TextUtils.isEmpty(avatarInfo.getTag()) ? View.GONE : View.VISIBLE);
    }

    private void onSubmitClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40069, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
        // When no navigation service is registered the page is not opened, but the dialog still
        // closes.
        if (ServiceManager.gotoHelperService != null) {
            ServiceManager.gotoHelperService.gotoPage(getActivity(), avatarInfo.getGoto());
        }
        dismiss();
    }

    private void onCancelClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40068, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismiss();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40065, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            //设置dialog宽度
            if (dialog.getWindow() != null) {
                // The width is 80% of the display width, truncated to an int, so a 1080 px wide
                // screen gives 864 px; the height wraps the content.
                dialog.getWindow().setLayout((int)(dm.widthPixels*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 40066, new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Showing on a destroyed manager is skipped without error, and a fragment that is already
        // added is not added twice.
        if (manager.isDestroyed()) {
            return;
        }
        // 如果已经添加了，则不再再次添加
        if (isAdded()) {
            return;
        }
        // Any exception from the base showNow is printed and swallowed, so the caller gets no
        // signal that the dialog did not appear.
        try {
            super.showNow(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        // A null argument is ignored, so passing null does not clear an earlier listener.
        if (listener == null) {
            return;
        }
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 40067, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // The external listener runs first, before the base class does its own dismissal handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    // Consumes the back key so it does not close the dialog
    private static boolean isBackKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK marks both its down and up events as handled; every
        // other key returns false and gets default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
