/*
 * An exception that carries a numeric code, an error message and an extra message, built either
 * from explicit values or from an ERROR's key and value. Null messages become empty strings, and
 * the cause is passed to super and also kept in throwable.
 */
package com.talvetra.vchat.bb.common.base.mvvm

class ResponseThrowable : Exception {

    var code: Int = 0

    var errMsg: String = ""

    var otherMsg: String = ""

    constructor(
        code: Int,
        errMsg: String?,
        otherMsg: String?,
        throwable: Throwable? = null,
        isBusinessErr: Boolean = false
    ) : super(throwable) {
        this.code = code
        this.errMsg = errMsg ?: ""
        this.otherMsg = otherMsg ?: ""
        this.isBusinessErr = isBusinessErr
        this.throwable = throwable
    }

    /**
     * Although declared after the first constructor, this initializer runs before either
     * constructor body, so the assigned values are not overwritten.
     */
    var isBusinessErr: Boolean = false

    var throwable: Throwable? = null


    constructor(error: ERROR, throwable: Throwable? = null, otherMsg: String? = null, isBusinessErr: Boolean = false):
            super(throwable){
        this.code = error.key
        this.errMsg = error.value
        this.otherMsg = otherMsg?:""
        this.isBusinessErr = isBusinessErr
        this.throwable = throwable
    }
}
