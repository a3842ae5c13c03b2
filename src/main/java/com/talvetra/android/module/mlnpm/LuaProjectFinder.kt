/*
 * Configures and launches resource lookups. A Builder collects three ordered interceptor lists,
 * type converters and a timeout, and the finder exposes them read-only for RealFinder, to which
 * execute hands itself and each request. The lists are grouped by their labelled roles: fallback
 * on error, pre-processing, and post-processing that ends with the network finder in the default
 * setup. The upgrade-check interceptor is built from the converter map once, at construction.
 */
package com.talvetra.android.module.mlnpm

import com.talvetra.android.module.mlnpm.convert.Converter
import com.talvetra.android.module.mlnpm.app.Finder
import com.talvetra.android.module.mlnpm.app.Interceptor2 as Interceptor
import com.talvetra.android.module.mlnpm.interceptor.CacheInterceptor
import com.talvetra.android.module.mlnpm.interceptor.LocalVersionInterceptor
import com.talvetra.android.module.mlnpm.interceptor.NetFallbackInterceptor
import com.talvetra.android.module.mlnpm.interceptor.NetFinder
import com.talvetra.android.module.mlnpm.interceptor.UpgradeCheckInterceptor
import java.util.Collections

/**
 * 核心类 建造一些工人，给个任务量，剩下交给工人干就行了。
 */
open class LuaProjectFinder(builder:Builder) {

    companion object {
        /**
         * Order matters within each list: CacheInterceptor is added before NetFinder, which its
         * comment marks as the end of the chain.
         */
        fun createDefaultBuilder(): Builder {
            return Builder()
                .addErrorCatchInterceptor(NetFallbackInterceptor())     //保底
                .addPreProcessorInterceptor(LocalVersionInterceptor())  //预处理
                .addPostProcessorInterceptor(CacheInterceptor())        //缓存框架
                .addPostProcessorInterceptor(NetFinder())               //拦截器链末端

        }
    }

    /**
     * Uses a bare Builder, so all lists and the converter map start empty, unlike
     * createDefaultBuilder.
     */
    constructor(): this(Builder())

    private val name = "LuaProjectFinder"

    /**
     * These are read-only views over the builder's lists, not copies.
     */
    val errorCatchInterceptors: List<Interceptor> = Collections.unmodifiableList(builder.errorCatchInterceptors)
    //用于预加工，前置
    val preProcessorInterceptors: List<Interceptor> = Collections.unmodifiableList(builder.preProcessorInterceptors)

    val postProcessorInterceptors: List<Interceptor> = Collections.unmodifiableList(builder.postProcessorInterceptors)

    val timeout: Long = builder.timeout
    /**
     * This is the builder's own map, shared without wrapping.
     */
    val convertors: Map<Class<*>, Converter<*>> = builder.convertors
    val interceptorChain: Interceptor = UpgradeCheckInterceptor(convertors)


    open fun execute(request: ResourceRequest): Finder {
        return RealFinder.create(this, request)
    }



    class Builder {
        val errorCatchInterceptors = mutableListOf<Interceptor>()
        val preProcessorInterceptors = mutableListOf<Interceptor>()
        val postProcessorInterceptors = mutableListOf<Interceptor>()
        /**
         * Milliseconds; 60000 is one minute.
         */
        var timeout = 60000L
        val convertors = mutableMapOf<Class<*>, Converter<*>>()

        fun addErrorCatchInterceptor(interceptor: Interceptor) = apply {
            errorCatchInterceptors.add(interceptor)
        }

        fun addPreProcessorInterceptor(interceptor: Interceptor) = apply {
            preProcessorInterceptors.add(interceptor)
        }

        fun addPostProcessorInterceptor(interceptor: Interceptor) = apply {
            postProcessorInterceptors.add(interceptor)
        }


        fun addConvertor(convertor: Converter<*>, typeClass: Class<*>) = apply {
            // Each type class may have only one converter, and a second registration throws
            // IllegalStateException.
            if (convertors[typeClass] != null) throw IllegalStateException("「***LuaProjectManager***」已配置此类型转换器")
            convertors[typeClass] = convertor
        }

        fun build() = LuaProjectFinder(this)

    }
}
