/*
 * Drives the home screen's match and room-recommendation requests, passing each MatchRepository
 * result to handler objects and feeding a set of LiveData streams the UI observes. Each public
 * method runs its work through launchData, calls one repository method, and registers a success
 * handler and an error handler on the response. Most of those handlers are built with this view
 * model, so they can reach its LiveData and fields. Option selection is shared state:
 * updateOptionSelect stores the bean in optionSelect, and checkMatchOnLineMember later reads its
 * online value, so the option must be set first for that filter to apply.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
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

class HomeNewRootViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {

    /**
     * No method shown here assigns homeRoot or gotoMsg, so any write to them must come from
     * outside these methods, such as the handlers that receive this instance.
     */
    var homeRoot: NewHomeRootBean? = null
    /**
     * Cached filter choice, set by updateOptionSelect and read by checkMatchOnLineMember, where a
     * null bean becomes an empty online value.
     */
    var optionSelect: MatchOptionSelectBean? = null
    var gotoMsg: String? = null

    /**
     * Each stream is created only on first access through lazy, so a stream the UI never observes
     * is never built.
     */
    val homeRootLiveData by lazy { StateLiveData<Map<String, NewHomeRootBean>>() }
    val optionSelectLiveData by lazy { StateLiveData<MatchOptionSelectBean>() }
    val booleanLiveData by lazy { StateLiveData<Boolean>() }
    val objectLiveData by lazy { StateLiveData<Any>() }

    val roomListLiveData by lazy { StateLiveData<List<HomePlayRecommendRoomItem>>() }
    val soulMatchLiveData by lazy { StateLiveData<VchatResponse<SoulMatchCheckResponse>>() }
    /**
     * Unlike the StateLiveData streams around it, this is a plain MutableLiveData that holds the
     * whole VchatResponse.
     */
    val checkLiveData by lazy { MutableLiveData<VchatResponse<Boolean>>() }

    val loadingLiveData by lazy { StateLiveData<Boolean>() }

    val roomTypeLiveData by lazy { StateLiveData<MatchRecommendRoomTypeResponse>() }
    val findHerRoomLiveData by lazy { StateLiveData<HomeFindHerPlayRoomInfo>() }
    val findHerRoomInfoLiveData by lazy { StateLiveData<HomeFindHerPlayRoomInfo>() }

    val gotoInfoLiveData by lazy { StateLiveData<MatchRecommendRoomGotoInfoResponse>() }
    val topCardLiveData by lazy { StateLiveData<MatchRecommendPlayTopCardResponse>() }
    val topCardListLiveData by lazy { StateLiveData<MatchRecommendPlayTopCardResponse>() }

    /**
     * The base class exposes the repository built here as model, which every request below goes
     * through.
     */
    override fun createModel() = MatchRepository()
    /**
     * isShowDialog is handed to the success handler; a failed fetch goes to
     * OptionSelectErrorHandler with showToast = false.
     */
    fun getOptionSelect(isShowDialog: Boolean) =
            launchData { model.getOptionSelect().let { it.onSuccess(OptionSelectSuccessHandler(isShowDialog, this@HomeNewRootViewModel)); it.onError(showToast = false, errorBlock = OptionSelectErrorHandler(this@HomeNewRootViewModel)) } }

    /**
     * The bean is stored before it is posted, so a later checkMatchOnLineMember sees the new
     * online value even if observers have not run yet.
     */
    fun updateOptionSelect(bean: MatchOptionSelectBean) = launchData { this@HomeNewRootViewModel.optionSelect = bean;optionSelectLiveData.postValue(bean) }

    /**
     * voice and online must be non-null, while both homepage values may be null; success is
     * handled by ResponseValueHandler and errors by the shared ErrorToastHandler.
     */
    fun saveOptionSelect(homepage: String?, homepagev3: String?,voice:String, online: String) =
            launchData { model.saveOptionSelect(homepage, homepagev3,voice, online).let { it.onSuccess(ResponseValueHandler(this@HomeNewRootViewModel)); it.onError(showToast = false, errorBlock = ErrorToastHandler) } }

    /**
     * Unlike getOptionSelect and saveOptionSelect, errors here are passed with showToast = true.
     */
    fun homeHeaderV3() =
            launchData { model.homeHeaderV3().let { it.onSuccess(HomeButtonsSuccessHandler(this@HomeNewRootViewModel)); it.onError(showToast = true, errorBlock = HomeButtonsErrorHandler(this@HomeNewRootViewModel)) } }

    /**
     * gotoMsg is handed to both handlers instead of being stored in the field of the same name;
     * the error call leaves showToast at its default.
     */
    fun soulMatchCheck(gotoMsg: String?, source: String) =
            launchData { model.soulMatchCheck(source).let { it.onSuccess(CheckResponseHandler(this@HomeNewRootViewModel, gotoMsg)); it.onError(errorBlock = CheckErrorHandler(this@HomeNewRootViewModel, gotoMsg)) } }

    fun checkMatchOnLineMember(context: Context, isShowCity: Boolean, gotoMsg: String?) =
            launchData {
                // With no network the method shows a toast and returns before any request, so no
                // handler runs and no LiveData is posted.
                if (!DeviceInfo.isNetworkAvailable()) {
                    ToastUtil.show("当前无网络连接，请连接后重试")
                    return@launchData
                }
                // Example: with optionSelect null the call becomes checkMatchOnLineMember(18, 70,
                // "", "all"); with an online value of "1" it passes "1" instead.
                model.checkMatchOnLineMember(18, 70, this@HomeNewRootViewModel.optionSelect?.online
                        ?: "", "all").let {
                    // OnlineMatchCheckHandler receives the caller's context and flags but not this
                    // view model, while the error handler does receive it.
                    it.onSuccess((OnlineMatchCheckHandler(isShowCity, context, gotoMsg)))
                    it.onError(showToast = false, errorBlock = OnlineMatchErrorHandler(this@HomeNewRootViewModel))
                }
            }

    /**
     * loading包围
     */
    fun homeHeaderV3AndPlayRecommendRoomList(locationEnabled: String?) = launchData {
        // false is posted before the combined request and true after both results are dispatched,
        // so observers see false and then true around one round trip.
        loadingLiveData.postValue(false)
        model.homeHeaderV3AndPlayRecommendRoomList(locationEnabled).let {
            // The combined result carries two responses, and each gets its own success and error
            // handlers, so header buttons and recommended rooms are dispatched separately.
            it.safeResponseT.onSuccess(HomeButtonsRetrySuccessHandler(this@HomeNewRootViewModel))
            it.safeResponseT.onError(errorBlock = HomeButtonsRetryErrorHandler(this@HomeNewRootViewModel))
            it.safeResponseR.onSuccess(RecommendRoomsSuccessHandler(this@HomeNewRootViewModel))
            it.safeResponseR.onError(errorBlock = RecommendRoomsErrorHandler(this@HomeNewRootViewModel))
        }
        loadingLiveData.postValue(true)
    }

    /**
     * 首页推荐导航房间
     */
    fun getHomeRecommendNavRoomCardList() = launchData {
        // In this method and in the room, goto-info and top-card methods below, the error handler
        // is registered before the success handler.
        model.getHomeRecommendNavRoomCardList().let {
            it.onError(errorBlock = RecommendRoomTypeErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(RecommendRoomTypeSuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 找她玩房间列表
     */
    fun getFindHerPlayRoomList(isFirstDefaultShow:Boolean) = launchData {
        model.getFindHerPlayRoomList(isFirstDefaultShow).let {
            it.onError(errorBlock = FindHerPlayRoomErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(FindHerPlayRoomSuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 精选房间列表
     */
    fun getSelectionRoomList(isFirstDefaultShow: Boolean) = launchData {
        model.getSelectionRoomList(isFirstDefaultShow).let {
            it.onError(errorBlock = FindHerRoomInfoErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(FindHerRoomInfoSuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 首页推荐导航房间点击跳转接口
     */
    fun getRecommendNavRoomCardGotoInfo(mode: String?) = launchData {
        model.getRecommendNavRoomCardGotoInfo(mode).let {
            it.onError(errorBlock = GotoInfoErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(GotoInfoSuccessHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 顶部卡片点击后回传
     */
    fun clickPlayTopCard(sex: String?, type: String?) = launchData {
        model.clickPlayTopCard(sex, type).let {
            it.onError(errorBlock = TopCardErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(TopCardTagResponseHandler(type, this@HomeNewRootViewModel))
        }
    }

    /**
     * 顶部卡片查询
     */
    fun queryPlayTopCard(sex: String?) = launchData {
        // The query reuses the click endpoint with the fixed type "cpdd". Its success goes to
        // RecommendRoomsResponseHandler, not to the tag handler that clickPlayTopCard uses.
        model.clickPlayTopCard(sex, "cpdd").let {
            it.onError(errorBlock = TopCardQueryErrorHandler(this@HomeNewRootViewModel))
            it.onSuccess(RecommendRoomsResponseHandler(this@HomeNewRootViewModel))
        }
    }

    /**
     * 上报
     */
    fun getReport(tab: Int) = launchData {
        // Sends the "enter_tab" event with the tab index. Both handlers are shared objects that
        // are not bound to this instance.
        model.getReport("enter_tab", tab).let {
            it.onSuccess(EmptyVchatResponseHandler)
            it.onError(true, EmptyThrowableHandler)
        }
    }
}
