/*
 * Serializable pair of a nullable city name and an integer type.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class City(val name: String?, val type: Int) : Serializable
