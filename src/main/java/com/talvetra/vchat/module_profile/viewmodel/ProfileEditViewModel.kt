/*
 * Holds the state of a profile editing screen and sends profile edits, city updates and profile
 * loads through a ProfileRepository, publishing each outcome on a LiveData that the screen
 * observes. populateFromProfile copies display fields out of an already loaded userProfile and
 * creates fresh request objects, so userProfile must be set before it is called. editProfile picks
 * one of two upload paths based on editMode. updateCity also rewrites the cached city fields.
 * Several failure paths post null, so observers must handle a null value.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.vchat.app.common.api.response.ProfileEditResponse
import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.ProfileEditRequest
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.helper.PicTypeUtil
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfileCertify
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfileEditLimit
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfileEditMaxLimit
import com.talvetra.vchat.module_profile.model.data.entity.UpdateCityRequest
import com.talvetra.vchat.module_profile.model.repository.ProfileRepository
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The model used by every request below is the ProfileRepository built in createModel.
 */
class ProfileEditViewModel(application: Application) : BaseViewModel<ProfileRepository>(application) {
    /**
     * Receives the server response, or null when the chosen image fails the type check in
     * editProfile.
     */
    val editProfileResult: MutableLiveData<VchatResponse<ProfileEditResponse>> by lazy { MutableLiveData<VchatResponse<ProfileEditResponse>>() }
    val updateCityResult: MutableLiveData<VchatResponse<UpdadteCityResponse>> by lazy { MutableLiveData<VchatResponse<UpdadteCityResponse>>() }
    val userProfileResult by lazy { MutableLiveData<NewUserProfile>() }
    val homePageResult by lazy { MutableLiveData<NewUserProfile>() }
    var avatarUrl: String? = null
    var nickname: String? = null
    var age: String? = null
    var birthday: String? = null
    var constellation: String? = null
    var cityLabel: String? = null
    var sexLabel: String? = null
    private var birthdayCompact: String? = null
    var sex: String? = null
    var district: String? = null
    var editRequest: ProfileEditRequest? = null
        private set
    var cityRequest: UpdateCityRequest? = null
        private set
    var userProfile: UserProfileResponse? = null
    var editLimit: NewUserProfileEditLimit? = null
    var editMaxLimit: NewUserProfileEditMaxLimit? = null
    var certify: NewUserProfileCertify? = null
    var remoteId: String? = null
    var source: String? = null
    /**
     * Only the value 0 selects the path that sends the avatar path as a string; any other value,
     * including the default -1, goes through the image type check and a multipart body.
     */
    var editMode = -1
    /**
     * A value of 1 is the only case in which a city name is shown in cityLabel, both in
     * populateFromProfile and after updateCity.
     */
    var cityType = 0
    var cityName: String? = null
    var sign: String? = null
    var location: LocationService? = null
    var locationCallback: LocationRequest? = null
    var editable = false
    var pending = false

    /**
     * Of these flags, only cityLimitReached is set in this class, once a city update response
     * arrives.
     */
    var ageLimitReached = false
    var birthdayLimitReached = false
    var sexLimitReached = false
    var cityLimitReached = false


    override fun createModel(): ProfileRepository {
        return ProfileRepository()
    }

    fun populateFromProfile() {
        // Returning here leaves the whole method, so editRequest and cityRequest are not recreated
        // either and keep whatever they held before.
        if (!TextFormatUtils.isNullOrEmpty(avatarUrl)) return
        userProfile?.profile?.let {
            avatarUrl = UrlUtil.getAlbumImageUrl(it.avatar, UrlUtil.ImageSizeType.MEDIUM)
            nickname = it.name
            sexLabel = if ("M" == it.sex) "男" else "女"
            district = it.sex
            val ageString = it.age.toString()
            // Every dot is removed from the string form of age before the suffix is appended, so
            // an age of 25 gives "25" followed by the suffix.
            age = ageString.replace(".", "") + "岁"
            birthday = it.birthday
            constellation = it.constellation
            cityType = it.city?.type ?: 0
            // The label stays empty unless the city type is 1 and the name is non-empty; cityName
            // below keeps the raw name in every case.
            cityLabel = if (cityType == 1) (if (!TextUtils.isEmpty(it.city?.name)) it.city?.name else "") else ""
            cityName = it.city?.name
            sign = it.sign
            // Every hyphen is dropped, so a dashed date string becomes digits only.
            birthdayCompact = it.birthday?.replace("-", "")
            sex = it.birthday
        }

        // Each call that passes the guard replaces any earlier request objects with empty ones.
        editRequest = ProfileEditRequest()
        cityRequest = UpdateCityRequest()
    }

    /**
     * The parameter shadows the property of the same name, and a null request does nothing. The
     * catch only logs exceptions thrown while this call is running.
     */
    fun editProfile(editRequest: ProfileEditRequest?) {
        try {
            editRequest?.let {
                if (editMode == 0) {
                    launchOnlyresult(
                            {
                                model.editUserProfile(
                                        editRequest.birthday,
                                        editRequest.name,
                                        editRequest.sex,
                                        editRequest.sign,
                                        editRequest.city,
                                        editRequest.type,
                                        editRequest.avatarPath,
                                        null
                                )
                            },
                            {
                                editProfileResult.postValue(it)
                            }
                    )
                    // This leaves only the let block, which ends the method because nothing
                    // follows it.
                    return@let
                }

                // The callback receives whether the file at avatarPath passes the type check.
                PicTypeUtil.asyncSupportType(editRequest.avatarPath) {
                    if (it) {

                        // A body is built only for a non-empty path and is always labelled
                        // image/jpeg; the string path argument is passed as null on this path.
                        val requestBody: RequestBody? = if (!TextUtils.isEmpty(editRequest.avatarPath))
                            RequestBody.create(MediaType.parse("image/jpeg"), File(editRequest.avatarPath))
                        else null


                        launchOnlyresult(
                                {
                                    model.editUserProfile(
                                            editRequest.birthday,
                                            editRequest.name,
                                            editRequest.sex,
                                            editRequest.sign,
                                            editRequest.city,
                                            editRequest.type,
                                            null,
                                            requestBody
                                    )
                                }
                                ,
                                {
                                    editProfileResult.postValue(it)
                                }
                        )
                    } else {
                        // Posting null lets the observer see that no request was sent.
                        ToastUtil.show("格式不正确,请重新选择图片")
                        editProfileResult.postValue(null)
                    }
                }

            }

        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }

    /**
     * Posts the returned data to homePageResult on success and null on error.
     */
    fun editSexBirthdayByCertify() = launchData {
        val result = model.editSexBirthdayByCertify()
        result.onSuccess {
            homePageResult.postValue(it.data)
        }
        result.onError {
            homePageResult.postValue(null)
        }
    }

    /**
     * A null request is ignored. Only lat and lng are sent.
     */
    fun updateCity(cityRequest: UpdateCityRequest?) {
        cityRequest?.let {
            launchOnlyresult({
                model.updateCity(it.lat, it.lng)
            },
                    {
                        // When the response carries a location, the cached city becomes that city
                        // and the type becomes 1, so the label shows it just as
                        // populateFromProfile would.
                        it.data?.location?.run {
                            cityName = this.city
                            cityLabel = cityName
                            cityType = 1
                        }
                        updateCityResult.postValue(it)
                        // The flag is set for every response that reaches this callback, including
                        // one without a location.
                        cityLimitReached = true
                    })
        }

    }

    /**
     * Forwards remoteId, source and visit unchanged, and posts the profile on success or null on
     * error to userProfileResult.
     */
    fun getUserHomePageProfile(remoteId: String?, source: String?, visit: Int) = launchData {
        val result = model.getHomePageProfile(remoteId, source, visit)
        result.onSuccess {
            userProfileResult.postValue(it.data)
        }
        result.onError(false) {
            userProfileResult.postValue(null)
        }
    }
}
