/*
 * Singleton usable as a () -> MutableLiveData factory lambda; each invoke returns a new
 * MutableLiveData<FamliyRoleConfig> with no value set.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_group.entity.FamliyRoleConfig

object RoleConfigLiveDataProvider : () -> MutableLiveData<FamliyRoleConfig> {
    override fun invoke(): MutableLiveData<FamliyRoleConfig> {
        return MutableLiveData<FamliyRoleConfig>()
    }

}
