/*
 * Shows one captured network call, whose entity arrives as a Parcelable in the launch bundle. Its
 * address path goes into a text view, and a JsonRecyclerView renders its response body first. The
 * right-hand title label names the body on screen and drives the toggle, so its text is the only
 * record of which body is shown. Multi-finger gestures on the JSON list are kept away from the
 * surrounding HorizontalScrollView so they reach the list.
 */
package com.talvetra.vchat.magic

import android.os.Bundle
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.magic.entity.NetInfoEntity
import com.talvetra.vchat.magic.jsonview.JsonRecyclerView

class NetInfoDetailActivity : BaseUIActivity() {

    private var netName: String? = null

    lateinit var jsonRecyclerView: JsonRecyclerView

    lateinit var horizontalScrollView: HorizontalScrollView

    lateinit var requestPathTextView: TextView

    /**
     * Null when the bundle was missing or lacked the key; every later read goes through a safe
     * call.
     */
    private var netInfoEntity: NetInfoEntity? = null

    /**
     * Must run before anything touches the three lateinit views, which is why initEvent calls it
     * first.
     */
    private fun bindView() {
        jsonRecyclerView = findViewById(R.id.rv_json)
        horizontalScrollView = findViewById(R.id.hsv_json_detail)
        requestPathTextView = findViewById(R.id.tv_net_path)
    }

    /**
     * The key must match the one NetInfoListActivity stores the entity under; a null bundle leaves
     * both fields null.
     */
    override fun initBundleParms(bundle: Bundle?) {
        bundle ?: return
        netInfoEntity = bundle.getParcelable("bundle_key_4_net_info")
        netName = netInfoEntity?.addressPath
    }

    override fun onBindContentLayout(): Int {
        return R.layout.activity_netinfo_detail
    }

    override fun initEvent() {
        bindView()

        showCommonTitleDesc("接口详情")

        showCommonRightTitleDesc("响应")

        // Toggles between showing the request and the response body
        bindRightDescClick {
            // The label text alone decides the branch. From "响应" (response shown) a click binds
            // the request, and from "请求" it binds the response again. Any other text does nothing.
            when (commonTitleRightDesc?.text.toString()) {
                "响应" -> {
                    showCommonRightTitleDesc("请求")
                    jsonRecyclerView.bindJson(netInfoEntity?.requestJson)
                }
                "请求" -> {
                    showCommonRightTitleDesc("响应")
                    jsonRecyclerView.bindJson(netInfoEntity?.responseJson)
                }
            }
        }

        requestPathTextView.text = netInfoEntity?.addressPath

        // Runs after bindView, since initJsonRecycler uses jsonRecyclerView and
        // horizontalScrollView.
        initJsonRecycler()
    }

    private fun initJsonRecycler() {
        jsonRecyclerView.setScaleEnable(true)

        // Keeps the horizontal scroll view from stealing multi-touch (pinch) gestures
        jsonRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                // ANDing action with actionMasked yields actionMasked, because the masked value is
                // a subset of action's bits, so the pointer-index bits are dropped.
                when (event.action and event.actionMasked) {
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        // A second finger going down stops the parent from intercepting; a
                        // non-primary finger going up lifts that block again.
                        horizontalScrollView.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        horizontalScrollView.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Returning false never claims the gesture for this listener, so the RecyclerView
                // keeps processing the events itself.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

        })

        // The response body is bound by default, matching the initial "响应" label set in initEvent.
        jsonRecyclerView.bindJson(netInfoEntity?.responseJson)
    }

    override fun initData() {

    }

    override fun netDisconnect() {

    }
}
