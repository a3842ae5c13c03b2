/*
 * Opens the exchange flow as either a half-screen web wallet page or the native cash desk. It
 * reads an isFullScreen flag from "prm" and asks the gift API for the sign-contract switch status
 * on an IO thread. The reply is handled on the main thread: a switch that is on opens the web
 * page, while a switch that is off or unclear, or a request error, opens the cash desk in EXCHANGE
 * mode. The flag only affects the cash desk path.
 */
package com.talvetra.vchat.navigation;

import com.talvetra.module_net.netutil.NetManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module.payment.activity.CashDeskActivity;
import com.talvetra.vchat.module_room.api.service.GiftApi;
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoExchangeActivity implements BaseGotoNavigationHandler {
  @Override
  public void gotoAction(Context context, HashMap<String, String> stringHashMap, ResultCallback resultCallback) {
    // The flag is a string, and the cash desk opens full screen only when it equals "1". The
    // default is therefore full screen, while a value such as "0" or "true" gives half screen.
    String isFullScreen = "1";
    try {
      JSONObject param = new JSONObject(stringHashMap.get("prm") == null ? "" : stringHashMap.get("prm"));
      // A missing "prm" makes parsing fail and keeps the default "1". A blank value is ignored in
      // the same way.
      if (param.has("isFullScreen") && !TextFormatUtils.isBlank(param.getString("isFullScreen"))) {
        isFullScreen = param.getString("isFullScreen");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String finalIsFullScreen = isFullScreen;
    // Results are delivered on the main thread, where both branches start navigation.
    getVchatGiftApiService().getSignContractSwitchStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<VchatResponse<CheckSwitchStatusInfo>>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(VchatResponse<CheckSwitchStatusInfo> r) {
                // Boolean.TRUE.equals treats a null result as false. Only an ok response with
                // non-null data and a true result opens the web page.
                if (r.isOk() && r.getData() != null && Boolean.TRUE.equals(r.getData().getResult())) {
                  Bundle bundle = new Bundle();
                  bundle.putBoolean("bundle_key_4_web_title_need", false);
                  // The test environment URL is chosen when the net layer reports a test
                  // environment; otherwise the production URL is used.
                  bundle.putString("bundle_key_4_web_url", NetManager.isTestEnv()
                          ? "https://test.wallet.example/fep/wallet/index.html?_ui_mode=2&_ui_bg=transparent#/wallet-oo-exchange-transfer"
                          : "https://h5.wallet.example/fep/wallet/index.html?_ui_mode=2&_ui_bg=transparent#/wallet-oo-exchange-transfer");
                  bundle.putBoolean("bundle_key_4_bg_mask", false);
                  bundle.putInt("BUNDLE_KEY_4_WEB_MARGIN_TOP", 0);
                  ARouter.getInstance().build("/app/webPage/half/web").with(bundle).withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out).navigation();
                } else {
                  // This launch is identical to the one in onError, so any change to the cash desk
                  // call has to be made in both places.
                  CashDeskActivity.Launcher.startCashDesk(context, TextUtils.equals("1", finalIsFullScreen), 0, CashDeskActivity.PayCashType.EXCHANGE.getTypeValue(), "", "", null, null);
                }
              }

              @Override
              public void onError(Throwable e) {
                CashDeskActivity.Launcher.startCashDesk(context, TextUtils.equals("1", finalIsFullScreen), 0, CashDeskActivity.PayCashType.EXCHANGE.getTypeValue(), "", "", null, null);
              }

              @Override
              public void onComplete() {

              }
            });
  }


  /**
   * Builds the GiftApi service through the service locator each time it is called. gotoAction
   * calls it once per navigation.
   */
  private GiftApi getVchatGiftApiService() {
    return ServiceLocator.instance.createDefaultService(GiftApi.class);
  }
}
