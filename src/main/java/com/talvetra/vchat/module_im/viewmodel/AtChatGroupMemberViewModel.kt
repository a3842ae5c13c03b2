/*
 * Fetches a group's member list through the repository inside a launchData coroutine and posts the
 * response's data to memberListLiveData for observers.
 */
package com.talvetra.vchat.module_im.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse
import com.talvetra.vchat.module_im.repository.AtChatGroupMemberRepository

class AtChatGroupMemberViewModel(application: Application) : BaseViewModel<AtChatGroupMemberRepository>(application) {
    /**
     * Lazily created, so the LiveData exists only once something first reads it, whether an
     * observer or a result.
     */
    val memberListLiveData by lazy { MutableLiveData<GroupProfileMemberResponse>() }

    override fun createModel(): AtChatGroupMemberRepository {
        return AtChatGroupMemberRepository()
    }

    fun getGroupMemberList(groupId: String, queryType: String) = launchData {
        val result = model.getGroupMemberList(groupId, queryType)
        result.onSuccess { memberListLiveData.postValue(it.data) }
        // On error it posts null instead of keeping the last list, so observers must treat null as
        // the failure signal.
        result.onError { memberListLiveData.postValue(null) }
    }
}
