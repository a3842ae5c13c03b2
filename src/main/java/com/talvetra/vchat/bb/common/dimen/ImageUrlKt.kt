/*
 * Extension properties that map an image string to small, medium or large album image URLs through
 * UrlUtil.getAlbumImageUrl.
 */
package com.talvetra.vchat.bb.common.dimen

import com.talvetra.vchat.chat.common.util.UrlUtil

val String.smallUrl: String
    get() = UrlUtil.getAlbumImageUrl(this, UrlUtil.ImageSizeType.SMALL)

val String.mediumUrl: String
    get() = UrlUtil.getAlbumImageUrl(this, UrlUtil.ImageSizeType.MEDIUM)

val String.largeUrl: String
    get() = UrlUtil.getAlbumImageUrl(this, UrlUtil.ImageSizeType.LARGE)
