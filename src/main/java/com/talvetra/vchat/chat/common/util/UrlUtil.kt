package com.talvetra.vchat.chat.common.util

/**
 * Builds the CDN addresses of the app's media from the guids that the server sends: pictures (in
 * three sizes), voice and audio clips, videos and emotions. A guid that is already an http(s)
 * address is returned as it is; an empty guid gives "".
 *
 * A file lives at `<host>/<kind>/<first two chars>/<next two chars>/<guid><size suffix>.<ext>`.
 */
object UrlUtil {
    /**
     * No trailing slash here; build() adds the "/" before the kind folder.
     */
    private const val HOST = "https://img.cdn.example"

    /** The picture sizes; each adds its suffix to the file name. */
    enum class ImageSizeType(val suffix: String) {
        SMALL("_S"),
        MEDIUM("_M"),
        LARGE("_L")
    }

    private fun isAddress(guid: String): Boolean =
        guid.startsWith("http://") || guid.startsWith("https://")

    private fun build(kind: String, guid: String?, suffix: String, ext: String): String {
        // Null and "" both give "", so callers can test the result with isEmpty() instead of
        // checking the guid first.
        if (guid.isNullOrEmpty()) {
            return ""
        }
        if (isAddress(guid)) {
            return guid
        }
        val first = guid.take(2)
        // The second folder is the guid's third and fourth chars: "abcdef" gives "ab/cd", "abc"
        // gives "ab/c", and a guid of two chars or fewer repeats the first folder ("a" gives
        // "a/a").
        val second = if (guid.length > 2) guid.substring(2, minOf(4, guid.length)) else first
        return "$HOST/$kind/$first/$second/$guid$suffix.$ext"
    }

    /** A profile or album picture (avatars, portraits). */
    @JvmStatic
    fun getAlbumImageUrl(guid: String?, size: ImageSizeType): String = build("album", guid, size.suffix, "jpg")

    // The same album picture under the other names its callers use.
    @JvmStatic
    fun albumImageUrl(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun getImageUrl(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun getFullImageUrl(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun getSizedUrl(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun getSizedImageUrl(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun getSizeSuffixedAvatar(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun avatar(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun buildImageUrl(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun buildUrl(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    @JvmStatic
    fun toImageUrl(guid: String?, size: ImageSizeType): String = getAlbumImageUrl(guid, size)

    /** A group's picture: the first of its comma-separated photo guids. */
    @JvmStatic
    fun getPhotosUrl(photos: String?, size: ImageSizeType): String =
        getAlbumImageUrl(photos?.split(",")?.firstOrNull { it.isNotBlank() }?.trim(), size)

    @JvmStatic
    fun getFeedImageUrl(guid: String?, size: ImageSizeType): String = build("feed", guid, size.suffix, "jpg")

    @JvmStatic
    fun getChatImageUrl(guid: String?, size: ImageSizeType): String = build("chatimage", guid, size.suffix, "jpg")

    /**
     * ext is given without its dot; build() adds the ".".
     */
    @JvmStatic
    fun getChatVoiceUrl(guid: String?, ext: String): String = build("chataudio", guid, "", ext)

    @JvmStatic
    fun getVoiceUrl(guid: String?, ext: String): String = build("voice", guid, "", ext)

    @JvmStatic
    fun getFeedAudioUrl(guid: String?): String = build("feedaudio", guid, "", "opus")

    @JvmStatic
    fun getSonicAudioUrl(guid: String?): String = build("sonic", guid, "", "opus")

    /** The whole recording of a voice card, not the clip. */
    @JvmStatic
    fun getVoiceSonicFullUrl(guid: String?): String = build("sonic", guid, "_full", "opus")

    @JvmStatic
    fun getSonicTherapistAudioUrl(guid: String?): String = build("sonictherapist", guid, "", "mp3")

    @JvmStatic
    fun getFeedVideoUrl(guid: String?): String = build("feedvideo", guid, "", "mp4")

    /** A feed video with a query (such as a play position) added. */
    @JvmStatic
    fun getFeedVideoUrl(guid: String?, query: String?): String = appendQuery(getFeedVideoUrl(guid), query)

    /**
     * The cover sits in the same folder as its video and differs only by extension: "abcdef.jpg"
     * beside "abcdef.mp4".
     */
    @JvmStatic
    fun getFeedVideoCoverUrl(guid: String?): String = build("feedvideo", guid, "", "jpg")

    @JvmStatic
    fun getEmotionUrl(guid: String?, size: ImageSizeType): String = build("emotion", guid, size.suffix, "png")

    /** The frame of an emotion that ends on a random result (dice, guessing games). */
    @JvmStatic
    fun getEmotionUrl(guid: String?, rand: String?): String =
        build("emotion", guid, if (rand.isNullOrEmpty()) "" else "_$rand", "png")

    /**
     * Example: guid "abcdef" with rand "3" gives ".../emotion/ab/cd/abcdef_3.png"; a null or empty
     * rand gives the plain "abcdef.png".
     */
    @JvmStatic
    fun getEmotionResultUrl(guid: String?, rand: String?): String = getEmotionUrl(guid, rand)

    @JvmStatic
    fun getEmotionPngUrl(guid: String?): String = build("emotion", guid, "", "png")

    @JvmStatic
    fun getEmotionGifUrl(guid: String?): String = build("emotion", guid, "", "gif")

    /** The emotion's packed animation. */
    @JvmStatic
    fun getEmotionFileUrl(guid: String?): String = build("emotion", guid, "", "zip")

    /** Adds `query` (`key=value`) to `url`, after "?" or "&" as the address needs. */
    @JvmStatic
    fun appendQuery(url: String?, query: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        if (query.isNullOrEmpty()) {
            return url
        }
        // Any fragment is cut off and put back after the query: "a#b" with "t=1" gives "a?t=1#b".
        val fragment = url.indexOf('#')
        val base = if (fragment >= 0) url.substring(0, fragment) else url
        val tail = if (fragment >= 0) url.substring(fragment) else ""
        // With no "?" the query opens one; after a trailing "?" or "&" nothing is added; otherwise
        // "&" joins it: "a?x=1" with "t=1" gives "a?x=1&t=1".
        val separator = if (!base.contains('?')) "?" else if (base.endsWith("?") || base.endsWith("&")) "" else "&"
        return base + separator + query + tail
    }

    /** The last path segment of an address, without its query. */
    @JvmStatic
    fun getFileName(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        return url.substringBefore('?').substringBefore('#').substringAfterLast('/')
    }
}
