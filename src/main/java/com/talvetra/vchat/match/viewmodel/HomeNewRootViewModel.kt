package com.talvetra.vchat.match.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.u_2
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.StateLiveData
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.HomeFindHerPlayRoomInfo
import com.talvetra.vchat.match.model.response.HomePlayRecommendRoomItem
import com.talvetra.vchat.match.model.response.MatchRecommendPlayTopCardResponse
import com.talvetra.vchat.match.model.response.MatchRecommendRoomGotoInfoResponse
import com.talvetra.vchat.match.model.response.MatchRecommendRoomTypeResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse

class HomeNewRootViewModel(application: Application) : BaseViewModel(application) {

    var homeRoot: NewHomeRootBean? = null
    var optionSelect: MatchOptionSelectBean? = null
    var gotoMsg: String? = null

    /**
     * LiveData fields are created lazily, on first access.
     */
    val homeRootLiveData by lazy { StateLiveData<Map<String, NewHomeRootBean>>() }
    val optionSelectLiveData by lazy { StateLiveData<MatchOptionSelectBean>() }
    val booleanLiveData by lazy { StateLiveData<Boolean>() }
    val objectLiveData by lazy { StateLiveData<Any>() }

    val roomListLiveData by lazy { StateLiveData<List<HomePlayRecommendRoomItem>>() }
    val soulMatchLiveData by lazy { StateLiveData<VchatResponse<SoulMatchCheckResponse>>() }
    val checkLiveData by lazy { u_2<VchatResponse<Boolean>>() }

    val loadingLiveData by lazy { StateLiveData<Boolean>() }

    val roomTypeLiveData by lazy { StateLiveData<MatchRecommendRoomTypeResponse>() }
    val findHerRoomLiveData by lazy { StateLiveData<HomeFindHerPlayRoomInfo>() }
    val findHerRoomInfoLiveData by lazy { StateLiveData<HomeFindHerPlayRoomInfo>() }

    val gotoInfoLiveData by lazy { StateLiveData<MatchRecommendRoomGotoInfoResponse>() }
    val topCardLiveData by lazy { StateLiveData<MatchRecommendPlayTopCardResponse>() }
    val topCardListLiveData by lazy { StateLiveData<MatchRecommendPlayTopCardResponse>() }

    override fun createRepository() = MatchRepository()
    /**
     * isShowDialog is handed to the success handler; a failed fetch goes to
     * OptionSelectErrorHandler with done = false.
     */
    fun getOptionSelect(isShowDialog: Boolean) =
            launchData { getRepository().fetchOptionSelect().let { it.onSuccess(OptionSelectSuccessHandler(isShowDialog, this@HomeNewRootViewModel)); it.onError(done = false, handler = OptionSelectErrorHandler(this@HomeNewRootViewModel)) } }

    /**
     * Stores the bean before posting it, so readers of optionSelect see the same value that
     * observers receive.
     */
    fun updateOptionSelect(bean: MatchOptionSelectBean) = launchData { this@HomeNewRootViewModel.optionSelect = bean;optionSelectLiveData.postValue(bean) }

    fun saveOptionSelect(homepage: String?, homepagev3: String?,voice:String, online: String) =
            launchData { getRepository().saveOptionSelect(homepage, homepagev3,voice, online).let { it.onSuccess(ResponseValueHandler(this@HomeNewRootViewModel)); it.onError(done = false, handler = ErrorToastHandler) } }

    /**
     * Unlike getOptionSelect and saveOptionSelect, errors here are passed with done = true.
     */
    fun homeHeaderV3() =
            launchData { getRepository().loadHomeHeaderV3().let { it.onSuccess(HomeButtonsSuccessHandler(this@HomeNewRootViewModel)); it.onError(done = true, handler = HomeButtonsErrorHandler(this@HomeNewRootViewModel)) } }

    /**
     * gotoMsg is passed to both handlers, so either outcome can carry it onward.
     */
    fun soulMatchCheck(gotoMsg: String?, source: String) =
            launchData { getRepository().checkSoulMatch(source).let { it.onSuccess(CheckResponseHandler(this@HomeNewRootViewModel, gotoMsg)); it.onError(handler = CheckErrorHandler(this@HomeNewRootViewModel, gotoMsg)) } }

    fun checkMatchOnLineMember(context: Context, isShowCity: Boolean, gotoMsg: String?) =
            launchData {
                // Without a network the check stops here with a toast, and neither the success nor
                // the error handler runs.
                if (!DeviceInfo.isNetworkAvailable()) {
                    ToastUtil.show("当前无网络连接，请连接后重试")
                    return@launchData
                }
                // Fixed range 18 to 70 and the "all" filter; the online option comes from the last
                // value stored in optionSelect, or an empty string when no option has been loaded
                // or set yet.
                getRepository().checkOnlineMember(18, 70, this@HomeNewRootViewModel.optionSelect?.online
                        ?: "", "all").let {
                    it.onSuccess((OnlineMatchCheckHandler(isShowCity, context, gotoMsg)))
                    it.onError(done = false, handler = OnlineMatchErrorHandler(this@HomeNewRootViewModel))
                }
            }

    /**
     * loading包围
     */
    fun homeHeaderV3AndPlayRecommendRoomList(locationEnabled: String?) = launchData {
        // Posts false before the combined request and true only after both results are handled, so
        // observers can treat false as "loading" and true as "done".
        loadingLiveData.postValue(false)
        getRepository().loadHomeHeaderAndRoomList(locationEnabled).let {
            // Header buttons and the recommended room list come back in one result; each part is
            // dispatched to its own success and error handlers, so one failing does not stop the
            // other from being delivered.
            it.safeResponseT.onSuccess(HomeButtonsRetrySuccessHandler(this@HomeNewRootViewModel))
            it.safeResponseT.onError(handler = HomeButtonsRetryErrorHandler(this@HomeNewRootViewModel))
            it.safeResponseR.onSuccess(RecommendRoomsSuccessHandler(this@HomeNewRootViewModel))
            it.safeResponseR.onError(handler = RecommendRoomsErrorHandler(this@HomeNewRootViewModel))
        }
        loadingLiveData.postValue(true)
    }

    /**
     * 首页推荐导航房间
     */
    fun getHomeRecommendNavRoomCardList() = launchData {
        getRepository().loadHomeRecommendNavRoomCardList().let {
            it.onError(handler = HomeRecommendNavErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(HomeRecommendNavSuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 找她玩房间列表
     */
    fun getFindHerPlayRoomList(isFirstDefaultShow:Boolean) = launchData {
        getRepository().loadFindHerPlayRoomList(isFirstDefaultShow).let {
            it.onError(handler = FindHerRoomErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(FindHerRoomSuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 精选房间列表
     */
    fun getSelectionRoomList(isFirstDefaultShow: Boolean) = launchData {
        getRepository().loadSelectionRoomList(isFirstDefaultShow).let {
            it.onError(handler = SelectionRoomErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(SelectionRoomSuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 首页推荐导航房间点击跳转接口
     */
    fun getRecommendNavRoomCardGotoInfo(mode: String?) = launchData {
        getRepository().loadRecommendNavRoomCardGotoInfo(mode).let {
            it.onError(handler = GotoInfoErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(GotoInfoSuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 顶部卡片点击后回传
     */
    fun clickPlayTopCard(sex: String?, type: String?) = launchData {
        getRepository().playTopCard(sex, type).let {
            it.onError(handler = TopCardErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(TopCardTagResponseHandler(type, this@HomeNewRootViewModel))
        }
    }

    /**
     * 顶部卡片查询
     */
    fun queryPlayTopCard(sex: String?) = launchData {
        getRepository().playTopCard(sex, "cpdd").let {
            it.onError(handler = TopCardQueryErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(TopCardQuerySuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 上报
     */
    fun getReport(tab: Int) = launchData {
        getRepository().report("enter_tab", tab).let {
            it.onSuccess(ReportSuccessHandler)
            it.onError(true, ReportErrorHandler)
        }
    }
}
