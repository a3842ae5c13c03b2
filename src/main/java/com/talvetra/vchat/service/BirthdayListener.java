/*
 * Receives the date picked in the popup that AppConfigServiceImpl.showBirthdayPopup opens. It
 * republishes the date on the app event bus as a BirthdayEvent, so subscribers get the choice
 * without a reference to the popup.
 */
package com.talvetra.vchat.service;

import com.talvetra.vchat.app.common.event.BirthdayEvent;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_profile.model.data.entity.BundleBirthdayEntity;
import com.talvetra.vchat.module_profile.view.window.OnBirthdaySelectListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class BirthdayListener implements OnBirthdaySelectListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * The constructor is package-private, so only code in this package, such as
     * AppConfigServiceImpl, can create the listener.
     */
    BirthdayListener() {
        super();
    }
    
    @java.lang.Override()
    public void onBirthdaySelected(BundleBirthdayEntity bundleBirthdayEntity) {
        if (PatchProxy.proxy(new Object[]{bundleBirthdayEntity}, this, changeQuickRedirect, false, 62028,
                new Class[]{BundleBirthdayEntity.class}, void.class).isSupported) {
            return;
        }
        // Each field is read null-safely. A null entity gives a BirthdayEvent whose three values
        // are all null, and that event is still posted.
        EventBusUtil.postEvent((BaseEvent) new BirthdayEvent(
                bundleBirthdayEntity == null ? null : bundleBirthdayEntity.birthDay4Server,
                bundleBirthdayEntity == null ? null : bundleBirthdayEntity.birthdayNum,
                bundleBirthdayEntity != null ? bundleBirthdayEntity.profileAgeShow : null));
    }
}
