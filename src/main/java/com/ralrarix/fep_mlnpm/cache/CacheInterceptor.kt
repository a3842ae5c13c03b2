package com.ralrarix.fep_mlnpm.cache

import com.talvetra.android.module.mlnpm.CachePolicy
import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.app.Interceptor2
import com.talvetra.mls.utils.LoaderSwitch
import com.ralrarix.fep_mlnpm.reader.getEntryFile
import java.net.URI

class CacheInterceptor : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): ResourceContext {
        if (LoaderSwitch.isCacheCheckDisabled()) {
            return chain.proceed(chain.request)
        }
        // Only String tags are read as a URI; any other tag passes straight through.
        if (chain.request.tag !is String) {
            return chain.proceed(chain.request)
        }
        val id = chain.request.tag as String
        // Throws URISyntaxException if the tag string is not a valid URI.
        val uri = URI(id)

        val bundle = chain.proceed(chain.request)

        var file = bundle.getEntryFile(uri)

        // Without a cached entry file, retry from the network only
        if (file == null || !file.exists()) {
            // Set policyChanged only when this interceptor, not the caller, forces ONLY_NET.
            if (chain.request.cachePolicy != CachePolicy.ONLY_NET) {
                chain.request.policyChanged = true
            }
            chain.request.cachePolicy = CachePolicy.ONLY_NET
            // The chain runs a second time, now network-only.
            return chain.proceed(chain.request)
        }

        return bundle
    }
}
