/*
 * Returns a random topic from the given list each time it is invoked.
 */
package com.talvetra.vchat.module_room.activity

class RandomTopicSupplier(private val items:List<String>):()->String{
    override fun invoke(): String    = items.random()
}
