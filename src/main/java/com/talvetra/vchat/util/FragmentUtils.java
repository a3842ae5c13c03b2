/*
 * Runs add, show and hide transactions on the activity's support fragment manager, each a no-op
 * for a null fragment and committed with commitAllowingStateLoss. addFragment refuses a fragment
 * that is already added and logs an error through an optional log cache service. showFragment and
 * hideFragment refuse a fragment that belongs to a different fragment manager and report an event
 * instead. Every method first lets PatchProxy take over the call.
 */
package com.talvetra.vchat.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatLogCacheDataHelperService;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FragmentUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void addFragment(FragmentActivity activity,
                                   int fragmentContainerId,
                                   Fragment fragment, String currentFragmentTag) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(fragmentContainerId), fragment, currentFragmentTag}, null, changeQuickRedirect, true, 62619, new Class[]{FragmentActivity.class, Integer.TYPE, Fragment.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, new Integer(fragmentContainerId), fragment, currentFragmentTag}, null, changeQuickRedirect, true, 62619, new Class[]{FragmentActivity.class, Integer.TYPE, Fragment.class, String.class}, Void.TYPE);
            return;
        }
        if (fragment == null) {
            return;
        }
        // Adding a fragment that is already added makes the fragment manager throw, so the call is
        // dropped and only logged.
        if (fragment.isAdded()) {
            VchatLogCacheDataHelperService vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService;
            // When the service is not set, the duplicate add is dropped without any record.
            if (vchatLogCacheDataHelperService != null) {
                vchatLogCacheDataHelperService.cacheErrorLog("FragmentUtilsInfo", "FragmentUtils.add" + fragment + " isAdded", VchatLocalErrorType.ERROR_API);
            }
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragmentContainerId, fragment, currentFragmentTag);
        // commitAllowingStateLoss does not throw when the activity has already saved its state, at
        // the cost that the change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void showFragment(FragmentActivity activity, Fragment fragment) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment}, null, changeQuickRedirect, true, 62620, new Class[]{FragmentActivity.class, Fragment.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, fragment}, null, changeQuickRedirect, true, 62620, new Class[]{FragmentActivity.class, Fragment.class}, Void.TYPE);
            return;
        }
        if (fragment == null) {
            return;
        }
        // A fragment not attached to any manager passes; one owned by another manager, such as a
        // child fragment manager, is rejected because a transaction can only show or hide
        // fragments of its own manager.
        if (fragment.getFragmentManager() != null && fragment.getFragmentManager() != activity.getSupportFragmentManager()) {
            EventTracker.INSTANCE.onEvent("FragmentUtils.show" + fragment + " fragmentManager not same");
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void hideFragment(FragmentActivity activity, Fragment fragment) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment}, null, changeQuickRedirect, true, 62621, new Class[]{FragmentActivity.class, Fragment.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, fragment}, null, changeQuickRedirect, true, 62621, new Class[]{FragmentActivity.class, Fragment.class}, Void.TYPE);
            return;
        }
        if (fragment == null) {
            return;
        }
        // Same ownership check as in showFragment, reported under a hide event name.
        if (fragment.getFragmentManager() != null && fragment.getFragmentManager() != activity.getSupportFragmentManager()) {
            EventTracker.INSTANCE.onEvent("FragmentUtils.hide" + fragment + " fragmentManager not same");
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }
}
