/*
 * Shows a full-screen, focusable popup over the top activity with a title, an icon and a countdown
 * until a blocked feature can be used again. The companion keeps one popup in instance. show
 * creates it from the tracked top activity, ignores calls while it is already showing, fills it
 * from the SpamAlertBean and centres it on the decor view. Showing dims the activity window to
 * 0.5. Dismissing restores full alpha, stops the RxJava countdown and clears instance, so the next
 * show builds a fresh popup. The OK button posts a SpamAlertConfirmEvent before closing. Every
 * method first lets PatchProxy supply its result.
 */
package com.talvetra.vchat.widget.spamalert

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.module_net.bean.SpamAlertBean
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.event.SpamAlertConfirmEvent
import com.talvetra.vchat.chat.common.util.PopupWindowUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * -1 by -1 is MATCH_PARENT in both directions, and true makes the popup focusable, so it covers
 * the screen and takes input.
 */
class SpamAlertPopup(contentView: View) : PopupWindow(contentView, -1, -1, true) {
    private lateinit var mSpamTipTitleTv: TextView
    private lateinit var mSpamIconIv: ImageView
    private lateinit var mSpamCountDownTimeTv: TextView
    /**
     * Total seconds of the current countdown; each tick subtracts the emitted index from it to get
     * the time that remains.
     */
    private var countdownTime: Long = 0L
    private lateinit var mSpamOkBtnTv: TextView

    /**
     * Holds the running interval subscription so that a new countdown or a dismiss can dispose it.
     */
    private var countdownDisposable: Disposable? = null

    companion object {
        // Hot-fix dispatch hook
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The one shared popup, set to null again in dismiss.
         */
        private var instance: SpamAlertPopup? = null
        fun show(spamAlertBean: SpamAlertBean) {
            if (PatchProxy.proxy(arrayOf<Any?>(spamAlertBean), this, changeQuickRedirect, false, 63532, arrayOf<Class<*>>(SpamAlertBean::class.java), Void.TYPE).isSupported) {
                return
            } else {
                // If no top activity is tracked, nothing is created or shown.
                val activity: Activity = ActivityTracker.getTopActivity()
                    ?: return
                if (instance == null) {
                    instance = create(activity)
                }
                // An alert that arrives while one is visible is dropped, so its countdown does not
                // replace the current one.
                if (instance!!.isShowing) {
                    return
                }
                // The popup created above stays in instance even when this check fails, and the
                // next show reuses it without creating it again.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    instance!!.updateSpamAlert(spamAlertBean)
                    instance!!.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
                }
            }
        }

        fun create(context: Context): SpamAlertPopup {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 63533, arrayOf<Class<*>>(Context::class.java), SpamAlertPopup::class.java)
            if (result.isSupported) {
                return result.result as SpamAlertPopup
            } else {
                // Inflated with the activity that show passes in, which is why setWindowAlpha can
                // cast the content view's context to Activity on that path.
                val contentView = View.inflate(context, R.layout.popupwindow_disable_user_tip, null)
                return SpamAlertPopup(contentView)
            }
        }
    }

    init {
        // setAttachedInDecor is available only from API 22, hence the version check.
        if (Build.VERSION.SDK_INT >= 22) {
            setAttachedInDecor(false)
        }
        PopupWindowUtil.enableLayoutInScreen(this)
        // contentView here is the view given to the constructor, so the fields are bound before
        // the popup is shown.
        initViews(contentView)
    }

    private fun initViews(rootView: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(rootView), this, changeQuickRedirect, false, 63526, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        } else {
            mSpamTipTitleTv = rootView.findViewById(R.id.spam_tip_title_tv)
            mSpamIconIv = rootView.findViewById(R.id.spam_icon_iv)
            mSpamCountDownTimeTv = rootView.findViewById(R.id.spam_countdown_time_tv)
            mSpamOkBtnTv = rootView.findViewById(R.id.tv_get_it)
            // Both the OK button and a countdown reaching zero call dismiss, so they pass through
            // this listener, which undoes the dimming and stops the timer.
            setOnDismissListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 63529, arrayOf<Class<*>>(SpamAlertPopup::class.java), Void.TYPE).isSupported) {
                    return@setOnDismissListener
                } else {
                    setWindowAlpha(1.0f)
                    cancelCountDown()
                    return@setOnDismissListener
                }
            }
            mSpamOkBtnTv.setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 63530, arrayOf<Class<*>>(SpamAlertPopup::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                // The confirm event is sent only from this button, not when the popup closes
                // because the countdown ends or the user presses back.
                EventBusUtil.postEvent(SpamAlertConfirmEvent())
                this.dismiss()
            }
        }

    }

    private fun cancelCountDown() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 63525, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        } else {
            // Disposing stops further ticks, so an old timer cannot dismiss the popup or rewrite
            // its text after it has closed.
            countdownDisposable?.let {
                if (!it.isDisposed) {
                    countdownDisposable?.dispose()
                }
            }
        }
    }

    private fun startCountDown(duration: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(duration), this, changeQuickRedirect, false, 63523, arrayOf<Class<*>?>(Long::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else if (duration != 0L) {
            countdownTime = duration
            // Any earlier timer is disposed first so that two intervals never update the same
            // view.
            countdownDisposable?.let {
                if (!it.isDisposed) {
                    countdownDisposable?.dispose()
                }
            }
            VLog.info("startCountDown", duration.toString())
            // Emits 0..duration once per second, handled on the main thread
            countdownDisposable =
                io.reactivex.Flowable.intervalRange(0, duration + 1, 0, 1, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { aLong ->
                        if (PatchProxy.proxy(arrayOf<Any?>(this, aLong), null, changeQuickRedirect, true, 63528, arrayOf<Class<*>>(SpamAlertPopup::class.java, Long::class.javaObjectType), Void.TYPE).isSupported) {
                            return@subscribe
                        } else {
                            VLog.info("startCountDown", DateUtil.formatTime(countdownTime - aLong))
                            // With duration 3, the ticks are 0, 1, 2 and 3, so the remaining time
                            // is 3, 2 and 1, shown as 00:00:03, 00:00:02 and 00:00:01. The fourth
                            // tick reaches 0, which dismisses the popup and shows a toast instead
                            // of 00:00:00.
                            if (countdownTime - aLong == 0L) {
                                this.dismiss()
                                ToastUtil.showToast("场景功能恢复")
                            } else {
                                setCountdownText(formatTime(countdownTime - aLong))
                            }
                        }

                    }
        }
    }

    // Seconds to HH:mm:ss
    private fun formatTime(l: Long): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(l), this, changeQuickRedirect, false, 63524, arrayOf<Class<*>?>(Long::class.javaPrimitiveType), String::class.java)
        if (result.isSupported) {
            return result.result as String
        } else {
            // For 3725 seconds, hh = 1, mm = 125 / 60 = 2 and ss = 5, giving 01:02:05; hours of
            // 100 or more print all their digits, so the first field can be longer than two
            // characters.
            val hh = l / 3600
            val mm = l % 3600 / 60
            val ss = l % 3600 % 60
            var hour: String
            var minute: String
            var second: String
            // Each field below is padded with a leading zero to two digits when it is under 10.
            hour = if (hh == 0L) {
                "00"
            } else if (hh < 10) {
                "0$hh"
            } else {
                hh.toString() + ""
            }
            minute = if (mm == 0L) {
                "00"
            } else if (mm < 10) {
                "0$mm"
            } else {
                mm.toString() + ""
            }
            second = if (ss == 0L) {
                "00"
            } else if (ss < 10) {
                "0$ss"
            } else {
                ss.toString() + ""
            }
            return "$hour:$minute:$second"
        }

    }

    private fun setCountdownText(s: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(s), this, changeQuickRedirect, false, 63522, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        } else {
            // The fixed prefix and the formatted time are joined into one text; a null time leaves
            // only the prefix.
            val stringBuilder = SpannableStringBuilder()
            stringBuilder.append("距离重新使用还有 ")
            stringBuilder.append(s ?: "")
            mSpamCountDownTimeTv.text = stringBuilder
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(parent, gravity, x, y), this, changeQuickRedirect, false, 63520, arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            // The window is dimmed only after the base call succeeds; if it throws a
            // BadTokenException or any other exception, the trace is printed and the window stays
            // undimmed.
            try {
                super.showAtLocation(parent, gravity, x, y)
                setWindowAlpha(0.5f)
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun setWindowAlpha(alpha: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(alpha), this, changeQuickRedirect, false, 63519, arrayOf<Class<*>?>(Float::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            // Changes the alpha of the whole activity window, not of the popup, and this is what
            // dims the background.
            val activity = contentView.context as Activity
            val lp = activity.window.attributes
            lp.alpha = alpha
            activity.window.attributes = lp
        }

    }

    override fun dismiss() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 63527, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        } else {
            // Clearing instance after the base dismiss lets the next show create a new popup for
            // whichever activity is on top at that time.
            super.dismiss()
            instance = null
        }
    }

    private fun updateSpamAlert(bean: SpamAlertBean) {
        if (PatchProxy.proxy(arrayOf<Any?>(bean), this, changeQuickRedirect, false, 63521, arrayOf<Class<*>>(SpamAlertBean::class.java), Void.TYPE).isSupported) {
            return
        } else {
            mSpamTipTitleTv.text = bean.title
            Glide.with(mSpamIconIv).load(bean.icon).into(mSpamIconIv)
            // A non-null timeremain wins. Otherwise countdown is parsed as a number, and a missing
            // or non-numeric value becomes 0, which starts no timer.
            if (bean.timeremain == null) {
                startCountDown(bean.countdown?.toLongOrNull() ?: 0L)
            } else {
                startCountDown(bean.timeremain!!)
            }
        }
    }
}
