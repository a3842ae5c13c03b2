/*
 * Lists voice clips, each with a play control, and gives the user's own clips like counts and a
 * delete button. Binding pauses the row, points its control at the clip's audio URL, and installs
 * a holder that fetches the player from the adapter's playManagerHolder. Deleting runs from the
 * double-click guard to a confirmation dialog to VoiceDeletePresenter. On success it removes the
 * clip from sonicInfos, updates VchatCloundConfig's loaded time, posts VoiceDeletedEvent, notifies
 * the removed row and stops the player. The context captured in onCreateViewHolder is the one
 * onDeleteClick later needs.
 */
package com.talvetra.vchat.module_profile.view.adapter


import com.talvetra.vchat.module_profile.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.SonicInfo
import com.talvetra.vchat.app.common.event.VoiceDeletedEvent
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.response.VoiceDeleteResponse
import com.talvetra.vchat.match.mvp.presenter.VoiceDeletePresenter
import com.talvetra.vchat.satistics.log.VoiceLog
import com.talvetra.vchat.util.DoubleClickInterceptor

open class VoiceListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * No method here fills this list. Changes made from outside only appear in the rows after a
     * matching notify call.
     */
    val sonicInfos: MutableList<SonicInfo> = arrayListOf()
    /**
     * Set on every onCreateViewHolder call. It is always set before any row can be clicked, which
     * the non-null assertion in onDeleteClick relies on.
     */
    private var context: Context? = null
    /**
     * Created on the first delete and reused for later deletes.
     */
    private var presenter: VoiceDeletePresenter? = null
    private var hintView: TextView? = null

    /**
     * When this is null, every row's holder returns no player. Because the lookup happens at call
     * time, a later assignment takes effect without rebinding.
     */
    var playManagerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_item_profile_voice, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        return VoiceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sonicInfos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = sonicInfos[position]
        bindVoiceItem(info, holder as VoiceViewHolder)
    }

    private fun bindVoiceItem(info: SonicInfo?, holder: VoiceViewHolder?) {
        if (info == null || holder == null) return
        // Stopping before rebinding stops a recycled row from keeping the previous clip's playback
        // state.
        holder.voicePlayControl.pausePlayback()
        // The same sonicId serves as both the voice id and the object UUID.
        holder.voicePlayControl.voiceSonicId = info.sonicId
        holder.voicePlayControl.voiceObjUUID = info.sonicId
        holder.voicePlayControl.setAudioFileUrl(UrlUtil.getSonicAudioUrl(info.guid))
        holder.voicePlayControl.setOnVoiceAudioPlayManagerHolder(object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
            override fun getVoicePlayer(): VoicePlayer? {
                return if (playManagerHolder != null) {
                    playManagerHolder?.getVoicePlayer()
                } else null
            }

            override fun setPlaying(playing: Boolean) {

            }

            override fun isPlaying() = true
        })

        // Duration is shown in seconds, so 12 becomes "12s".
        holder.playTimeView.text = "${info.duration}s"
        holder.playCountView.text = info.playCount.toString()
        if (info.selfSonicInfo) {
            holder.likeStar.visibility = View.VISIBLE
            holder.likeCountView.visibility = View.VISIBLE
            holder.operateView.visibility = View.VISIBLE
            holder.infoParent.visibility = View.VISIBLE
            holder.likeCountView.text = info.likeCount.toString()
            // The click handler reads the clip from this tag at click time rather than from the
            // bind arguments.
            holder.operateView.tag = info
            holder.operateView.setOnClickListener { onDeleteClick(it) }
        } else {
            holder.likeStar.visibility = View.GONE
            holder.likeCountView.visibility = View.GONE
            holder.operateView.visibility = View.GONE
        }
    }

    private fun onDeleteClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        val itemSonicInfo = view.tag as SonicInfo
        HAlertDialog.createWithMessage(context!!, "删除此条声音", null) {
            deleteVoice(itemSonicInfo, it)
        }.show()
    }

    private fun deleteVoice(info: SonicInfo, it: View) {
        VoiceLog.instance.logVoiceDelete()
        if (presenter == null) presenter = VoiceDeletePresenter()
        presenter!!.deleteVoice(info.sonicId, object : ResponseCallback<VoiceDeleteResponse>() {
            override fun onSuccess(data: VchatResponse<VoiceDeleteResponse>) {
                if (data.isOk) {
                    var index = -1
                    // Finds the first entry equal to the deleted clip. If the list changed in the
                    // meantime and the clip is gone, index stays -1 and no row is notified.
                    for (i in 0 until sonicInfos.size) {
                        if (sonicInfos[i] == info) {
                            sonicInfos.removeAt(i)
                            index = i
                            break
                        }
                    }
                    // The -1 is kept only when the response carries no data. Otherwise the
                    // response's last_like_count replaces it.
                    VchatCloundConfig.setLoadedTime(-1)
                    if (null != data.data) {
                        VchatCloundConfig.setLoadedTime(data.data.last_like_count.toLong())
                    }

                    EventBusUtil.postEvent(VoiceDeletedEvent())

                    if (hintView != null) hintView!!.visibility = View.VISIBLE

                    if (index >= 0) {
                        notifyItemRemoved(index)
                        // After removal this refreshes the row that is now last. For example,
                        // deleting index 2 of 5 notifies a removal at 2 and a change at 3.
                        notifyItemChanged(itemCount - 1)
                    }
                    // Playback stops after any successful delete, whichever clip was playing.
                    if (playManagerHolder == null) return
                    val voicePlayer = playManagerHolder!!.getVoicePlayer() ?: return
                    voicePlayer.stop()
                }
            }

            // A failure with a message is ignored. Only onError shows a toast.
            override fun onFailure(msg: String) {}
            override fun onError() {
                ToastUtil.showToast("删除失败,请重试")
            }

            override fun showLoading() {}
            override fun dissMissLoading() {
            }

            override fun onComplete() {}
        })
    }

    class VoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val voicePlayControl: VoicePlayControlView = itemView.findViewById(R.id.voice_play_control)
        val playTimeView: TextView = itemView.findViewById(R.id.iv_voice_play_time)
        val infoParent: View = itemView.findViewById(R.id.ll_voice_info_parent)
        val likeCountView: TextView = itemView.findViewById(R.id.tv_voice_like_count)
        val likeStar: ImageView = itemView.findViewById(R.id.iv_voice_like_star)
        val playCountView: TextView = itemView.findViewById(R.id.tv_voice_play_count)
        val operateView: View = itemView.findViewById(R.id.iv_voice_operate)

        init {
            // Every row's control reports "profile" as its source.
            voicePlayControl.src = "profile"
        }


    }
}
