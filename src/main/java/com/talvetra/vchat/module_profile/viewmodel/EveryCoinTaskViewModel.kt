/*
 * Runs coin-task, wallet and profile requests for the UI. Each public call passes one
 * ProfileRepository request to launchOnlyresult and posts the response to its own LiveData, which
 * the view observes. createModel supplies the repository through newRepository, and the repository
 * getter reads it back by casting model. A successful profile fetch also stores that user's
 * decorators in UserListCache.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.MyTaskResponse
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse
import com.talvetra.vchat.app.common.api.response.TaskInfo
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.module_profile.model.repository.ProfileRepository

class EveryCoinTaskViewModel(application: Application) : BaseViewModel<MvvmKt>(application) {
    var isLoading = false
    var isFinished = false
    var isRefreshing = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var taskList: List<TaskInfo>

    /**
     * Each LiveData is created on first access, so observing it before any request is made still
     * works.
     */
    val myTaskLiveData by lazy { MutableLiveData<VchatResponse<MyTaskResponse>>() }
    val taskCompleteLiveData by lazy { MutableLiveData<VchatResponse<TaskCompleteResponse>>() }
    val walletLiveData by lazy { MutableLiveData<VchatResponse<WalletResponse>>() }
    val userProfileLiveData by lazy { MutableLiveData<VchatResponse<UserProfileResponse>>() }

    override fun createModel(): MvvmKt {
        return newRepository()
    }

    /**
     * The cast holds only while createModel returns a ProfileRepository; any other model throws
     * ClassCastException here.
     */
    private val repository: ProfileRepository
        get() = model as ProfileRepository

    fun newRepository(): ProfileRepository {
        return ProfileRepository()
    }

    fun myTaskList() {
        launchOnlyresult(
            block = {
                repository.getMyTasks()
            },
            success = {
                myTaskLiveData.postValue(it)
            }
        )
    }

    /**
     * A null roomid is passed to completeTask unchanged.
     */
    fun taskComplete(missionis: String, roomid: String?) {
        launchOnlyresult(
            block = {
                repository.completeTask(missionis, roomid)
            },
            success = {
                taskCompleteLiveData.postValue(it)
            }
        )
    }

    fun userWallet() {
        launchOnlyresult(
            block = {
                repository.getWallet()
            },
            success = {
                walletLiveData.postValue(it)
            }
        )
    }

    /**
     * On error this posts null, so observers of userProfileLiveData must accept a null response.
     * On success the decorators are cached under userId even when data or profile is null, which
     * caches null.
     */
    fun getUserProfile(userId: String?, groupId: String?, source: String?, isVisitor: Int) {
        launchOnlyresult(
            block = {
                repository.getUserProfile(userId, groupId, source, isVisitor)
            },
            success = {
                userProfileLiveData.postValue(it)
                UserListCache.INSTANCE.putUsers(userId,it.data?.profile?.decorators)

            },
            error = {
                userProfileLiveData.postValue(null)
            },
            isShowLoading = true
        )
    }
}
