/*
 * Registration step where the user picks a birthday on an inline wheel picker and then moves on to
 * the nickname screen. parseIntentExtras reads the flow flags and gender from the incoming extras.
 * onContentViewInflated finds the views and builds the picker, and initData starts listening for
 * CountEvent2 until onDestroy unregisters it. Scrolling the wheel stores the date, enables the
 * commit button and refreshes the description and birthdayEntity. Tapping commit logs a stats
 * event and forwards the extras plus the formatted birthday to PersonalNickNameActivity.
 */
package com.meldatra.login.personal

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.view.WheelView
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.j.R
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.meldatra.login.bean.BundleBirthdayEntity
import java.util.Calendar
import java.util.Date

/**
 * 生日设置界面
 */
class PersonalBirthdayActivity : BaseMvvmActivity() {

    lateinit var yearTime: TimePickerView
    lateinit var flDateLayout: FrameLayout
    lateinit var tvBirthdayDesc: AppCompatTextView

    /**
     * Starts disabled and is enabled only once the wheel reports a change, so the click listener
     * cannot fire before the user has scrolled.
     */
    private var commitButton: AppCompatTextView? = null

    /**
     * 性别
     */
    private var gender: String? = null

    /**
     * 是否通过手机号码绑定
     */
    private var bindPhoneNumber = false

    /**
     * 是否 通过一键登陆的方式登陆
     */
    private var bindOneKey = false

    /**
     * 是否切换账号添加账号
     */
    private var switchAccountAdd = false

    /**
     * 从哪个账号切换
     */
    private var oldUserId: String? = null

    /**
     * 内部来源
     */
    private var innerSource: String? = null

    /**
     * bundle 参数
     */
    private var bundle: Bundle? = null

    /**
     * 监听页面的event
     */
    private val eventSubscriber = object : EventSubscriber<CountEvent2>() {
        // A CountEvent2 whose count is 1 closes this screen; other counts and null events are
        // ignored.
        override fun onEventMainThread(event: CountEvent2?) {
            if (event != null && event.count == 1) {
                finish()
            }
        }
    }

    /**
     * 来自得渠道
     */
    private var sourceCode = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_birthday
    }

    override fun onContentViewInflated() {
        flDateLayout = findViewById(R.id.fl_date_picker)
        tvBirthdayDesc = findViewById(R.id.tv_birthday_desc)
        commitButton = findViewById(R.id.tv_commit)
        commitButton?.isEnabled = false
        commitButton?.isSelected = false

        // 初始化日期选择器
        initDatePicker()
    }

    override fun initData() {
        eventSubscriber.register()
    }

    override fun initObservers() {}

    override fun initListeners() {
        // The second stats argument marks the flow: "1" for one-key binding, "2" for phone
        // binding, empty otherwise. One-key wins if both flags are set.
        NotLoginStatsLogger.instance.reportBirthdayShow(
            sourceCode,
            if (bindOneKey) "1" else if (bindPhoneNumber) "2" else ""
        )
        commitButton?.setOnClickListener { v: View? ->
            if (!ClickGuard.isAllowed())
                return@setOnClickListener
            NotLoginStatsLogger.instance.reportBirthdayNextStepClick(
                sourceCode,
                if (bindOneKey) "1" else if (bindPhoneNumber) "2" else ""
            )
            // 跳转到昵称设置
            val extras = bundle ?: Bundle()
            // The incoming bundle is reused when present, so every original extra, gender
            // included, travels on with the keys written here. birthDay4Server holds the formatted
            // date from the latest updateBirthdayText call.
            extras.putString("bundle_key_6_register_birthday", birthdayEntity.birthDay4Server)
            extras.putBoolean("bundle_key_4_register_bind_phone_number", bindPhoneNumber)
            extras.putBoolean("bundle_key_4_register_bind_one_key", bindOneKey)
            extras.putBoolean("bundle_key_4_switch_account_add", switchAccountAdd)
            extras.putString("bundle_key_4_switch_account_OLD_USER_ID", oldUserId ?: "")
            extras.putString("bundle_key_4_switch_account_inner_source", innerSource ?: "")
            val intent = Intent()
            intent.putExtras(extras)
            intent.setClass(this@PersonalBirthdayActivity, PersonalNickNameActivity::class.java)
            startActivity(intent)
        }
    }

    override fun parseIntentExtras(savedInstanceState: Bundle?) {
        bundle = intent?.extras
        // Without extras, every flag stays false, sourceCode stays empty and the description is
        // not refreshed here.
        if (bundle == null) {
            return
        }
        val type = bundle!!.getInt("bundle_key_4_regist_type", 0)
        gender = bundle!!.getString("bundle_key_6_register_gender")
        bindPhoneNumber = bundle!!.getBoolean("bundle_key_4_register_bind_phone_number", false)
        bindOneKey = bundle!!.getBoolean("bundle_key_4_register_bind_one_key", false)
        switchAccountAdd = bundle!!.getBoolean("bundle_key_4_switch_account_add", false)
        oldUserId = bundle!!.getString("bundle_key_4_switch_account_OLD_USER_ID") ?: ""
        innerSource = bundle!!.getString("bundle_key_4_switch_account_inner_source") ?: ""
        // Maps the registration type to a stats source code: 1 gives "2", 3 gives "4", 0 (also the
        // value when the key is absent) gives "5", and any other value gives "1".
        sourceCode = when (type) {
            1 -> "2"
            3 -> "4"
            0 -> "5"
            else -> "1"
        }
        // Writes to tvBirthdayDesc, so the views from onContentViewInflated must already be found.
        updateBirthdayText()
    }

    private var birthdayEntity = BundleBirthdayEntity()

    private fun initDatePicker() {

        // 滚动时间的月份需要-1，日期不减
        val startCalendar = Calendar.getInstance()
        // Example: if today is day 15 of month index 2, the range runs from day 16 of month index
        // 1, 71 years back, to day 15 of month index 2, 18 years back.
        val endCalendar = Calendar.getInstance()

        //开始时间
        startCalendar.set(Calendar.YEAR, minYear)
        // Calendar months are 0-based and minMonth/currentMonth already come from Calendar.MONTH;
        // the start subtracts one again, opening the range a month earlier (January (0) is left as
        // is), while the end uses currentMonth as is.
        startCalendar.set(Calendar.MONTH, if (minMonth > 0) minMonth - 1 else minMonth)
        // On the last day of a month, minDay points past the month's end, and the lenient Calendar
        // rolls it into the following month.
        startCalendar.set(Calendar.DAY_OF_MONTH, minDay)

        //结束时间
        endCalendar.set(Calendar.YEAR, maxYear)
        endCalendar.set(Calendar.MONTH, currentMonth)
        endCalendar.set(Calendar.DAY_OF_MONTH, currentDay)

        //默认日期
        birthday = Date(defaultYear - 1900, defaultMonth - 1, defaultDay)
        calendar.set(Calendar.YEAR, defaultYear)
        calendar.set(Calendar.MONTH, defaultMonth - 1)
        calendar.set(Calendar.DAY_OF_MONTH, defaultDay)

        // Completion goes to onDatePicked, which only stores the date, while each wheel movement
        // goes to onDateChanged. Only the year, month and day wheels are shown, drawn into
        // flDateLayout instead of a dialog.
        val pvTime = TimePickerBuilder(this) { date, view ->
            onDatePicked(this@PersonalBirthdayActivity, date, view)
        }
            .setTimeSelectChangeListener { date -> onDateChanged(this@PersonalBirthdayActivity, date) }
            .setLayoutRes(
                R.layout.login_item_date_picker
            ) { view -> onPickerReady(view) }
            .setRangDate(startCalendar, endCalendar)
            .isDialog(false)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .setDividerType(WheelView.DividerType.FILL)
            .setDividerColor(Color.parseColor("#F8F9FB"))
            .setDecorView(flDateLayout)
            .setItemVisibleCount(5)
            .setContentTextSize(24)
            .setDate(calendar)
            .isCenterLabel(false)
            .setTextColorCenter(Color.parseColor("#242323"))
            .setBgColor(Color.parseColor("#F8F9FB"))
            .setOutSideColor(Color.parseColor("#F8F9FB"))
            .setLineSpacingMultiplier(1.8f)
            .build()
        yearTime = pvTime
        // Shown right away with back-key cancelling turned off, so the wheel stays on the page.
        yearTime.show(flDateLayout, false)
        yearTime.setKeyBackCancelable(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventSubscriber.unregister()
    }

    private val calendar = Calendar.getInstance()

    // 可选的年龄范围
    private val maxYear = calendar.get(Calendar.YEAR) - 18
    private val currentMonth = calendar.get(Calendar.MONTH)
    private val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
    private val minYear = calendar.get(Calendar.YEAR) - 71
    private val minMonth = calendar.get(Calendar.MONTH)
    private val minDay = calendar.get(Calendar.DAY_OF_MONTH) + 1

    private val defaultYear = 2000
    private val defaultMonth = 12
    private val defaultDay = 31

    private var birthday = Date()

    /**
     * 日期选择提交按钮被选中
     *
     * @param date 选择好的生日
     * @param v    选择的生日空间
     */
    private fun onDatePicked(self: PersonalBirthdayActivity, date: Date, v: View) {
        self.birthday = date
    }

    /**
     * 日期滚轮变动时
     */
    private fun onDateChanged(self: PersonalBirthdayActivity, date: Date) {
        self.birthday = date
        self.commitButton?.apply {
            this.isEnabled = true
            this.isSelected = true
        }
        self.updateBirthdayText()
    }

    private fun updateBirthdayText() {
        // A new entity is created on each call, so birthDay4Server tracks the current birthday.
        birthdayEntity = BundleBirthdayEntity()
        birthdayEntity.birthDay4Server = formatBirthday(birthday)

        // 生日描述：日期·星座·性别
        val monthInt = birthday.month + 1
        // monthInt adds 1 to the 0-based Date.month before the zodiac lookup, and getDate gives
        // the day of the month.
        val sign = DateUtil.getZodiacSign(monthInt, birthday.date)
        val dateC = DateUtil.chineseDateFormat.format(birthday)
        // Any gender other than "F", null included, is shown as male.
        tvBirthdayDesc.text = dateC + '·' +
                sign + '·' +
                (if ("F" == gender) "女" else "男") + "生"
    }

    private fun formatBirthday(birthday: Date): String {
        val dateFormat = DateUtil.dateFormat
        return dateFormat.format(birthday)
    }

    /**
     * 时间选择器 布局初始化成功
     */
    private fun onPickerReady(v: View) {

    }
}
