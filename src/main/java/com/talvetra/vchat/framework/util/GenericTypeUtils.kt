/*
 * Creates an instance of the type argument at a given index of an object's direct generic
 * superclass through its no-argument constructor, and returns null when there are no type
 * arguments or the instance cannot be made.
 */
package com.talvetra.vchat.framework.util

import java.lang.reflect.ParameterizedType

class GenericTypeUtils {

    companion object {
        fun <T> getT(obj: Any, index: Int): T? {
            return try {
                if (obj.javaClass.genericSuperclass is ParameterizedType &&
                    (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.isNotEmpty()) {
                    val type = obj.javaClass.genericSuperclass as ParameterizedType
                    // A parameterized argument such as List<String> is not a Class, so this cast
                    // throws ClassCastException and yields null; index must lie within the
                    // argument count.
                    val classT = type.actualTypeArguments[index] as Class<T>
                    classT.newInstance()
                } else {
                    null
                }
            } catch (e: InstantiationException) {
                e.printStackTrace()
                null
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                null
            } catch (e: ClassCastException) {
                e.printStackTrace()
                null
            }
        }
    }
}
