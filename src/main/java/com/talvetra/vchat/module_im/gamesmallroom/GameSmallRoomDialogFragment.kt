/*
 * Shows a game invite dialog whose countdown starts from the time left since the invite message
 * was sent. The presenter is attached only once the message holds a full invite. The accept and
 * refuse buttons hand the message's ids to the presenter. A main-thread handler ticks the
 * countdown once a second until it dismisses the dialog, and onDestroyView stops it together with
 * the presenter.
 */
package com.talvetra.vchat.module_im.gamesmallroom

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_im.api.response.ChatGamePanelListItem
import com.talvetra.vchat.module_im.entity.VchatMessage

/**
 * The invite dialog of a small game room: who invites to which game and the seconds left to answer.
 * Accepting or refusing goes to the server through GameSmallRoomPresenter; the dialog closes once the
 * answer went through, or when the time is up.
 */
class GameSmallRoomDialogFragment : DialogFragment(), GameSmallRoomView {
    private var vchatMessage: VchatMessage? = null
    private val presenter = GameSmallRoomPresenter()
    private val handler = Handler(Looper.getMainLooper())
    private var countDownView: TextView? = null
    private var remainingSeconds = 0

    /**
     * Shows the current value, then decrements and reposts itself; with 18 seconds left it shows
     * 18 down to 1 and dismisses on the nineteenth run, about 18 seconds later.
     */
    private val countDownTask = object : Runnable {
        override fun run() {
            if (remainingSeconds <= 0) {
                dismissAllowingStateLoss()
                return
            }
            countDownView?.text = getString(R.string.game_small_room_count_down, remainingSeconds)
            remainingSeconds--
            handler.postDelayed(this, 1000L)
        }
    }

    /**
     * Must be called before the view is created; the message is kept only in this field, not in
     * arguments, so a recreated dialog finds it null and dismisses itself.
     */
    fun setVchatMessage(message: VchatMessage?) {
        vchatMessage = message
    }

    fun getVchatMessage(): VchatMessage? = vchatMessage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.game_small_room_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = vchatMessage
        val invite = message?.vchatGameInviteMessage
        val fr = invite?.fr
        // Without a full invite there is nothing to show or answer, so the dialog closes before
        // the presenter is attached.
        if (message == null || invite == null || fr == null) {
            dismissAllowingStateLoss()
            return
        }
        presenter.attachView(this)
        view.findViewById<TextView>(R.id.game_small_room_user).text = fr.userName
        view.findViewById<TextView>(R.id.game_small_room_title).text = fr.title
        view.findViewById<TextView>(R.id.game_small_room_desc).text = fr.desc
        countDownView = view.findViewById(R.id.game_small_room_count_down)
        // Integer division drops the fraction: an invite sent 12.4 s ago with a countDown of 30
        // leaves 30 − 12 = 18 seconds.
        val elapsedSeconds = ((System.currentTimeMillis() - message.messageSendTime) / 1000L).toInt()
        remainingSeconds = (fr.countDown - elapsedSeconds).coerceAtLeast(0)
        view.findViewById<View>(R.id.game_small_room_refuse).setOnClickListener {
            presenter.rejectInvite(invite.gameId, message.from, invite.inviteId, invite.source, message)
        }
        view.findViewById<View>(R.id.game_small_room_accept).setOnClickListener {
            presenter.handleIncomingInvite(requireActivity(), invite.gameId, message.from, invite.inviteId,
                invite.source, message)
        }
        // Running the task once directly fills the text at once instead of after the first
        // one-second delay.
        countDownTask.run()
    }

    override fun onDestroyView() {
        // Pending ticks are removed so the task never calls getString or touches the count-down
        // view once the view is gone.
        handler.removeCallbacks(countDownTask)
        presenter.detachView()
        super.onDestroyView()
    }

    /** This dialog shows no game list. */
    override fun showGamePanelList(response: VchatResponse<List<ChatGamePanelListItem>>?) {
    }

    /** The answer went through: the invite is settled. */
    override fun handleGameMessage(message: VchatMessage?, isOwner: Boolean) {
        // The answer can arrive after the state was saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }
}
