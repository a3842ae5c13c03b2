/*
 * Gives every ResponseCallback hook an empty body so subclasses override only the callbacks they
 * need; loading, failure and error calls are ignored by default.
 */
package com.talvetra.vchat.g

import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse

abstract class BaseRequestCallback<Bean> : ResponseCallback<Bean>() {
    override fun showLoading() {
    }
    override fun dissMissLoading() {

    }
    override fun onFailure(msg: String) {

    }
    override fun onSuccess(data: VchatResponse<Bean>) {
    }

    override fun onError() {
    }

    override fun onComplete() {
    }
}
