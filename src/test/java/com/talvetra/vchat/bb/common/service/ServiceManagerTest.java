package com.talvetra.vchat.bb.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.api.serviceImpl.AccountRouterServiceImpl;
import com.meldatra.login.verifysms.LogoffReasonsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route tables reach ARouter through the build step that registers them in LogisticsCenter.loadRouterMap:
 * a path opens its activity, and a ServiceManager field is filled by the provider its table names.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    @Test
    public void registeredTablesOpenRoutesAndFillServices() {
        Application app = RuntimeEnvironment.getApplication();
        // The field must hold the provider class that the registered tables name for it.
        assertTrue(ServiceManager.INSTANCE != null && ServiceManager.accountRouterService instanceof AccountRouterServiceImpl);

        // The path is used exactly as the table registers it; it opens LogoffReasonsActivity,
        // whose name differs from the path.
        ARouter.getInstance().build("/acount/LogoffCommitActivity").navigation();
        // Navigation without a context starts the screen from the application, so the start is
        // recorded on the application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoffReasonsActivity.class.getName(), next.getComponent().getClassName());
    }
}
