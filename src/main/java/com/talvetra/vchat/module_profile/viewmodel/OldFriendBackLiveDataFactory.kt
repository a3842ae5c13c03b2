/*
 * Supplies a new, empty MutableLiveData<OldFriendBackInfo> on every invoke, holding no value until
 * something posts one.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_profile.model.data.entity.OldFriendBackInfo

object OldFriendBackLiveDataFactory:()->MutableLiveData<OldFriendBackInfo>{

    override fun invoke():MutableLiveData<OldFriendBackInfo> {
       return MutableLiveData()
    }
}
