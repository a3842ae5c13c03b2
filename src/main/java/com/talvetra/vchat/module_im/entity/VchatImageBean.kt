/*
 * Holds one image reference as a URI string, compared by value.
 */
package com.talvetra.vchat.module_im.entity

data class VchatImageBean(val uri: String)
