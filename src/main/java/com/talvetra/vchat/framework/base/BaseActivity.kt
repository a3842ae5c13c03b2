/*
 * Base activity that, on API 21 and above, sets TAG to the class's simple name, styles the status
 * bar, inflates getLayoutId() and then calls onContentReady, in that order. Subclasses choose the
 * status bar style through two overridable flags. They may assign dialog, which showDialog and
 * dismissDialog toggle and onDestroy closes. Permission results are forwarded to the callback held
 * by PermissionManager.INSTANCE.
 */
package com.talvetra.vchat.framework.base

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talvetra.vchat.framework.R
import com.talvetra.vchat.framework.permission.PermissionManager
import com.talvetra.vchat.framework.util.StatusBarUtil

abstract class BaseActivity : AppCompatActivity() {

    lateinit var TAG: String

    var dialog: Dialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Below API 21, onCreate returns right after super, so TAG is not assigned and no layout
        // or onContentReady runs.
        if (Build.VERSION.SDK_INT < 21) {
            return
        }

        TAG = javaClass.simpleName

        setupStatusBar()
        setContentView(getLayoutId())
        onContentReady()
    }

    open fun onContentReady() {}

    abstract fun getLayoutId(): Int

    open fun isStatusBarDarkText(): Boolean = true

    open fun useImmersiveStatusBar(): Boolean = true

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()


    public override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }

    /**
     * 捕捉回调事件
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // When no callback is set, only super sees the result.
        PermissionManager.INSTANCE.callback?.onPermissionResult(requestCode, permissions, grantResults)
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * activity是否仍存活（未在结束）
     * */
    open fun isAlive(): Boolean {
        return !(isFinishing)
    }

    open fun showDialog() {
        // Shows only when not already showing; a null dialog makes this do nothing.
        dialog?.apply {
            if (!isShowing) {
                dialog?.show()
            }
        }
    }

    open fun dismissDialog() {
        dialog?.apply {
            if (isShowing) {
                dialog?.dismiss()
            }
        }
    }

    private fun setupStatusBar() {
        //自定义状态栏和状态栏字体颜色
        if (useImmersiveStatusBar()) {
            if (isStatusBarDarkText()) {
                StatusBarUtil.setDarkMode(this, true)
            }
            StatusBarUtil.setTranslucent(this, 0)
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white))
        }
    }
}
