/*
 * Lets web-page JavaScript subscribe to app-wide NameAndValueEvent broadcasts by event name.
 * handle() stores event-name-to-callback pairs on addEventListener and removes one or all on
 * removeEventListener. Events delivered on the main thread pass through dispatchEvent to
 * notifyCallback. reset() unregisters the subscriber.
 */
package com.talvetra.vchat.web.jsbridge

import androidx.appcompat.app.AppCompatActivity
import android.webkit.WebView
import com.talvetra.vchat.app.common.event.NameAndValueEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.framework.util.StringUtils
import com.talvetra.vchat.web.WebJsInterface
import org.json.JSONObject

//全局事件监听
class GlobalEventBridge : JsBridgeHandler() {

    /**
     * Putting a second callback under the same event name overwrites the first.
     */
    private var listenerMap = HashMap<String, String>()  //一个事件只能设一个 callback , 事件名 vs callback

    private var eventSubscriber : EventSubscriber<NameAndValueEvent>?  = object : EventSubscriber<NameAndValueEvent>() {
        override fun onEventMainThread(am: NameAndValueEvent?) {
            super.onEventMainThread(am)
            dispatchEvent(am?.name, am?.value)
        }
    }

    override fun handle(
        baseActivity: AppCompatActivity?,
        mJsInterface: WebJsInterface?,
        mWebViewJs: WebView?,
        func: String?,
        action: String?,
        json: JSONObject?
    ): Boolean {
        if (action == "addEventListener") {
            val callback = json?.optString("callback")
            val eventName = json?.optString("event_name")
            if(!StringUtils.isNullOrEmpty(callback) && !StringUtils.isNullOrEmpty(eventName)) {
                eventSubscriber?.register()
                listenerMap.put(eventName!!, callback!!)
            }
        } else if (action == "removeEventListener") {
            val eventName = json?.optString("event_name")
            if(!StringUtils.isNullOrEmpty(eventName)) {
                // Only the map entry goes; the subscriber stays registered, and unmatched events
                // are ignored.
                listenerMap.remove(eventName!!)
            } else {
                //删除所有
                listenerMap.clear()
            }
        }
        // Returns true for every action, including unrecognised ones.
        return true
    }

    public fun dispatchEvent(eventName : String? , value: String?) {
        if(eventName == null) {
            return
        }
        if (listenerMap.containsKey(eventName)) {
            // A value of "5" is sent as {"params":"5"}, while a null or empty value sends null.
            if(!StringUtils.isNullOrEmpty(value)){
                val retData = JSONObject()
                retData.put("params",value)
                notifyCallback(listenerMap[eventName], retData.toString())
            } else{
                notifyCallback(listenerMap[eventName], null)
            }
        }

    }

    override fun reset() {
        eventSubscriber?.unregister()
        // After this, the safe call in handle skips register.
        eventSubscriber = null
    }
}
