/*
 * Holds the state of a feed post being composed (text, labels, mentioned users, photos, audio,
 * vote, location and an optional shared room) and turns it into one FeedSendInfo when
 * buildFeedSendInfo is called. Three requests (city lookup, room share details and a random text
 * template) run through launchData on the repository and post their results to LiveData fields,
 * posting null on error. buildFeedSendInfo reads the room share LiveData, so getRoomShareDes must
 * have finished first for the share to be included. The two mention helpers compare a new mention
 * list with atUsers and do not change atUsers.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.logic.selectimage.album.model.Photo
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.bb.common.entity.FeedRoomShareBean
import com.talvetra.vchat.bb.common.entity.FeedSendInfo
import com.talvetra.vchat.bb.common.entity.SelectAtUserInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.VoteDateInfo
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.feed.model.data.response.FeedPublishRandomTextResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.util.ToastUtil

class FeedPublishViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * Relies on the model being the FeedRepository that _createModel gets from newRepository.
         */
        private fun getRepository(vm: FeedPublishViewModel): FeedRepository {
            return vm.model as FeedRepository
        }
    }

    override fun _createModel(): MvvmKt {
        return newRepository()
    }

    /**
     * Builds the repository that every request in this class goes through.
     */
    open fun newRepository(): FeedRepository {
        return FeedRepository()
    }

    var labels: ArrayList<FeedLableBean>? = ArrayList<FeedLableBean>()

    var atUsers: ArrayList<SelectAtUserInfo>? = ArrayList<SelectAtUserInfo>()

    var voteDateInfo: VoteDateInfo? = null
    var text: String? = null
    var publishFromType: FeedPublishFromType? = null

    var locationInfo: LocationService? = null
    var location: LocationRequest? = null

    var fromSource: String? = null

    var cityName: String? = null
    var districtName: String? = null
    var poiName: String? = null
    var addressText: String? = null
    /**
     * Passed as scence in buildFeedSendInfo; -1 is the value when no scene was set.
     */
    var sceneType: Int = -1
    /**
     * buildFeedSendInfo sends lat and lng as text only when they are not negative, so the default
     * 0.0 is sent as "0.0" while -33.9 is sent as "".
     */
    var lat: Double = 0.toDouble()
    var lng: Double = 0.toDouble()

    var visible: Boolean = true

    val photos = ArrayList<Photo>()

    var audioInfo: FeedAudioInfo? = null

    var audioUploadRequest: FeedAudioUploadRequest? = null

    var anonymous: Boolean = false

    var scene: String? = ""

    var cityLiveData =
        MutableLiveData<VchatResponse<UpdadteCityResponse>>()


    val roomShareLiveData = MutableLiveData<VchatResponse<FeedRoomShareBean>>()

    var roomId: String? = null

    /**
     * Takes a snapshot of the current fields: a null addressText becomes "", from comes from
     * getSourceName, and roomShareBean is whatever roomShareLiveData holds at this moment, which
     * is null if the share request failed or has not finished.
     */
    fun buildFeedSendInfo(imgUploadTask: List<String>?, coverUploadTask: List<String>?): FeedSendInfo {
        return FeedSendInfo(
            img_uploadTask = imgUploadTask,
            cover_uploadTask = coverUploadTask,
            content_text = text,
            label_ids = labels,
            period_type = null,
            audioUploadRequest = audioUploadRequest,
            location_lat = if (lat >= 0) lat.toString() else "",
            location_lng = if (lng >= 0) lng.toString() else "",
            from = getSourceName(), address = if (addressText == null) "" else addressText!!,
            feedFromType = publishFromType,
            scence = sceneType,
            poiName = poiName,
            audio_info = audioInfo,
            anonymous = null,
            atUsers = atUsers,
            voteDateInfo = voteDateInfo,
            roomShareBean = roomShareLiveData.value,
            roomId = roomId
        )
    }

    /**
     * A non-empty fromSource always wins; otherwise the name comes from publishFromType. A null
     * type or one not listed gives "". For example, an empty fromSource with TYPE_OF_CITY_PAGE
     * returns "location".
     */
    fun getSourceName(): String {
        if (!TextUtils.isEmpty(fromSource)) {
            return fromSource!!
        }
        var fromName = ""
        if (publishFromType != null) {
            when (publishFromType) {
                FeedPublishFromType.TYPE_OF_RECOMMENT -> fromName = "recommend"
                FeedPublishFromType.TYPE_OF_RELATION -> fromName = "follow"
                FeedPublishFromType.TYPE_OF_MY_SELFT -> fromName = "private"
                FeedPublishFromType.TYPE_OF_LABLE_PAGE -> fromName = "topic"
                FeedPublishFromType.TYPE_OF_MAKE_FRIEND_PAGE -> fromName = "friend"
                FeedPublishFromType.TYPE_OF_NEWS_PAGE -> fromName = "new_feed"
                FeedPublishFromType.TYPE_OF_CITY_PAGE -> fromName = "location"
                FeedPublishFromType.TYPE_OF_SAME_CITY_PAGE -> fromName = "same_city"
                else -> {}
            }
        }
        return fromName
    }

    /**
     * 获取被删除的用户map<uid,name>
     */
    fun getRemovedUsersMap(newUserList: ArrayList<SelectAtUserInfo>): Map<String, String>? {
        // An empty new list returns null rather than a map of every current mention.
        if (ListUtil.isListEmpty(newUserList)) return null

        val map = HashMap<String, String>()

        if (!ListUtil.isListEmpty(atUsers)) {
            atUsers!!.forEach { atUserInfo ->
                if (!newUserList.contains(atUserInfo)) {
                    map[atUserInfo.getUid()] = atUserInfo.getName()
                }
            }
        }
        return map
    }

    /**
     * 获取新增的@用户
     */
    fun getNewAtUsers(newUserList: ArrayList<SelectAtUserInfo>): List<SelectAtUserInfo>? {
        if (ListUtil.isListEmpty(newUserList)) return null
        // With no current mentions, the same newUserList instance is returned, not a copy. With
        // atUsers [A, B] and new list [B, C], the result is [C].
        if (ListUtil.isListEmpty(atUsers)) return newUserList

        val newList = ArrayList<SelectAtUserInfo>()

        newUserList.forEach {
            if (!atUsers!!.contains(it)) {
                newList.add(it)
            }
        }

        return newList
    }

    /**
     * 获取城市信息
     */
    fun getCity(lat: String?, lng: String?) {
        // Runs without a loading indicator. postValue lets the result be delivered from a
        // background thread.
        launchData(isShowLoading = false) {
            var result = getRepository(this@FeedPublishViewModel).getCity(lat, lng)
            result.onSuccess {
                cityLiveData.postValue(it)
            }
            // The error branch shows the framework toast and posts null, so observers must handle
            // a null response.
            result.onError(
                isShowToast = true
            ) {
                cityLiveData.postValue(null)
            }

        }
    }

    /**
     * 获取房间分享信息
     */
    fun getRoomShareDes(roomId: String?) {
        // The id is stored before the request, so buildFeedSendInfo still sends roomId even if the
        // share lookup fails.
        this.roomId = roomId

        launchData(isShowLoading = false) {
            val result = getRepository(this@FeedPublishViewModel).getFeedRoomShare(roomId)
            result.onSuccess {
                roomShareLiveData.postValue(it)
            }
            result.onError(isShowToast = true) {
                roomShareLiveData.postValue(null)
            }
        }
    }

    /**
     * 随机文案模板
     */
    val randomTextLiveData = MutableLiveData<VchatResponse<FeedPublishRandomTextResponse>>()
    fun getFeedPublishRandomText(scene: String?) {
        launchData(isShowLoading = false) {

            val result = getRepository(this@FeedPublishViewModel).getFeedRandomText(scene)
            result.onSuccess {
                randomTextLiveData.postValue(it)
            }
            // The framework toast is turned off here, and a fixed network-error message is shown
            // instead after null is posted.
            result.onError(isShowToast = false) {
                randomTextLiveData.postValue(null)
                ToastUtil.showToast("网络错误，请稍后重试")
            }
        }
    }
}
