/*
 * Lists captured network calls and opens the detail screen for a tapped entry. The entity is
 * passed as a Parcelable under the key NetInfoDetailActivity reads. The adapter is created in
 * initData, then attached and filled in initInfoList, which relies on it already existing. A title
 * label toggles the shared realTimeRequest flag, and onDestroy resets that flag to false.
 */
package com.talvetra.vchat.magic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.magic.adapter.NetInfoAdapter
import com.talvetra.vchat.magic.entity.NetInfoEntity

class NetInfoListActivity : BaseUIActivity(), ItemClickListener<NetInfoEntity> {

    lateinit var netInfoListView: RecyclerView

    private var netInfoAdapter: NetInfoAdapter? = null

    override fun initBundleParms(bundle: Bundle?) {

    }

    override fun onBindContentLayout(): Int {
        return R.layout.activity_netinfo_list
    }

    override fun initData() {
        netInfoAdapter = NetInfoAdapter(this)
    }

    override fun initEvent() {
        netInfoListView = findViewById(R.id.rlv_net_list)

        showCommonTitleDesc("网络请求")

        showCommonRightTitleDesc("暂停")

        // Toggles real-time capture of requests
        bindRightDescClick {
            // The label text alone decides the branch. From "暂停" a click sets realTimeRequest to
            // true and shows "实时", and from "实时" it sets false and restores "暂停".
            when (commonTitleRightDesc?.text.toString()) {
                "暂停" -> {
                    showCommonRightTitleDesc("实时")
                    MagicConstance.INSTANCE.realTimeRequest = true
                }
                "实时" -> {
                    showCommonRightTitleDesc("暂停")
                    MagicConstance.INSTANCE.realTimeRequest = false
                }
            }
        }

        initInfoList()
    }

    private fun initInfoList() {
        netInfoListView.layoutManager = LinearLayoutManager(this)
        netInfoListView.adapter = netInfoAdapter
        // Loading starts only after the adapter is attached to the list.
        netInfoAdapter?.loadRequestList()
    }

    override fun onItemClick(v: View?, position: Int, t: NetInfoEntity?) {
        val bundle = Bundle()
        // A null item sends an empty bundle, which leaves the detail screen's entity null.
        t?.let { bundle.putParcelable("bundle_key_4_net_info", it) }
        startActivity(NetInfoDetailActivity::class.java, bundle)
    }

    override fun onItemLongClick(v: View?, position: Int, t: NetInfoEntity?) {

    }

    override fun netDisconnect() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Live capture is switched off when the list closes, so the shared flag does not stay on
        // after leaving.
        MagicConstance.INSTANCE.realTimeRequest = false
    }

}
