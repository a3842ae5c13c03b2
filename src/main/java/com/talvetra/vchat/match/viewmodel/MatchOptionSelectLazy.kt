/*
 * Each call returns a new, empty MutableLiveData for a match option selection bean, with no value
 * set.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean

object MatchOptionSelectLazy : () -> MutableLiveData<MatchOptionSelectBean> {
    override fun invoke(): MutableLiveData<MatchOptionSelectBean> {
        return MutableLiveData()
    }
}
