/*
 * Debug screen that pages through the companion rank to collect user ids. It then builds one text
 * message per id through reflection and hands each to the message cache's save handler, appending
 * progress to a text view. Two other buttons build a collect-media-log or hotfix-patch message for
 * a typed user id and pass it to a reflected static sendSingleMessage; another opens
 * TestReceiveMsgStormActivity. requestCompanion fills mIndex and mUserIdSet, and createSession
 * reads the set once paging ends.
 */
package com.talvetra.vchat.magic

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.talvetra.vchat.bb.common.api.service.CompanionApi
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RankResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import org.json.JSONObject

class CreateSessionTestActivity : BaseUIActivity() {


    /**
     * Offset of the next rank page. It only grows and is never reset, so a later tap continues
     * from the current offset.
     */
    private var mIndex: Int = 0
    private var relationNewApiService: CompanionApi? = null
    /**
     * A set, so an id returned on several pages is saved once.
     */
    private val mUserIdSet: HashSet<String> = HashSet()
    private val mPageCount = 200
    /**
     * Replaced on every tap by the number typed in limitNumber. Paging stops once mIndex exceeds
     * it.
     */
    private var mLimitNumber = 600;

    override fun onBindContentLayout(): Int {
        return R.layout.activity_test_create_session;
    }

    override fun initBundleParms(bundle: Bundle?) {
    }

    override fun initData() {
    }

    override fun initEvent() {
        findViewById<View>(R.id.getCompanionUser).setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            clearLogInText()
            // toInt throws if the field holds anything other than an integer.
            mLimitNumber = findViewById<TextView>(R.id.limitNumber).text.toString().toInt()
            requestCompanion()
        }
        findViewById<View>(R.id.testReceiveMsgStorm).setOnClickListener {
            startActivity(TestReceiveMsgStormActivity::class.java)
        }

        findViewById<View>(R.id.sendCollectMediaLogBtn).setOnClickListener {
            sendCollectMediaLogMessage(findViewById<EditText>(R.id.collectMediaLogEt).text.toString().trim())
            ToastUtil.show("消息发送成功")
        }

        findViewById<View>(R.id.sendHotFixPatch).setOnClickListener {
            sendHotfixPatchMessage(findViewById<EditText>(R.id.hotFixPatchUserIdEt).text.toString().trim(), findViewById<EditText>(R.id.hotFixPatchEt).text.toString().trim())
            ToastUtil.show("消息发送成功")
        }
    }

    /**
     * 拉取陪伴列表
     */
    private fun requestCompanion() {
        // With a limit of 600 and pages of 200, requests go out at offsets 0, 200, 400 and 600.
        // After the last one mIndex is 800, so createSession runs.
        if (mIndex > mLimitNumber) {
            logInTextView("陪伴榜用户加载完毕，开始创建session")
            createSession()
            return
        }
        // Each page's onNext starts the next request on the main thread. onError does nothing, so
        // an error ends the chain before createSession is reached.
        newApiService
            .getCompanionRank(mIndex, mPageCount, 0, null, null)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.subscribers.DisposableSubscriber<VchatResponse<RankResponse>?>() {
                override fun onNext(t: VchatResponse<RankResponse>?) {
                    if (t != null && t.isOk()) {
                        t.data?.lists?.let { list ->
                            for (profile in list) {
                                mUserIdSet.add(profile.userid)
                            }
                            logInTextView("companionSize=${mUserIdSet.size}")
                        }
                    }
                    // The offset advances even when the response is not ok or has no list, so that
                    // page is skipped rather than retried.
                    mIndex += mPageCount
                    requestCompanion()
                }

                override fun onError(e: Throwable?) {

                }

                override fun onComplete() {

                }
            })
    }

    private fun sendCollectMediaLogMessage(userid: String) {
        if (TextUtils.isEmpty(userid)) {
            ToastUtil.show("请输入id")
            return
        }
        val vchatMsgClass = Class.forName("com.talvetra.vchat.module_im.entity.VchatMessage")
        // getDeclaredMethod needs the exact parameter types, and isAccessible allows calling a
        // non-public method. The null receiver used in invoke means the method is static.
        val createSendTextMessageMethod = vchatMsgClass.getDeclaredMethod("createSendCollectMediaLogMessage", String::class.java, String::class.java, Long::class.java, String::class.java)
        createSendTextMessageMethod.isAccessible = true

        val contentRT = JSONObject()
        // At most one flag is set. With no radio button checked, the content is "{}".
        when (findViewById<RadioGroup>(R.id.collectOnlyLogRadioGroup).checkedRadioButtonId) {
            R.id.collectOnlyImDb -> {
                contentRT.put("onlyCollectImDb", 1)
            }
            R.id.collectOnlyRoomEvent -> {
                contentRT.put("isOnlyCollectRoomEvent", 1)
            }
            R.id.collectOnlyAgoraLog -> {
                contentRT.put("isOnlyCollectAgoraLog", 1)
            }
            R.id.collectOnlyTxLog -> {
                contentRT.put("isOnlyCollectTxLog", 1)
            }
            R.id.collectOnlyMmMediaLog -> {
                contentRT.put("isOnlyCollectMmMediaLog", 1)
            }
        }
        // Arguments go in this order: own user id, target id, current time, content JSON.
        val msg = createSendTextMessageMethod.invoke(null, AccountHelper.getSelfUserId(), userid, System.currentTimeMillis(), contentRT.toString())

        val eClass = Class.forName("com.talvetra.vchat.module_im.cosmos.e")
        val method = eClass.getDeclaredMethod("sendSingleMessage", vchatMsgClass)
        method.isAccessible = true
        method.invoke(null, msg)
    }

    private fun sendHotfixPatchMessage(userid: String, version: String) {
        if (TextUtils.isEmpty(userid)) {
            ToastUtil.show("请输入id")
            return
        }
        val vchatMsgClass = Class.forName("com.talvetra.vchat.module_im.entity.VchatMessage")
        // Here the version comes before the timestamp, unlike the collect-media-log call.
        val createSendTextMessageMethod = vchatMsgClass.getDeclaredMethod("createSendHotFixPatchMessage", String::class.java, String::class.java, String::class.java, Long::class.java)
        createSendTextMessageMethod.isAccessible = true


        val msg = createSendTextMessageMethod.invoke(null, AccountHelper.getSelfUserId(), userid, version, System.currentTimeMillis())

        val eClass = Class.forName("com.talvetra.vchat.module_im.cosmos.e")
        val method = eClass.getDeclaredMethod("sendSingleMessage", vchatMsgClass)
        method.isAccessible = true
        method.invoke(null, msg)
    }

    /**
     * 创建策SESSION
     */
    private fun createSession() {
        val vchatMsgClass = Class.forName("com.talvetra.vchat.module_im.entity.VchatMessage")
        val createSendTextMessageMethod = vchatMsgClass.getDeclaredMethod("createSendTextMessage", Int::class.java, Int::class.java, Int::class.java, String::class.java, String::class.java, String::class.java, Long::class.java, String::class.java)
        createSendTextMessageMethod.isAccessible = true

        val vchatMsgCacheClass = Class.forName("com.talvetra.vchat.module_im.cache.VchatMessageCache")
        val getInstanceMethod = vchatMsgCacheClass.getDeclaredMethod("getInstance")
        getInstanceMethod.isAccessible = true
        // The static getInstance is invoked with a null receiver. The instance it returns is the
        // receiver for sendSaveMsgHandler below.
        val cacheHelper = getInstanceMethod.invoke(null)

        val sendSaveMsgHandlerHelperMethod = vchatMsgCacheClass.getDeclaredMethod("sendSaveMsgHandler", vchatMsgClass)
        sendSaveMsgHandlerHelperMethod.isAccessible = true

        for (userid in mUserIdSet) {
            // The numeric arguments are passed as they stand. The collected user id comes before
            // the own id, and the text is "aa".
            val msg = createSendTextMessageMethod.invoke(null, 1, 1, 5, userid, AccountHelper.getSelfUserId(), "aa", System.currentTimeMillis(), "")
            sendSaveMsgHandlerHelperMethod.invoke(cacheHelper, msg)
            // Runs on the main thread from onNext. The 2 ms pause keeps successive timestamps
            // apart, and 600 ids block the thread for at least 1.2 s.
            Thread.sleep(2)

        }
        logInTextView("session创建完毕，共${mUserIdSet.size}条")
    }

    /**
     * Created on first use and then reused for every page request.
     */
    private val newApiService: CompanionApi
        get() {
            if (relationNewApiService == null) {
                relationNewApiService =
                    ServiceLocator.instance.createDefaultService(CompanionApi::class.java)
            }
            return relationNewApiService!!
        }

    private fun clearLogInText() {
        findViewById<TextView>(R.id.debugInfoText).text = ""
    }

    private fun logInTextView(content: String) {
        val textView = findViewById<TextView>(R.id.debugInfoText)
        // Appends a new line to the existing text; clearLogInText empties it at the start of each
        // run.
        textView.text = textView.text.toString() + "\n" + content
    }

    override fun netDisconnect() {
    }


}
