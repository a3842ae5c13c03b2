/*
 * Sends group management requests through GroupManageApi and reports each result to an optional
 * GroupResponseCallback. Each public method gets the cached API from getApi and runs the call on
 * Schedulers.io(). Results are delivered on the Android main thread: a response goes to the
 * matching callback method, and an error arrives there as null. Each observer reads the view field
 * when the result arrives, so a result that comes after detachView is dropped. Every method,
 * including each observer callback, first asks PatchProxy and returns without running its body
 * when the call is reported as supported.
 */
package com.talvetra.vchat.module_group.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.group.api.response.ChatGroupProfileResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse
import com.talvetra.vchat.module_group.api.response.ChatGroupQuitResponse
import com.talvetra.vchat.module_group.api.response.ChatGroupSettingResponse
import com.talvetra.vchat.module_group.api.service.GroupManageApi
import com.talvetra.vchat.module_group.callback.GroupResponseCallback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

class GroupPresenter {

    /**
     * Every delivery uses a safe call, so while this is null a result is simply skipped and
     * nothing is queued for a later view.
     */
    private var view: GroupResponseCallback? = null
    /**
     * Cache filled by getApi on first use and reused by every request after that.
     */
    private var groupApi: GroupManageApi? = null

    /**
     * Accepts null, which has the same effect as detachView.
     */
    fun setView(view: GroupResponseCallback?) {
        this.view = view
    }

    /**
     * 获取群详情
     */
    fun loadGroupProfile(groupId: String) {
        // When PatchProxy reports the call as supported, no request is sent and the view gets no
        // callback at all.
        if (PatchProxy.proxy(arrayOf(groupId), this, changeQuickRedirect, false, 32214, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // subscribeOn puts the network call on the IO scheduler, and observeOn moves onNext and
        // onError to the main thread, where the view callbacks run.
        getApi().getGroupProfile(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<ChatGroupProfileResponse>> {
                override fun onSubscribe(disposable: Disposable) {
                    if (PatchProxy.proxy(arrayOf(disposable), this, changeQuickRedirect, false, 32227, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                // The response is passed on whether or not it reports success, so the view must
                // check its status itself.
                override fun onNext(response: VchatResponse<ChatGroupProfileResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32230, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(response)
                }

                // Completion does nothing; the view learns the outcome only from onNext or
                // onError.
                override fun onComplete() {
                }

                // Any error on the stream reaches the view as a null profile, so null means
                // failure and not an empty group.
                override fun onError(throwable: Throwable) {
                    if (PatchProxy.proxy(arrayOf(throwable), this, changeQuickRedirect, false, 32229, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    view?.onGroupProfileLoaded(null)
                }

                // This delivery step has its own PatchProxy check, separate from the one in
                // onNext.
                fun handleResponse(response: VchatResponse<ChatGroupProfileResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32228, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    view?.onGroupProfileLoaded(response)
                }
            })
    }

    /**
     * Works like loadGroupProfile but fetches the member list; onGroupMembersLoaded gets the
     * response, or null on error.
     */
    fun loadGroupMembers(groupId: String) {
        if (PatchProxy.proxy(arrayOf(groupId), this, changeQuickRedirect, false, 32215, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        getApi().getGroupMemberList(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<List<ChatGroupMemberResponse>>> {
                override fun onSubscribe(disposable: Disposable) {
                    if (PatchProxy.proxy(arrayOf(disposable), this, changeQuickRedirect, false, 32239, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(response: VchatResponse<List<ChatGroupMemberResponse>>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32242, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(response)
                }

                fun handleResponse(response: VchatResponse<List<ChatGroupMemberResponse>>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32240, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // The list response is passed on unchanged, with no check of its status or its
                    // size.
                    view?.onGroupMembersLoaded(response)
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    if (PatchProxy.proxy(arrayOf(throwable), this, changeQuickRedirect, false, 32241, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // On error the view gets null instead of an empty list.
                    view?.onGroupMembersLoaded(null)
                }
            })
    }

    /**
     * 更新群名
     */
    fun updateGroupName(groupId: String, groupName: String) {
        // groupName is sent as given, with no trimming or empty check here.
        if (PatchProxy.proxy(arrayOf(groupId, groupName), this, changeQuickRedirect, false, 32217, arrayOf(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // The reply is a profile response, which onGroupProfileUpdated gets on success and null on
        // error.
        getApi().editGroupProfile(groupId, groupName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<ChatGroupProfileResponse>> {
                override fun onSubscribe(disposable: Disposable) {
                    if (PatchProxy.proxy(arrayOf(disposable), this, changeQuickRedirect, false, 32223, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(response: VchatResponse<ChatGroupProfileResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32226, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(response)
                }

                fun handleResponse(response: VchatResponse<ChatGroupProfileResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32224, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    view?.onGroupProfileUpdated(response)
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    if (PatchProxy.proxy(arrayOf(throwable), this, changeQuickRedirect, false, 32225, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    view?.onGroupProfileUpdated(null)
                }
            })
    }

    /**
     * 更新群设置
     */
    fun updateGroupSetting(groupId: String, setting: Int) {
        if (PatchProxy.proxy(arrayOf(groupId, setting), this, changeQuickRedirect, false, 32218, arrayOf(String::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        // This method and updateGroupNickname both call updateGroupSetting. This one passes the
        // key "2002", a null nickname and the int setting. The nickname method passes "2001", the
        // nickname and a null setting.
        getApi().updateGroupSetting("2002", groupId, null, setting)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<ChatGroupSettingResponse>> {
                override fun onSubscribe(disposable: Disposable) {
                    if (PatchProxy.proxy(arrayOf(disposable), this, changeQuickRedirect, false, 32243, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(response: VchatResponse<ChatGroupSettingResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32246, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(response)
                }

                fun handleResponse(response: VchatResponse<ChatGroupSettingResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32244, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // The observer captures setting from the enclosing call, so the reply is
                    // tagged with the value that was requested. For example,
                    // updateGroupSetting(id, 1) leads to onGroupSettingUpdated(1, response).
                    view?.onGroupSettingUpdated(setting, response)
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    if (PatchProxy.proxy(arrayOf(throwable), this, changeQuickRedirect, false, 32245, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // A failure still reports the requested setting, so the view can tell which
                    // change failed.
                    view?.onGroupSettingUpdated(setting, null)
                }
            })
    }

    /**
     * 更新群昵称
     */
    fun updateGroupNickname(groupId: String, userNickName: String) {
        if (PatchProxy.proxy(arrayOf(groupId, userNickName), this, changeQuickRedirect, false, 32219, arrayOf(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Only the nickname is sent with the "2001" key; the int setting slot is null.
        getApi().updateGroupSetting("2001", groupId, userNickName, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<ChatGroupSettingResponse>> {
                override fun onSubscribe(disposable: Disposable) {
                    if (PatchProxy.proxy(arrayOf(disposable), this, changeQuickRedirect, false, 32247, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(response: VchatResponse<ChatGroupSettingResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32250, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(response)
                }

                fun handleResponse(response: VchatResponse<ChatGroupSettingResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32248, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // The view gets the nickname that was sent, next to the response, so it can
                    // match the reply to its own request.
                    view?.onGroupSettingUpdatedByKey(userNickName, response)
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    if (PatchProxy.proxy(arrayOf(throwable), this, changeQuickRedirect, false, 32249, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // On error the same nickname is reported with a null response.
                    view?.onGroupSettingUpdatedByKey(userNickName, null)
                }
            })
    }

    /**
     * 添加群成员
     */
    fun addGroupMembers(groupId: String, userIdList: List<String>) {
        if (PatchProxy.proxy(arrayOf(groupId, userIdList), this, changeQuickRedirect, false, 32220, arrayOf(String::class.java, List::class.java), Void.TYPE).isSupported) {
            return
        }
        // The ids are turned into a JSON array string. For example, ids a and b become ["a","b"],
        // and an empty list sends [].
        val array = JSONArray()
        for (userId in userIdList) {
            array.put(userId)
        }
        // The JSON string is sent together with groupId; this reply carries no typed body, only
        // the shared VchatResponse fields.
        getApi().kickMembers(groupId, array.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(disposable: Disposable) {
                    if (PatchProxy.proxy(arrayOf(disposable), this, changeQuickRedirect, false, 32235, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(response: VchatResponse<Any>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32238, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(response)
                }

                fun handleResponse(response: VchatResponse<Any>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32236, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // This is the only observer in the class that checks isOk itself. Either way
                    // the view gets the original userIdList with the success flag.
                    if (response.isOk) {
                        view?.onMembersInvited(true, userIdList)
                    } else {
                        view?.onMembersInvited(false, userIdList)
                        // The toast runs only when a view is attached and the server message em is
                        // not empty. onMembersInvited(false) has already been tried by then.
                        if (view == null || TextUtils.isEmpty(response.em)) {
                            return
                        }
                        ToastUtil.show(response.em)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    if (PatchProxy.proxy(arrayOf(throwable), this, changeQuickRedirect, false, 32237, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // A stream error reports failure with the same id list but shows no toast,
                    // unlike the failed-response path.
                    view?.onMembersInvited(false, userIdList)
                }
            })
    }

    /**
     * 退群
     */
    fun quitGroup(groupId: String) {
        if (PatchProxy.proxy(arrayOf(groupId), this, changeQuickRedirect, false, 32221, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // The quit result goes to onGroupQuit. Like the other requests, the group id is not
        // checked here.
        getApi().quitGroup(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<ChatGroupQuitResponse>> {
                override fun onSubscribe(disposable: Disposable) {
                    if (PatchProxy.proxy(arrayOf(disposable), this, changeQuickRedirect, false, 32251, arrayOf(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(response: VchatResponse<ChatGroupQuitResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32254, arrayOf(Any::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    handleResponse(response)
                }

                fun handleResponse(response: VchatResponse<ChatGroupQuitResponse>) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 32252, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // The response is passed on without checking isOk; the view decides whether
                    // the quit succeeded.
                    view?.onGroupQuit(response)
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    if (PatchProxy.proxy(arrayOf(throwable), this, changeQuickRedirect, false, 32253, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // On error the view gets null, just as with the other requests.
                    view?.onGroupQuit(null)
                }
            })
    }

    fun getApi(): GroupManageApi {
        // A supported PatchProxy result is returned in place of the cached API, and the cache is
        // left unchanged.
        val proxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 32222, arrayOf(), GroupManageApi::class.java)
        if (proxyResult.isSupported) {
            return proxyResult.result as GroupManageApi
        }
        // Lazy creation through ServiceLocator means the first request pays for building the
        // service, and later calls reuse it.
        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupManageApi::class.java)
        }

        // The !! relies on the branch above assigning groupApi whenever it was null.
        return groupApi!!
    }

    /**
     * Requests already in flight keep running, but each observer reads view when it delivers, so
     * their results are dropped after this.
     */
    fun detachView() {
        view = null
    }

    companion object {
        /**
         * The observers have no field with this name, so their PatchProxy checks use this
         * companion field too, while passing the observer as this.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
