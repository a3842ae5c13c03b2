/*
 * Static helpers for Android runtime permissions and the prompts around them. hasPermissions
 * checks grant state, and ensurePermissionWithCode checks the microphone group and, when it is
 * missing, starts a request whose outcome arrives later under the given request code.
 * requestPermissionsWithRationale chooses between a plain request and, on MIUI at API 28 or
 * higher, an array that interleaves each missing permission with its description. The *OpsAllowed
 * checks consult AppOpsManager only below API 23. Two AlertDialog builders share the static
 * currentDialog so that a new one dismisses the one still showing, while showAlertPermissionDialog
 * builds an HAlertDialog outside that field.
 */
package com.talvetra.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class PermissionUtils {
    /**
     * Static redirect passed to every PatchProxy.proxy call in this class; every method except the
     * tip overload of isAppOpsAllowed returns its result when it reports the call supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last dialog built by showManualPermissionDialog or showManualPermissionDialogWithFinish;
     * each of them dismisses it first if it is still showing, the cancel handlers reset it to
     * null, and the positive handlers leave it set.
     */
    private static AlertDialog currentDialog;

    /**
     * Below API 23, and for a null or empty array, true is returned without checking; otherwise
     * the first entry whose check result is not 0 ends with false, e.g. {CAMERA, RECORD_AUDIO}
     * with camera denied returns false without checking audio.
     */
    public static boolean hasPermissions(Activity activity, String[] strArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, strArr}, null, changeQuickRedirect, true, 12574, new Class[]{Activity.class, String[].class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (Build.VERSION.SDK_INT >= 23 && strArr != null) {
            for (String checkSelfPermission : strArr) {
                if (ContextCompat.checkSelfPermission(activity, checkSelfPermission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same loop without the API-level guard; Java picks this overload only when the argument's
     * declared type is Context rather than Activity.
     */
    public static boolean hasPermissions(Context context, String[] strArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, strArr}, null, changeQuickRedirect, true, 12575, new Class[]{Context.class, String[].class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (strArr != null) {
            for (String checkSelfPermission : strArr) {
                if (ContextCompat.checkSelfPermission(context, checkSelfPermission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fixes the request code at 38, which the activity's onRequestPermissionsResult receives if a
     * request is actually started.
     */
    public static boolean ensurePermission(Activity activity, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str}, null, changeQuickRedirect, true, 12576, new Class[]{Activity.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return ensurePermissionWithCode(activity, str, 38);
    }

    /**
     * Returns true when no request is needed (below API 23 or MICROPHONE_PERMISSIONS already
     * granted); otherwise it starts a request with code i and returns false at once, so the caller
     * must wait for the permission-result callback before going on.
     */
    public static boolean ensurePermissionWithCode(Activity activity, String str, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str, new Integer(i)}, null, changeQuickRedirect, true, 12577, new Class[]{Activity.class, String.class, Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (hasPermissions(activity, PermissionConstants.MICROPHONE_PERMISSIONS)) {
            return true;
        }
        requestPermissionsWithRationale(activity, PermissionConstants.MICROPHONE_PERMISSIONS, PermissionConstants.MICROPHONE_DESCRIPTIONS, i);
        return false;
    }

    /**
     * A null or empty array does nothing. An ActivityNotFoundException from the request becomes a
     * toast instead of propagating, so the caller gets no failure signal either way.
     */
    public static void requestPermissions(Activity activity, String[] strArr, int i) {
        if (!PatchProxy.proxy(new Object[]{activity, strArr, new Integer(i)}, null, changeQuickRedirect, true, 12579, new Class[]{Activity.class, String[].class, Integer.TYPE}, Void.TYPE).isSupported && strArr != null && strArr.length > 0) {
            try {
                ActivityCompat.requestPermissions(activity, strArr, i);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show("系统不支持，无法请求权限！");
            }
        }
    }

    /**
     * Outside MIUI, or below API 28, the descriptions are ignored and all of strArr goes to
     * requestPermissions, granted entries included. On MIUI at 28 or higher only missing
     * permissions are requested, each followed by strArr2 at the same index, so strArr2 must be at
     * least as long as strArr; a null or empty array on that path means no request.
     */
    public static void requestPermissionsWithRationale(Activity activity, String[] strArr, String[] strArr2, int i) {
        if (!PatchProxy.proxy(new Object[]{activity, strArr, strArr2, new Integer(i)}, null, changeQuickRedirect, true, 12580, new Class[]{Activity.class, String[].class, String[].class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (!isMiui() || Build.VERSION.SDK_INT < 28) {
                requestPermissions(activity, strArr, i);
            } else if (strArr != null && strArr.length > 0 && strArr2 != null && strArr2.length > 0) {
                // Each missing permission is requested together with its description entry
                ArrayList arrayList = new ArrayList();
                // Example: strArr = STORAGE_PERMISSIONS and strArr2 = STORAGE_DESCRIPTIONS, with
                // read granted and write missing, gives strArr3 = {the WRITE_EXTERNAL_STORAGE
                // name, STORAGE_DESCRIPTIONS[1]}, length 2.
                for (int i2 = 0; i2 < strArr.length; i2++) {
                    if (ContextCompat.checkSelfPermission(activity, strArr[i2]) != 0) {
                        arrayList.add(strArr[i2]);
                        arrayList.add(strArr2[i2]);
                    }
                }
                String[] strArr3 = (String[]) arrayList.toArray(new String[0]);
                // When everything is already granted the list stays empty, and neither a request
                // nor a result callback happens.
                if (strArr3.length > 0) {
                    try {
                        ActivityCompat.requestPermissions(activity, strArr3, i);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.show("系统不支持，无法请求权限！");
                    }
                }
            }
        }
    }

    /**
     * Evaluated first in every requestPermissionsWithRationale call and never cached, so each call
     * rereads build.prop on a Xiaomi device.
     */
    public static boolean isMiui() {
        boolean z;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12582, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String str = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + str);
        // Exact, case-sensitive match; any other manufacturer returns false without opening the
        // file.
        if (!"Xiaomi".equals(str)) {
            return false;
        }
        System.out.println("this is a xiaomi device");
        Properties properties = new Properties();
        try {
            // MIUI builds carry one of these keys in the system build.prop
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            // Any one of the three keys being present is enough for true.
            if (properties.getProperty("ro.miui.ui.version.code", null) == null && properties.getProperty("ro.miui.ui.version.name", null) == null) {
                if (properties.getProperty("ro.miui.internal.storage", null) == null) {
                    z = false;
                    return z;
                }
            }
            z = true;
            return z;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException, which includes FileNotFoundException for a missing file, yields
            // true, so a Xiaomi device whose build.prop can't be read takes the MIUI request path.
            return true;
        }
    }

    /**
     * From API 23 on, this returns true without querying. Below that, the four ops are checked in
     * turn, and only a checkOp result equal to 1 makes it false; any other mode counts as allowed.
     * Exceptions from checkOp reach the caller, unlike in isStorageOpsAllowed.
     */
    public static boolean isAppOpsAllowed(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 12583, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        }
        AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, Binder.getCallingUid(), activity.getPackageName()) == 1) {
            return false;
        }
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, Binder.getCallingUid(), activity.getPackageName()) == 1) {
            return false;
        }
        if (appOpsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), activity.getPackageName()) == 1) {
            return false;
        }
        return appOpsManager.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(), activity.getPackageName()) != 1;
    }

    /**
     * As isAppOpsAllowed(activity); when an op is denied the tip is shown, telling the user where
     * to grant it.
     */
    public static boolean isAppOpsAllowed(Activity activity, String tip) {
        boolean allowed = isAppOpsAllowed(activity);
        // A null tip shows nothing. Because the inner check is always true from API 23 on, the
        // toast can only appear on older versions.
        if (!allowed && tip != null) {
            android.widget.Toast.makeText(activity, tip, android.widget.Toast.LENGTH_LONG).show();
        }
        return allowed;
    }

    /**
     * Same pattern limited to the two storage ops, but any exception while querying is printed and
     * treated as allowed.
     */
    public static boolean isStorageOpsAllowed(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 12585, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), activity.getPackageName()) == 1) {
                return false;
            }
            return appOpsManager.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(), activity.getPackageName()) != 1;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Checks only fine location below API 23; exceptions propagate here.
     */
    public static boolean isLocationOpsAllowed(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 12587, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        }
        return ((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).checkOp(AppOpsManager.OPSTR_FINE_LOCATION, Binder.getCallingUid(), activity.getPackageName()) != 1;
    }

    /**
     * The positive button hands off to PermissionSettings.open, and the negative button clears
     * currentDialog and finishes the activity, so declining always closes the caller. The dialog
     * is shown only while the activity isn't finishing, and a failure from show() is only logged;
     * either way the created dialog is stored and returned, possibly unshown.
     */
    public static Dialog showManualPermissionDialog(Activity activity, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str}, null, changeQuickRedirect, true, 12588, new Class[]{Activity.class, String.class}, Dialog.class);
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        AlertDialog dialog = currentDialog;
        if (dialog != null && dialog.isShowing()) {
            currentDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(str);
        builder.setPositiveButton("手动授权", (dialogInterface, which) -> onOpenSettingsClicked2(activity, dialogInterface, which));
        // Blocks back-press and outside-touch dismissal, leaving the two buttons as the only ways
        // out.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", (dialogInterface, which) -> onCancelClicked(activity, dialogInterface, which));
        currentDialog = builder.create();
        try {
            if (!currentDialog.isShowing() && !activity.isFinishing()) {
                currentDialog.show();
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return currentDialog;
    }

    private static void onOpenSettingsClicked2(Activity activity, DialogInterface dialogInterface, int i) {
        if (!PatchProxy.proxy(new Object[]{activity, dialogInterface, new Integer(i)}, null, changeQuickRedirect, true, 12599, new Class[]{Activity.class, DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            PermissionSettings.open(activity);
        }
    }

    private static void onCancelClicked(Activity activity, DialogInterface dialogInterface, int i) {
        if (!PatchProxy.proxy(new Object[]{activity, dialogInterface, new Integer(i)}, null, changeQuickRedirect, true, 12598, new Class[]{Activity.class, DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            currentDialog = null;
            activity.finish();
        }
    }

    /**
     * Same as showManualPermissionDialog except that declining finishes the activity only when z
     * is true; with z false the user stays on the screen and only currentDialog is cleared.
     */
    public static Dialog showManualPermissionDialogWithFinish(Activity activity, String str, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 12589, new Class[]{Activity.class, String.class, Boolean.TYPE}, Dialog.class);
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        AlertDialog dialog = currentDialog;
        if (dialog != null && dialog.isShowing()) {
            currentDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(str);
        builder.setPositiveButton("手动授权", (dialogInterface, which) -> onOpenSettingsClicked(activity, dialogInterface, which));
        builder.setCancelable(false);
        builder.setNegativeButton("取消", (dialogInterface, which) -> onCancelDialog(z, activity, dialogInterface, which));
        currentDialog = builder.create();
        try {
            if (!currentDialog.isShowing() && !activity.isFinishing()) {
                currentDialog.show();
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return currentDialog;
    }

    private static void onOpenSettingsClicked(Activity activity, DialogInterface dialogInterface, int i) {
        if (!PatchProxy.proxy(new Object[]{activity, dialogInterface, new Integer(i)}, null, changeQuickRedirect, true, 12597, new Class[]{Activity.class, DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            PermissionSettings.open(activity);
        }
    }

    private static void onCancelDialog(boolean z, Activity activity, DialogInterface dialogInterface, int i) {
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0), activity, dialogInterface, new Integer(i)}, null, changeQuickRedirect, true, 12596, new Class[]{Boolean.TYPE, Activity.class, DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            currentDialog = null;
            if (z) {
                activity.finish();
            }
        }
    }

    /**
     * Passes z = true through showPermissionDialog and showPermissionDialogWithListeners (null
     * listeners) down to showAlertPermissionDialog with fixed button texts; each level runs its
     * own PatchProxy check, so a redirect can take over at any of them.
     */
    public static Dialog showFinishingPermissionDialog(Activity activity, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str}, null, changeQuickRedirect, true, 12590, new Class[]{Activity.class, String.class}, Dialog.class);
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        return showPermissionDialog(activity, str, true);
    }

    public static Dialog showPermissionDialog(Activity activity, String str, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 12591, new Class[]{Activity.class, String.class, Boolean.TYPE}, Dialog.class);
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        return showPermissionDialogWithListeners(activity, str, z, null, null);
    }

    public static Dialog showPermissionDialogWithListeners(Activity activity, String str, boolean z, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str, new Byte(z ? (byte) 1 : 0), onClickListener, onClickListener2}, null, changeQuickRedirect, true, 12592, new Class[]{Activity.class, String.class, Boolean.TYPE, View.OnClickListener.class, View.OnClickListener.class}, Dialog.class);
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        return showAlertPermissionDialog(activity, str, z, "取消", "手动授权", onClickListener, onClickListener2);
    }

    /**
     * Does not touch currentDialog, so the manual-grant builders never dismiss this dialog. The
     * first click handler given to createWithFourTexts runs onPositiveClick, and the second runs
     * onSettingsClick; each ends by calling the caller's listener in the same order.
     */
    public static Dialog showAlertPermissionDialog(Activity activity, String str, boolean z, String str2, String str3, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, str, new Byte(z ? (byte) 1 : 0), str2, str3, onClickListener, onClickListener2}, null, changeQuickRedirect, true, 12593, new Class[]{Activity.class, String.class, Boolean.TYPE, String.class, String.class, View.OnClickListener.class, View.OnClickListener.class}, Dialog.class);
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        HAlertDialog create = HAlertDialog.createWithFourTexts(activity, "提示", str, str2, str3, view -> onPositiveClick(z, activity, onClickListener, view), view -> onSettingsClick(activity, onClickListener2, view));
        create.setCancelable(false);
        create.show();
        return create;
    }

    /**
     * finish() is only requested before the caller's listener runs; a null or already finishing
     * activity skips that step, but the listener is still called with the clicked view.
     */
    private static void onPositiveClick(boolean z, Activity activity, View.OnClickListener onClickListener, View view) {
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0), activity, onClickListener, view}, null, changeQuickRedirect, true, 12595, new Class[]{Boolean.TYPE, Activity.class, View.OnClickListener.class, View.class}, Void.TYPE).isSupported) {
            if (z && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }

    /**
     * Opens the system app-details settings page for this package via a "package:" data URI with
     * three launch flags, then calls the caller's listener; this handler does not dismiss the
     * dialog itself.
     */
    private static void onSettingsClick(Activity activity, View.OnClickListener onClickListener, View view) {
        if (!PatchProxy.proxy(new Object[]{activity, onClickListener, view}, null, changeQuickRedirect, true, 12594, new Class[]{Activity.class, View.OnClickListener.class, View.class}, Void.TYPE).isSupported) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(268435456);
            intent.addFlags(1073741824);
            intent.addFlags(8388608);
            activity.startActivity(intent);
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }
}
