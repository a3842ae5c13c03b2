/*
 * Plays embedded PAG audio through two players. playAudio uses the shared MediaPlayerUtil and tags
 * it with this view, while saveAndPlayAudio and stopSoundEffect use SoundEffectPlayer. Both cache
 * the track as the PAG directory plus the hash of mPagUrl with .aac, and reuse the file when it is
 * non-empty. The tag lets stop and detach silence the shared player only when this view last
 * started it. Listeners are wrapped in a dynamic proxy that also holds this view.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.chat.common.util.SoundEffectPlayer
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.collection.FileUtil2
import com.talvetra.vchat.framework.util.FileUtils
import com.mm.mmutil.HashUtil
import org.libpag.PAGFile
import java.io.File
import java.lang.reflect.Proxy

class MomoPagAudioViewV2(
    context: Context,
    attrs: AttributeSet? = null
) : MomoPAGViewV2(context, attrs) {

    /**
     * Detach stops the player and releases the tag only if this view is the one recorded by
     * playAudio.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopIfCurrent(this)
        val mp = MediaPlayerUtil.getInstance()
        mp.releaseTagIfMatch(this)
    }


    /**
     * Stopping the animation also silences audio, but only when the player's tag is this view.
     */
    override fun stop() {
        super.stop()
        stopIfCurrent(this)
    }

    fun playAudio(fromHead: Boolean = true) {
        try {
            if (mPagUrl == null) return
            val bytes = (composition as PAGFile?)?.audioBytes()
                ?: run { return }
            val hash = HashUtil.hash(mPagUrl!!)
            val fileName = hash?.let { "$it.aac" }
            val filePath = "${StoragePaths.getPagFileDirPath()}${File.separator}$fileName"
            if (FileUtils.isNonEmptyFile(filePath)) {
                MediaPlayerUtil.getInstance().playFileLooping(filePath)
            } else {
                val b = ByteArray(bytes.remaining())
                bytes.get(b)
                FileUtil2.saveBytes(b, StoragePaths.getPagFileDirPath(), fileName)
            }
            if (FileUtils.isNonEmptyFile(filePath)) {
                // The player receives 3 and fromHead unchanged.
                MediaPlayerUtil.getInstance().playFileWithLoop(filePath,3, fromHead)
                // Recording this view as the tag is what lets stopIfCurrent and detach stop it
                // later.
                MediaPlayerUtil.getInstance().tag=this
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only loads the cached file into SoundEffectPlayer and never touches the MediaPlayerUtil tag.
     */
    fun saveAndPlayAudio() {
        try {
            if (mPagUrl == null) return
            val bytes = (composition as PAGFile?)?.audioBytes()
                ?: run { return }
            val hash = HashUtil.hash(mPagUrl!!)
            val fileName = hash?.let { "$it.aac" }
            val filePath = "${StoragePaths.getPagFileDirPath()}${File.separator}$fileName"
            if (FileUtils.isNonEmptyFile(filePath)) {
                SoundEffectPlayer.getInstance().load(filePath)
            } else {
                val b = ByteArray(bytes.remaining())
                bytes.get(b)
                FileUtil2.saveBytes(b, StoragePaths.getPagFileDirPath(), fileName)
                if (FileUtils.isNonEmptyFile(filePath)) {
                    SoundEffectPlayer.getInstance().load(filePath)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Compares against the player's tag: if view A played, a stop from view B finds no match and
     * leaves A's sound running.
     */
    fun stopIfCurrent(momoPagAudioView: MomoPagAudioViewV2) {
        val mp = MediaPlayerUtil.getInstance()
        if (momoPagAudioView == mp.tag) {
            println("ding:"+this+":::audioStop"+momoPagAudioView)
            mp.stop()
        }
    }

    /**
     * Stops by the same file path that saveAndPlayAudio loaded, and only when that file exists.
     */
    fun stopSoundEffect() {
        try {
            if (mPagUrl == null) return
            if ((composition as PAGFile?)?.audioBytes() == null) return
            val hash = HashUtil.hash(mPagUrl!!)
            val fileName = hash?.let { "$it.aac" }
            val filePath = "${StoragePaths.getPagFileDirPath()}${File.separator}$fileName"
            if (FileUtils.isNonEmptyFile(filePath)) {
                SoundEffectPlayer.getInstance().stop(filePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getOnPAGViewAnimationListener(): OnPAGViewAnimationListener? {
        return super.getOnPAGViewAnimationListener()
    }

    /**
     * A null listener is ignored and leaves any earlier one in place. The proxy implements only
     * the interfaces declared directly on the listener's class, so the cast works only if that
     * class itself implements OnPAGViewAnimationListener.
     */
    override fun setOnPAGViewAnimationListener(listener: OnPAGViewAnimationListener?) {
        if (listener != null){
            // Wrap the listener in a dynamic proxy so animation callbacks can be intercepted
            val proxy = PagAudioInvocationHandler(listener,this)
            val listenerProxy = Proxy.newProxyInstance(
                proxy::class.java.classLoader,
                listener::class.java.interfaces,
                proxy
            )
            super.setOnPAGViewAnimationListener(listenerProxy as OnPAGViewAnimationListener)
        }
    }


}
