/*
 * Gives ARouter's SerializationService its JSON conversion by delegating to the shared default
 * Gson instance. json2Object takes a Class, while parseObject takes a reflect Type, so generic
 * targets such as List<Foo> can be parsed.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.alibaba.android.arouter.facade.service.SerializationService
import com.talvetra.vchat.util.GsonProvider
import java.lang.reflect.Type

class SerializationServiceImpl : SerializationService {

    override fun <T : Any?> json2Object(input: String?, clazz: Class<T>?): T {
        return GsonProvider.INSTANCE.gsonDefault.fromJson(input, clazz)
    }

    override fun object2Json(instance: Any?): String {
        return GsonProvider.INSTANCE.gsonDefault.toJson(instance)
    }

    override fun <T : Any?> parseObject(input: String?, clazz: Type?): T {
        return GsonProvider.INSTANCE.gsonDefault.fromJson(input, clazz)
    }

    override fun init(context: Context?) {
    }
}
