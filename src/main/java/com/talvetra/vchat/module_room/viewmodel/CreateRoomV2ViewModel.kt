/*
 * Runs four repository requests for room creation through launchOnlyresult, and gives each one a
 * success handler and an error handler. The tag list, the room-mode read state and the super-room
 * result are posted to LiveData fields for observers to read. On success a handler posts the
 * response's data field. On failure it posts null, so observers cannot tell a failure apart from a
 * null payload. Only a failed tag-list request also shows a toast. Both outcomes of reporting room
 * mode as read are discarded.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean
import com.talvetra.vchat.module_room.entity.RoomModeReadBean
import com.talvetra.vchat.module_room.repository.AccompanyRoomRepository

class CreateRoomV2ViewModel(application: Application) : BaseViewModel<AccompanyRoomRepository>(application) {

    /**
     * The repository comes from AccompanyRoomRepository.getInstance(), whereas
     * EmotionRoomViewModel constructs a new AccompanyRoomRepository for each view model.
     */
    override fun createModel() = AccompanyRoomRepository.getInstance()

    /**
     * Re-reads the model on every access rather than caching it, so each call goes through
     * model.
     */
    private val repositoryOf get() = model

    /**
     * Holds the result of the latest getCustomRoomTagList call and becomes null when that call
     * fails; lazy, so the LiveData is created on first access by either an observer or a handler.
     */
    val customRoomTags: MutableLiveData<CustomRoomTagListBean> by lazy { MutableLiveData() }

    val roomModeRead: MutableLiveData<RoomModeReadBean> by lazy { MutableLiveData() }

    /**
     * Typed Any? because the openSuperRoom payload is posted exactly as the response carries it.
     */
    val openSuperRoomResult: MutableLiveData<Any?> by lazy { MutableLiveData() }

    /**
     * 获取自定义房间标签
     */
    fun getCustomRoomTagList() {
        // Only this request passes true and then false for the two flags; the other three pass
        // false and then the caller's quickFetch.
        launchOnlyresult(
            { repositoryOf.getCustomRoomTagList() },
            TagListSuccess(this),
            true,
            false,
            TagListError(this)
        )
    }

    /**
     * 获取房间模式说明
     */
    fun getRoomModeRead(quickFetch: Boolean) {
        launchOnlyresult(
            { repositoryOf.getRoomModeRead() },
            RoomModeSuccess(this),
            false,
            quickFetch,
            RoomModeError(this)
        )
    }

    /**
     * 上报模式说明已读
     */
    fun setRoomModeRead(quickFetch: Boolean) {
        // Both handlers do nothing, so no LiveData field changes whether this report succeeds or
        // fails.
        launchOnlyresult(
            { repositoryOf.setRoomModeRead() },
            IgnoreSuccess,
            false,
            quickFetch,
            IgnoreError
        )
    }

    /**
     * 开通超级房间
     */
    fun openSuperRoom(type: Int, quickFetch: Boolean) {
        // type is handed to the repository unchanged.
        launchOnlyresult({ repositoryOf.openSuperRoom(type)
        },
            AccompanySuccess(this),
            false,
            quickFetch,
            AccompanyError(this)
        )
    }

    /**
     * The handlers are named Function1 classes that hold the view model so they can post to its
     * fields; each success handler posts responseBean.data, which the code does not check for
     * null.
     */
    private class TagListSuccess(val viewModel: CreateRoomV2ViewModel) :
        Function1<VchatResponse<CustomRoomTagListBean>, Unit> {

        override fun invoke(responseBean: VchatResponse<CustomRoomTagListBean>) {
            viewModel.customRoomTags.postValue(responseBean.data)
        }

    }

    private class TagListError(val viewModel: CreateRoomV2ViewModel) : Function1<ResponseThrowable, Unit> {

        override fun invoke(throwable: ResponseThrowable) {
            // This is the only error handler that shows a toast.
            ToastUtil.showToast("网络错误，请稍后重试")
            // Posting null lets observers of customRoomTags react to the failure.
            viewModel.customRoomTags.postValue(null)
        }

    }

    private class RoomModeSuccess(val viewModel: CreateRoomV2ViewModel) :
        Function1<VchatResponse<RoomModeReadBean>, Unit> {

        override fun invoke(responseBean: VchatResponse<RoomModeReadBean>) {
            viewModel.roomModeRead.postValue(responseBean.data)
        }

    }

    private class RoomModeError(val viewModel: CreateRoomV2ViewModel) : Function1<ResponseThrowable, Unit> {

        override fun invoke(throwable: ResponseThrowable) {
            viewModel.roomModeRead.postValue(null)
        }

    }

    /**
     * Declared as objects because they hold no state, so every setRoomModeRead call shares the
     * same two handlers.
     */
    private object IgnoreSuccess : Function1<VchatResponse<Any>, Unit> {

        override fun invoke(responseBean: VchatResponse<Any>) {
        }

    }

    private object IgnoreError : Function1<ResponseThrowable, Unit> {

        override fun invoke(throwable: ResponseThrowable) {
        }

    }

    private class AccompanySuccess(val viewModel: CreateRoomV2ViewModel) : Function1<VchatResponse<Any?>, Unit> {

        override fun invoke(responseBean: VchatResponse<Any?>) {
            viewModel.openSuperRoomResult.postValue(responseBean.data)
        }

    }

    private class AccompanyError(val viewModel: CreateRoomV2ViewModel) : Function1<ResponseThrowable, Unit> {

        override fun invoke(throwable: ResponseThrowable) {
            // A failed request to open a super room reaches observers as null.
            viewModel.openSuperRoomResult.postValue(null)
        }

    }
}
