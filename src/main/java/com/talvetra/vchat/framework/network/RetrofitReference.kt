/*
 * Exposes one HttpClient's retrofit property as a bound, mutable property reference, so other code
 * can read or replace it and inspect its name, owner and getter signature.
 */
package com.talvetra.vchat.framework.network

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import retrofit2.Retrofit

internal class RetrofitReference(receiver: HttpClient) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as HttpClient).retrofit

    override fun set(value: Any?) {
        (this.receiver as HttpClient).retrofit = value as Retrofit
    }

    override fun getName(): String {
        return "retrofit"
    }

    override fun getOwner(): KDeclarationContainer {
        return HttpClient::class.java.kotlin
    }

    override fun getSignature(): String {
        return "getRetrofit()Lretrofit2/Retrofit;"
    }
}
