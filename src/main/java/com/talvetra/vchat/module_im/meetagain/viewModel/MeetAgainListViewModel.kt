/*
 * Loads the meet-again list and removes entries from it through the repository, then publishes
 * each outcome to LiveData for observers. Each call runs inside launchData and casts the shared
 * model to MeetAgainListRepository. On success it posts data, and on error it posts null, so
 * observers must treat null as failure. Removal results go to one of two LiveData, depending on
 * whether all entries or a single one were removed.
 */
package com.talvetra.vchat.module_im.meetagain.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_im.meetagain.model.MeetAgainListItem
import com.talvetra.vchat.module_im.meetagain.model.MeetAgainListResponse
import com.talvetra.vchat.module_im.meetagain.repository.MeetAgainListRepository
import kotlinx.coroutines.Job
import org.json.JSONArray

class MeetAgainListViewModel(application: Application) : BaseViewModel<MeetAgainListRepository>(application) {

    val listData: MutableLiveData<MeetAgainListResponse> by lazy { MutableLiveData<MeetAgainListResponse>() }

    val removeAllData: MutableLiveData<MeetAgainListResponse> by lazy { MutableLiveData<MeetAgainListResponse>() }

    val removedItem: MutableLiveData<MeetAgainListItem> by lazy { MutableLiveData<MeetAgainListItem>() }

    /**
     * createModel delegates to createRepository, so a subclass that overrides createRepository
     * changes the repository behind both requests.
     */
    override fun createModel(): MeetAgainListRepository {
        return createRepository()
    }

    fun createRepository(): MeetAgainListRepository {
        return MeetAgainListRepository()
    }

    fun meetAgainList(): Job? {
        return launchData {
            val repository: MeetAgainListRepository = model as MeetAgainListRepository
            repository.meetAgainList()
                .onSuccess {
                    listData.postValue(it.data)
                }
                .onError {
                    // Posting null rather than keeping the previous value lets observers react to
                    // a failed load.
                    listData.postValue(null)
                }
        }
    }

    // Removing everything publishes the server response; removing a single item publishes that item.
    fun meetAgainRemove(remotedIds: JSONArray?, isRemoveAll: Boolean, removedItemBean: MeetAgainListItem?): Job? {
        return launchData {
            val repository: MeetAgainListRepository = model as MeetAgainListRepository
            repository.meetAgainRemove(remotedIds)
                .onSuccess {
                    // The flag only chooses which LiveData receives the result; remotedIds alone
                    // decides what the server removes.
                    if (isRemoveAll) {
                        removeAllData.postValue(it.data)
                    } else {
                        removedItem.postValue(removedItemBean)
                    }
                }
                .onError {
                    if (isRemoveAll) {
                        removeAllData.postValue(null)
                    } else {
                        removedItem.postValue(null)
                    }
                }
        }
    }

}
