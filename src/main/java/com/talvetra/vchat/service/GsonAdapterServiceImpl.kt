/*
 * Implements the network module's GsonAdapterService by handing out instances from GsonProvider.
 * gsonWrapped serves getGson, gsonUnwrapped serves getGsonWithNulls and gsonProfile serves
 * getGsonPretty, and nothing is created here.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.google.gson.Gson
import com.talvetra.module_net.service.GsonAdapterService
import com.talvetra.vchat.util.GsonProvider

/**
 * @desc GsonAdapterService 的主工程实现，委托给 GsonProvider
 */
class GsonAdapterServiceImpl : GsonAdapterService {
    override fun init(context: Context?) {}

    override fun getGson(): Gson {
        return GsonProvider.INSTANCE.gsonWrapped
    }

    override fun getGsonWithNulls(): Gson {
        return GsonProvider.INSTANCE.gsonUnwrapped
    }

    override fun getGsonPretty(): Gson {
        return GsonProvider.INSTANCE.gsonProfile
    }
}
