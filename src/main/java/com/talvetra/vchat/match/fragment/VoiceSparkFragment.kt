/*
 * Shows a stack of voice cards in a RecyclerView whose swipes are handled by CardSwipeCallback and
 * laid out by SlideLayoutManager. Cards come from voiceSparkRecommend and arrive through
 * recommendLiveData: the first page replaces the stack and later pages append. The loaded and
 * requesting flags keep visibility changes from firing duplicate first loads. Swipes send a like
 * or unlike for the card's sonicId and ask for another page when the stack runs low. One
 * VoicePlayer, shared with the adapter through playerHolder, is stopped on every swipe and
 * whenever the page is hidden, and released on destroy.
 */
package com.talvetra.vchat.match.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.entity.VoiceRecommendInfo
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.adapter.VoiceSparkAdapter
import com.talvetra.vchat.match.customview.slide.CardSwipeCallback
import com.talvetra.vchat.match.customview.slide.CardSwipeListener
import com.talvetra.vchat.match.customview.slide.SlideLayoutManager
import com.talvetra.vchat.match.viewmodel.VoiceSparkViewModel

/**
 * 声音卡片页：一叠声音卡片，右滑喜欢、左滑跳过，卡片上的声音可播放。
 * Standalone (VoiceSparkActivity) it loads at once; in the home matching container it loads when
 * its tab first becomes visible.
 */
class VoiceSparkFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var likeQuotaView: TextView? = null
    private var menuView: View? = null
    private var adapter: VoiceSparkAdapter? = null
    private var loadData = false
    private var isContainer = false
    /**
     * True once a page has arrived; refreshData sets it false so the next response replaces the
     * stack instead of appending.
     */
    private var loaded = false
    /**
     * Set when the first-page request goes out and cleared by any response, even one with no data,
     * so a failed load can be retried when the page is shown again.
     */
    private var requesting = false
    private val voicePlayer = VoicePlayer()

    private val viewModel by lazy { ViewModelProvider(this).get(VoiceSparkViewModel::class.java) }

    /**
     * Gives the adapter this fragment's single player; the playing flag is only stored here for
     * the adapter to read back.
     */
    private val playerHolder = object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
        private var playing = false
        override fun getVoicePlayer(): VoicePlayer? = voicePlayer
        override fun setPlaying(playing: Boolean) {
            this.playing = playing
        }
        override fun isPlaying(): Boolean = playing
    }

    companion object {
        private const val KEY_LOAD_DATA = "bundle_key_load_data"
        private const val KEY_IS_CONTAINER = "bundle_key_is_container"
        private const val PAGE_SIZE = "20"

        fun newInstance(loadData: Boolean, isContainer: Boolean): VoiceSparkFragment {
            val fragment = VoiceSparkFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(KEY_LOAD_DATA, loadData)
                putBoolean(KEY_IS_CONTAINER, isContainer)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.match_fragment_voice_spark

    override fun initArguments(args: Bundle?) {
        loadData = args?.getBoolean(KEY_LOAD_DATA) ?: false
        isContainer = args?.getBoolean(KEY_IS_CONTAINER) ?: false
    }

    override fun initView() {
        recyclerView = contentView?.findViewById(R.id.match_voice_spark_card_list)
        likeQuotaView = contentView?.findViewById(R.id.match_voice_spark_like_quota)
        menuView = contentView?.findViewById(R.id.match_voice_spark_menu)
        val list = recyclerView ?: return
        val sparkAdapter = VoiceSparkAdapter(isContainer, null, context, null)
        sparkAdapter.setVoiceManagerHolder(playerHolder)
        adapter = sparkAdapter
        // The swipe callback works on the adapter's own card list, and the layout manager gets the
        // same ItemTouchHelper that is attached to the list below.
        val callback = CardSwipeCallback(sparkAdapter, sparkAdapter.getCards())
        callback.setListener(swipeListener)
        val touchHelper = ItemTouchHelper(callback)
        list.layoutManager = SlideLayoutManager(list, touchHelper)
        list.adapter = sparkAdapter
        touchHelper.attachToRecyclerView(list)
    }

    override fun initData() {
        viewModel.recommendLiveData.observe(this) { response ->
            requesting = false
            val data = response?.data ?: return@observe
            if (loaded) adapter?.appendCards(data.lists) else adapter?.setCards(data.lists)
            loaded = true
            // hasMore comes from remain > 0 and gates onLowCount's next request; the quota reads
            // as likeCount/maxLikeCount, e.g. 3/10.
            viewModel.hasMore = data.remain > 0
            likeQuotaView?.text = "${data.likeCount}/${data.maxLikeCount}"
        }
    }

    override fun initEvents() {
        // Outside the container no tab decides when to load, so the cards load at once.
        if (loadData || !isContainer) requestCards()
    }

    private fun requestCards() {
        requesting = true
        // Always asks for the first page: offset "0", PAGE_SIZE cards.
        viewModel.voiceSparkRecommend("0", PAGE_SIZE, null)
    }

    /** Reloads the cards from the start. */
    override fun refreshData() {
        loaded = false
        requestCards()
    }

    override fun onVisible() {
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(2))
        if (!loaded && !requesting) requestCards()
    }

    override fun onInvisible() {
        voicePlayer.stop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden stops the audio; shown loads the first page if none has arrived and none is
        // pending.
        if (hidden) voicePlayer.stop() else if (!loaded && !requesting) requestCards()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.release()
        voicePlayer.release()
    }

    fun updateLikeQuotaVisibility(visible: Boolean) {
        likeQuotaView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun hideMenu() {
        menuView?.visibility = View.GONE
    }

    private val swipeListener = object : CardSwipeListener<VoiceRecommendInfo> {
        override fun onSwiping(viewHolder: RecyclerView.ViewHolder?, ratio: Float, direction: Int) {}

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, t: VoiceRecommendInfo?, direction: Int) {
            voicePlayer.stop()
            // A card without a resource or sonicId only stops the audio.
            val resource = t?.resource ?: return
            val sonicId = resource.sonicId ?: return
            // The callback reports a right swipe (like) as 4 and a left swipe (skip) as 1.
            if (direction == ItemTouchHelper.LEFT) {
                viewModel.voiceSparkLike(sonicId, PageSourceTracker.getMessageFrom(), resource.owner)
            } else {
                viewModel.voiceSparkUnLike(sonicId)
            }
        }

        override fun onSwipedTo(viewHolder: RecyclerView.ViewHolder?, t: VoiceRecommendInfo?, direction: Int, track: Int) {}

        override fun onStackEmpty() {}

        override fun onLowCount() {
            if (viewModel.hasMore) {
                // The offset is the adapter's current item count, e.g. "20" after one full page.
                viewModel.voiceSparkRecommend((adapter?.itemCount ?: 0).toString(), PAGE_SIZE, null)
            }
        }
    }
}
