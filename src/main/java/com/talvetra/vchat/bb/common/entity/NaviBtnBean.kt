/*
 * Holds the styling for a five-button navigation bar as plain strings: a background, selected and
 * unselected icons per button, and text colours for both states.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 * Every field is nullable, so any entry can be null; Serializable allows the whole set to pass
 * through Java serialization.
 */
data class NaviBtnBean(
        val navi_bg: String?,
        val navi_btn_home_icon_select: String?,
        val navi_btn_home_icon_unselect: String?,
        val navi_btn_room_icon_select: String?,
        val navi_btn_room_icon_unselect: String?,
        val navi_btn_feed_icon_select: String?,
        val navi_btn_feed_icon_unselect: String?,
        val navi_btn_msg_icon_select: String?,
        val navi_btn_msg_icon_unselect: String?,
        val navi_btn_mine_icon_select: String?,
        val navi_btn_mine_icon_unselect: String?,
        val navi_btn_text_color_select: String?,
        val navi_btn_text_color_unselect: String?
): Serializable
