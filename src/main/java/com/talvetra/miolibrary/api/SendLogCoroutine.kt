/*
 * Holds one fixed entity list and uploads it through the view model's MioDataRepository when run
 * suspends.
 */
package com.talvetra.miolibrary.api

import com.talvetra.miolibrary.db.entity.MioDataEntity

class SendLogCoroutine(
    private val viewModel: MioLogViewModel,
    private val logList: List<MioDataEntity>
) {
    suspend fun run() = MioLogViewModel.getEngine(viewModel).uploadEntities(logList)

}
