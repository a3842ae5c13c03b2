/*
 * Loads the home match screen's room lists, option settings and party recommendation cards from a
 * HomeNewMatchRoomRepository and posts each result to its own LiveData for the UI to observe. Each
 * public load method runs inside launchData and returns that Job. The new-match and other-city
 * loads each hold an atomic flag, so a call made while the same load is running does nothing. On
 * an error result the LiveData receives null, so observers must handle null.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.repository.HomeNewMatchRoomRepository
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomResponse
import com.talvetra.vchat.match.model.response.NewMatchRoomResponse
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

class HomeNewMatchRoomViewModel(application: Application) :
    BaseViewModel<HomeNewMatchRoomRepository>(application) {

    /**
     * Set while loadNewMatchRooms has a request running, and cleared on success, on error and when
     * the repository call throws.
     */
    private val newMatchLoadingFlag: AtomicBoolean by lazy {
        AtomicBoolean(false)
    }

    /**
     * Same guard as newMatchLoadingFlag, used only by loadOtherCityRooms.
     */
    private val otherCityLoadingFlag: AtomicBoolean by lazy {
        AtomicBoolean(false)
    }

    /**
     * Holds the whole response on success and null on error.
     */
    val newMatchRoomLiveData: MutableLiveData<VchatResponse<NewMatchRoomResponse>> by lazy {
        MutableLiveData()
    }

    val otherCityRoomLiveData: MutableLiveData<VchatResponse<NewMatchRoomResponse>> by lazy {
        MutableLiveData()
    }

    /**
     * Holds only the data part of the recommend response, or null on error.
     */
    val recommendPartyRoomLiveData: MutableLiveData<MatchRecommendPartyRoomResponse> by lazy {
        MutableLiveData()
    }

    /**
     * 配置数据
     */
    val optionSelectLiveData: MutableLiveData<MatchOptionSelectBean> by lazy {
        MutableLiveData()
    }

    override fun createModel(): HomeNewMatchRoomRepository {
        return HomeNewMatchRoomRepository()
    }

    fun loadNewMatchRooms(
        index: Int, count: Int, sex: String?,
        city: String?
    ): Job {
        return launchData {
            // skip while a previous request is still running
            if (!newMatchLoadingFlag.compareAndSet(false, true)) {
                return@launchData
            }
            val res = try {
                model.getNewMatchRoomList(index, count, sex, city)
            } catch (e: Throwable) {
                // Clear the flag before rethrowing, otherwise one thrown call would leave it set
                // and every later call would return early.
                newMatchLoadingFlag.set(false)
                throw e
            }
            res.onSuccess {
                this@HomeNewMatchRoomViewModel.newMatchRoomLiveData.postValue(it)
                newMatchLoadingFlag.set(false)
            }
            res.onError {
                this@HomeNewMatchRoomViewModel.newMatchRoomLiveData.postValue(null)
                newMatchLoadingFlag.set(false)
            }
        }
    }

    //配置
    fun loadOptionSelect(): Job {
        return launchData {
            // Has no loading flag, so overlapping calls each post their result and the last to
            // finish wins.
            val res = model.getOptionSelect()
            res.onSuccess {
                optionSelectLiveData.postValue(it.data)
            }
            res.onError {
                optionSelectLiveData.postValue(null)
            }
        }
    }

    fun loadOtherCityRooms(count: Int, sex: String): Job {
        return launchData {
            // skip while a previous request is still running
            if (!otherCityLoadingFlag.compareAndSet(false, true)) {
                return@launchData
            }
            var res = try {
                model.getNewMatchRoomOtherCityList(count, sex)
            } catch (e: Throwable) {
                otherCityLoadingFlag.set(false)
                throw e
            }
            res.onSuccess {
                // Every user in the data gets itemType 1 before posting; a null data or users list
                // is skipped and the response is posted unchanged.
                it.data?.let {
                    it.users?.forEach {
                        it.itemType = 1
                    }
                }
                this@HomeNewMatchRoomViewModel.otherCityRoomLiveData.postValue(it)
                otherCityLoadingFlag.set(false)
            }
            res.onError {
                this@HomeNewMatchRoomViewModel.otherCityRoomLiveData.postValue(null)
                otherCityLoadingFlag.set(false)
            }
        }
    }

    /**
     * 获取派对推荐卡片
     */
    fun loadRecommendSameCityRooms(): Job {
        return launchData {
            // Has no guard, like loadOptionSelect.
            val res = model.getRecommendSameCityRoomList()
            res.onSuccess {
                this@HomeNewMatchRoomViewModel.recommendPartyRoomLiveData.postValue(it.data)
            }
            res.onError {
                this@HomeNewMatchRoomViewModel.recommendPartyRoomLiveData.postValue(null)
            }
        }
    }
}
