package com.talvetra.vchat.module_im.group.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_group.entity.GroupJoinLimit

object GroupJoinLimitLiveDataProvider : () -> MutableLiveData<GroupJoinLimit> {
    override fun invoke(): MutableLiveData<GroupJoinLimit> {
        return MutableLiveData<GroupJoinLimit>()
    }
}
