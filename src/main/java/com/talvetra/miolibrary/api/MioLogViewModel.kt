/*
 * Ties this log-upload view model to a MioDataRepository, which createRepository supplies as its
 * ApiService; sendLog uploads synchronously and the companion getEngine hands the same repository
 * to other callers.
 */
package com.talvetra.miolibrary.api

import android.app.Application
import com.talvetra.miolibrary.db.entity.MioDataEntity
import com.talvetra.miolibrary.net.mvvm.ApiService
import com.talvetra.miolibrary.net.mvvm.BaseViewModel

class MioLogViewModel(application: Application) : BaseViewModel<ApiService>(application) {

    override fun createRepository(): ApiService = loadingState()

    fun loadingState(): MioDataRepository {
        return MioDataRepository()
    }

    fun sendLog(logList: List<MioDataEntity>): Boolean {
        // Both casts throw ClassCastException if repository holds some other ApiService.
        return (repository as MioDataRepository).syncEntities(logList)
    }

    companion object {
        fun getEngine(viewModel: MioLogViewModel) = viewModel.repository as MioDataRepository
    }
}
