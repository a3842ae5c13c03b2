/*
 * Loads decorate-center data for a DecorateCenterView. loadDecorateCenter builds the ProfileApi
 * call for an index and type, gives it to NetRequests.subscribe3 with the context, and routes the
 * outcome back through getMvpView. On an ok response the view receives the response. On a non-ok
 * or null response, or a failure without a message, it receives null. A failure with a message
 * shows a toast and gives the view no callback at all.
 */
package com.talvetra.vchat.module_profile.presenter;

import android.content.Context;

import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_profile.model.ProfileApi;
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterEntity;
import com.talvetra.vchat.module_profile.view.DecorateCenterView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DecorateCenterPresenter extends BasePresenter<DecorateCenterView> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created once per presenter instance, when the field initialiser runs during construction.
     */
    ProfileApi model = ServiceLocator.instance.createDefaultService(ProfileApi.class);


    public void loadDecorateCenter(Context context, int index, String type) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(index), type}, this, changeQuickRedirect, false, 39041, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        NetRequests.subscribe3(context, model.getDecorateCenter(index, type), new ResponseCallback<DecorateCenterEntity>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<DecorateCenterEntity> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 39042, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null response is handled the same as a non-ok one, so onDecorateCenterLoaded
                // must accept null as a failed load.
                if (response != null && response.isOk()) {
                    getMvpView().onDecorateCenterLoaded(response);
                } else {
                    getMvpView().onDecorateCenterLoaded(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 39043, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only an empty or null message reaches the view; with a message the user sees the
                // toast but the view is never notified.
                if (TextFormatUtils.isNullOrEmpty(msg)) {
                    getMvpView().onDecorateCenterLoaded(null);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

}
