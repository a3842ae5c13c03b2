/*
 * Holds a feed image's guid, optional width and height, and a required index.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class UploadFeedImageInfo(var guid: String?, var width: Int?, var height: Int?, var index: Int) : Serializable
