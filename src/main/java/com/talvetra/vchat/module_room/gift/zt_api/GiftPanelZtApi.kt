/*
 * Wraps a lazily built view model for the gift panel's network calls and turns a raw panel
 * response into the GiftPanelResponseV2 shape the panel displays. buildPanelResponse uses the
 * response it is given or, when given null, the last copy cached on disk for this user and
 * category. It maps package tabs into one package model and tabs into GiftType categories, reading
 * each gift's extra JSON for flags. It then marks one tab and one gift as selected, preferring
 * selectedBid when set, and keeps the categories in giftTypes for getSelectedGift and
 * clearSelectedGifts. A response passed in by the caller is written back to disk on a background
 * thread, so a later null call can rebuild from it.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelLabel
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelPackage
import com.talvetra.vchat.module_room.event.GiftPanelTargetResetEvent
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.module_room.gift.v2.GiftPanelState
import com.talvetra.vchat.module_room.gift.v2.GiftType
import com.talvetra.vchat.module_room.gift.v2.GiftTypeEnum
import com.talvetra.vchat.module_room.gift.v2.RoomGiftCache
import com.talvetra.vchat.module_room.gift.v2.RoomPkgInfoV2
import com.talvetra.vchat.roomlink.room.entity.FreeGiftBean
import com.meldatra.login.api.AccountHelper
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * A process-wide singleton, so giftTypes and selectedBid are shared by every caller; nothing here
 * synchronizes access to them.
 */
object GiftPanelZtApi {

    /**
     * Categories whose package tab feeds only the package model and is left out of the category
     * tabs; init puts a single value in it.
     */
    private val dressUpCategories: ArrayList<Int>
    /**
     * Holds the categories from the last buildPanelResponse that had data, replaced as a whole
     * each time; it is empty until then, so getSelectedGift returns null.
     */
    private val giftTypes: MutableList<GiftType> by lazy { arrayListOf() }

    /**
     * When non-empty, buildPanelResponse selects the gift whose bid equals it; bid is built from
     * the giftId text, not from giftBid.
     */
    var selectedBid: String? = null

    init {
        this.dressUpCategories = arrayListOf()
        this.dressUpCategories.add(GiftCategoryEnum.CATEGORY_FOR_USER_CENTER_DRESS_UP.value)
    }

    /**
     * Scans tabs in order, then their gifts, and the return inside the lambdas leaves the method
     * at the first gift flagged mappingSelectedForView.
     */
    fun getSelectedGift(): GiftPanelCustom? {
        giftTypes.forEach {
            it.gifts?.forEach { gift ->
                if (gift.mappingSelectedForView) {
                    return gift
                }
            }
        }
        return null
    }

    /**
     * Resets the flag on the same GiftPanelCustom objects that the last built response's
     * categories hold, so that response sees the change too.
     */
    fun clearSelectedGifts() {
        giftTypes.forEach {
            it.gifts?.forEach { gift ->
                gift.mappingSelectedForView = false
            }
        }
    }

    /**
     * Built on first use with the application context and then reused for every call below.
     */
    private val dataSource: GiftPanelZtViewModel by lazy {
        GiftPanelZtViewModel(DeviceInfo.getApplication())
    }

    /**
     * block runs only for a non-null result; a null result is dropped without any callback.
     */
    fun loadGiftPanel(category: Int, page: Int?, pageSize: Int?, block: (GiftPanelZtResponse) -> Unit) {
        dataSource.ztGiftPanelV2(category, page, pageSize) { it?.let(block) }
    }

    fun syncRoomMember() {
        // The guard passes only when roomMember is non-null; in that case the first entry of
        // memberList is preferred as the naming target, with roomMember as the fallback.
        if (GiftPanelState.roomMember != null && (GiftPanelState.roomMember != null || GiftPanelState.memberList.isNotEmpty()))
            if (GiftPanelState.memberList.size > 0) {
                dataSource.giftHallNaming(GiftPanelState.memberList.get(0).userid)
            } else {
                dataSource.giftHallNaming(GiftPanelState.roomMember?.userid)
            }
        else {
            // extraParams is cleared and the reset event posted only when extraParams was set, so
            // repeated calls post at most once until it is set again.
            if (GiftPanelState.extraParams != null) {
                GiftPanelState.extraParams = null
                EventBusUtil.postEvent(GiftPanelTargetResetEvent())
            }

        }
    }

    fun loadPanelConfig(
        roomId: String?,
        uid: String?,
        source: String?,
        scene: String?,
        channel: String?,
        version: String?,
        category: Int?,
        category_first: String?,
        page_num: Int?,
        block: (GiftPanelV2Config) -> Unit
    ) {
        // Only source, uid, roomId and scene are forwarded; unlike the other loaders, block is
        // passed straight through rather than filtered for null.
        dataSource.hzGiftPanelV2Config(source, uid, roomId, null, null, null, null, scene, null, block)
    }

    fun loadFreeGift(roomId: String?, prepareInfo: Boolean, block: (FreeGiftBean) -> Unit) {
        // block is called only when the view model yields a non-null FreeGiftBean.
        dataSource.hzFreedGiftPanelConfig(roomId, prepareInfo) { it?.let(block) }
    }

    fun loadAdvanceSingle(bid: String?, block: (GiftAdvanceSingleResponse) -> Unit) {
        // block is called only for a non-null response.
        dataSource.getAdvanceSingleGiftInfo(bid) { it?.let(block) }
    }

    fun checkSendGift(roomId: String?, bid: String?, count: Int, block: (GiftCheckSendResponse) -> Unit) {
        // Forwards bid and count; block runs only on a non-null result.
        dataSource.giftSendCheck(bid, null, count) { it?.let(block) }
    }

    /**
     * The returned response always has ec 0 and non-null data, even when no fetched or cached
     * store exists; the categories and package are then left at their defaults.
     */
    fun buildPanelResponse(inputCategory: Int, _storeRes: GiftPanelZtResponse?): VchatResponse<GiftPanelResponseV2> {
        val vchatResponse = VchatResponse<GiftPanelResponseV2>().apply {
            ec = 0
        }
        val panelResponse = GiftPanelResponseV2()

        // A local copy lets the disk fallback fill storeRes while _storeRes still tells whether
        // the data came from the caller, which decides the caching at the end.
        var storeRes = _storeRes
        if (storeRes == null) {
            // 空的，那么从 disk 读
            try {
                // The file name key is "<self user id>_<category>", for example user 42 and
                // category 3 give "42_3", matching the key cachePanelResponse writes; any read or
                // parse failure leaves storeRes null.
                val cacheFilePath = StoragePaths.getRoomGiftTabPath("${AccountHelper.getSelfUserId()}_$inputCategory")
                if (FileUtils.isExistingFile(cacheFilePath)) {
                    val s = FileUtils.readTextFile(cacheFilePath)
                    storeRes = GsonUtils.fromJson(s, GiftPanelZtResponse::class.java)
                }
            } catch (e: Exception) {

            }
        }

        if (storeRes != null) {

            // The displayed balance comes from balanceShow.
            panelResponse.diamond = storeRes.balanceShow
            // Every tab stamped "1" adds to this one package model; if there are several, the name
            // comes from the last one and their gifts collect in the shared dataPkgGifts list.
            val dataPkg = RoomPkgInfoV2()
            val dataPkgGifts = ArrayList<GiftPanelPackage>()

            val dataCategories = ArrayList<GiftType>()
            // 需要把 dataPkg 从原始 data 解析出来
            storeRes.giftTabList?.forEach { tab ->

                if ("1" == tab.packageStamp) {
                    // mapping for dataPkg
                    dataPkg.name = tab.tabName
                    tab.tagGiftList?.forEach {
                        val item = GiftPanelPackage()
                        item.name = it.giftName
                        item.img = it.giftImgUrl
                        // These toInt calls throw NumberFormatException for non-numeric text, and
                        // this loop has no try, so the exception leaves buildPanelResponse.
                        item.id = it.giftId?.toInt()
                        item.bid = it.giftBid
                        item.desc = it.giftDesc
                        item.present = it.giftPresent
                        item.giftType = it.gift_type
                        item.price = it.giftPrice?.toInt()
                        item.originPrice = it.giftOriginPrice?.toInt()
                        item.priceLabel = it.priceLabel
                        // The label object is always created, even when giftLabel is null, in
                        // which case its color and text are null.
                        item.label = GiftPanelLabel(it.giftLabel?.color, it.giftLabel?.text)
                        item.type = it.giftType
                        item.level = it.giftLevel
                        item.`package` = it.packageStamp?.toInt()
                        item.subPackage = it.packageInfo
                        item.notSale = it.giftSaleState
                        item.specialType = it.giftSpecType?.toInt()
                        item.category = inputCategory
                        item.bannerForZt = it.banner
                        dataPkgGifts.add(item)
                    }
                    dataPkg.gifts = dataPkgGifts
                }


                // For dress-up categories the package tab was already mapped above and is not
                // repeated as a category tab; for other categories it appears in both places.
                if (dressUpCategories.contains(inputCategory) && "1" == tab.packageStamp) {
                    // skip default
                } else {
                    // mapping for categories
                    val item = GiftType()
                    val gifts = ArrayList<GiftPanelCustom>()
                    item.typeName = tab.tabName
                    // A tab without a package stamp is treated as "0".
                    item.isPackage = if (tab.packageStamp == null) "0" else tab.packageStamp!!
                    item.tabId = tab.tabId
                    item.tabType = tab.tabType
                    item.typeCategory = inputCategory.toString()
                    tab.tagGiftList?.forEach {
                        try {
                            // A null or empty giftExtra parses as "{}", so every default below
                            // applies; malformed JSON throws into the catch, which adds a fallback
                            // entry instead.
                            val extra = if (TextUtils.isEmpty(it.giftExtra)) JSONObject("{}") else JSONObject(it.giftExtra ?: "")
                            // An absent key means enabled; a present key is enabled only when
                            // optInt gives 1, for example "allMicSend":0 gives false, and optInt
                            // also turns the string "1" into 1.
                            val enableAll = if (extra.opt("allMicSend") == null) true else extra.optInt("allMicSend") == 1
                            val enableMultiNum = if (extra.opt("continuationSend") == null) true else extra.optInt("continuationSend") == 1
                            val enableMultiHitSend = if (extra.opt("batchSend") == null) true else extra.optInt("batchSend") == 1
                            // The dress-up marker defaults to 0 when absent.
                            val enableDressup = if (extra.opt("dressup") == null) 0 else extra.optInt("dressup")
                            val customScene =
                                if (extra.opt("customScene") == null) "" else extra.optString("customScene")
                            val vip = if (extra.opt("vip") == null) false else extra.optBoolean("vip")
                            val productId = if (extra.opt("productId") == null) "" else extra.optString("productId")
                            // The ratio stays a string, and "1.0" is used when the key is missing.
                            val intimacyRatio =
                                if (extra.opt("intimacyRatio") == null) "1.0" else extra.optString("intimacyRatio")
                            val longDescription =
                                if (extra.opt("longDescription") == null) "" else extra.optString("longDescription")
                            val expire = if (extra.opt("expire") == null) "" else extra.optString("expire")
                            val avatarframe =
                                if (extra.opt("avatarframe") == null) "" else extra.optString("avatarframe")
                            val interactGiftDesc =
                                if (extra.opt("interactGiftDesc") == null) "" else extra.optString("interactGiftDesc")
                            val interactGiftPriceDesc =
                                if (extra.opt("interactGiftPriceDesc") == null) "" else extra.optString("interactGiftPriceDesc")

                            // Precedence is package stamp, then dress-up, then diamond; a gift
                            // with packageStamp "1" and dressup 1 becomes PACKAGE_TYPE.
                            var giftType = GiftTypeEnum.DIAMOND_TYPE.value
                            if ("1" == it.packageStamp) {
                                giftType = GiftTypeEnum.PACKAGE_TYPE.value
                            } else if (1 == enableDressup) {
                                giftType = GiftTypeEnum.DRESSUP_TYPE.value
                            } else {
                                giftType = GiftTypeEnum.DIAMOND_TYPE.value
                            }

                            val isEmptyGiftExtraJsonObject = extra.opt("giftExtraJsonObject") == null

                            // optInt gives 0 when lock is absent or not numeric.
                            val lock = extra.optInt("lock")

                            // The tab's type is written once per parsed gift, so it ends up as the
                            // last successfully parsed gift's type; a tab with no gifts keeps its
                            // default.
                            item.type = giftType // 区分礼物Type


                            // bid is the giftId text, which becomes "null" for a null giftId, and
                            // the long-touch title comes from the extra's expire value. A
                            // number-format failure in this call also lands in the catch, whose
                            // fallback converts the same fields again.
                            gifts.add(
                                GiftPanelCustom(
                                    currentGiftCategory = inputCategory.toString(),
                                    ztGiftType = giftType,
                                    productid = it.giftId ?: "",
                                    bid = "${it.giftId}",
                                    baseProductId = "${it.giftBid}",
                                    category = it.gift_type,
                                    currentGiftCanBatchSend = enableMultiHitSend,
                                    currentGiftCanContinuationSend = enableMultiNum,
                                    currentGiftCanFullMicSend = enableAll,
                                    clickGoto = it.giftGotoAction,
                                    name = it.giftName,
                                    img = it.giftImgUrl,
                                    image = it.giftImgUrl,
                                    id = it.giftId?.toInt() ?: 0,
                                    desc = it.giftDesc,
                                    present = it.giftPresent,
                                    price = it.giftPrice?.toInt() ?: 0,
                                    originPrice = it.giftOriginPrice?.toInt() ?: 0,
                                    priceLabel = it.priceLabel,
                                    label = GiftPanelLabel(it.giftLabel?.color, it.giftLabel?.text),
                                    type = it.giftType ?: 0,
                                    level = it.giftLevel ?: 0,
                                    isPackage = it.packageStamp?.toInt() ?: 0,
                                    expireTime = "${it.packageInfo?.label}",
                                    productNum = it.packageInfo?.remain ?: 0,
                                    notSale = it.giftSaleState ?: 0,
                                    specialType = 0,
                                    longTouchType = null,
                                    longTouchGoto = null,
                                    longTouchText = null,
                                    longtouchTypeV2 = it.giftLongTouchType,
                                    longtouchGotoV2 = it.giftLongTouchGoto,
                                    longtouchTitleV2 = expire,
                                    longtouchContentV2 = it.giftLongTouchTextInfo?.longTouchContent,
                                    turnIcon = it.giftTurnIcon,
                                    turnIconText = it.giftTurnIconText,
                                    bannerForZt = it.banner,
                                    interactGiftDesc = interactGiftDesc,
                                    interactGiftPriceDesc = interactGiftPriceDesc,
                                    avatarFrameExt = avatarframe,
                                    vip = vip,
                                    productId = productId,
                                    customScene = customScene,
                                    intimacyRatio = intimacyRatio,
                                    longDescription = longDescription,
                                    giftLock = lock

                                )

                            )

                        } catch (parseJsonEx: Exception) {
                            // Fallback for a gift whose extra failed to parse: batch and
                            // continuation send stay enabled, but full-mic send is off, unlike the
                            // absent-key default. ztGiftType is empty and the long-touch title
                            // comes from giftLongTouchTextInfo.
                            gifts.add(
                                GiftPanelCustom(
                                    currentGiftCategory = inputCategory.toString(),
                                    productid = it.giftId ?: "",
                                    bid = "${it.giftId}",
                                    baseProductId = "${it.giftBid}",
                                    ztGiftType = "",
                                    currentGiftCanBatchSend = true,
                                    currentGiftCanContinuationSend = true,
                                    currentGiftCanFullMicSend = false,
                                    clickGoto = it.giftGotoAction,
                                    name = it.giftName,
                                    img = it.giftImgUrl,
                                    image = it.giftImgUrl,
                                    id = it.giftId?.toInt() ?: 0,
                                    desc = it.giftDesc,
                                    present = it.giftPresent,
                                    price = it.giftPrice?.toInt() ?: 0,
                                    originPrice = it.giftOriginPrice?.toInt() ?: 0,
                                    priceLabel = it.priceLabel,
                                    label = GiftPanelLabel(it.giftLabel?.color, it.giftLabel?.text),
                                    type = it.giftType ?: 0,
                                    level = it.giftLevel ?: 0,
                                    isPackage = it.packageStamp?.toInt() ?: 0,
                                    expireTime = "${it.packageInfo?.label}",
                                    productNum = it.packageInfo?.remain ?: 0,
                                    notSale = it.giftSaleState ?: 0,
                                    specialType = 0,
                                    longTouchType = null,
                                    longTouchGoto = null,
                                    longTouchText = null,
                                    longtouchTypeV2 = it.giftLongTouchType,
                                    longtouchGotoV2 = it.giftLongTouchGoto,
                                    longtouchTitleV2 = it.giftLongTouchTextInfo?.longTouchTitle,
                                    longtouchContentV2 = it.giftLongTouchTextInfo?.longTouchContent,
                                    turnIcon = it.giftTurnIcon,
                                    turnIconText = it.giftTurnIconText,
                                    bannerForZt = it.banner,
                                    vip = false,
                                    productId = "",
                                    customScene = "",
                                    intimacyRatio = "1.0"

                                )

                            )
                        }


                    }
                    // A tab whose gift list is null still gets an empty list and is added.
                    item.gifts = gifts
                    dataCategories.add(item)
                }
            }

            // From here getSelectedGift and clearSelectedGifts work on these new category objects.
            giftTypes.clear()
            giftTypes.addAll(dataCategories)
            // giftTypeIndex and FirstIndex stay -1 until a tab or gift is found already selected;
            // -1 triggers the default marking further down.
            var giftTypeIndex = -1
            var FirstIndex = -1
            var firstIndexGiftType: GiftType? = null
            var giftPanelCustom: GiftPanelCustom? = null
            // Without a selectedBid, only the first tab is searched for a default gift: the first
            // one with an empty clickGoto. For example, gifts [A with clickGoto "x", B with none]
            // give B.
            if (TextUtils.isEmpty(selectedBid)) {
                dataCategories.forEachIndexed { _index, _type ->
                    if (_type.giftTabSelectedByServerFlag) {
                        giftTypeIndex = _index
                    }
                    if (_index == 0) {
                        for (j in 0 until (_type.gifts?.size ?: 0)) {
                            if (_type.gifts?.get(j)?.mappingSelectedForView == true) {
                                // A gift already flagged before the stopping point counts as
                                // selected, so the default gift is not flagged again.
                                FirstIndex = j
                            }
                            if (TextFormatUtils.isNullOrEmpty(_type.gifts?.get(j)?.clickGoto)) {
                                giftPanelCustom = _type.gifts?.get(j)
                                break
                            }
                        }
                        firstIndexGiftType = _type
                    }
                }
            } else {
                var needSelectedGift: GiftPanelCustom? = null
                var giftGiftPanelCustom: GiftPanelCustom? = null
                // Each gift learns its tab index. Every gift whose bid matches selectedBid is
                // flagged, and with duplicates the last match decides the indexes; the first gift
                // of the first tab is remembered as a fallback.
                dataCategories.forEachIndexed { _index, _type ->
                    _type.gifts?.forEachIndexed { __index, _custom ->
                        _custom.giftTabIndex = _index
                        if (GiftPanelZtApi.selectedBid == _custom.bid) {
                            giftTypeIndex = _custom.giftTabIndex ?: -1
                            FirstIndex = __index
                            _custom.mappingSelectedForView = true
                            needSelectedGift = _custom
                        }
                        if (_custom.giftTabIndex == 0 && __index == 0) {
                            giftGiftPanelCustom = _custom
                        }
                    }
                }
                // When nothing matches selectedBid, the first gift of the first tab is chosen
                // instead, and the check against FirstIndex flags it.
                if (needSelectedGift == null) {
                    needSelectedGift = giftGiftPanelCustom
                }
                giftPanelCustom = needSelectedGift

                // set selectTab index
                val selectIndex = needSelectedGift?.giftTabIndex
                // Marks the tab that holds the chosen gift; no tab is marked when there are no
                // gifts at all.
                for (i in dataCategories.indices) {
                    if (selectIndex == i) {
                        dataCategories[i].giftTabSelectedByServerFlag = true
                    }
                }
            }
            // Only reachable from the branch without selectedBid, since firstIndexGiftType is set
            // only there: the first tab is marked when no tab already carries the flag.
            if (-1 == giftTypeIndex && null != firstIndexGiftType) {
                firstIndexGiftType?.giftTabSelectedByServerFlag = true
            }
            // Flags the chosen gift unless one was already found selected, so normally exactly one
            // gift ends up flagged in each branch.
            if (-1 == FirstIndex && null != giftPanelCustom) {
                giftPanelCustom?.mappingSelectedForView = true
            }
            // The selected gift's banner image and target go into the shared cache; both are null
            // when no gift was chosen.
            RoomGiftCache.fourthGiftId = giftPanelCustom?.bannerForZt?.image
            RoomGiftCache.fifthGiftId = giftPanelCustom?.bannerForZt?.gotoStr


            panelResponse.categories = dataCategories
            panelResponse.pkg = dataPkg
        }

        vchatResponse.data = panelResponse
        // Only a caller-supplied response is cached, never one just read from disk, and the write
        // runs asynchronously, so the return does not wait for it.
        if (null != _storeRes) {
            ThreadPool.runAsync {
                cachePanelResponse(_storeRes, inputCategory)
            }

        }
        return vchatResponse
    }

    /**
     * Serializes the whole raw response as UTF-8 JSON under the same user and category key that
     * buildPanelResponse reads; failures are only printed.
     */
    private fun cachePanelResponse(store: GiftPanelZtResponse, category: Int) {
        try {
            val s = GsonUtils.toJson(store)
            FileUtils.writeBytes(
                s.toByteArray(Charset.forName("UTF-8")),
                StoragePaths.getRoomGiftTabPath("${AccountHelper.getSelfUserId()}_$category")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
