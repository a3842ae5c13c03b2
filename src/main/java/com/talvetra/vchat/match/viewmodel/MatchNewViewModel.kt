/*
 * Drives the match screen: each request method launches a coroutine through launchData with
 * loading shown, calls one MatchRepository method, and posts the outcome to a LiveData holder that
 * the UI observes. The view model also holds state shared between calls: isMatching is cleared on
 * several request errors and by stopMatch; optionSelect is filled by getOptionSelect or
 * submitOptionSelect and later read by checkMatchOnLineMember; gotoMsg is stored by soulMatchCheck
 * on either outcome. Loading options before checking online members lets that check send the saved
 * online setting instead of an empty string.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.MatchMethodEntity
import com.talvetra.vchat.app.common.api.response.MemberOnlineInfo
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.AccountDiamondResponse
import com.talvetra.vchat.match.model.response.LikeFindMatchCardResponse
import com.talvetra.vchat.match.model.response.MatchMemberResponse
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse

import java.util.Stack

import kotlinx.coroutines.Job

class MatchNewViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {
    /**
     * 是否匹配中
     */
    var isMatching = false
    /**
     * 记录匹配方式
     */
    var matchMethod: MatchMethodEntity? = null
        private set
    /**
     * 选项选择配置
     */
    var optionSelect: MatchOptionSelectBean? = null
    var gotoMsg: String? = null
    private var onlineMemberStack: Stack<MemberOnlineInfo> = Stack()
    private var historyStack: Stack<String> = Stack()
    private var placeholder: String = "????"
    private var locationReady = false

    /**
     * Each holder is created on first access through its getter, so every observer and every post
     * for one kind of result share the same LiveData instance.
     */
    private val likeCardAccountLazy: Lazy<MutableLiveData<VchatResponse<LikeFindMatchCardResponse>>> =
        lazy { MutableLiveData<VchatResponse<LikeFindMatchCardResponse>>() }
    private val accountLazy: Lazy<MutableLiveData<VchatResponse<VchatResponse<AccountDiamondResponse>>>> =
        lazy { MutableLiveData<VchatResponse<VchatResponse<AccountDiamondResponse>>>() }
    private val voiceDiamondLazy: Lazy<MutableLiveData<Any>> =
        lazy { MutableLiveData<Any>() }
    private val onlineMemberLazy: Lazy<MutableLiveData<VchatResponse<MatchMemberResponse>>> =
        lazy { MutableLiveData<VchatResponse<MatchMemberResponse>>() }
    private val boolResultLazy: Lazy<MutableLiveData<VchatResponse<Boolean>>> =
        lazy { MutableLiveData<VchatResponse<Boolean>>() }
    private val soulMatchCheckLazy: Lazy<MutableLiveData<VchatResponse<SoulMatchCheckResponse>>> =
        lazy { MutableLiveData<VchatResponse<SoulMatchCheckResponse>>() }
    private val flagResultLazy: Lazy<MutableLiveData<Boolean>> =
        lazy { MutableLiveData<Boolean>() }
    private val optionSelectLazy: Lazy<MutableLiveData<MatchOptionSelectBean>> =
        lazy { MutableLiveData<MatchOptionSelectBean>() }
    private val anyResultLazy: Lazy<MutableLiveData<Any>> =
        lazy { MutableLiveData<Any>() }

    override fun createModel(): MatchRepository {
        return MatchRepository()
    }

    fun likeFindMatchCardResult(): MutableLiveData<VchatResponse<LikeFindMatchCardResponse>> {
        return likeCardAccountLazy.value
    }

    fun accountResult(): MutableLiveData<VchatResponse<VchatResponse<AccountDiamondResponse>>> {
        return accountLazy.value
    }

    fun onlineMemberResult(): MutableLiveData<VchatResponse<MatchMemberResponse>> {
        return onlineMemberLazy.value
    }

    fun boolResult(): MutableLiveData<VchatResponse<Boolean>> {
        return boolResultLazy.value
    }

    fun soulMatchCheckResult(): MutableLiveData<VchatResponse<SoulMatchCheckResponse>> {
        return soulMatchCheckLazy.value
    }

    fun flagResult(): MutableLiveData<Boolean> {
        return flagResultLazy.value
    }

    fun optionSelectResult(): MutableLiveData<MatchOptionSelectBean> {
        return optionSelectLazy.value
    }

    fun anyResult(): MutableLiveData<Any> {
        return anyResultLazy.value
    }

    /**
     * Stores the selection even when it is null, but posts only a non-null one, so observers keep
     * the last posted value when null is passed.
     */
    fun submitOptionSelect(optionSelect: MatchOptionSelectBean?): Job {
        return launchData(isShowLoading = true) {
            this@MatchNewViewModel.optionSelect = optionSelect
            optionSelect?.let { optionSelectResult().postValue(it) }
        }
    }

    fun likeFindMatchCard(): Job {
        return launchData(isShowLoading = true) {
            val response = model.likeFindMatchCard()
            response.onSuccess { likeFindMatchCardResult().postValue(it) }
            // A failed card request ends the matching state, so the UI can start again.
            response.onError(false) { isMatching = false }
        }
    }

    /**
     * 余额查询
     */
    fun getAccountInfo(block: (Int) -> Unit): Job {
        return launchData(isShowLoading = true) {
            val response = model.getAccountInfo()
            response.onSuccess {
                accountResult().postValue(it)
                // Passes the response's ec to the caller on success; failures pass -1 instead.
                block(it.ec)
            }
            response.onError(false) { block(-1) }
        }
    }

    fun getOptionSelect(isShowDialog: Boolean): Job {
        return launchData(isShowLoading = true) {
            val response = model.getOptionSelect()
            response.onSuccess {
                // Replaces the cached options with the response data, which may differ from what
                // submitOptionSelect stored earlier.
                optionSelect = it.data
                // Only a true flag is ever posted here, and only when a dialog is requested;
                // nothing posts false.
                if (isShowDialog) {
                    flagResult().postValue(true)
                }
            }
            // Clearing the cache on failure makes a later checkMatchOnLineMember send an empty
            // online value.
            response.onError(false) { optionSelect = null }
        }
    }

    /**
     * 更新配置
     */
    fun saveOptionSelect(homepage: String?, homepagev3: String?, voice: String, online: String): Job {
        return launchData(isShowLoading = true) {
            val response = model.saveOptionSelect(homepage, homepagev3, voice, online)
            @Suppress("UNCHECKED_CAST")
            response.onSuccess { boolResult().postValue(it as VchatResponse<Boolean>) }
            response.onError(false) { }
        }
    }

    fun startMatch(type: Boolean, online: String?, gender: String?): Job {
        return launchData(isShowLoading = true) {
            // A null gender is sent as an empty string; the numeric bounds and the trailing null
            // and empty arguments are fixed here rather than taken from optionSelect.
            val response = model.matchOnLineMember(18, 70, gender ?: "", online, type, null, "")
            response.onSuccess { onlineMemberResult().postValue(it) }
            response.onError(false) { isMatching = false }
        }
    }

    /**
     * 请求在线用户列表
     */
    fun checkMatchOnLineMember(): Job {
        return launchData(isShowLoading = true) {
            // The network check runs before any request; on the early return no result is posted
            // and isMatching stays as it was.
            if (!DeviceInfo.isNetworkAvailable()) {
                ToastUtil.show("\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5")
                return@launchData
            }
            // Uses the cached online option, so getOptionSelect or submitOptionSelect should run
            // first for a non-empty value.
            val response = model.checkMatchOnLineMember(18, 70, optionSelect?.online ?: "", "all")
            response.onSuccess { boolResult().postValue(it) }
            response.onError(false) { isMatching = false }
        }
    }

    /**
     * 前置条件检查
     */
    fun soulMatchCheck(gotoMsg: String?, source: String): Job {
        return launchData(isShowLoading = true) {
            val response = model.soulMatchCheck(source)
            response.onSuccess {
                this@MatchNewViewModel.gotoMsg = gotoMsg
                soulMatchCheckResult().postValue(it)
            }
            // gotoMsg is saved whether the check succeeds or fails, but only success posts a
            // result.
            response.onError { this@MatchNewViewModel.gotoMsg = gotoMsg }
        }
    }

    /**
     * Only holds the flag for callers; no request in this class reads it.
     */
    fun setLocationReady(ready: Boolean) {
        locationReady = ready
    }

    fun isLocationReady(): Boolean = locationReady

    /**
     * Passing false leaves isMatching unchanged; only true clears it.
     */
    fun stopMatch(isStop: Boolean) {
        if (isStop) {
            isMatching = false
        }
    }

    fun release() {
    }
}
