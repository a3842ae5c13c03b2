/*
 * View model for a matching screen. Each request method runs a MatchRepository call inside
 * launchData with loading shown, then publishes the result to a LiveData for the screen to
 * observe, sometimes also showing a toast. Filter options move from getOptionSelect into
 * saveOptionSelect, which caches them per account and sets optionSelect. loadOnlineMembers,
 * matchOnLineMember and checkMatchOnLineMember then read optionSelect, so loading options first
 * changes the parameters those requests send.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.MatchMethodEntity
import com.talvetra.vchat.app.common.api.response.MemberOnlineInfo
import com.talvetra.vchat.app.common.api.response.OnlineMemberResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.MatchMemberResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse
import com.meldatra.login.api.AccountHelper
import kotlinx.coroutines.Job
import java.util.Stack

class MatchingViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {
    var pendingMatch = false
    val onlineMemberStack: Stack<MemberOnlineInfo> = Stack()
    val gotoMsgStack: Stack<String> = Stack()
    var matchMethod: MatchMethodEntity? = null
    // 收到gotoMsg时用于保存gotoMsg
    var lastGotoMsg: String? = null
    // 请求在线人数时count不为"0"则为true
    var hasOnlineCount = false
    /**
     * Holds the flag from the latest loadOnlineMembers call. It is set before onlineMemberLiveData
     * is posted, so observers read a value that matches that response.
     */
    var buttonOnly = false
    val onlineMemberLiveData: MutableLiveData<VchatResponse<OnlineMemberResponse>> by lazy {
        MutableLiveData<VchatResponse<OnlineMemberResponse>>()
    }
    val matchMemberLiveData: MutableLiveData<VchatResponse<MatchMemberResponse>> by lazy {
        MutableLiveData<VchatResponse<MatchMemberResponse>>()
    }

    val booleanResponseLiveData: MutableLiveData<VchatResponse<Boolean>> by lazy {
        MutableLiveData<VchatResponse<Boolean>>()
    }

    val soulMatchCheckLiveData: MutableLiveData<VchatResponse<SoulMatchCheckResponse>> by lazy {
        MutableLiveData<VchatResponse<SoulMatchCheckResponse>>()
    }
    var matchStatusText = "????"

    /**
     * Sends count with the homepage filter, or "all" while no option has been loaded. Success and
     * error both record buttonOnly and hasOnlineCount before posting. This method uses postValue
     * where the others set value, and the error path posts null, so observers must accept a null
     * response.
     */
    fun loadOnlineMembers(count: String, buttonOnly : Boolean = false): Job {
        return launchData(isShowLoading = true) {
            val result = model.onlineMembers(count, optionSelect?.homepage ?: "all")
            result.onSuccess {
                this@MatchingViewModel.buttonOnly = buttonOnly
                // Only the exact string "0" gives false; "00" or "" gives true.
                hasOnlineCount = if (count == "0") { false } else { true }
                onlineMemberLiveData.postValue(it)
            }
            result.onError(true) {
                this@MatchingViewModel.buttonOnly = buttonOnly
                hasOnlineCount = if (count == "0") { false } else { true }
                onlineMemberLiveData.postValue(null)
            }
        }
    }

    val saveFlagLiveData by lazy { MutableLiveData<Boolean>() }
    val optionSelectLiveData by lazy { MutableLiveData<MatchOptionSelectBean>() }
    val optionSaveLiveData by lazy { MutableLiveData<Any?>() }
    var optionSelect: MatchOptionSelectBean? = null


    /**
     * On success the data is always persisted through saveOptionSelect, but it reaches
     * optionSelectLiveData only when isShowDialog is true. On error a fallback is pushed to the
     * LiveData whatever isShowDialog is, and it is not saved, so optionSelect and the cache keep
     * their earlier values.
     */
    fun getOptionSelect(isShowDialog: Boolean): Job {
        return launchData(isShowLoading = true) {
            val result = model.getOptionSelect()
            result.onSuccess {
                if (isShowDialog) {
                    optionSelectLiveData.value = it.data
                }
                // This starts a separate launchData job, so optionSelect is updated after this
                // success block finishes, not inside it.
                saveOptionSelect(it.data)
            }
            result.onError(false) {
                val data = MatchOptionSelectBean().apply {
                    // The fallback picks the opposite sex for every field: "F" when the user's sex
                    // is "M", otherwise "M", including when it is null.
                    sex = if("M" == AccountHelper.getAccountService().sex) "F" else "M"
                    homepage = if("M" == AccountHelper.getAccountService().sex) "F" else "M"
                    homepagev3 = if("M" == AccountHelper.getAccountService().sex) "F" else "M"
                    voice = if("M" == AccountHelper.getAccountService().sex) "F" else "M"
                    online = if("M" == AccountHelper.getAccountService().sex) "F" else "M"
                }
                optionSelectLiveData.value = data
            }
        }
    }

    /**
     * Sends the four values and publishes only the response data to optionSaveLiveData. It does
     * not update optionSelect or the per-account cache, so those change only through
     * saveOptionSelect. Errors just toast the message.
     */
    fun saveOptionSave(homepage: String?, homepagev3: String?, voice: String, online: String): Job {
        return launchData(isShowLoading = true) {
            val result = model.saveOptionSelect(homepage, homepagev3, voice, online)
            result.onSuccess {
                optionSaveLiveData.value = it.data
            }
            result.onError(false) {
                ToastUtil.showToast(it.message)
            }
        }
    }

    /**
     * Writes the cache, then sets optionSelect, then signals saveFlagLiveData with true. A null
     * option is stored as an empty string rather than JSON.
     */
    fun saveOptionSelect(option: MatchOptionSelectBean?): Job {
        return launchData(isShowLoading = true) {
            // 按账号缓存筛选条件
            PreferenceCache.getInstance().put(AccountHelper.getSelfUserId() + "option_select_data", if (option == null) "" else GsonUtils.toJson(option))
            optionSelect = option
            saveFlagLiveData.value = true
        }
    }

    /**
     * Success publishes the whole response.
     */
    fun matchOnLineMember(): Job {
        return launchData(isShowLoading = true) {
            // 有筛选条件且两项云配置都开启时才按条件匹配
            val result = if (optionSelect == null || !VchatCloundConfig.isMatchOptionEnable || !VchatCloundConfig.isMatchUiTypeNew) {
                model.matchOnLineMember()
            } else {
                // 18 and 70 are fixed values, and online falls back to an empty string, although
                // the branch condition already rules out a null optionSelect here.
                model.matchOnLineMember(18, 70, optionSelect?.online ?: "", "all", false, "", "")
            }
            result.onSuccess {
                matchMemberLiveData.value = it
            }
            result.onError(false) {
                // A business error is wrapped in a response carrying its code and message, so
                // observers can tell it apart from other failures, which post null.
                if (it.isBusinessErr) {
                    val vchatResponse = VchatResponse<MatchMemberResponse>()
                    vchatResponse.ec = it.code
                    vchatResponse.em = it.errMsg
                    matchMemberLiveData.value = vchatResponse
                } else {
                    matchMemberLiveData.value = null
                }
            }
        }
    }

    fun checkMatchOnLineMember(): Job {
        return launchData(isShowLoading = true) {
            // When offline, the method toasts and returns without posting anything, so observers
            // of booleanResponseLiveData see no change.
            if (!DeviceInfo.isNetworkAvailable()) {
                ToastUtil.showToast("当前无网络连接，请连接后重试")
                return@launchData
            }
            val result = model.checkMatchOnLineMember(18, 70, optionSelect?.online ?: "", "all" )
            result.onSuccess {
                booleanResponseLiveData.value = it
            }
            result.onError(false) {
                if (it.isBusinessErr) {
                    // A business error with an empty message gives no feedback at all. Other
                    // errors show a generic network message.
                    if (!TextFormatUtils.isNullOrEmpty(it.errMsg)) {
                        ToastUtil.showToast(it.errMsg)
                    }
                } else {
                    ToastUtil.showMessage("网络不佳，请稍后重试")
                }
            }
        }
    }

    /**
     * gotoMsg is stored on both paths before the LiveData is set, so an observer can read
     * lastGotoMsg for the response it receives. A failure posts null.
     */
    fun soulMatchCheck(gotoMsg : String?, source : String): Job {
        return launchData(isShowLoading = true) {
            val result = model.soulMatchCheck(source)
            result.onSuccess {
                lastGotoMsg = gotoMsg
                soulMatchCheckLiveData.value = it
            }
            result.onError {
                lastGotoMsg = gotoMsg
                soulMatchCheckLiveData.value = null
            }
        }
    }

    fun clearState() {

    }

    /**
     * Builds a new MatchRepository each time it is called.
     */
    override fun createModel(): MatchRepository {
        return MatchRepository()
    }
}
