/*
 * Keeps one process-wide label selection for the resonance v2 flow in a singleton object.
 * applyLiveData loads the limits, the notice and the initial selection from fetched config.
 * addLabel, removeLabel and containsLabel then edit or query the selection. toUserCenterJson joins
 * the selection with the config's tab labels and liked ids into a Gson string. reset clears the
 * state, and applyLiveData must run again before any label can be added.
 */
package com.meldatra.login.resonance.v2

import com.talvetra.vchat.bb.common.entity.RouterBundleValue
import com.talvetra.vchat.framework.util.GsonUtils

object ResonanceV2LabelManager {

    private var pageIndex: Int = 0

    /**
     * Until applyLiveData supplies a limit, -1 makes addLabel's size check fail (0 < -1 is false),
     * so nothing can be added.
     */
    private var selfMaxNum: Int = -1
    private var likeMaxNum: Int = -1

    private var selfLabelList: MutableList<ResonanceV2TabLabelInfo>? = ArrayList()

    private var limitNotice: String? = null

    private val userCenterInfo: RouterBundleValue.ResonanceUserCenter by lazy {
        RouterBundleValue.ResonanceUserCenter()
    }

    private val selfInfoList: MutableList<RouterBundleValue.ResonanceInfo> by lazy {
        ArrayList()
    }

    private val remoteInfoList: MutableList<RouterBundleValue.ResonanceInfo> by lazy {
        ArrayList()
    }

    private val labelMap: MutableMap<String, RouterBundleValue.ResonanceInfo> by lazy {
        LinkedHashMap()
    }

    private var liveData: ResonanceV2LiveData? = null

    fun getLimitNotice() = limitNotice

    fun getSelfMaxNum() = selfMaxNum

    fun getSelfLabelList() = selfLabelList

    fun addLabel(labelInfo: ResonanceV2TabLabelInfo?) {
        if (labelInfo == null) {
            return
        }
        if (labelInfo.labelId == null) {
            return
        }
        // Duplicate detection uses data-class equality over all four fields, while removeLabel and
        // containsLabel match on labelId alone.
        if (selfLabelList?.contains(labelInfo) != true) {
            val currentSize = selfLabelList?.size ?: 0
            // With selfMaxNum 3, a fourth label is silently dropped because 3 < 3 is false.
            if (currentSize < selfMaxNum) {
                selfLabelList?.add(labelInfo)
            }
        }
    }

    fun getSelfLabelIds(): List<String> {
        val ids = ArrayList<String>()
        val currentList = selfLabelList ?: return ids
        if (currentList.isEmpty()) return ids
        for (info in currentList) {
            val labelId = info.labelId ?: continue
            ids.add(labelId)
        }
        return ids
    }

    fun removeLabel(labelInfo: ResonanceV2TabLabelInfo?) {
        if (labelInfo == null) {
            return
        }
        val selfList = selfLabelList ?: return
        for (label in selfList) {
            if (labelInfo.labelId == label.labelId) {
                // Breaking right after the removal stops iteration over the list it just changed,
                // and only the first label with that id is removed.
                selfLabelList?.remove(label)
                break
            }
        }
    }

    fun containsLabel(labelInfo: ResonanceV2TabLabelInfo?): Boolean {
        if (labelInfo == null) {
            return false
        }
        val selfList = selfLabelList ?: return false
        for (label in selfList) {
            if (labelInfo.labelId == label.labelId) {
                return true
            }
        }
        return false
    }

    /**
     * labelMap is rebuilt from the live data tabs; self holds the selected labels and remote the
     * liked ones, each marked selected.
     */
    fun toUserCenterJson(): String {
        // The shared lists and map are rebuilt on every call, so results never carry over between
        // calls.
        selfInfoList.clear()
        remoteInfoList.clear()
        labelMap.clear()

        liveData?.let {
            it.tabItemList?.let { items ->
                for (item: ResonanceV2TabItem in items) {
                    if (item.tabLabelList == null) {
                        continue
                    }
                    for (label: ResonanceV2TabLabelInfo in item.tabLabelList!!) {
                        val resonanceInfo = RouterBundleValue.ResonanceInfo()
                        resonanceInfo.labelid = label.labelId
                        resonanceInfo.name = label.labelName
                        // A label with a null id is stored under "", and a repeated id across tabs
                        // keeps the last tab's entry.
                        labelMap[label.labelId ?: ""] = resonanceInfo
                    }
                }
            }
        }

        // Selected ids that appear in no tab are skipped, and the output follows the selection
        // order.
        for (id in getSelfLabelIds()) {
            val info = labelMap[id] ?: continue
            info.selected = true
            selfInfoList.add(info)
        }
        // An id that is both selected and liked puts the same ResonanceInfo object in both lists.
        for (id in liveData?.selfLikeLabelMap ?: emptyList()) {
            val info = labelMap[id] ?: continue
            info.selected = true
            remoteInfoList.add(info)
        }

        userCenterInfo.self = selfInfoList
        userCenterInfo.remote = remoteInfoList

        return GsonUtils.toJson(userCenterInfo)
    }

    fun reset() {
        pageIndex = 0
        selfMaxNum = -1
        likeMaxNum = -1

        selfLabelList?.clear()
        limitNotice = null

        selfInfoList.clear()
        remoteInfoList.clear()
        labelMap.clear()

        liveData = null
    }

    fun applyLiveData(liveData: ResonanceV2LiveData?) {
        this.liveData = liveData

        // Null live data falls back to -1, which blocks addLabel the same way as the initial
        // state.
        this.selfMaxNum = liveData?.selfMaxNum ?: -1
        this.likeMaxNum = liveData?.likeMaxNum ?: -1

        this.selfLabelList = liveData?.selfLabelMapItem as MutableList<ResonanceV2TabLabelInfo>?

        this.limitNotice = liveData?.limitNotice

        // From here on, selfLabelList is non-null and empty when the config has no selection.
        if (this.selfLabelList == null) {
            this.selfLabelList = ArrayList()
        }

    }

}
