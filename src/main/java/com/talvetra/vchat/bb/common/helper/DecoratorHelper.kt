package com.talvetra.vchat.bb.common.helper

import java.util.Collections

/**
 * The last known decorator ids (avatar frame, bubble, ...) of each user, by user id, so a view
 * can show them when its own data carries none.
 */
object DecoratorHelper {

    /**
     * Synchronized for calls from several threads. Iterating it still needs synchronized on the
     * map, as Collections requires.
     */
    private val decoratorMap: MutableMap<String?, List<String>?> = Collections.synchronizedMap(HashMap())

    /**
     * Returns the live map, not a copy.
     */
    @JvmStatic
    fun getDecoratorMap(): Map<String?, List<String>?> = decoratorMap

    /** Keeps a user's decorators; a null user id or list is not kept. */
    @JvmStatic
    fun putDecorators(userId: String?, decorators: List<String>?) {
        if (userId != null && decorators != null) {
            decoratorMap[userId] = decorators
        }
    }
}
