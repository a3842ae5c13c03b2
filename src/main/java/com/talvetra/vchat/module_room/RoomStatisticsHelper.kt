/*
 * Builds the flat JSON payload for room statistics reports from the current room, member, play
 * mode, game and experiment state, and returns it as a string. A companion-held extraParams
 * object, shared by every instance, is set from outside and merged into each report, and computed
 * fields take precedence over it. Most fields are added only when their source has a value, so
 * consumers must cope with absent keys. One check also logs a local error when a joined room has
 * no type code.
 */
package com.talvetra.vchat.module_room

import android.text.TextUtils
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.module_room.sud_game.SudGameManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager
import com.talvetra.vchat.room.api.RoomServiceRouter
import org.json.JSONObject

class RoomStatisticsHelper {

    companion object {
        /**
         * Shared by all instances and kept until it is replaced or cleared, so extra fields set
         * for one report also appear in later ones.
         */
        private var extraParams: JSONObject? = null

        fun setExtraParams(extraParams: JSONObject?) {
            RoomStatisticsHelper.extraParams = extraParams
        }

        /**
         * A null string is parsed as an empty object, and unparsable text leaves an empty object
         * rather than the previous value.
         */
        fun setExtraParamsJson(json: String?) {
            try {
                setExtraParams(null)
                setExtraParams(JSONObject(json ?: "{}"))
            } catch (e: Exception) {
                e.printStackTrace()
                setExtraParams(JSONObject())
            }
        }

        fun clear() {
            setExtraParams(null)
        }
    }

    /**
     * Plain substring match: an empty keyword list gives false, and an empty keyword matches every
     * input.
     */
    private fun containsAnyOf(original: String, keywords: List<String>): Boolean {
        return keywords.any { original.contains(it) }
    }

    fun buildReportJson(category: String): String {
        val json = JSONObject()
        // The current time in milliseconds, as a string, serves as the report id.
        json.put("generate_id", System.currentTimeMillis().toString())
        // ownerid
        val roomOwner = if (RoomStateManager.getInstance().isSweetRoom()) {
            RoomStateManager.getInstance().roomResponse?.originRoomOwner
        } else {
            RoomMemberManager.getInstance().ownerMember?.userid
        }
        // Falls back to an empty string, so ownerid is always present.
        json.put("ownerid", roomOwner.orEmpty())

        // traceid
        val previousRoomId = RoomStateManager.getInstance().previousRoomId
        if (!TextUtils.isEmpty(previousRoomId)) {
            json.put("traceid", previousRoomId)
        }

        // room_type is written only for categories enabled in AppConfigCache. A sweet room is 2,
        // and otherwise a non-zero type code is used as it is. With code 0 but a room id present,
        // custom mode gives 2 and other rooms 1; with neither, the key is left out.
        if (AppConfigCache.isCategoryEnabled(category)) {
            if (RoomStateManager.getInstance().isSweetRoom()) {
                json.put("room_type", 2)
            } else {
                val roomCode = RoomStateManager.getInstance().roomTypeCode
                if (roomCode != 0) {
                    json.put("room_type", roomCode)
                } else {
                    if (!TextFormatUtils.isNullOrEmpty(RoomStateManager.getInstance().roomId)) {
                        json.put("room_type", if (RoomStateManager.getInstance().isCustomMode()) 2 else 1)
                    }
                }
            }
        }

        // room mode
        var roomMode = "normal"
        // The first matching branch wins, so the order settles overlaps: a sweet room is reported
        // as accompany even if a KTV page or template is active. The pk key is "2" while a
        // one-vs-one PK runs and "1" for a group PK, and only the sing, accompany-play and
        // fallback branches set it.
        if (RoomStateManager.getInstance().isSweetRoom()) {
            roomMode = "accompany"
        } else if (RoomKtvPlayManager.getInstance().isKtvPage) {
            roomMode = "ktv"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V1_TYPE.layoutValue)) {
            roomMode = "auction"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V2_TYPE.layoutValue)) {
            roomMode = "auctionv2"
        } else if (RoomKtvPlayManager.getInstance().isMoviePage) {
            roomMode = "movie"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.BLIND_DATE_TYPE.layoutValue)) {
            roomMode = "marry"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.GROUP_PK_TYPE.layoutValue)) {
            roomMode = "pk"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.layoutValue)) {
            if (OneVsOnePkManager.isPkRunning()) {
                json.put("pk", "2")
            }
            roomMode = "sing"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.ALL_PK_TYPE.layoutValue)) {
            roomMode = if (RoomStateManager.getInstance().isAccompanyAllPkLayout()) "accompanyMicPk" else "micPk"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.layoutValue)) {
            if (OneVsOnePkManager.isPkRunning()) {
                json.put("pk", "2")
            } else {
                if (GroupPKWidgetHelper.isInPk()) {
                    json.put("pk", "1")
                }
            }
            roomMode = "accompany"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V3_TYPE.layoutValue)) {
            roomMode = "backYard"
        } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.BLIND_DATE_V2_TYPE.layoutValue)) {
            roomMode = "marryV2"
        } else if (RoomStateManager.getInstance().isGameSudLayout()) {
            roomMode = "miniGame"
        } else {
            if (GroupPKWidgetHelper.isInPk()) {
                json.put("pk", "1")
            }
        }
        if (roomMode.isNotEmpty()) {
            json.put("room_mod", roomMode)
        }

        // game_id
        if (RoomStateManager.getInstance().isGameSudLayout()) {
            // When isGameSudLayout is true, both game fields are always written: the decimal id or
            // mode when it is positive, an empty string otherwise.
            if (SudGameManager.getGameId() > 0) {
                json.put("game_id", SudGameManager.getGameId().toString())
            } else {
                json.put("game_id", "")
            }
        }

        // game_mode_ex
        if (RoomStateManager.getInstance().isGameSudLayout()){
            if (SudGameManager.getGameMode() > 0) {
                json.put("game_mode_ex", SudGameManager.getGameMode().toString())
            } else {
                json.put("game_mode_ex", "")
            }
        }

        //source
        val joinSource = RoomStateManager.getInstance().joinSource
        if (!TextUtils.isEmpty(joinSource)) {
            json.put("source", joinSource)
        }

        //member count
        val memberCount = RoomMemberManager.getInstance().totalMemberCount
        if (memberCount != 0) {
            json.put("room_member_count", memberCount)
        }

        // 在房间内但 room_type 缺失时上报本地错误
        if (!TextFormatUtils.isNullOrEmpty(joinSource) && !RoomStateManager.getInstance().isSweetRoom() && RoomStateManager.getInstance().roomTypeCode == 0) {
            // This check does not depend on category, so it can fire for reports that never
            // include room_type.
            RoomServiceRouter.cacheLocalError("gift_in_room_type_is_null",
                    "房间状态，但是room_type为null", VchatLocalErrorType.GIFT_IN_ROOM_TYPE_IS_NULL);
            RoomServiceRouter.flushLogs();
        }

        // 实验过滤规则
        val strategyKey = VchatCloundConfig.strategyKey;
        json.put("_ab_strategy_", strategyKey);

        val freeze = VchatCloundConfig.blockedUserIds;
        // Keeps only the semicolon-separated segments that contain one of the listed ids, in their
        // original order. For example, strategy "a1;b2;c3" with list ["b","c"] becomes "b2;c3",
        // and no match gives an empty string. Without a list or a strategy the raw key stays, and
        // org.json's put with a null value removes the key.
        if (freeze != null && !TextUtils.isEmpty(strategyKey)) {
            val parts = strategyKey!!.split(";")
            val strBuilder = StringBuilder();
            for (part in parts) {
                if (containsAnyOf(part, freeze)) {
                    if (strBuilder.isNotEmpty()) {
                        strBuilder.append(";")
                    }
                    strBuilder.append(part);
                }
            }
            json.put("_ab_strategy_", strBuilder.toString());
        } else {
            json.put("_ab_strategy_", strategyKey);
        }
        // is_firstrecharge
        json.put("is_firstrecharge", NewFirstRechargeHelper.isFirstRecharge)
        // host_id
        val firstMicMember = RoomMemberManager.getInstance().firstMicMember
        val micUserId = firstMicMember?.userid
        if (!TextUtils.isEmpty(micUserId)) {
            json.put("host_id", micUserId)
        }

        // 外部传进来的参数
        try {
            // An extra key is copied only when the report does not already hold it, and only if
            // its value is a non-empty String, so numbers, booleans and nested objects are
            // skipped. An exception stops the loop but keeps the keys merged up to that point.
            val params = extraParams
            if (params != null) {
                val keys = params.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = json.opt(key)
                    if (value == null && !TextUtils.isEmpty(key)) {
                        val `object` = params.get(key)
                        if (`object` is String && !TextUtils.isEmpty(`object`)) {
                            json.put(key, `object`)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // room_float_show
        json.put("room_float_show", if (PushOptions.getInstance().isRoomFloatShowing()) 1 else 0)

        // Sweet rooms also carry their room id, under cabinRoomId.
        if (RoomStateManager.getInstance().hasRoomId() && RoomStateManager.getInstance().isSweetRoom()) {
            json.put("cabinRoomId", RoomStateManager.getInstance().roomId)
        }
        return json.toString()
    }
}
