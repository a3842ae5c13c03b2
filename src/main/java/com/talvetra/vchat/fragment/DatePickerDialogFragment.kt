/*
 * Shows a dialog with two wheel pickers that show only the hour, one for the start and one for the
 * end of a range, each preset to an hour read from VchatCloundConfig. onViewReady binds the views
 * and buttons, and initData builds the pickers inside the start and end frames, so those frames
 * must already be bound by then. The ok button makes both pickers report their values; each report
 * stores its hour and sets one bit in mask. Once both bits are set, the listener gets the hours
 * and the dialog closes.
 */
package com.talvetra.vchat.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.Calendar
import java.util.Date

class DatePickerDialogFragment : BaseDialogFragment() {
    private lateinit var timeOk: TextView
    lateinit var commendView: View
    lateinit var startTime: TimePickerView
    lateinit var endTime: TimePickerView
    private lateinit var timeCancel: TextView
    private lateinit var flTimeStartLayout: FrameLayout
    private lateinit var flTimeEndLayout: FrameLayout

    /**
     * Gets the start and end hours only after both pickers have reported; when null, confirming
     * still closes the dialog.
     */
    var listener: TimeSelectListener? = null

    private var startHour: Int = 0

    private var endHour: Int = 0

    // bit 2: start hour selected, bit 1: end hour selected
    private var mask: Int = 0

    private fun dismissDialog() {
        dismiss()
    }

    private fun confirmSelection() {
        // Each returnData call makes its picker pass its current date to the OnTimeSelectListener
        // set in initData, and those listeners fill startHour and endHour.
        startTime.returnData()
        endTime.returnData()
    }

    private fun notifyIfComplete() {
        // Both bits must be set: if start reports 22, mask becomes 2 and nothing happens; when end
        // then reports 7, mask becomes 3 and the listener gets (22, 7).
        if (mask == 3) {
            listener?.onTimeSelected(startHour, endHour)
            dismiss()
        }
    }

    override fun onViewReady(contentView: View) {
        super.onViewReady(contentView)
        timeCancel = contentView.findViewById(R.id.time_cancel)
        timeOk = contentView.findViewById(R.id.time_ok)
        commendView = contentView.findViewById(R.id.time_commend)
        flTimeStartLayout = contentView.findViewById(R.id.time_picker_start)
        flTimeEndLayout= contentView.findViewById(R.id.time_picker_end)
        timeCancel.setOnClickListener {
            // A repeated tap that the interceptor rejects is ignored.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissDialog()
        }

        timeOk.setOnClickListener {
            confirmSelection()
        }

    }

    override fun initData() {
        super.initData()
        //时间选择器 ，自定义布局
        val startDate: Calendar = Calendar.getInstance()
        // Only the hour of today's date is replaced. The picker shows just the hour column, so the
        // other fields never reach the user.
        startDate.set(Calendar.HOUR_OF_DAY, VchatCloundConfig.getDisturbStartTime())
        val endDate: Calendar = Calendar.getInstance()
        endDate.set(Calendar.HOUR_OF_DAY, VchatCloundConfig.getDisturbEndTime())
        startTime = TimePickerBuilder(context,
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                    VLog.info("dev:timeSelected", "start : ${date.hours}")
                    startHour = date.hours
                    mask = mask or 2
                    notifyIfComplete()
                }

            })
            .setLayoutRes(R.layout.item_time_picker, (CustomListener {
            })
            )
            .isDialog(false) //是否显示为对话框样式
            .setType(booleanArrayOf(false, false, false, true, false, false))
            .setLabel("", "", "", ":00", "", "")
            .setDecorView(flTimeStartLayout)
            .setDate(startDate)
            .build()
        startTime.show()
        endTime = TimePickerBuilder(context,
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                    VLog.info("dev:timeSelected", "end : ${date.hours}")
                    endHour = date.hours
                    mask = mask or 1
                    notifyIfComplete()
                }

            })
            .setLayoutRes(R.layout.item_time_picker, (CustomListener {
            })
            )
            .isDialog(false) //是否显示为对话框样式
            .setType(booleanArrayOf(false, false, false, true, false, false))
            .setLabel("", "", "", ":00", "", "")
            .setDecorView(flTimeEndLayout)
            .setDate(endDate)
            .build()
        endTime.show()
        // The back key does not cancel either picker.
        startTime.setKeyBackCancelable(false)
        endTime.setKeyBackCancelable(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_time_picker
    }

    companion object

}
