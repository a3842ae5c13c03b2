/*
 * Builds a repeating duty roster from locally parsed on-duty, client and server lists and shows it
 * as a vertical list of weeks, each week a three-column grid of day cards. initData stretches the
 * on-duty list to a whole number of weeks and splits it into 7-day groups. It copies those groups
 * ten times into groupDividers, then gives each day a date counted from a fixed start time, a
 * weekday label, an everyDayActor entry and a client and server person picked by rotating index.
 * initEvent reads the shared groupDividers, so initData must fill it first. Cards for days other
 * than today are masked, tapping a card dials the client phone, and a long press copies the week's
 * text.
 */
package com.talvetra.vchat.magic

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ClipboardUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.magic.util.LocalJsonParseUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 值班表ui
 *
 */
class VchatOndutyActivity : BaseUIActivity() {

    /**
     * Outer week list; it is assigned in initEvent and stays null until then.
     */
    private var rlvGroup: RecyclerView? = null
    /**
     * Set while the card whose date matches today is being bound; holds that card's week index.
     */
    private var scrollPosition = 0
    /**
     * Position of today's card inside its week, set together with scrollPosition.
     */
    private var scrollChildPosition = 0
    /**
     * Weekly groups of up to 7 days; both adapters and scroll2Index read it, and only initData
     * fills it.
     */
    private val groupDividers: MutableList<MutableList<LocalJsonParseUtil.OndutyInfo>> = mutableListOf()
    private val list = mutableListOf<LocalJsonParseUtil.OndutyInfo>()
    private val listClientOneRound =mutableListOf<LocalJsonParseUtil.OndutyInfo>()
    private val listServerOneRound =mutableListOf<LocalJsonParseUtil.OndutyInfo>()
    /**
     * Card background palette of seven colors, picked by position % 7, so each weekday column
     * keeps the same color in every week.
     */
    private var randomColor = arrayOf(R.color.color_9DEDFF,R.color.color_ffaea0,R.color.color_1ACEDA,R.color.color_3affaf,R.color.color_ffd400,R.color.color_d19fff,R.color.color_c6ffb2)
    override fun initData() {
        val onduty = LocalJsonParseUtil.getOndutyInfoV1(this);
        val clientInfo =LocalJsonParseUtil.getClientInfo(this)
        val serverInfo =LocalJsonParseUtil.getServerInfo(this)
        val lcd =LocalJsonParseUtil.lcd(clientInfo.onduty.size, serverInfo.onduty.size,7)

        //1.按照一周时间，生成一个list:值班大哥id
        onduty.onduty?.let { i->
            //少人数count(OneRound)
            val numOneRound = i.size
            // Repeating the on-duty list dutyRound times gives a whole number of weeks. For
            // example, 5 people give gongbei(5,7) = 35 and dutyRound = 7, so 35 entries make 5
            // full weeks.
            val gongbeiValue = gongbei(numOneRound,7)
            val dutyRound = gongbeiValue / numOneRound

            // The client list is repeated this many times, so its length is lcd when lcd divides
            // evenly by the client count.
            val clientOneRoundSize = lcd/clientInfo.onduty.size
            val clientOneRound =clientInfo.onduty

            val serverOneRoundSize = lcd/serverInfo.onduty.size
            val serverOneRound =serverInfo.onduty

            // Because list length is a multiple of 7, divider produces only full 7-day groups.
            repeat(dutyRound) {
                list.addAll(i)
            }

            repeat(clientOneRoundSize){
                listClientOneRound.addAll(clientOneRound)
            }

            repeat(serverOneRoundSize){
                listServerOneRound.addAll(serverOneRound)
            }

            //2.按照每7天，生成一个list
            val divider = divider(list, 7)

            //3。按照array的循环逻辑，扑数据：
            repeat(10) {
                // Each pass makes fresh OndutyInfo copies. The loop below stamps a date on every
                // object, so reusing the same instances across the ten passes would let later
                // weeks overwrite earlier ones.
                val dividerNew = mutableListOf<MutableList<LocalJsonParseUtil.OndutyInfo>>()
                divider.forEach {
                    val newList = mutableListOf<LocalJsonParseUtil.OndutyInfo>()
                    it.forEach {ondutyInfo ->
                        val new = LocalJsonParseUtil.OndutyInfo();
                        new.platform = ondutyInfo.platform
                        new.name = ondutyInfo.name
                        new.phone= ondutyInfo.phone
                        new.vchatid= ondutyInfo.vchatid
                        new.group= ondutyInfo.group
                        newList.add(new)
                    }
                    dividerNew.add(newList)

                }
                groupDividers.addAll(dividerNew)
            }

            //4.所有的值班表，都有数据
            val formatter = SimpleDateFormat("yyy年MM月dd日")
            // Each group holds 7 days, so j * 7 + k is the running day number from the start date.
            // For example, j = 2 and k = 3 give day 17.
            for (j in groupDividers.indices) {
                for (k in groupDividers[j].indices) {
                    // Day 0 of the roster is the date of this fixed timestamp, and every later day
                    // is offset from it.
                    val time = 1596446527774
                    val date = Date(time)
                    val plusDate = getDateAfter(date, j * 7 + k)
                    val week = getWeek(plusDate)
                    groupDividers[j][k].dutyDateTime=plusDate
                    groupDividers[j][k].weekEndDesc=week
                    groupDividers[j][k].dutyData = formatter.format(plusDate) + week
                    groupDividers[j][k].realIndex = (j * 7 + k).toString()
                    //梳理actor
                    val index =(j * 7 + k)%21
                    groupDividers[j][k].group=everyDayActor[index]

                    //梳理服务器
                    val clientDutyName=listClientOneRound[groupDividers[j][k].realIndex.toInt() % listClientOneRound.size].name
                    val serverDutyName=listServerOneRound[ groupDividers[j][k].realIndex.toInt()%listServerOneRound.size].name
                    val clientDutyPhone=listClientOneRound[groupDividers[j][k].realIndex.toInt() % listClientOneRound.size].phone
                    val serverDutyPhone=listServerOneRound[ groupDividers[j][k].realIndex.toInt()%listServerOneRound.size].phone

                    // The name is cleared; cards show cName and sName instead.
                    groupDividers[j][k].name=""

                    groupDividers[j][k].cName=clientDutyName
                    groupDividers[j][k].sName=serverDutyName
                    groupDividers[j][k].cPhone=clientDutyPhone
                    groupDividers[j][k].sPhone=serverDutyPhone

                    VLog.error("duty","outIndex="+j+" innerIndex="+k+"  ---  "+(j*7+k)+"  --- % 21 ="+(j*7+k)%21+"  actor = "+groupDividers[j][k].group)
                }
            }
        }
    }
        private fun getWeek(pTime: Date): String{
            val Week = arrayOf("(周日)", "(周一)", "(周二)", "(周三)", "(周四)", "(周五)", "(周六)")

        val c = Calendar.getInstance()
        c.time = pTime
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the Week
        // array, which starts with Sunday.
        var dayFix= c.get(Calendar.DAY_OF_WEEK)-1
        if (dayFix<0){
            dayFix=0
        }
        return Week[dayFix]
    }

    private fun getDateAfter(date: Date?, day: Int): Date {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTime(date)
        // Calendar is lenient by default, so a day value past the month end rolls into the next
        // month or year. For example, the 30th plus 5 in a 31-day month gives the 4th of the next
        // month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + day)
        return calendar.getTime()
    }

    override fun netDisconnect() {
    }

    override fun initBundleParms(bundle: Bundle?) {
    }

    override fun onBindContentLayout(): Int {
        return R.layout.activity_vchat_on_duty
    }

    override fun initEvent() {
        // The adapters read groupDividers directly, so initData must already have filled it.
        rlvGroup = findViewById(R.id.rlv_group)
        showCommonTitleDesc("星桥值班表")
        rlvGroup?.layoutManager = LinearLayoutManager(this)
        rlvGroup?.addItemDecoration(GroupItemDecoration())
        val adapter = OndutyGroupAdapter()
        rlvGroup?.adapter = adapter
        adapter.notifyDataSetChanged()

        // The post delays the scroll until the list has been attached and laid out; scroll2Index
        // picks the week that contains today.
        rlvGroup?.post {
            rlvGroup?.smoothScrollToPosition(scroll2Index())
        }
    }
    private val tips = "Hi~ man 今天是你值班,不要忘记线上反馈,报警,和大群里的疑问,记得及时同步到技术群THANKS"

    /**
     * Team label for each day of a 21-day cycle, indexed by day number % 21. The "NULL" entries
     * are shown on the card as plain text.
     */
    private val everyDayActor = arrayOf(
            "A:王明 李华", "B:赵强 陈静", "C:孙伟 周敏", "A:王明 李华", "B:赵强 陈静", "NULL",
            "NULL", "C:孙伟 周敏", "A:王明 李华", "B:赵强 陈静",
            "C:孙伟 周敏", "A:王明 李华", "NULL", "NULL",
            "B:赵强 陈静", "C:孙伟 周敏", "A:王明 李华",
            "B:赵强 陈静", "C:孙伟 周敏", "NULL", "NULL")

    /**
     * 最小公倍数 = 两数的乘积÷最大公约数
     */
    private fun gongbei(a: Int, b: Int) = a * b / gongyue(a, b)

    /**
     * 求最大公约数 辗转相除法
     */
    private tailrec fun gongyue(a: Int, b: Int): Int {
        var bb = b
        var aa = a
        // Swaps the values so that aa >= bb before the remainder step. For example, gongyue(5,7)
        // becomes aa = 7, bb = 5, remainder 2, then recurses to (5,2), then to (2,1), and returns
        // 1. A zero b throws on the division.
        aa = if (aa < bb) bb.also { bb = aa } else aa
        val remainder = aa % bb
        return if (remainder == 0) bb else
            gongyue(bb, remainder)
    }


    /**
     * 数据拆分，将一个大的collection拆分成n个子集合，但只在最后一个子集合中存入多余数据
     *
     * @param elements
     * @param size     子元素单位大小
     */
    private fun <T> divider(elements: Collection<T>, size: Int): MutableList<MutableList<T>> {
        // A new sublist starts at every index that is a multiple of size, so only the last sublist
        // can be short. For example, 10 elements with size 7 give groups of 7 and 3, and an empty
        // input gives an empty list.
        val subList = mutableListOf<MutableList<T>>()
        var eachList: MutableList<T> = mutableListOf()
        elements.forEachIndexed { index, t ->
            if (index % size == 0) {
                eachList = mutableListOf()
                subList.add(eachList)
            }
            eachList.add(t)
        }
        return subList
    }


    /**
     * Outer adapter: one row per week, each hosting its own child grid.
     */
    inner class OndutyGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_on_duty, parent, false)
            return OndutyGroupViewHolder(view)
        }


        override fun getItemCount() = groupDividers.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as OndutyGroupViewHolder).childList?.adapter
            // A new child adapter and a 3-column grid are created on every bind, so a 7-day week
            // lays out as rows of 3, 3 and 1.
            val adapter = OndutyGroupChildAdapter()
            // If the item layout has no child list, the row is left unbound.
            val context = holder.childList?.context ?: return
            holder.childList?.layoutManager = GridLayoutManager(context, 3)
            holder.childList?.adapter = adapter
            adapter.setData(groupDividers[position], position)
        }
    }

    inner class OndutyGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var childList: RecyclerView? = itemView.findViewById(R.id.rlv_child_parent)
    }

    /**
     * 生成文本
     */
    fun generateDutyLog(list: MutableList<LocalJsonParseUtil.OndutyInfo>?): String? {
        // A null list gives null. Otherwise the text lists each day's client and server contacts
        // under a header spanning the first and last dates in MM.dd format.
        list ?: return null
        var textDuty: String? = null
        var text = "\n"
        val size = list.size
        var start = ""
        var end = ""
        val df = SimpleDateFormat("MM.dd")
        for (index in 0 until size) {
            val ondutyInfo = list[index]
            text += "${ondutyInfo.weekEndDesc}\n${ondutyInfo.cName} 手机:${ondutyInfo.cPhone}\n" +
                    "${ondutyInfo.sName} 手机:${ondutyInfo.sPhone}\n"
            // start comes from the first entry; end and the header are set only on the last entry.
            if (index == 0) start = df.format(ondutyInfo.dutyDateTime)
            if (index == size - 1) {
                end = df.format(ondutyInfo.dutyDateTime)
                textDuty = "$start-$end 星桥技术团队值班表：\n"
            }
        }
        return textDuty + text
    }

    /**
     * 滚动到当前值班表
     */
    private fun scroll2Index(): Int {

        // Returns the first week that has a day whose dutyData contains today's formatted date, or
        // 0 if none does. Day numbers are unique, so at most one week can match.
        for (index in groupDividers.indices) {
            val time = System.currentTimeMillis()
            val nowTime = Date(time)
            val format = SimpleDateFormat("yyy年MM月dd日")
            val time2 = format.format(nowTime)
            for (info in groupDividers[index]) {
                if (info.dutyData.contains(time2)) {
                    return index
                }
            }
        }
        return 0
    }

    inner class OndutyGroupChildAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var dataList: MutableList<LocalJsonParseUtil.OndutyInfo>? = null
        private var groupIndex: Int = 0

        /**
         * The list is created once and cleared on every call. A null list leaves it empty and
         * returns before notifyDataSetChanged.
         */
        fun setData(list: List<LocalJsonParseUtil.OndutyInfo>?, groupIndex: Int) {
            this.groupIndex = groupIndex
            this.dataList ?: run { this.dataList = mutableListOf() }
            this.dataList?.clear()
            list ?: return
            this.dataList?.addAll(list)
            this.notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_on_duty_child, parent, false)
            return OndutyChildViewHolder(view)
        }


        override fun getItemCount() = dataList?.size ?: 0
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Cards past the end of dataList, or before setData has run, are left unbound.
            val info = dataList?.get(position) ?: return
            holder.itemView.setBackgroundColor(AppEnvironment.getColor(randomColor[position%randomColor.size]))
            holder as OndutyChildViewHolder
            if (info.dutyData == null) {
                holder.dataTextView?.text = ""
            } else {
                holder.dataTextView?.text = info.dutyData
            }
            holder.nameTextView?.text = "${info.cName} : ${info.cPhone}"
            holder.phoneTextView?.text = "${info.sName} : ${info.sPhone}"
            holder.innerOndutyTextView?.text = info.group

            val time = System.currentTimeMillis()
            val nowTime = Date(time)
            val format = SimpleDateFormat("yyy年MM月dd日")
            val time2 = format.format(nowTime)
            // Today's card is found by matching the formatted date string, the same test
            // scroll2Index uses.
            if (info.dutyData.contains(time2)) {
                //开始业务逻辑
                //确保每次启动最多执行一次
                //1。先确定今天的所在位置
                scrollPosition = groupIndex
                scrollChildPosition = position
                VLog.error("duty","groupIndex=$groupIndex")
                //2.发送vchatid和内容
                holder.maskerView?.visibility = View.GONE
                // For these two user ids only, today's vchatid and tips are handed to
                // NoticeSendHelper. This step is skipped while NoticeSendHelper.startFlag is set.
                if (AccountHelper.getSelfUserId() =="10184" || AccountHelper.getSelfUserId() =="10321") {
                    val get = groupDividers.get(scrollPosition).get(scrollChildPosition)
                    VLog.error("duty","get=${get}")
                    if (!NoticeSendHelper.startFlag){
                        NoticeSendHelper.startSend(get.vchatid , tips)
                    }
                    holder.innerOndutyTextView?.visibility = View.VISIBLE
                }
            } else {

                // Days other than today get the mask. The team label is shown only for the same
                // two user ids.
                holder.maskerView?.visibility = View.VISIBLE
                if (AccountHelper.getSelfUserId() =="10184" || AccountHelper.getSelfUserId() =="10321") {
                    holder.innerOndutyTextView?.visibility = View.VISIBLE
                }else{
                    holder.innerOndutyTextView?.visibility = View.GONE
                }
            }
            // The position is captured at bind time. A tap opens the dialer with the client phone
            // through ACTION_DIAL, which needs no call permission, and also copies the team label.
            holder.itemView.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                val ondutyInfo = dataList?.get(position) ?: return@setOnClickListener
                ToastUtil.show("打电话给${ondutyInfo.cName}${ondutyInfo.cPhone}")
                val data: Uri = Uri.parse("tel:" + ondutyInfo.cPhone)
                startActivity(Intent(Intent.ACTION_DIAL, data))
                ClipboardUtil.copy(this@VchatOndutyActivity, ondutyInfo.group)
            }
            // A long press copies the whole week held by this card's adapter. Returning true
            // consumes the event, so no click fires afterwards.
            holder.itemView.setOnLongClickListener {
                val textContent = generateDutyLog(dataList)
                if (ClipboardUtil.copy(this@VchatOndutyActivity, textContent)) {
                    ToastUtil.show("本周值班计划已复制到剪切板")
                }
                true
            }
        }

    }

    /**
     * Each view is null if the layout lacks its id, which is why callers use safe calls.
     */
    inner class OndutyChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dataTextView: TextView? = itemView.findViewById(R.id.tv_data)
        var nameTextView: TextView? = itemView.findViewById(R.id.tv_name)
        var phoneTextView: TextView? = itemView.findViewById(R.id.tv_phone)
        var maskerView: View? = itemView.findViewById(R.id.view_masker)
        var innerOndutyTextView: TextView? = itemView.findViewById(R.id.tv_inner)
    }

    inner class GroupItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Adds a 9dp gap below each week row.
         */
        private val space = AppEnvironment.dpToPx(9f)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

            outRect.bottom = space
        }

    }
}
