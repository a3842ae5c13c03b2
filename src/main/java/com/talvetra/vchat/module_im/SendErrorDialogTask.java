/*
 * Turns a JSON send-error description into a chat dialog. The title, text, button labels, button
 * colours and click targets all come from that JSON. The constructor parses the JSON once. run
 * then checks the activity and data, shows a one- or two-button dialog, registers a listener that
 * paints the buttons once the dialog's views exist, and logs a show event. The two-button click
 * handlers navigate to their entry's goto target when a helper service is registered. Every click
 * handler logs a click event with type, source and button name. Button entries past the second are
 * ignored.
 */
package com.talvetra.vchat.module_im;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.entity.ImMessageSendErrorButtonColor;
import com.talvetra.vchat.module_im.entity.ImMessageSendErrorButtonInfo;
import com.talvetra.vchat.module_im.entity.ImMessageSendErrorInfo;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.List;

public class SendErrorDialogTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ChatActivity activity;

    private ImMessageSendErrorInfo errorInfo = null;

    /**
     * Any parse failure is swallowed and leaves errorInfo null, so run returns without showing
     * anything.
     */
    public SendErrorDialogTask(ChatActivity activity, String messageInfo) {
        this.activity = activity;
        try {
            this.errorInfo = GsonUtils.fromJson(messageInfo, ImMessageSendErrorInfo.class);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32351, new Class[0], void.class).isSupported) {
            return;
        }
        // Nothing is shown once releaseActivity has run, or when the activity is finishing or
        // destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A null or empty button list also shows nothing, since both layouts need at least one
        // label.
        if (errorInfo == null || errorInfo.getButtons() == null || errorInfo.getButtons().isEmpty()) {
            return;
        }

        CommonConfirmDialog.DialogInfo info;


        // With two or more entries, entry 0 fills the first slot with onFirstButtonClick and entry
        // 1 the second slot with onSecondButtonClick. With a single entry, it fills only the
        // second slot, and the first gets no listener and a null label.
        if (errorInfo.getButtons().size() >= 2) {
            info = CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                    "sendMessageCommonConfirmDialog",
                    errorInfo.getTitle(),
                    errorInfo.getDesc(),
                    this::onFirstButtonClick,
                    this::onSecondButtonClick,
                    errorInfo.getButtons().get(0).getName(),
                    errorInfo.getButtons().get(1).getName(),
                    false,
                    false,
                    false
            );
        } else {
            info = CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                    "sendMessageCommonConfirmDialog",
                    errorInfo.getTitle(),
                    errorInfo.getDesc(),
                    null,
                    this::onSingleButtonClick,
                    null,
                    errorInfo.getButtons().get(0).getName(),
                    true,
                    false,
                    false
            );
        }

        // The tag goes to pendingText as in the other dialog tasks, and the dialog instance is
        // kept so the colour listener can reach its buttons.
        activity.pendingText = info.getTag();
        final CommonConfirmDialog dialog = info.getDialog();
        // Registered before show, so the listener is in place when the dialog's views are created.
        dialog.setViewCreatedListener(() -> applyButtonColors(dialog));
        String type = errorInfo != null ? errorInfo.getType() : null;
        String source = errorInfo != null ? errorInfo.getSource() : null;
        dialog.show(activity.getSupportFragmentManager(), "tag");
        // Source and type are logged straight from errorInfo here. The click events may take them
        // from a button entry instead.
        ChatEventLogger.logFunctionNoticeShow(AccountHelper.getSecrect(), source, type);
    }

    private void onFirstButtonClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32356, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        ImMessageSendErrorButtonInfo buttonInfo = null;
        if (errorInfo != null && errorInfo.getButtons() != null && errorInfo.getButtons().size() >= 1) {
            buttonInfo = errorInfo.getButtons().get(0);
        }

        // With no helper service registered, the click only logs. Otherwise gotoPage receives the
        // entry's goto value, or an empty string when the entry is absent.
        if (null != ServiceManager.gotoHelperService) {
            ServiceManager.gotoHelperService.gotoPage(activity,
                    buttonInfo == null ? "" : buttonInfo.getGoto());
        }

        String type = null;
        String source = null;
        // The button's type and source win, and a null or empty value falls back to errorInfo's.
        // For example, button type "" with errorInfo type "ban" logs "ban". With no entry, both
        // stay null and the name is logged as an empty string.
        if (buttonInfo != null) {
            type = TextFormatUtils.isNullOrEmpty(buttonInfo.getType()) ? errorInfo.getType() : buttonInfo.getType();
            source = TextFormatUtils.isNullOrEmpty(buttonInfo.getSource()) ? errorInfo.getSource() : buttonInfo.getSource();
        }

        ChatEventLogger.logFunctionNoticeClick(AccountHelper.getSecrect(), source, type,
                buttonInfo == null ? "" : buttonInfo.getName());
    }

    /**
     * Mirrors onFirstButtonClick but reads entry 1, which exists only when the list has two or
     * more entries.
     */
    private void onSecondButtonClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32355, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        ImMessageSendErrorButtonInfo buttonInfo = null;
        if (errorInfo != null && errorInfo.getButtons() != null && errorInfo.getButtons().size() >= 2) {
            buttonInfo = errorInfo.getButtons().get(1);
        }

        if (null != ServiceManager.gotoHelperService) {
            ServiceManager.gotoHelperService.gotoPage(activity,
                    buttonInfo == null ? "" : buttonInfo.getGoto());
        }

        String type = null;
        String source = null;
        if (buttonInfo != null) {
            type = TextFormatUtils.isNullOrEmpty(buttonInfo.getType()) ? errorInfo.getType() : buttonInfo.getType();
            source = TextFormatUtils.isNullOrEmpty(buttonInfo.getSource()) ? errorInfo.getSource() : buttonInfo.getSource();
        }

        ChatEventLogger.logFunctionNoticeClick(AccountHelper.getSecrect(), source, type,
                buttonInfo == null ? "" : buttonInfo.getName());
    }

    /**
     * Unlike the two-button handlers, this one does not navigate and does not fall back to
     * errorInfo's type or source, so an empty button type is logged as is.
     */
    private void onSingleButtonClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32354, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        ImMessageSendErrorButtonInfo buttonInfo = null;
        if (errorInfo != null && errorInfo.getButtons() != null && errorInfo.getButtons().size() >= 1) {
            buttonInfo = errorInfo.getButtons().get(0);
        }

        String type = null;
        String source = null;
        if (buttonInfo != null) {
            type = buttonInfo.getType();
            source = buttonInfo.getSource();
        }

        ChatEventLogger.logFunctionNoticeClick(AccountHelper.getSecrect(), source, type,
                buttonInfo == null ? "" : buttonInfo.getName());
    }

    /**
     * Colours follow the slot mapping used in run. With two or more entries, entry 0 paints the
     * cancel button and entry 1 the confirm button; with one entry, that entry paints the confirm
     * button. A button is painted only when its entry has at least two colour stops. Only the
     * first two stops are used, and fewer than two leave the button's default background.
     */
    private void applyButtonColors(CommonConfirmDialog dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 32353, new Class[]{CommonConfirmDialog.class}, void.class).isSupported) {
            return;
        }
        if (errorInfo != null && errorInfo.getButtons() != null && errorInfo.getButtons().size() >= 2) {
            List<ImMessageSendErrorButtonColor> firstColors = errorInfo.getButtons().get(0).getColours();
            if (firstColors != null && firstColors.size() >= 2) {
                applyGradientBackground(dialog.getCancelButton(),
                        firstColors.get(0).getPoint(),
                        firstColors.get(0).getValue(),
                        firstColors.get(1).getPoint(),
                        firstColors.get(1).getValue(),
                        errorInfo.getButtons().get(0).getEdgeColor());
            }

            List<ImMessageSendErrorButtonColor> secondColors = errorInfo.getButtons().get(1).getColours();
            if (secondColors != null && secondColors.size() >= 2) {
                applyGradientBackground(dialog.getConfirmButton(),
                        secondColors.get(0).getPoint(),
                        secondColors.get(0).getValue(),
                        secondColors.get(1).getPoint(),
                        secondColors.get(1).getValue(),
                        errorInfo.getButtons().get(1).getEdgeColor());
            }
        } else if (errorInfo != null && errorInfo.getButtons() != null && errorInfo.getButtons().size() >= 1) {
            List<ImMessageSendErrorButtonColor> colors = errorInfo.getButtons().get(0).getColours();
            if (colors != null && colors.size() >= 2) {
                applyGradientBackground(dialog.getConfirmButton(),
                        colors.get(0).getPoint(),
                        colors.get(0).getValue(),
                        colors.get(1).getPoint(),
                        colors.get(1).getValue(),
                        errorInfo.getButtons().get(0).getEdgeColor());
            }
        }
    }

    /**
     * Builds a two-stop gradient from the point and colour pairs. It adds a 1dp stroke only when
     * an edge colour is given, and rounds the corners with a 29dp radius. Both sizes are converted
     * to pixels with the app context's density. If createGradientDrawable returns null, the button
     * keeps its current background.
     */
    private void applyGradientBackground(TextView button,
                                         String startPoint,
                                         String startColorHex,
                                         String endPoint,
                                         String endColorHex,
                                         String strokeColorHex) {
        if (PatchProxy.proxy(new Object[]{button, startPoint, startColorHex, endPoint, endColorHex, strokeColorHex}, this, changeQuickRedirect, false, 32352, new Class[]{TextView.class, String.class, String.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        if (button == null) {
            return;
        }
        Pair<String, String> startPair = new Pair<>(startPoint, startColorHex);
        Pair<String, String> endPair = new Pair<>(endPoint, endColorHex);
        GradientDrawable gradientDrawable = TextFormatUtils.createGradientDrawable(startPair, endPair);
        if (null == gradientDrawable) {
            return;
        }
        if (!TextUtils.isEmpty(strokeColorHex)) {
            gradientDrawable.setStroke(DensityUtil.dp2px(AppEnvironment.context, 1f), TextFormatUtils.parseColor(strokeColorHex));
        }
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(AppEnvironment.context, 29f));

        button.setBackground(gradientDrawable);
    }

    /**
     * Later run calls then show nothing, and the two-button click handlers pass a null activity to
     * gotoPage.
     */
    public void releaseActivity() {
        this.activity = null;
    }
}
