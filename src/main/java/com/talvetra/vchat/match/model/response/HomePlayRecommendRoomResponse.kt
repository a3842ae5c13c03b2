/*
 * Wraps the recommended-room list, which may itself be null.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class HomePlayRecommendRoomResponse(val lists: MutableList<HomePlayRecommendRoomItem>?): Serializable
