/*
 * Shows a distance label for a love-match conversation, inflated from the given ViewStub only when
 * the stored session flags allow it. initLoveMatchView must run first: it stores the user id,
 * creates the Job behind the main-thread coroutine scope and registers for share-closed events,
 * then reads the flags on the IO dispatcher before deciding whether to inflate. The label shows
 * either the fetched distance or a share-closed message, and its close button asks for
 * confirmation, calls the close API, hides the view and stores a flag. close() stops event
 * delivery, disposes pending requests and cancels the job.
 */
package com.talvetra.vchat.module_im.lovematch

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.api.im.LoveMatchApi
import com.talvetra.vchat.module_im.api.response.LoveMatchRelationDistanceResponse
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.dispatch.subscriber.ImMediaSubscriber
import com.talvetra.vchat.module_im.event.StringValueEvent
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.subscribers.DisposableSubscriber
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * viewStub may be null; inflation then yields null and every later view update does nothing.
 */
class ChatLoveMatchViewHelper(private val viewStub: ViewStub?) {
	private var userId: String? = null
	private var chatTarget: View? = null
	private var distance: String? = null
	private var distanceView: TextView? = null
	/**
	 * Assigned only in initLoveMatchView after the guide checks pass, which is why close() tests
	 * isInitialized before cancelling.
	 */
	private lateinit var job: Job
	/**
	 * All coroutines here run on the main thread and are cancelled together when job is cancelled.
	 */
	private val scope = object : CoroutineScope {
		override val coroutineContext: CoroutineContext
			get() = Dispatchers.Main + job
	}
	private var distanceObserver: DisposableSubscriber<VchatResponse<LoveMatchRelationDistanceResponse>>? = null
	private var closeObserver: DisposableSubscriber<VchatResponse<Any>>? = null
	private val api: LoveMatchApi by lazy {
		ServiceLocator.instance.createDefaultService(LoveMatchApi::class.java)
	}
	/**
	 * Set by close(); both request callbacks check it so a response arriving after teardown
	 * touches no views.
	 */
	private var isClosed = false
	private var isSharingClosed = false
	private var isYoungMode = false
	private var isShareEnabled = false
	private val messageSubscriber = object : ImMediaSubscriber<StringValueEvent>() {
		override fun onEventMainThread(value: StringValueEvent) {
			// The event carries the conversation whose remote side closed its share; only this
			// chat's own is marked closed. It updates the text at once and persists flag two,
			// without waiting for the database write.
			if (!TextUtils.equals(value.value, userId)) return
			isSharingClosed = true
			updateDistanceText()
			closeRemoteLocationShare()
		}
	}

	/**
	 * Repeated taps are dropped, and only the dialog's confirm button starts closeFateShare.
	 */
	private val clickListener = View.OnClickListener { v ->
		if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
			return@OnClickListener
		}
		HAlertDialog.createWithThreeTextRes(v.context,
			R.string.love_match_close_share_location_tips_msg,
			R.string.love_match_close_share_location_tips_ok,
			R.string.love_match_close_share_location_tips_cancel,
			{ _ -> closeFateShare(userId) },
			null).show()
	}

	fun initLoveMatchView(userId: String, avatarImg: String?) {
		// When either guide check fails, nothing is set up: no user id, no job and no event
		// registration.
		if (!LoveMatchGuideHelper.isGuideEnabled() || !LoveMatchGuideHelper.isGuideClosed()) {
			return
		}
		this.userId = userId
		job = Job()
		messageSubscriber.register()
		scope.launch {
			readLocationShareStatue()
			// readLocationShareStatue leaves these flags false when the session is missing or
			// reading it throws, so the view stays uninflated.
			if (!isShareEnabled) return@launch
			if (isYoungMode) return@launch
			// A ViewStub can be inflated only once, so this path expects a single
			// initLoveMatchView call per helper.
			chatTarget = viewStub?.inflate()
			distanceView = chatTarget?.findViewById(R.id.love_match_distance)
			chatTarget?.findViewById<View>(R.id.love_match_distance_close)?.setOnClickListener(clickListener)
			showAvatar(avatarImg)
			// When the share is already closed, no network request is made and the closed text is
			// shown directly.
			if (isSharingClosed) {
				updateDistanceText()
			} else {
				fetchDistance(userId)
			}
		}
	}

	private suspend fun readLocationShareStatue() {
		withContext(Dispatchers.IO) {
			// Any exception from the cache is treated the same as having no session.
			val extSession = try {
				VchatMessageCache.getInstance().getExtSession(userId)
			} catch (e: Exception) {
				null
			}
			extSession?.let {
				isShareEnabled = LoveMatchGuideHelper.hasFlagFour(it.extInt3)
				isYoungMode = LoveMatchGuideHelper.hasFlagOne(it.extInt3)
				isSharingClosed = LoveMatchGuideHelper.hasFlagTwo(it.extInt3)
			}
		}
	}

	/**
	 * The previous distance request is disposed first, so only the latest response updates
	 * distance.
	 */
	private fun fetchDistance(userId: String) {
		distanceObserver?.let {
			it.dispose()
			ThreadPool.dispose(it)
		}
		distanceObserver = ThreadPool.subscribeWithObserver(api.getUserDistance(userId), object : DisposableSubscriber<VchatResponse<LoveMatchRelationDistanceResponse>>() {
			override fun onNext(t: VchatResponse<LoveMatchRelationDistanceResponse>?) {
				if (isClosed) return
				// Null or failed responses leave the label unchanged, and onError ignores
				// failures.
				if (t != null && t.isOk()) {
					distance = t.data.distance
					updateDistanceText()
				}
			}

			override fun onError(e: Throwable) {
			}

			override fun onComplete() {
			}

		})
	}

	private fun closeFateShare(userId: String?) {
		// Disposing the earlier request means only the latest close call can hide the view.
		closeObserver?.dispose()
		closeObserver = ThreadPool.subscribeWithObserver(api.closeFate(userId), object : DisposableSubscriber<VchatResponse<Any>>() {
			override fun onNext(t: VchatResponse<Any>?) {
				if (isClosed) return
				if (t != null && t.isOk()) {
					hideChatTarget()
					closeSelfLocationShare()
				} else if (t != null && !TextUtils.isEmpty(t.em)) {
					ToastUtil.show(t.em)
				}
			}

			override fun onError(e: Throwable) {
			}

			override fun onComplete() {
			}

		})
	}

	/**
	 * Does nothing before inflation, and the closed state takes priority over any distance. With
	 * no distance yet, the label becomes visible but keeps its previous text.
	 */
	private fun updateDistanceText() {
		distanceView?.let {
			it.visibility = View.VISIBLE
			if (isSharingClosed) {
				it.setText(R.string.love_match_close_share_location)
			} else {
				if (TextUtils.isEmpty(distance)) return
				it.text = String.format(AppEnvironment.getResources().getString(R.string.love_match_distance_me), distance)
			}
		}
	}

	fun showAvatar(avatarImg: String?) {
		// Intentionally does nothing.
	}


	private fun hideChatTarget() {
		chatTarget?.visibility = View.GONE
	}

	/**
	 * After this, late responses are ignored, and database updates still running are cancelled
	 * with the job.
	 */
	fun close() {
		isClosed = true
		messageSubscriber.unregister()
		distanceObserver?.let {
			it.dispose()
			ThreadPool.dispose(it)
		}
		closeObserver?.dispose()
		if (this::job.isInitialized) job.cancel()
	}

	private fun closeSelfLocationShare() {
		scope.launch {
			closeSelfLocationShareInDb()
		}
	}

	private fun closeRemoteLocationShare() {
		scope.launch {
			closeRemoteLocationShareInDb()
		}
	}

	private suspend fun closeSelfLocationShareInDb() {
		withContext(Dispatchers.IO) {
			// Unlike readLocationShareStatue, exceptions here are not caught, and a missing
			// session means nothing is written.
			val extSession = VchatMessageCache.getInstance().getExtSession(userId)
			extSession?.let {
				// This writes extInt3, the same field readLocationShareStatue later reads all
				// three flags from.
				it.extInt3 = LoveMatchGuideHelper.withFlagOne(it.extInt3)
				VchatMessageCache.getInstance().insertOrUpdateExtSession(it)
			}
		}
	}

	private suspend fun closeRemoteLocationShareInDb() {
		withContext(Dispatchers.IO) {
			val extSession = VchatMessageCache.getInstance().getExtSession(userId)
			extSession?.let {
				it.extInt3 = LoveMatchGuideHelper.withFlagTwo(it.extInt3)
				VchatMessageCache.getInstance().insertOrUpdateExtSession(it)
			}
		}
	}
}
