/*
 * Shows an account-deletion dialog built from cached config, and sends or cancels the deletion
 * request. showLogoffDialog reads the cached config and, 500 ms later, shows a two-button dialog.
 * The button labels, navigation targets and an optional countdown on one button all come from the
 * config's buttons list. requestLogoff sets the AccountManager intercept-logout flag, calls
 * confirmLogout on the io scheduler and handles the result on the main thread. LogoffObserver
 * clears that flag on every outcome: at once on an error or failed response, or 500 ms after a
 * successful one. cancelLogoff calls cancelLogout and only shows toasts; it never touches the
 * flag.
 */
package com.meldatra.login.logoff

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1010Data
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.AccountManager
import com.meldatra.login.ServiceManager
import com.meldatra.login.api.AccountApi
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.talvetra.vchat.bb.common.service.ServiceManager as CommonServiceManager

/**
 * 账户注销管理类，处理账户注销相关逻辑和UI显示
 */
object LogoffManager {
    
    /**
     * 检查是否有弹窗配置数据
     * @return 是否有弹窗配置
     */
    fun hasConfig(): Boolean {
        // Reads the same cached value that showLogoffDialog checks, so a false result means
        // showLogoffDialog would post nothing.
        return AppConfigCache.getAppConfig1010Data() != null
    }
    
    /**
     * 显示注销确认弹窗
     * @param activity 当前Activity
     */
    fun showLogoffDialog(activity: FragmentActivity) {
        // The config is read once here, so the delayed dialog uses this snapshot even if the cache
        // changes during the 500 ms. A null config schedules nothing.
        val config = AppConfigCache.getAppConfig1010Data()
        if (config != null) {
            // 延迟显示弹窗
            ThreadPool.getMainHandler().postDelayed({
                // Runs on the main handler with the activity and config captured when the task was
                // scheduled.
                showLogoffDialogInternal(activity, config)
            }, 500)
        }
    }
    
    /**
     * 内部方法，显示注销弹窗
     */
    private fun showLogoffDialogInternal(activity: FragmentActivity, config: AppConfig1010Data) {
        // 创建弹窗
        val dialog = CommonConfirmDialog.show(
            activity.getSupportFragmentManager(), 
            "LogoffSuccessCountDownDialogTag", 
            config.title, 
            config.desc,
            FirstButtonClickListener(config),
            SecondButtonClickListener(config),
            if (config.buttons.isNullOrEmpty()) {
                "确认注销"
            } else {
                // With no buttons the first label falls back to "确认注销". With one button, for
                // example, the first label is that button's name and the second label falls back
                // below.
                config.buttons?.get(0)?.name
            },
            if ((config.buttons?.size ?: 0) > 1) {
                // The second label comes from the config only when there are at least two buttons.
                // The boolean argument after it is true exactly when the list has zero or one
                // entries.
                config.buttons?.get(1)?.name
            } else {
                "取消注销"
            },
            (config.buttons?.size ?: 0) <= 1,
            false,
            false,
            true
        )!!.getDialog()
        
        // 设置视图创建回调
        dialog.setViewCreatedListener(CountdownDialogListener(config, dialog))
        
        // 显示弹窗
        dialog.show(activity.getSupportFragmentManager(), "LogoffSuccessCountDownDialogTag")
    }
    
    /**
     * 发起注销请求
     */
    fun requestLogoff() {
        // 标记正在注销
        AccountManager.getInstance().setInterceptLogoutEvent(true)
        // The flag is set before the request starts and stays set until LogoffObserver clears it.
        ServiceLocator.instance.createDefaultService(AccountApi::class.java).confirmLogout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LogoffObserver())
    }
    
    /**
     * 取消注销
     */
    fun cancelLogoff() {
        // CancelLogoffObserver ignores transport errors, so a failed cancel call gives the user no
        // feedback.
        ServiceLocator.instance.createDefaultService(AccountApi::class.java).cancelLogout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CancelLogoffObserver())
    }
    
    // 第一个按钮点击监听
    class FirstButtonClickListener(private val config: AppConfig1010Data) : CommonConfirmDialog.ClickListener {
        /**
         * Does nothing when buttons is null or empty. It also does nothing when gotoHelperService
         * is null, because of the safe call.
         */
        override fun onClick(view: View) {
            if (!config.buttons.isNullOrEmpty()) {
                CommonServiceManager.gotoHelperService?.gotoPage(view.context, config.buttons?.get(0)?.goto)
            }
        }
    }
    
    // 第二个按钮点击监听
    class SecondButtonClickListener(private val config: AppConfig1010Data) : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            // The size check keeps index 1 in range; with fewer than two buttons the click has no
            // navigation effect.
            if ((config.buttons?.size ?: 0) > 1) {
                CommonServiceManager.gotoHelperService?.gotoPage(view.context, config.buttons?.get(1)?.goto)
            }
        }
    }
    
    // 弹窗视图创建监听，处理按钮倒计时
    class CountdownDialogListener(private val config: AppConfig1010Data, private val dialog: CommonConfirmDialog) : CommonConfirmDialog.ViewCreatedListener {
        override fun onViewCreated() {
            // At most one countdown runs. The first button's countdown wins, and the second button
            // is checked only when the first has none. Note the pairing: the first config button's
            // countdown drives the dialog's cancel button, and the second's drives the confirm
            // button.
            if (!config.buttons.isNullOrEmpty() && (config.buttons?.get(0)?.countdown ?: 0) > 0) {
                dialog.getCancelButton()?.setEnabled(false)
                ThreadPool.getMainHandler().post(CountdownRunnable(
                    dialog.getCancelButton(),
                    config.buttons?.get(0)?.name,
                    config.buttons?.get(0)?.countdown ?: 0
                ))
            } else if ((config.buttons?.size ?: 0) > 1 && (config.buttons?.get(1)?.countdown ?: 0) > 0) {
                dialog.getConfirmButton()?.setEnabled(false)
                ThreadPool.getMainHandler().post(CountdownRunnable(
                    dialog.getConfirmButton(),
                    config.buttons?.get(1)?.name,
                    config.buttons?.get(1)?.countdown ?: 0
                ))
            }
        }
    }
    
    // 倒计时Runnable
    class CountdownRunnable(
        private val countdownView: TextView?,
        private val label: String?,
        private var secondsLeft: Int
    ) : Runnable {
        /**
         * Trace with secondsLeft = 3: the button shows "name(3)", "name(2)" and "name(1)" one
         * second apart. On the next tick it is re-enabled and shows the plain label, about 3
         * seconds after the first post.
         */
        override fun run() {
            if (secondsLeft > 0) {
                countdownView?.setText("$label($secondsLeft)")
                secondsLeft--
                ThreadPool.getMainHandler().remove(this)
                ThreadPool.getMainHandler().postDelayed(this, 1000)
            } else {
                // This branch is reached only when the count reaches zero. It undoes the disable
                // applied in CountdownDialogListener.
                countdownView?.setEnabled(true)
                countdownView?.setText(label.toString())
            }
        }
    }
    
    // 注销请求Observer
    class LogoffObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        
        override fun onNext(t: Any) {
            // Every emission is treated as a VchatResponse and passed to the shared response
            // handler.
            handleLogoffResponse(t as VchatResponse<Any>)
        }
        
        /**
         * A transport error resets the flag here; a failed response reaching onNext resets it too.
         */
        override fun onError(e: Throwable) {
            // 请求失败，恢复状态
            AccountManager.getInstance().setInterceptLogoutEvent(false)
        }
        
        override fun onComplete() {}
        
        fun handleLogoffResponse(t: VchatResponse<Any>) {
            // A failed response with an empty message shows no toast; any failed response resets
            // the logging-off flag.
            if (!t.isOk) {
                AccountManager.getInstance().setInterceptLogoutEvent(false)
            }
            if (!t.isOk && !TextUtils.isEmpty(t.em)) {
                // 显示错误消息
                ToastUtil.show(t.em)
            } else if (t.isOk) {
                // 修改登出状态
                AccountHelper.getAccountService().resetAccount(true)
                
                // 清除配置
                var appConfigService = ServiceManager.appConfigService
                if (appConfigService != null) {
                    appConfigService = ServiceManager.appConfigService
                    if (appConfigService != null) {
                        // Clears app config with the reason "logoff"; nothing happens when no
                        // appConfigService is registered.
                        appConfigService.logout("logoff")
                    }
                }
                
                // 重置设置红点点击时间
                PreferenceCache.getInstance().put("setting_red_click_time", 0L)
                
                // 发送事件
                EventBusUtil.postEvent(CountEvent2(0))
                
                // 跳转到登录页面
                AccountHelper.navigateToLogin(true)
                
                // 延迟结束注销状态并提示
                ThreadPool.getMainHandler().postDelayed({
                    // The flag stays set for 500 ms after navigateToLogin. During that window it
                    // still applies while the login screen opens.
                    onLogoffComplete()
                }, 500)
            }
        }
        
        /**
         * Runs only on the success path. It clears the flag last and then shows the success toast.
         */
        private fun onLogoffComplete() {
            // 结束注销状态
            AccountManager.getInstance().setInterceptLogoutEvent(false)
            
            // 显示注销成功提示
            ToastUtil.show("账号注销成功，所有数据已删除")
        }
    }
    
    // 取消注销Observer
    class CancelLogoffObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        
        override fun onNext(t: Any) {
            handleCancelResponse(t as VchatResponse<Any>)
        }
        
        /**
         * Transport errors are swallowed without a toast or any state change.
         */
        override fun onError(e: Throwable) {}
        
        override fun onComplete() {}
        
        fun handleCancelResponse(t: VchatResponse<Any>) {
            // A failed response with an empty message shows nothing. A successful one shows only
            // the welcome-back toast, with no account or flag changes.
            if (t.isOk) {
                // 显示取消注销成功提示
                ToastUtil.show("取消注销成功，欢迎回来")
            } else if (!t.isOk && !TextUtils.isEmpty(t.em)) {
                ToastUtil.show(t.em)
            }
        }
    }
}
