/*
 * A FrameLayout that can be switched to a disabled look. In that state it draws a translucent
 * rounded rectangle over its whole area after the children have drawn, and it keeps all touches
 * from reaching the children. setEnableShow sets the flag that both drawing and touch handling
 * read, then schedules a redraw. onSizeChanged keeps the overlay rectangle the same size as the
 * view.
 */
package com.talvetra.vchat.module_room.emotion.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room_template_base.R

class RoomEmotionFrameLayout (context: Context,attr : AttributeSet?):FrameLayout(context,attr){
	private var backgroundRect: RectF? = null
	private val fillColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_4cffffff)
	private var enableShow = true
	private var paint = Paint()
	
	init {
		paint.apply {
			color = fillColor
			style = Paint.Style.FILL
			isAntiAlias = true
			strokeCap = Paint.Cap.ROUND
			strokeJoin = Paint.Join.ROUND
		}
	}
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)

		// This is the only place backgroundRect is assigned, so a disabled draw depends on a size
		// change having happened first.
		backgroundRect = RectF(0F, 0F, w * 1F, h * 1F)
	}
	override fun dispatchDraw(canvas: Canvas?) {
		super.dispatchDraw(canvas)
		// When disabled, cover the children with a translucent rounded overlay
		if (!enableShow) {
			// Both corner radii are 9dp.
			canvas?.drawRoundRect(backgroundRect!!,DeviceInfo.dpToPx(9F) * 1F,DeviceInfo.dpToPx(9F) * 1F, paint)
		}
	}
	
	// When disabled, swallow all touches so the children cannot be used
	override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
		return if (enableShow) {
			super.onInterceptTouchEvent(ev)
		} else {
			true
		}
	}
	
	fun setEnableShow(enableShow: Boolean){
		this.enableShow = enableShow
		// The redraw is posted for the next animation frame so the overlay appears or disappears.
		// Touch interception reads the flag on each event, so it changes at once.
		ViewCompat.postInvalidateOnAnimation(this)
	}
	
}
