/*
 * Binds answer options to rows that show the answer text, a check icon and two avatars, with each
 * one's visibility taken from the OptionBean flags. For options flagged as both inviter and
 * accepter it slides the two avatars together once. Taps pass through onAnswerClicked, which in
 * question-dialog mode makes the tapped row the only selected one before forwarding the tap to
 * AnswerActionListener. Half a second after an avatar animation starts, the option's animation
 * flag is set and the listener is told. The adapter keeps a single pair of animators shared by all
 * rows.
 */
package com.talvetra.vchat.module_im.adapter

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.entity.OptionBean
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.app.common.DeviceInfo

/**
 *描述 :
 * 邀请接受者和发起者的动画效果
 **/
class InviteAnswerAdapter(mDataList: MutableList<OptionBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list passed in, not a copy, so replaceAnswers and selectAnswer also change the
     * caller's list.
     */
    private val dataList: MutableList<OptionBean> = mDataList

    /**
     * Only the latest animation pair is kept, so starting another row's animation cancels any
     * still running.
     */
    private var inviteAnimator: ObjectAnimator? = null
    private var acceptAnimator: ObjectAnimator? = null

    private var listener: AnswerActionListener? = null

    /**
     * Setting the flag makes later binds skip the animation for this option; the listener is then
     * notified.
     */
    private fun notifyAnimationFinished(data: OptionBean, adapter: InviteAnswerAdapter) {
        data.animation = true
        adapter.listener?.onAnimationFinished(data)
    }

    /**
     * Repeat taps rejected by the interceptor are ignored entirely. Selection changes only for
     * question-dialog options, but every accepted tap is forwarded to the listener.
     */
    private fun onAnswerClicked(data: OptionBean, adapter: InviteAnswerAdapter, position: Int, view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)){
            return
        }
        if (data.questionDialog){
            adapter.selectAnswer(position)
        }
        adapter.listener?.onAnswerTapped(view,data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createAnswerHolder(parent,viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindAnswerHolder(holder as AnswerViewHolder,position)
    }

    fun setListener(listener: AnswerActionListener?){
        this.listener = listener
    }

    fun createAnswerHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder{
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_qa_dialog_content,parent,false)
        return AnswerViewHolder(view)
    }

    fun bindAnswerHolder(holder: AnswerViewHolder, position: Int){
        val data = dataList[position]
        // Stores the option on the row view under this id key, so code holding only the view can
        // read it back.
        holder.itemView.setTag(R.id.chat_im_qa_message_id,data)
        // Question-dialog rows show only the icon, and only when selected. Other rows show the
        // inviter avatar when selected, and the accepter avatar when selected unless hideInviter
        // is set.
        holder.answerIcon.visibility = if (data.questionDialog&&data.selected) View.VISIBLE else View.GONE
        holder.meAvatar.visibility = if (!data.questionDialog&&data.inviter&&data.selected) View.VISIBLE else View.GONE
        holder.otherAvatar.visibility = if (!data.questionDialog&&data.accepter && data.selected && !data.hideInviter) View.VISIBLE else View.GONE
        /**
         * 同时为接受者和邀请者时才更换背景
         */

        if (data.accepter && data.inviter){
            // The gradient background and white text mark options that are both inviter and
            // accepter; every other row is reset to the white background, because views are
            // recycled.
            holder.contentLayout.setBackgroundResource(R.drawable.shape_gradient_ff7da0_ff5cb2)
            holder.answerText.setTextColor(DeviceInfo.getColor(R.color.white))
        }
        else{
            holder.contentLayout.setBackgroundResource(R.drawable.im_shape_white_corner_25)
            holder.answerText.setTextColor(DeviceInfo.getColor(R.color.color_000000))
        }

        /*
        加载动画效果
         */
        if (data.accepter && data.inviter&&!data.animation){
            // The flag is set only when this delayed call runs, so a rebind inside those 500 ms,
            // such as a full notifyDataSetChanged, starts the animation again.
            holder.meAvatar.postDelayed({ notifyAnimationFinished(data,this) },500)
            startInviteAnimation(holder.meAvatar,holder.otherAvatar)
        }

        Glide.with(holder.otherAvatar)
            .load(data.accepterUserIcon)
            .into(holder.otherAvatar)

        Glide.with(holder.meAvatar)
            .load(data.inviterUserIcon)
            .into(holder.meAvatar)
        holder.answerText.text = data.name
        // The position is captured at bind time. It stays valid because every list change in this
        // adapter rebinds all rows through notifyDataSetChanged.
        holder.itemView.setOnClickListener {
            onAnswerClicked(data,this,position,it)
        }
    }

    /**
     * With three options and position 1, selected becomes false, true, false, and the full refresh
     * rebinds every row so the icons follow.
     */
    private fun selectAnswer(position: Int){
        val size = dataList.size
        for (index in 0 until size){
            dataList[index].selected = index == position
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    fun replaceAnswers(answers:List<OptionBean>){
        // Clears and refills the same list instance that was passed to the constructor.
        dataList.clear()
        dataList.addAll(answers)
        notifyDataSetChanged()
    }

    /**
     *
     * 开启左右交替动画
     */
    fun startInviteAnimation(inviteView: ImageView, acceptView: View) {
        //计算出平移距离
        val distance = DensityUtil.dpToPx(AppEnvironment.context,66f).toFloat()

        // The distance is 66 dp in pixels. The accepter avatar starts that far to the right and
        // the inviter avatar that far to the left, and both decelerate to their laid-out position
        // over 840 ms.
        val acceptHolder = PropertyValuesHolder.ofFloat("translationX", distance, 0f)
        val inviteHolder = PropertyValuesHolder.ofFloat("translationX", -distance, 0f)

        if (inviteAnimator != null) {
            // Listeners are removed before cancelling, so the cancelled run reports to no listener
            // before a fresh animator replaces it.
            inviteAnimator?.removeAllListeners()
            inviteAnimator?.cancel()
        }
        inviteAnimator = ObjectAnimator.ofPropertyValuesHolder(inviteView, inviteHolder).setDuration(840)?.apply {
            repeatCount = 0
            interpolator = DecelerateInterpolator()
            start()
        }

        if (acceptAnimator != null) {
            acceptAnimator?.removeAllListeners()
            acceptAnimator?.cancel()
        }
        acceptAnimator = ObjectAnimator.ofPropertyValuesHolder(acceptView, acceptHolder).setDuration(840)?.apply {
            repeatCount = 0
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * onAnswerTapped receives every tap that passes the double-click check. onAnimationFinished
     * fires 500 ms after an avatar animation starts.
     */
    interface AnswerActionListener {
        fun onAnswerTapped(v: View, data: OptionBean)
        fun onAnimationFinished(data: OptionBean)
    }

    class AnswerViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val answerText: TextView = itemView.findViewById(R.id.item_qa_answer_tv)
        val answerIcon: ImageView = itemView.findViewById(R.id.item_qa_answer_iv)
        val meAvatar: ImageView = itemView.findViewById(R.id.me_civ_circle_portrait)
        val otherAvatar: ImageView = itemView.findViewById(R.id.other_civ_circle_portrait)
        val contentLayout: FrameLayout = itemView.findViewById(R.id.content_layout)
    }
}
