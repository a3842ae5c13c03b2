/*
 * Shows a full-screen call diamond notice in one of three variants and closes it after a
 * three-second countdown. show() stores the variant in a companion field rather than in the
 * arguments. That field is shared by every instance, so a recreated dialog shows whatever type was
 * passed last. initData binds the views, and initWidgets applies the variant and starts a
 * one-second interval that updates the countdown text and dismisses at zero. onDestroyView
 * disposes that interval.
 */
package com.talvetra.vchat.module_im.dialog

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 通话钻石提示弹窗
 */
class CallDiamondDialog : BaseFullPopDialogFragment() {

    companion object {
        //弹窗显示类型  1 成功提示   2 钻石为空提示  3 失败提示
        private var dialogType = 0

        fun show(fm: FragmentManager?, dialogType: Int?) {
            // A null type becomes 0, which matches no branch in initWidgets, so the layout keeps
            // its default images and visibility.
            this.dialogType = dialogType ?: 0
            if (fm != null) {
                val imageLookDialog = fm.findFragmentByTag("CallDiamondDialog")
                // An attached instance under the same tag is dismissed first, so the new notice
                // replaces it rather than sitting on top.
                if (imageLookDialog is CallDiamondDialog) {
                    if (imageLookDialog.isAdded) {
                        imageLookDialog.dismissAllowingStateLoss()
                    }
                }
                //新建弹窗
                val dialogFragment = CallDiamondDialog()
                // The bundle stays empty, and the type travels only through the companion field.
                val bundle = Bundle()
                dialogFragment.arguments = bundle
                dialogFragment.show(fm, "CallDiamondDialog")
            }
        }
    }

    private var closeButton : ImageView? = null
    private var autoCloseText : TextView? = null
    private var titleImage : ImageView? = null
    private var diamondImage : ImageView? = null
    private var lightingImage : ImageView? = null
    //失败提示
    private var failTipText : TextView? = null
    /**
     * Holds the countdown subscription so that onDestroyView can stop it.
     */
    private var disposable: CompositeDisposable? = null

    override fun getLayoutId(): Int = R.layout.dialog_room_call_diamond

    /**
     * The views bound here are used in initWidgets through safe calls, so any that are still null
     * there are simply skipped.
     */
    override fun initData() {
        //关闭按钮
        closeButton  = contentView?.findViewById(R.id.iv_close_dialog)
        //自动关闭提示
        autoCloseText  = contentView?.findViewById(R.id.tv_auto_close_dialog)
        //弹窗标题的文字图片
        titleImage  = contentView?.findViewById(R.id.iv_dialog_call_title)
        //钻石的图片
        diamondImage  = contentView?.findViewById(R.id.iv_dialog_call_diamond)
        //钻石旋转的光图片
        lightingImage  = contentView?.findViewById(R.id.iv_dialog_call_lighting)
        //失败提示
        failTipText  = contentView?.findViewById(R.id.tv_fail_tip)
    }

    override fun initWidgets() {
        when (dialogType) {
            //成功
            1 -> {
                //显示旋转的光图片
                lightingImage?.visibility = View.VISIBLE
                titleImage?.setImageResource(R.drawable.dialog_diamond_title_success_icon)
                // The pivot is at the image's own centre. With a 3000 ms duration, linear
                // interpolation and repeatCount -1, the light turns once every three seconds
                // without stopping.
                val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                animation.duration = 3000L
                animation.fillAfter = true
                animation.repeatMode = Animation.RESTART
                animation.interpolator = LinearInterpolator()
                animation.repeatCount = -1  //一直循环
                lightingImage?.startAnimation(animation)
            }
            //钻石为空
            2 -> {
                // Types 2 and 3 differ only in the title image. Both show the fail tip and swap
                // the diamond for the face icon.
                failTipText?.visibility = View.VISIBLE
                titleImage?.setImageResource(R.drawable.dialog_diamond_title_empty_icon)
                diamondImage?.setImageResource(R.drawable.dialog_call_face_icon)
            }
            //失败
            3 -> {
                failTipText?.visibility = View.VISIBLE
                titleImage?.setImageResource(R.drawable.dialog_diamond_title_fail_icon)
                diamondImage?.setImageResource(R.drawable.dialog_call_face_icon)
            }
        }
        // Created here just before the interval subscribes into it.
        disposable = CompositeDisposable()
        // 3秒倒计时自动关闭
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        disposable?.add(d)
                    }

                    override fun onNext(o: Long) {
                        // With zero initial delay, o is 0, 1, 2, 3 at 0s, 1s, 2s and 3s. That
                        // gives l = 3, 2 and 1 shown as text, then 0, which dismisses. Later ticks
                        // make l negative and do nothing until the subscription is disposed.
                        val l = 3 - o
                        if (l > 0) {
                            autoCloseText?.text = "${l}s 后自动关闭"
                        } else if (l.toInt() == 0) {
                            dismiss()
                        }
                    }

                    // Errors are dropped, so a failed timer leaves the dialog open until the close
                    // button is used.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {}
                })

        closeButton?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        // Back press and outside touches cannot close the dialog, so the close button and the
        // countdown are the only ways out.
        isCancelable = false
    }

    override fun onDestroyView() {
        // Disposed before the view is torn down, so no later tick reaches the released views or
        // calls dismiss again.
        disposable?.dispose()
        super.onDestroyView()
    }

}
