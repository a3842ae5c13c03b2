/*
 * Each proceed call hands the interceptor at index a new chain positioned at index + 1, so every
 * interceptor chooses whether to continue the chain.
 */
package com.talvetra.android.module.mlnpm

import com.talvetra.android.module.mlnpm.convert.Converter
import com.talvetra.android.module.mlnpm.app.Finder
import com.talvetra.android.module.mlnpm.app.Interceptor2

class RealInterceptorChain(
    private val interceptors: List<Interceptor2>,
    private val index: Int,
    override val request: ResourceRequest,
    private val finder: Finder,
    override val converters: Map<Class<*>, Converter<*>>
) : Interceptor2.Chain {

    @Throws(Exception::class)
    override fun proceed(request: ResourceRequest): ResourceContext {

        // With two interceptors, a chain created at index 2 throws here.
        if (index >= interceptors.size) {
            throw AssertionError("所有拦截器都未返回结果")
        }

        // Next gets the request argument, not the constructor's request, so an interceptor can
        // pass a modified request onward.
        val next = RealInterceptorChain(
            interceptors,
            index + 1,
            request,
            finder,
            converters
        )

        val interceptor = interceptors[index]

        return interceptor.intercept(next)
    }
}
