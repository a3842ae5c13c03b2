/*
 * Serializable image details: an optional guid plus its width and height.
 */
package com.talvetra.logic.selectimage.preview

data class ImMessageImageInfo(val guid: String?, val width: Int, val height: Int) : java.io.Serializable
