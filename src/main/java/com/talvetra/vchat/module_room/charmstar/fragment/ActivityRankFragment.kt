/*
 * Shows a ranked list of charm-activity entries for one rank type, loaded from the network with
 * RxJava into a RecyclerView. The rank type and title come from the arguments bundle. initData
 * builds the adapter, makes item clicks open each entry's URL and issues the first load; after
 * that, each return to visibility reloads the list. refreshData fetches on an IO thread, delivers
 * on the main thread and hands the list to the adapter. showLoading and updateEmptyView bracket
 * each request: they turn the swipe spinner on and off and show the empty text when there is
 * nothing to list.
 */
package com.talvetra.vchat.module_room.charmstar.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.widget.WrapContentLinearLayoutManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.GotoHelper2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CharmActivityRandData
import com.talvetra.vchat.module_room.api.service.CharmActivityApi
import com.talvetra.vchat.module_room.charmstar.listener.CharmActivityAdapter
import com.talvetra.vchat.module_room.charmstar.listener.CharmClickListener
import com.talvetra.vchat.satistics.log.HomeLog

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ActivityRankFragment : BaseFragment() {

    // region View

    lateinit var srl: SwipeRefreshLayout

    /**
     * Like srl, these lateinit views are assigned only in onContentViewBound; reading them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var rlv: RecyclerView
    lateinit var emptyView: TextView

    // endregion

    // region field

    private var apiService: CharmActivityApi? = null
    /**
     * Stays 0 and the title stays null when the bundle lacks the matching key.
     */
    private var rankType: Int = 0
    private var rankTitle: String? = null

    private var adapter: CharmActivityAdapter? = null

    // endregion

    // region LifeCycle

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_rank
    }

    override fun initArguments(bundle: Bundle?) {
        bundle ?: return
        if (bundle.containsKey(rankTypeKey))
            rankType = bundle.getInt(rankTypeKey)
        if (bundle.containsKey(titleKey))
            rankTitle = bundle.getString(titleKey)
    }

    override fun onContentViewBound(contentView: View) {
        super.onContentViewBound(contentView)
        // The views are looked up by id inside the inflated layout; a missing id fails here.
        emptyView = contentView?.findViewById<TextView>(R.id.frag_charm_empty_view)!!
        rlv = contentView.findViewById(R.id.frag_charm_rlv)
        srl = contentView.findViewById(R.id.frag_charm_refresh_root)
    }

    override fun initEvents() {
        srl.setOnRefreshListener {
            refreshData()
        }
    }

    override fun initView() {
        super.initView()

        // The spinner is shown only when a request will actually be sent; offline,
        // refreshData shows a toast instead.
        if (DeviceInfo.isNetworkAvailable()) {
            srl.isRefreshing = true
        }

        // Turns off the user's pull gesture; the spinner is still driven by showLoading and
        // updateEmptyView.
        srl.isEnabled = false
    }

    override fun initData() {
        adapter = CharmActivityAdapter()

        // All three callbacks open the entry's URL once the fragment has a context; only
        // onItemSelected also logs the click with rankType as a string.
        adapter?.setCharmClickListener(object : CharmClickListener {
            override fun onItemClick(view: View, position: Int, url: String?) {
                val context = this@ActivityRankFragment.context ?: return
                GotoHelper2.openUrl(context, url)
            }

            override fun onItemLongClick(view: View, position: Int, url: String?) {
                val context = this@ActivityRankFragment.context ?: return
                GotoHelper2.openUrl(context, url)
            }

            override fun onItemSelected(view: View, position: Int, url: String?) {
                HomeLog.instance.logCharmRoomClick(rankType.toString())
                val context = this@ActivityRankFragment.context ?: return
                GotoHelper2.openUrl(context, url)
            }
        })

        if (activity != null) {
            rlv.layoutManager = WrapContentLinearLayoutManager(activity!!)
        }

        rlv.addItemDecoration(itemDecoration)

        rlv.adapter = adapter

        refreshData()
        // Set after the first load, so onVisible reloads only once the adapter and list are wired
        // and does nothing before that.
        adapterReady = true
    }

    override fun refreshData() {
        if (!DeviceInfo.isNetworkAvailable()) {
            ToastUtil.show(DeviceInfo.getString2(R.string.bbc_msg_error_network))
        } else {
            showLoading()
            // The rank type is sent as its decimal string, for example 3 becomes "3".
            getApiService().band("0", "200", "$rankType")
                .doOnSubscribe { disposable ->
                    ignoreDisposable(disposable)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                        updateEmptyView()
                    }

                    override fun onNext(any: Any) {
                        // handleResponse runs before onComplete, so updateEmptyView runs twice on
                        // success; the second call sees the same adapter data.
                        handleResponse(any as VchatResponse<CharmActivityRandData>)
                    }

                    override fun onError(e: Throwable) {
                        updateEmptyView()
                        ToastUtil.show(DeviceInfo.getString2(R.string.bbc_msg_error_network))
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    private fun handleResponse(response: VchatResponse<CharmActivityRandData>) {
                        // On a failed or empty response the adapter keeps its previous list, and
                        // the empty view reflects that old list.
                        if (!response.isOk || response.data == null) {
                            ToastUtil.show(DeviceInfo.getString2(R.string.bbc_msg_error_data_parse))
                        } else {
                            adapter?.data = response.data?.lists
                            adapter?.notifyDataSetChanged()
                        }
                        updateEmptyView()
                    }
                })
        }
    }


    override fun onVisible() {
        super.onVisible()
        if (adapterReady) {
            refreshData()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::rlv.isInitialized)
            // Guarded because the view may never have been bound; the same decoration instance
            // added in initData is removed here.
            rlv.removeItemDecoration(itemDecoration)
    }

    // endregion

    // region helper

    private fun getApiService(): CharmActivityApi {
        // The service is created on first use and then cached for later refreshes.
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(CharmActivityApi::class.java)
        }
        return apiService!!
    }

    private fun showLoading() {
        srl.isRefreshing = true
    }

    private fun updateEmptyView() {
        srl.isRefreshing = false

        adapter?.let {
            // A list of 3 entries hides the empty text; a null list, an empty list or a missing
            // adapter shows it.
            if (it.data == null || it.data!!.size <= 0) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
        } ?: run {
            emptyView.visibility = View.VISIBLE
        }
    }

    private fun ignoreDisposable(disposable: Disposable) {

    }

    // endregion

    private val itemDecoration: RecyclerView.ItemDecoration = TopSpaceDecoration()

    private var adapterReady: Boolean = false

    companion object {
        private val rankTypeKey = "ranktype"
        private val titleKey = "title"

        /**
         * Exposes the rank-type key so callers can build this fragment's arguments bundle; the
         * title key has no such accessor.
         */
        fun getRankTypeKey(): String {
            return rankTypeKey
        }
    }
}
