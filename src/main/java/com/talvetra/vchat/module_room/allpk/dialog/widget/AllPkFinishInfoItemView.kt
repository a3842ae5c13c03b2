/*
 * Shows one side's end-of-PK summary: host avatar and name, score and gift figures, win, fail or
 * draw styling, up to three star user pairs and the list of chop-kill rounds. Child views are
 * looked up once in onFinishInflate, so bindInfo only has an effect after inflation has finished.
 * bindInfo fills the figures from RoomMicPKResultInfo and hands each star pair to a lazily
 * inflated AllPkStarUserItemView slot. It gives the kill records to a fresh KillHistoryAdapter
 * keyed by the result's roomId, and falls back to the empty-state tips when pairs or records are
 * missing.
 */
package com.talvetra.vchat.module_room.allpk.dialog.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.RoomMicPKChopKillHistoryRecord
import com.talvetra.vchat.bb.common.entity.RoomMicPKResultInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_room.allpk.dialog.adapter.KillHistoryAdapter
import com.talvetra.vchat.module_room.R

class AllPkFinishInfoItemView : LinearLayout {


    constructor(context: Context, set: AttributeSet?) : super(context, set)

    /**
     * All child views are nullable and stay null until bindViews runs, so every use goes through
     * safe calls that do nothing when a view is absent.
     */
    private var hostAvatarView: CircleImageView? = null
    private var hostNameTv: TextView? = null
    private var pkValueTv: TextView? = null
    private var growthValueTv: TextView? = null
    private var sendGiftNumTv: TextView? = null
    private var firstGiftValueTv: TextView? = null
    private var giftValueTv: TextView? = null

    private var starTitleTv: TextView? = null
    private var resultIconView: View? = null

    /**
     * Filled lazily by getStarUserView from the pk_star_0..2 ViewStubs; null means that slot's
     * stub has not been inflated yet.
     */
    private var starUserView0: AllPkStarUserItemView? = null
    private var starUserView1: AllPkStarUserItemView? = null
    private var starUserView2: AllPkStarUserItemView? = null

    private var notHadStarTip: TextView? = null
    private var notHadKillTip: TextView? = null
    private var killInfoRecyclerView: RecyclerView? = null
    private var rootLayout: FrameLayout? = null
    private var starMaskView: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }


    private fun bindViews() {
        hostAvatarView = findViewById(R.id.pv_pk_user_avatar)
        hostNameTv = findViewById(R.id.user_name_tv)

        sendGiftNumTv = findViewById(R.id.all_pk_send_gift_num)
        firstGiftValueTv = findViewById(R.id.all_pk_first_gift_value)
        giftValueTv = findViewById(R.id.all_pk_gift_value)
        pkValueTv = findViewById(R.id.tv_pk_value)
        growthValueTv = findViewById(R.id.tv_pk_grow_up_value)
        starTitleTv = findViewById(R.id.star_title_tv)
        resultIconView = findViewById(R.id.pk_result_icon)

        killInfoRecyclerView = findViewById(R.id.pk_kill_info_rv)
        rootLayout = findViewById(R.id.rv_root)
        notHadStarTip = findViewById(R.id.tip_not_had_star)
        notHadKillTip = findViewById(R.id.tip_not_had_kill)
        starMaskView = findViewById(R.id.pk_star_mask)

        // Applies the shared font from ViewUtil to the name and number fields, skipping any that
        // were not found.
        setTextViewDINFont(
            hostNameTv,
            pkValueTv,
            growthValueTv,
            firstGiftValueTv,
            sendGiftNumTv,
            giftValueTv
        )
    }


    fun bindInfo(
        isSelf: Boolean,
        info: RoomMicPKResultInfo?, killInfoList: List<RoomMicPKChopKillHistoryRecord>?
    ) {
        hostAvatarView?.let {
            GlideManagers.getRequestManager(context).load(
                UrlUtil.getAlbumImageUrl(
                    info?.hostAvatar ?: "",
                    UrlUtil.ImageSizeType.MEDIUM
                )
            ).into(it)
        }

        hostNameTv?.text = info?.hostName ?: ""

        // Numbers are only written when info is present; otherwise the views keep whatever text
        // they already had.
        info?.let {
            pkValueTv?.text = formatCount(info.pkValue)
            growthValueTv?.text = "+${formatCount(info.growthValue)}"
            sendGiftNumTv?.text = "${info.giftHumanNum}"
            firstGiftValueTv?.text = formatCount(info.fistGiftPrice)
            giftValueTv?.text = formatCount(info.allGiftPrice)
        }
        info?.let {
            // An own win gets its own title background; a win by the other side and a draw share
            // one, and a fail has its own.
            val bgRes = when {
                isSelf && it.isWin() -> R.drawable.room_pk_star_user_self_win_bg
                it.isWin() -> R.drawable.room_pk_star_user_peace_or_other_win_bg
                it.isFail() -> R.drawable.room_pk_star_user_fail_bg
                else -> R.drawable.room_pk_star_user_peace_or_other_win_bg

            }

            starTitleTv?.background = ContextCompat.getDrawable(context, bgRes)

            val resBg = when {
                it.isWin() -> R.drawable.room_all_pk_result_suc
                it.isFail() -> R.drawable.room_all_pk_result_fail
                else -> R.drawable.room_all_pk_result_peace
            }
            resultIconView?.background = ContextCompat.getDrawable(context, resBg)
            // The star mask has only two looks: an own win, or anything else, including a win by
            // the other side.
            starMaskView?.setBackgroundResource(
                if (isSelf && it.isWin()) R.drawable.room_pk_star_info_win_bg
                else R.drawable.room_pk_star_info_fail_peace_bg
            )
        }

        // forEachIndexed returns Unit, so the run branch fires only when info or its pair list is
        // null. Pairs past index 2 get no view and are dropped. Binding null to slot 0 only
        // inflates that stub, because bindPair returns at once on null.
        info?.starUserPairList?.forEachIndexed { index, roomMicPKStarUserPair ->
            getStarUserView(index)?.bindPair(roomMicPKStarUserPair)
        } ?: run {
            getStarUserView(0)?.bindPair(null)
            notHadStarTip?.visibility = View.VISIBLE
        }

        // A present but empty pair list is the other empty case, which the elvis branch above
        // cannot catch.
        if (info != null && info.starUserPairList?.isEmpty() == true) {
            getStarUserView(0)?.bindPair(null)
            notHadStarTip?.visibility = View.VISIBLE
        }

        val killHistoryList = killInfoList ?: listOf()

        // A null list counts as empty: the kill list container is hidden and its tip shown.
        if (killHistoryList.isEmpty()) {
            rootLayout?.visibility = View.GONE
            notHadKillTip?.visibility = View.VISIBLE
        } else {
            setupKillHistory(killHistoryList, info?.roomId ?: "")
        }
    }

    // Values of 10000 and above are shown in units of ten thousand with a "w" suffix
    private fun formatCount(i: Int): String {
        if (i < 10000) {
            return i.toString()
        }

        // For 123456 this divides to 12.3456 and prints 12.35w; 9999 stays 9999 and 10000 becomes
        // 1.00w.
        val format = String.format("%.2f", i / 10000f)
        return "${format}w"
    }


    private fun setupKillHistory(
        killHistoryRecord: List<RoomMicPKChopKillHistoryRecord>,
        roomId: String
    ) {
        killInfoRecyclerView?.let { rv ->
            val adapter = KillHistoryAdapter(roomId)
            rv.adapter = adapter
            adapter.updateRecords(killHistoryRecord.toMutableList())
            // Posted so the jump to the last round runs after the RecyclerView has laid out the
            // new items; the list is non-empty here, so the index is at least 0.
            rv.post { rv.scrollToPosition(killHistoryRecord.size - 1) }
        }
    }

    // Returns the star user view for the given slot, inflating its ViewStub when needed
    private fun getStarUserView(index: Int): AllPkStarUserItemView? {
        // Only three slots exist, so indexes above 2 return null and the caller skips them.
        if (index > 2) return null
        val resId: Int
        val viewItem: AllPkStarUserItemView?
        when (index) {
            0 -> {
                resId = R.id.pk_star_0
                viewItem = starUserView0
            }
            1 -> {
                resId = R.id.pk_star_1
                viewItem = starUserView1

            }
            else -> {
                // Reached for index 2, and also for any negative index, since only values above 2
                // return early.
                resId = R.id.pk_star_2
                viewItem = starUserView2

            }
        }
        // The inflated view is stored back in starUserView0..2, so later calls for the same slot
        // reuse it instead of looking up the removed ViewStub.
        return viewItem ?: (findViewById<ViewStub>(resId).inflate() as AllPkStarUserItemView).also {
            when (index) {
                0 -> starUserView0 = it
                1 -> starUserView1 = it
                else -> starUserView2 = it
            }
        }

    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    private fun setTextViewDINFont(vararg tv: TextView?) {
        tv.forEach { if (it != null) ViewUtil.applyFont(context, it) }
    }
}
