/*
 * Caches relation-graph data for a voice room and derives relation icons and relation lists for
 * the users currently on mic. Three remote fetches fill the shared state: the signed-in user's own
 * graph, which is rebuilt into itemMap keyed by partner id; other users' graphs, kept in a small
 * oldest-first cache; and the room's on-mic pair list. Each observer stores its result on the main
 * thread and posts an event so listeners can query again. Every lookup reads the mic seats from
 * RoomMemberManager and reduces several candidate items to one with pickBetterItem. clear()
 * disposes the tracked subscriptions and empties every cache.
 */
package com.talvetra.vchat.roomlink.room

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.roomlink.event.OnMicUserEvent
import com.talvetra.vchat.roomlink.event.ResetEvent
import com.talvetra.vchat.roomlink.room.api.remote.RelationGraphApi
import com.talvetra.vchat.roomlink.room.api.response.OtherRelationGraphListInfo
import com.talvetra.vchat.roomlink.room.api.response.RelationGraphItem
import com.talvetra.vchat.roomlink.room.api.response.RelationGraphItemUser
import com.talvetra.vchat.roomlink.room.api.response.RelationGraphOnMicPairResponse
import com.talvetra.vchat.roomlink.room.api.response.SelfRelationGraphListResponse
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

object RelationGraphManager {


    private var lastSelfResponse: SelfRelationGraphListResponse? = null
    private var onMicPairResponse: RelationGraphOnMicPairResponse? = null
    /**
     * Maps a partner's user id (the remoteUser side of an item) to the best item for that partner
     * in the last own-graph response.
     */
    private val itemMap: HashMap<String, RelationGraphItem?> by lazy { HashMap<String, RelationGraphItem?>() }
    private var selfDisposable: Disposable? = null
    private var roomDisposable: Disposable? = null
    /**
     * Recent graph responses for other users, oldest first; the same user id can appear more than
     * once, and readers take the last match.
     */
    private val otherRelations: LinkedList<OtherRelationGraphListInfo> by lazy { LinkedList() }
    private val relationApi: RelationGraphApi by lazy {
        ServiceLocator.instance.createDefaultService(RelationGraphApi::class.java);
    }

    /**
     * Items without a remoteUser id all share the "" key. When one partner has several items,
     * pickBetterItem decides which one is stored, so a hidden item is kept only if it was the
     * first seen for that key.
     */
    private fun rebuildItemMap(response: SelfRelationGraphListResponse?) {
        lastSelfResponse = response
        itemMap.clear()
        response?.lists?.forEach { item ->
            val userSecret = item.remoteUser?.userid ?: ""
            itemMap[userSecret] = pickBetterItem(this.itemMap[userSecret], item)
        }
    }

    fun getRelationItem(userSecret: String?): RelationGraphItem? {
        if (userSecret == null) return null
        return itemMap[userSecret]
    }

    /**
     * Gathers the own-graph items whose partner sits in the first mic seat or on the mic list,
     * keeping only visible items at or above minLevel.
     */
    private fun collectLevelItems(minLevel: Int): List<RelationGraphItem> {
        val list = mutableListOf<RelationGraphItem>()
        val users = mutableListOf<RoomMemberInfo>()
        //获取麦位成员
        RoomMemberManager.getInstance().firstMicMember?.let { users.add(it) }
        RoomMemberManager.getInstance().onMicList?.let { users.addAll(it) }

        users.forEach { user ->
            val item = getRelationItem(user.userid)
            if (item?.relation != null && item.relation?.relationLevel ?: 0 >= minLevel && item.relation?.whetherHide != true) {
                list.add(item!!)
            }
        }
        return list
    }

    /**
     * Folds the list from left to right, so on a full tie the earliest item wins; an empty or null
     * list gives null.
     */
    private fun mergeItems(items: List<RelationGraphItem>?): RelationGraphItem? {
        var result: RelationGraphItem? = null
        items?.forEach {
            result = pickBetterItem(result, it)
        }
        return result
    }


    /**
     * When the signed-in user is on mic, the answer comes from their own graph. For the signed-in
     * user's id it is the best item across all on-mic partners; for anyone else it is the best
     * own-graph item naming that user on either side. When the signed-in user is off mic, the
     * room's on-mic pair list is filtered by minLevel and by either side matching instead.
     */
    fun getRelationIcon(minLevel: Int, userSecret: String?): String? {
        if (TextUtils.isEmpty(userSecret)) {
            return null
        }
        if (RoomMemberManager.getInstance().isSelfOnMic()) {
            val items = collectLevelItems(minLevel)
            return if (AccountHelper.getSelfUserId() == userSecret) {
                mergeItems(items)?.relation?.relationIcon
            } else {
                items.filter { it.user?.userid == userSecret || it.remoteUser?.userid == userSecret }
                        .fold(null as RelationGraphItem?) { acc, item -> pickBetterItem(acc, item) }
                        ?.relation?.relationIcon
            }
        } else {
            return onMicPairResponse?.lists?.filter {
                (it.relation?.relationLevel ?: 0) >= minLevel
                        && (it.user?.userid == userSecret || it.remoteUser?.userid == userSecret)
            }?.fold(null as RelationGraphItem?) { acc, relationGraphItem: RelationGraphItem ->
                pickBetterItem(acc, relationGraphItem)
            }?.relation?.relationIcon
        }
    }

    // A hidden second item never wins; a visible second item beats a hidden first one;
    // otherwise the higher level, then the higher intimacy wins (ties keep the first).
    private fun pickBetterItem(one: RelationGraphItem?, two: RelationGraphItem?): RelationGraphItem? {
        return when {
            one == null -> two
            two == null -> one
            else -> {
                val levelOne = one.relation?.relationLevel ?: 0
                val intimacyOne = one.relation?.nowIntimacyValue ?: 0
                val levelTwo = two.relation?.relationLevel ?: 0
                val intimacyTwo = two.relation?.nowIntimacyValue ?: 0
                val isTwoHidden = two.relation?.whetherHide == true
                if (isTwoHidden) {
                    one
                } else if (one.relation?.whetherHide == true && two.relation?.whetherHide == false) {
                    two
                } else {
                    if (levelOne > levelTwo || levelOne == levelTwo && intimacyOne >= intimacyTwo) {
                        one
                    } else {
                        two
                    }
                }
            }

        }
    }

    /**
     * Returns at most one item per on-mic partner, followed by a single summary item if any
     * partner qualified. Example with minLevel 2: items A (partner u1, level 3, intimacy 10) and B
     * (partner u1, level 3, intimacy 20), with u1 on mic. A is added first, then B replaces it at
     * the same index, and the summary carries B's relation.
     */
    fun getRelationCollection(targetUserId: String?, minLevel: Int): List<RelationGraphItem> {
        val list = mutableListOf<RelationGraphItem>()
        // Another user's graph comes only from the newest cached entry for that id, so
        // fetchOtherRelations must have completed for that id first.
        var items = if (targetUserId == AccountHelper.getSelfUserId()) {
            lastSelfResponse?.lists
        } else {
            otherRelations.lastOrNull { targetUserId == it.userid }?.selfRelationGraphListResponse?.lists
        }

        //收集麦位
        val micUserIds = mutableListOf<String>()
        RoomMemberManager.getInstance().firstMicMember?.let { micUserIds.add(it.userid) }
        RoomMemberManager.getInstance().onMicList?.let {
            it.forEach { member ->
                if (!micUserIds.contains(member.userid)) {
                    micUserIds.add(member.userid)
                }
            }
        }
        var relatedItem: RelationGraphItem? = null
        items?.forEach { item ->
            if (item.relation?.relationLevel ?: 0 >= minLevel) {
                val itemTargetId = item.remoteUser?.userid ?: ""
                if (micUserIds.contains(itemTargetId)) {
                    if (item.relation?.whetherHide != true) {
                        var exists = false
                        var willRemovePos = -1
                        var newPick: RelationGraphItem? = null
                        // The list holds one entry per partner id, so at most one index can match.
                        for ((index, relItem) in list.withIndex()) {
                            if (relItem.remoteUser?.userid == item.remoteUser?.userid) {
                                exists = true
                                val choiceItem = pickBetterItem(relItem, item)
                                if (choiceItem == item) {
                                    newPick = item
                                    willRemovePos = index
                                }
                            }
                        }

                        // When the existing entry wins, including on an exact tie, nothing
                        // changes. That entry was already counted in relatedItem when it was
                        // added.
                        if (exists && newPick != null) {
                            list.removeAt(willRemovePos)
                            list.add(willRemovePos, newPick)
                            relatedItem = pickBetterItem(relatedItem, item)
                        } else if (!exists) {
                            list.add(item)
                            relatedItem = pickBetterItem(relatedItem, item)
                        }

                    }
                }
            }
        }

        relatedItem?.apply {
            // The summary item copies the winning relation, is built with targetUserId as the
            // final argument of RelationGraphItemUser, and has a null remoteUser.
            list.add(RelationGraphItem(
                    relation,
                    RelationGraphItemUser(0, null, null, null, null, null, 0, null, 0, null, targetUserId),
                    null
            ))
        }

        return list
    }


    /**
     * Disposing the previous request means only the newest own-graph response is applied. The new
     * Disposable is stored by the observer in onSubscribe.
     */
    fun fetchSelfRelations(shouldNotify: Boolean) {
        selfDisposable?.dispose()
        selfDisposable = null
        relationApi.getRelationGraphLists(AccountHelper.getSelfUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SelfRelationObserver(shouldNotify))
    }

    /**
     * These requests are not tracked, so several can run at once, and each result is appended to
     * the cache.
     */
    fun fetchOtherRelations(targetUser: String?) {
        relationApi.getRelationGraphLists(targetUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OtherRelationObserver(targetUser))
    }

    fun fetchOnMicPairs() {
        // With no current room id, nothing is requested and the old pair data stays in place.
        val roomId = RoomStateManager.getInstance().roomId ?: return
        roomDisposable?.dispose()
        roomDisposable = null
        relationApi.getOnMicPairRelationGraph(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OnMicPairObserver())
    }

    /**
     * Rebuilding from null also resets lastSelfResponse, so getRelationCollection for the
     * signed-in user returns an empty list until the next fetch.
     */
    fun clear() {
        selfDisposable?.dispose()
        selfDisposable = null
        roomDisposable?.dispose()
        roomDisposable = null
        rebuildItemMap(null)
        onMicPairResponse = null
        otherRelations.clear()
    }


    /**观察者 */
    class SelfRelationObserver(private val shouldNotify: Boolean) : Observer<VchatResponse<SelfRelationGraphListResponse>> {
        override fun onSubscribe(d: Disposable) {
            selfDisposable = d
        }

        /**
         * Only a non-null data payload is applied; failed requests and errors leave the cached
         * graph unchanged. ResetEvent is posted only while the signed-in user is on mic, because
         * only that path of getRelationIcon reads the own graph.
         */
        override fun onNext(t: VchatResponse<SelfRelationGraphListResponse>) {
            t.data?.apply {
                rebuildItemMap(this)
                if (shouldNotify) {
                    EventBusUtil.postEvent(OnMicUserEvent(AccountHelper.getSelfUserId()))
                }
                if (RoomMemberManager.getInstance().isSelfOnMic()) EventBusUtil.postEvent(ResetEvent())
            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

    class OtherRelationObserver(private val targetUserId: String?) : Observer<VchatResponse<SelfRelationGraphListResponse>> {
        override fun onSubscribe(d: Disposable) {

        }

        /**
         * The event carries an empty id when the target was null.
         */
        override fun onNext(t: VchatResponse<SelfRelationGraphListResponse>) {
            if (t.isOk) {
                t.data?.apply {
                    addOtherRelation(targetUserId, this)
                    EventBusUtil.postEvent(OnMicUserEvent(targetUserId ?: ""))
                }
            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {

        }
    }

    class OnMicPairObserver : Observer<VchatResponse<RelationGraphOnMicPairResponse>> {
        override fun onSubscribe(d: Disposable) {
            roomDisposable = d
        }

        /**
         * Replaces the whole pair list, which getRelationIcon reads while the signed-in user is
         * off mic.
         */
        override fun onNext(t: VchatResponse<RelationGraphOnMicPairResponse>) {
            if (t.isOk) {
                t.data?.apply {
                    onMicPairResponse = t.data
                    EventBusUtil.postEvent(ResetEvent())
                }
            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {

        }
    }

    private fun addOtherRelation(friendSecret: String?, response: SelfRelationGraphListResponse) {
        // Drop the oldest cached entries before appending the new one
        while (otherRelations.size > 10) {
            otherRelations.removeFirst()
        }
        otherRelations.addLast(OtherRelationGraphListInfo(userid = friendSecret, selfRelationGraphListResponse = response))
    }
}
