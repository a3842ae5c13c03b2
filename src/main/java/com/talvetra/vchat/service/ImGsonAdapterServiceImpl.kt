/*
 * Implements the IM module's GsonAdapterService by returning GsonProvider's gsonWrapped. The
 * network module's adapter reads the same property in its getGson.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.google.gson.Gson
import com.talvetra.vchat.module_im.service.GsonAdapterService
import com.talvetra.vchat.util.GsonProvider

/**
 * @file ImGsonAdapterServiceImpl.kt
 */
class ImGsonAdapterServiceImpl : GsonAdapterService {
    override fun init(context: Context?) {
    }

    override fun getGson(): Gson {
        return GsonProvider.INSTANCE.gsonWrapped
    }
}
