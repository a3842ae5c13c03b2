/*
 * A bottom popup that hosts a year/month/day wheel picker limited to birthdays giving an age of 18
 * through 70, shows the age and zodiac sign of the current choice, and passes a filled
 * BundleBirthdayEntity to a listener on confirm. The factory inflates the layout, and init wires
 * the views, range, default date and an embedded picker. Each wheel change rewrites selectedDate
 * and the labels. Confirm first flushes the wheels, then notifies and dismisses. Showing dims the
 * host Activity and dismissing restores it, so the inflating context must be an Activity.
 */
package com.talvetra.vchat.module_profile.view.window


import com.talvetra.vchat.module_profile.R
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.bigkoo.pickerview.view.WheelTime
import com.contrarywind.view.WheelView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.module_profile.model.data.entity.BundleBirthdayEntity
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ScheduledFuture

class BirthdayPickerWindow(contentView: View) : PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    lateinit var tvAge: TextView
    lateinit var tvConstellation: TextView

    lateinit var timeOk: TextView

    lateinit var yearTime: TimePickerView
    lateinit var flDateLayout: FrameLayout
    /**
     * Shared state: written by both picker callbacks and read by updateDisplay and
     * submitSelection; it must start equal to the picker's initial date because updateDisplay runs
     * before any wheel event.
     */
    private var selectedDate: Date = Date()
    /**
     * Captured at construction, so the bounds below are relative to that moment; the same instance
     * is later reused to carry the default date into the picker.
     */
    private val calendar = Calendar.getInstance()
    private val maxYear = calendar.get(Calendar.YEAR) - 18
    private val maxMonth = calendar.get(Calendar.MONTH)
    private val maxDay = calendar.get(Calendar.DAY_OF_MONTH)
    private val minYear = calendar.get(Calendar.YEAR) - 71
    private val minMonth = calendar.get(Calendar.MONTH)
    /**
     * The earliest day is the day after today, 71 years back, so anyone turning 71 today is
     * excluded. On a month's last day this gives a day past the month's end, which a lenient
     * Calendar rolls to the first of the next month.
     */
    private val minDay = calendar.get(Calendar.DAY_OF_MONTH) + 1
    private val defaultYear = 2000
    /**
     * Calendar and Date months are zero-based, so 11 means December; the default is 31 December
     * 2000.
     */
    private val defaultMonth = 11
    private val defaultDay = 31
    private var listener: OnBirthdaySelectListener? = null

    fun setOnBirthdaySelectListener(listener: OnBirthdaySelectListener?) {
        this.listener = listener
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // Only this overload dims the window; dismissal (outside touch, back or submit) restores
        // alpha through the listener set in initWindow.
        setWindowAlpha(0.5f)
    }

    private fun setWindowAlpha(alpha: Float) {
        // Changes the alpha of the whole Activity window, not just the popup, and throws
        // ClassCastException if the context is not an Activity.
        val layoutParams = (contentView.context as Activity).window.attributes
        layoutParams.alpha = alpha
        (contentView.context as Activity).window.attributes = layoutParams
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this must stay
     * below the bound fields or initWindow would read them as zero.
     */
    init {
        initWindow()
    }

    private fun initWindow() {
        animationStyle = R.style.profile_popwindow_bottom_in_anim_style
        isOutsideTouchable = true
        isTouchable = true
        setBackgroundDrawable((contentView.context as Activity).getDrawable(R.drawable.feed_bg_feed_window_empty_bg))
        setOnDismissListener { setWindowAlpha(1.0f) }
        tvConstellation = contentView.findViewById(R.id.tv_constellation)
        tvAge = contentView.findViewById(R.id.tv_age)
        flDateLayout = contentView.findViewById(R.id.fl_date_picker)
        timeOk = contentView.findViewById(R.id.tv_time_ok)
        timeOk.setOnClickListener {
            // Drops rapid repeat taps so the listener is not notified twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            submitSelection()
        }

        // 设置日期范围：比当前年份大18-70岁，也就是18-70岁之间的完整日期范围
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        // 最早日期：71年前的明天
        startDate.set(Calendar.YEAR, minYear)
        startDate.set(Calendar.MONTH, minMonth)
        startDate.set(Calendar.DAY_OF_MONTH, minDay)

        // 最晚日期：18年前的今天
        endDate.set(Calendar.YEAR, maxYear)
        endDate.set(Calendar.MONTH, maxMonth)
        endDate.set(Calendar.DAY_OF_MONTH, maxDay)

        // 默认日期
        selectedDate = Date(defaultYear - 1900, defaultMonth, defaultDay)
        // Safe to mutate here because the min and max bounds were already copied into vals.
        calendar.set(Calendar.YEAR, defaultYear)
        calendar.set(Calendar.MONTH, defaultMonth)
        calendar.set(Calendar.DAY_OF_MONTH, defaultDay)

        // 初始化日期选择器
        yearTime = TimePickerBuilder(contentView.context) { date, _ ->
            selectedDate = date
        }.setTimeSelectChangeListener {
            selectedDate = it
            updateDisplay()
        }.setLayoutRes(R.layout.profile_item_date_picker) { }
            .setRangDate(startDate, endDate)
            .isDialog(false)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .setDividerType(WheelView.DividerType.FILL)
            .setDividerColor(DeviceInfo.getColor(R.color.color_00000000))
            .setDecorView(flDateLayout as ViewGroup)
            .setDate(calendar)
            .setLineSpacingMultiplier(2.2f)
            .build()
        yearTime.show(flDateLayout, false)
        yearTime.setKeyBackCancelable(false)

        // Fills the labels from the default date before the user touches any wheel.
        updateDisplay()
    }

    /**
     * 更新显示
     */
    private fun updateDisplay() {
        val bundleBirthdayEntity = BundleBirthdayEntity()
        bundleBirthdayEntity.birthDay4Server = formatServerDate(selectedDate)
        bundleBirthdayEntity.birthdayNum = formatDisplayDate(selectedDate)
        // Date.month is zero-based, hence +1; date is the day of the month.
        val constellation = DateUtil.getZodiacSign(selectedDate.month + 1, selectedDate.date)

        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy")
        sdf.format(selectedDate)
        val year = sdf.format(selectedDate)
        // The year comes from formatting the year as "yyyy" and parsing it; any result below 18 is
        // shown as 18.
        var age = DateUtil.getAge(year.toInt(), selectedDate.month + 1, selectedDate.date, System.currentTimeMillis())
        if (age < 18) {
            age = 18
        }
        bundleBirthdayEntity.profileAgeShow = "${age}岁 · $constellation"
        tvAge.text = "${age}岁"
        tvConstellation.text = constellation
    }

    private fun submitSelection() {
        // Reaches the library's private wheelTime and its wv_year, wv_month and wv_day wheels by
        // name; a renamed field throws NoSuchFieldException.
        val field: Field = yearTime.javaClass.getDeclaredField("wheelTime")
        field.isAccessible = true
        val wheelTime: WheelTime = field.get(yearTime) as WheelTime
        val thisFieldYear: Field = wheelTime.javaClass.getDeclaredField("wv_year")
        thisFieldYear.isAccessible = true
        val thisFieldMonth: Field = wheelTime.javaClass.getDeclaredField("wv_month")
        thisFieldMonth.isAccessible = true
        val thisFieldDay: Field = wheelTime.javaClass.getDeclaredField("wv_day")
        thisFieldDay.isAccessible = true
        val thisObjYear: WheelView = thisFieldYear.get(wheelTime) as WheelView
        val thisObjMonth: WheelView = thisFieldMonth.get(wheelTime) as WheelView
        val thisObjDay: WheelView = thisFieldDay.get(wheelTime) as WheelView
        val mFutureYearField = thisObjYear.javaClass.getDeclaredField("mFuture")
        mFutureYearField.setAccessible(true)
        val mFutureMonthField = thisObjMonth.javaClass.getDeclaredField("mFuture")
        mFutureMonthField.setAccessible(true)
        val mFutureDayField = thisObjDay.javaClass.getDeclaredField("mFuture")
        mFutureDayField.setAccessible(true)
        // mFuture holds a wheel's scroll task; a wheel counts as idle when it is null, done or
        // cancelled.
        val yearIsStop = mFutureYearField[thisObjYear]
        val monthIsStop = mFutureMonthField[thisObjMonth]
        val dayIsStop = mFutureDayField[thisObjDay]
        val yearIsOver =
            yearIsStop == null || (yearIsStop as ScheduledFuture<*>).isDone || yearIsStop.isCancelled
        val monthIsOver =
            monthIsStop == null || (monthIsStop as ScheduledFuture<*>).isDone || monthIsStop.isCancelled
        val dayIsOver =
            dayIsStop == null || (dayIsStop as ScheduledFuture<*>).isDone || dayIsStop.isCancelled
        // returnData is called only when all three wheels are idle. Otherwise the submitted date
        // is the one last reported by the change listener.
        if (dayIsOver && monthIsOver && yearIsOver) {
            yearTime.returnData()
        }

        // By here, selectedDate holds either the value returnData just reported or the last one
        // from the change listener.
        val bundleBirthdayEntity = BundleBirthdayEntity()
        bundleBirthdayEntity.birthDay4Server = formatServerDate(selectedDate)
        bundleBirthdayEntity.birthdayNum = formatDisplayDate(selectedDate)
        val constellation = DateUtil.getZodiacSign(selectedDate.month + 1, selectedDate.date)

        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy")
        sdf.format(selectedDate)
        val year = sdf.format(selectedDate)
        val age = DateUtil.getAge(year.toInt(), selectedDate.month + 1, selectedDate.date, System.currentTimeMillis())
        // Unlike the on-screen label, this text holds only the age, clamped to 18; the zodiac sign
        // goes into its own field.
        bundleBirthdayEntity.profileAgeShow = "${if(age >= 18) age else 18}岁"
        bundleBirthdayEntity.constellation = constellation
        // The listener gets the entity before dismiss, and dismiss then restores the window alpha.
        listener?.onBirthdaySelected(bundleBirthdayEntity)
        dismiss()
    }

    /**
     * 格式化服务器日期
     */
    private fun formatServerDate(date: Date): String {
        // Server and display strings come from two different DateUtil formatters, built from the
        // same selectedDate.
        return DateUtil.dateFormat.format(date)
    }

    private fun formatDisplayDate(date: Date): String {
        return DateUtil.compactDateFormat.format(date)
    }

    companion object BirthdayPickerFactory {
        /**
         * Inflated with a null parent; pass an Activity, since init casts the view's context to
         * Activity.
         */
        fun create(context: Context): BirthdayPickerWindow {
            val contentView = View.inflate(
                context, R.layout.profile_window_age_date_picker, null
            )
            return BirthdayPickerWindow(contentView)
        }
    }
}
