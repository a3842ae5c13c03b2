/*
 * Shows a full-screen dialog with two fixed request options and a cancel button. After the base
 * class inflates the layout from getLayoutId, onViewCreated binds the views, sets the item labels
 * and routes clicks to companion helpers. Every handler except the empty consumeClick dismisses
 * the dialog, and the two item handlers also pass the stored menuView and position to the
 * MenuListener. Taps on the outer root dismiss the dialog, while taps inside root_menu are
 * absorbed. initData fades the background from clear to half-black after the first layout pass.
 * setMenuView and setListener must be called before an item is tapped, because the helpers read
 * those fields at click time.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomApplySingingMenuWindow : BaseDialogFragment() {

    /**
     * This value is handed unchanged to both MenuListener callbacks and starts at 0.
     */
    private var position: Int = 0
    /**
     * This caller-supplied view is echoed back to the listener on selection and may be null.
     */
    private var menuView: View? = null

    private var firstItemView: TextView? = null
    private var firstLineView: View? = null
    private var secondItemView: TextView? = null
    private var listener: MenuListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dim amount passed here is 0. The visible darkening comes from the background fade
        // started in initData.
        setDimBehind(true, 0f)
        setStatusBarTransparent(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * 绑定视图和点击事件
     */
    private fun bindViews(view: View) {
        // 绑定视图
        firstItemView = view.findViewById(R.id.room_mic_banned_first_item_id)
        firstLineView = view.findViewById(R.id.room_mic_banned_first_line_id)
        secondItemView = view.findViewById(R.id.room_mic_banned_second_item_id)
        
        // 绑定取消按钮
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            onCancelClicked(this, it)
        }
        
        // 绑定根视图点击事件
        view.setOnClickListener { 
            onRootClicked(this, it)
        }
        
        // 设置菜单项文本
        firstItemView?.text = "歌手位连线申请"
        secondItemView?.text = "嘉宾位连线申请"
        
        // 绑定菜单根视图的空点击（用于拦截点击事件）
        view.findViewById<View>(R.id.root_menu).setOnClickListener { 
            consumeClick(it)
        }
        
        // 绑定菜单项点击事件
        firstItemView?.setOnClickListener { 

            onFirstItemClicked(this, it)
        }
        secondItemView?.setOnClickListener { 
            onSecondItemClicked(this, it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The style is set in onAttach so it is in place before the dialog window is created. It
        // gives a full-screen window with no title.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun initData() {
        super.initData()
        // If contentView or its observer is null, no fade is scheduled and the background stays as
        // laid out.
        contentView?.viewTreeObserver?.let { viewTreeObserver ->
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 移除监听器
                    contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    // 启动背景透明度动画
                    val animator = ValueAnimator.ofFloat(0f, 0.5f)
                    animator.addUpdateListener { animation ->
                        updateBackgroundAlpha(animation)
                    }
                    animator.duration = 200
                    animator.startDelay = 200
                    animator.start()
                }
                
                private fun updateBackgroundAlpha(animation: ValueAnimator) {
                    val alpha = animation.animatedValue as Float
                    contentView?.setBackgroundColor(Color.argb((255 * alpha).toInt(), 0, 0, 0))
                }
            })
        }
    }


    
    fun setMenuView(menuView: View?) {
        this.menuView = menuView
    }
    
    fun setListener(listener: MenuListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.room_mic_banner_menu_window
    }

    companion object {
        /**
         * 拦截菜单区域的点击事件
         */
        private fun consumeClick(view: View) {
            // 拦截点击事件，不传递到根视图
        }
        
        /**
         * 取消按钮点击事件
         */
        private fun onCancelClicked(dialog: RoomApplySingingMenuWindow, v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            dialog.dismiss()
        }
        
        /**
         * 根视图点击事件
         */
        private fun onRootClicked(dialog: RoomApplySingingMenuWindow, v: View) {
            dialog.dismiss()
        }
        
        /**
         * 第一个菜单项点击事件
         */
        private fun onFirstItemClicked(dialog: RoomApplySingingMenuWindow, v: View) {
            // The dialog is dismissed first and then the listener is called. The fields are read
            // from the same instance, so they still hold the values set before the click.
            dialog.dismiss()
            dialog.listener?.onFirstSelected(dialog.menuView, dialog.position)
        }
        
        /**
         * 第二个菜单项点击事件
         */
        private fun onSecondItemClicked(dialog: RoomApplySingingMenuWindow, v: View) {
            dialog.dismiss()
            dialog.listener?.onSecondSelected(dialog.menuView, dialog.position)
        }
        
        /**
         * 创建菜单窗口实例
         */
        fun create(context: Context): RoomApplySingingMenuWindow {
            val dialog = RoomApplySingingMenuWindow()
            // This returns a fresh instance with an empty arguments Bundle. The caller is expected
            // to set menuView and listener afterwards.
            dialog.arguments = Bundle()
            
            return dialog
        }
    }

    /**
     * Both callbacks receive the dialog's stored menuView and position, after the dialog has been
     * dismissed.
     */
    interface MenuListener {
        fun onFirstSelected(view: View?, position: Int)
        fun onSecondSelected(view: View?, position: Int)
    }
}
