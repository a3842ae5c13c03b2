/*
 * A process-wide ViewModelStoreOwner that passes entities to a MioLogViewModel built on first use.
 */
package com.talvetra.miolibrary.api

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import com.talvetra.miolibrary.collection.MioAnalytics
import com.talvetra.miolibrary.db.entity.MioDataEntity

object MioDataStoreOwner : ViewModelStoreOwner {

    override fun getViewModelStore(): ViewModelStore {
        return store
    }

    fun saveEntity(entity: MioDataEntity?): Boolean {
        // Null or empty input returns false at once; sendLog is not called, so the view model is
        // not built by such calls.
        return if (entity != null) repository.sendLog(listOf(entity)) else false
    }

    fun saveEntities(list: List<MioDataEntity>?): Boolean {
        return if (list.isNullOrEmpty()) false else repository.sendLog(list)
    }

    private val repository by lazy {
        MioLogViewModel(MioAnalytics.appContext)
    }

    private val store by lazy {
        ViewModelStore()
    }

}
