/*
 * Sends room tag requests and the super room application through a RoomTagService and hands each
 * result to the attached CustomTagView. Every public method follows the same path. It builds the
 * request from the lazily created service, runs it on the RxJava io scheduler, switches to the
 * Android main thread, and passes the wrapped VchatResponse to one view callback. A failed request
 * reaches that same callback with null, so the view handles success and failure in one place. When
 * getView() returns null, the result is dropped.
 */
package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.api.response.ApplySuperRoomResponse
import com.talvetra.vchat.module_room.api.response.CustomTag
import com.talvetra.vchat.module_room.api.response.CustomTagResponse
import com.talvetra.vchat.module_room.api.service.RoomTagService
import com.talvetra.vchat.module_room.view.CustomTagView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SuperRoomPresenter:BasePresenter<CustomTagView>() {
    private var api : RoomTagService?=null
    /**
     * Creates the service through ServiceLocator on first use and reuses it for every later call;
     * the !! holds because the field is assigned just above whenever it was null.
     */
    private fun getApi(): RoomTagService {
        if(api==null){
            api = ServiceLocator.instance.createDefaultService(RoomTagService::class.java)
        }
        return api!!

    }

    /**
     * Requests the tag list with no parameters; onTagsLoaded receives the whole response on
     * success, or null if the observable fails.
     */
    fun loadCustomTags(){
        getApi().customTags.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:Observer<VchatResponse<CustomTagResponse>>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }
                override fun onNext(t: VchatResponse<CustomTagResponse>) {
                    handleResponse(t)
                }

                // Passing null instead of the Throwable means the view must treat a null argument
                // as the failure signal, and the error itself goes no further.
                override fun onError(e: Throwable) {
                    getView()?.onTagsLoaded(null)
                }
                private fun handleResponse(t: VchatResponse<CustomTagResponse>){
                    getView()?.onTagsLoaded(t)
                }

            })
    }
    /**
     * Sends the given key-value map to queryCustomTags and reports through onTagsLoaded, the same
     * callback loadCustomTags uses, so the view gets no sign of which request produced a result.
     */
    fun submitRoomSettings(params:Map<String,String>){
        getApi().queryCustomTags(params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:Observer<VchatResponse<CustomTagResponse>>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: VchatResponse<CustomTagResponse>) {
                    handleResponse(t)
                }


                override fun onError(e: Throwable) {
                    getView()?.onTagsLoaded(null)
                }
                private fun handleResponse(t: VchatResponse<CustomTagResponse>){
                    getView()?.onTagsLoaded(t)
                }
            })
    }

    /**
     * Calls applySuperRoom and forwards the ApplySuperRoomResponse, or null on error, to
     * onSuperRoomApplied.
     */
    fun loadApplyStatus(){
        getApi().applySuperRoom().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:Observer<VchatResponse<ApplySuperRoomResponse>>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: VchatResponse<ApplySuperRoomResponse>) {
                    handleResponse(t)
                }


                override fun onError(e: Throwable) {
                    getView()?.onSuperRoomApplied(null)
                }
                private fun handleResponse(t: VchatResponse<ApplySuperRoomResponse>){
                    getView()?.onSuperRoomApplied(t)
                }
            })


    }

    /**
     * Sends only the tag name to createCustomTag; the returned CustomTag response, or null on
     * failure, goes to onTagSaved.
     */
    fun createCustomTag(name:String){
        getApi().createCustomTag(name).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:Observer<VchatResponse<CustomTag>>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: VchatResponse<CustomTag>) {
                    handleResponse(t)
                }


                override fun onError(e: Throwable) {
                    getView()?.onTagSaved(null)
                }

                private fun handleResponse(t: VchatResponse<CustomTag>){
                    getView()?.onTagSaved(t)
                }
            })


    }
    /**
     * Sends the tag id and new name to editCustomTag and reports the CustomTag response, or null
     * on failure, through onTagDeleted.
     */
    fun updateCustomTag(tagId:String,name:String){
        getApi().editCustomTag(tagId, name).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:Observer<VchatResponse<CustomTag>>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: VchatResponse<CustomTag>) {
                    handleResponse(t)
                }


                override fun onError(e: Throwable) {
                    getView()?.onTagDeleted(null)
                }
                private fun handleResponse(t: VchatResponse<CustomTag>){
                    getView()?.onTagDeleted(t)
                }
            })
    }
}
