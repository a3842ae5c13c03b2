/*
 * Sends match, voice, feed, home-page and room requests to MatchApi endpoints through one of four
 * lazily created clients. Most methods give Dispatchers.IO and a lambda that makes one endpoint
 * call to withContextSafeResult from MvvmKt, so callers get whatever that helper returns. The
 * three feed upload and publish methods call their client directly and return its value as is. One
 * method hands two endpoint calls to withContextDoubleRequestSafeResult. Apart from the lazy
 * clients, the class adds no state of its own, so its methods need no calling order.
 */
package com.talvetra.vchat.match.model.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.withContextDoubleRequestSafeResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.match.model.MatchApi
import kotlinx.coroutines.Dispatchers
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MatchRepository : MvvmKt() {

    /**
     * Four clients from the MatchRepository*Provider lambdas are each created lazily on first use, and each method picks
     * one of them per endpoint. Moving a method to another client changes which configured client
     * sends the request.
     */
    private val instanceApi: MatchApi by lazy(MatchRepositoryInstanceProvider)

    /**
     * Serves most endpoints in this class, from voice upload and authentication through matching,
     * home lists and room lists.
     */
    private val defaultApi: MatchApi by lazy(MatchRepositoryDefaultProvider)

    /**
     * Only getAccountInfo uses this client.
     */
    private val helperApi: MatchApi by lazy(MatchRepositoryHelperProvider)

    /**
     * Only imVoiceUpload uses this client.
     */
    private val cachedApi: MatchApi by lazy(MatchRepositoryCachedProvider)

    /**
     * Like most methods here, this one hands Dispatchers.IO and a single-call lambda to
     * withContextSafeResult. The profile request goes to instanceApi, not defaultApi.
     */
    suspend fun  voiceSonicResult(remoteid: String) =
        withContextSafeResult(Dispatchers.IO){
            instanceApi.fetchSonicProfile(remoteid)
        }

    suspend fun voiceUploadPilot() =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchVoiceUploadPilot()
        }

    /**
     * Takes the same seven arguments in the same order as voiceUpload, but sends them to
     * uploadVoiceIdentifyChunk on instanceApi. Which method a caller picks decides which endpoint
     * receives the file part.
     */
    suspend fun voiceIdentify(
        duration: Int,
        uuid: String?,
        offset: Int,
        length: Int,
        index: Int,
        content: String?,
        fileblock: MultipartBody.Part
    ) = withContextSafeResult(Dispatchers.IO) {
        instanceApi.uploadVoiceIdentifyChunk(duration, uuid, offset, length, index, content, fileblock)
    }

    suspend fun voiceUpload(
        duration: Int,
        uuid: String?,
        offset: Int,
        length: Int,
        index: Int,
        content: String?,
        fileblock: MultipartBody.Part
    ) = withContextSafeResult(Dispatchers.IO) {
        defaultApi.uploadVoiceIndex(duration, uuid, offset, length, index, content, fileblock)
    }

    /**
     * Unlike voiceUpload, offset, length and index arrive as nullable strings and are forwarded
     * unchanged, with no duration or content. The request goes through cachedApi.
     */
    suspend fun imVoiceUpload(
        uuid: String?,
        offset: String?,
        length: String?,
        index: String?,
        fileblock: MultipartBody.Part
    ) = withContextSafeResult(Dispatchers.IO) {
        cachedApi.uploadImVoice(uuid, offset, length, index, fileblock)
    }

    /**
     * Here content is non-null, unlike in the voice upload methods, and it is forwarded after
     * duration.
     */
    suspend fun authenticationUpload(duration: Int,content: String, fileblock: MultipartBody.Part) =
        withContextSafeResult(Dispatchers.IO) {
            defaultApi.uploadSonicAuth(duration,content, fileblock)
        }

    suspend fun uploadHostCertificationVoice(voiceUrl: String) =
        withContextSafeResult(Dispatchers.IO) {
            defaultApi.uploadHostCertificationVoice(voiceUrl)
        }

    suspend fun authenticationApply(voiceUrl: String) =
        withContextSafeResult(Dispatchers.IO) {
            defaultApi.applyAuthentication(voiceUrl)
        }

    suspend fun getSonicCard() =
        withContextSafeResult(Dispatchers.IO) {
            defaultApi.fetchSonicCard()
        }

    /**
     * This call is not wrapped in withContextSafeResult, so it is made from the caller's coroutine
     * context. Its result, or any exception the client throws, reaches the caller directly.
     */
    suspend fun uploadFeedAudio(key: String, file_type: String, duration: String, time: String, filePart: MultipartBody.Part) =
        defaultApi.uploadFeedAudio(key, file_type, duration, time, filePart)

    /**
     * Also unwrapped, so the endpoint's VchatResponse is returned as is. The topic_info map of
     * request bodies is passed through untouched.
     */
    suspend fun publishFeedWithLocation(seqno: String?,
                                        content: String?,
                                        image_num: String?,
                                        base64_img: String?,
                                        video_id: String?,
                                        video_type: String?,
                                        format: String?,
                                        topicIndex: Int,
                                        topicId: String?,
                                        sync_moment_home: Int?,
                                        topic_info: HashMap<String, RequestBody>): VchatResponse<FeedInfoResourceBean> {
        return instanceApi.publishFeedWithLocation(seqno, content, image_num, base64_img,video_id, video_type,format, topicIndex, topicId,sync_moment_home,topic_info)
    }

    /**
     * Differs from publishFeedWithLocation by an extra extra_info argument and an Int video_type,
     * and it calls instanceApi.publishFeed instead. It is unwrapped in the same way.
     */
    suspend fun publishFeed(
        seqno: String?,
        content: String?,
        image_num: String?,
        base64_img: String?,
        video_id: String?,
        extra_info: String?,
        video_type: Int,
        format: String?,
        topicIndex: Int,
        topicId: String?,
        sync_moment_home: Int?,
        topic_info: HashMap<String, RequestBody>
    ): VchatResponse<FeedInfoResourceBean> {
        return instanceApi.publishFeed(
            seqno,
            content,
            image_num,
            base64_img,
            video_id,
            extra_info,
            video_type,
            format,
            topicIndex,
            topicId,
            sync_moment_home,
            topic_info
        )
    }

    /**
     * Both spark recommend methods use instanceApi. This one forwards a required source, while
     * voiceSparkRecommend takes a nullable type.
     */
    suspend fun userSparkRecommend(index: String, count: String, source: String)=
        withContextSafeResult(Dispatchers.IO){
            instanceApi.fetchUserSparkRecommend(index,count,source)
        }

    suspend fun sonicPlay(sonicid: String)=
        withContextSafeResult(Dispatchers.IO){
            instanceApi.playSonic(sonicid)
        }

    /**
     * The avatar count arrives as a String and is forwarded together with sex, without parsing.
     */
    suspend fun onlineMembers(userAvatarCount: String,sex: String) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchOnlineMembers(userAvatarCount,sex)
        }

    /**
     * This overload takes no filters and calls fetchFindMatchMember. The filtered overload below
     * calls startLikeFindMatch instead.
     */
    suspend fun matchOnLineMember() =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchFindMatchMember()
        }

    suspend fun matchOnLineMember(
        minAge: Int,
        maxAge: Int,
        sex: String,
        city: String?,
        isGuide: Boolean,
        matchPayType: String?,
        subSource: String
    ) = withContextSafeResult(Dispatchers.IO) {
        // The isGuide value fills both the fifth and the seventh arguments, so those two
        // parameters always carry the same value.
        defaultApi.startLikeFindMatch(
            minAge,
            maxAge,
            sex,
            city,
            isGuide,
            matchPayType,
            isGuide,
            subSource
        )
    }

    /**
     * Takes the same age, sex and city filters as the matching call above, but without guide, pay
     * type or sub-source, and sends them to checkLikeFindMatch.
     */
    suspend fun checkMatchOnLineMember(
        minAge: Int,
        maxAge: Int,
        sex: String,
        city: String?
    ) = withContextSafeResult(Dispatchers.IO) {
        defaultApi.checkLikeFindMatch(minAge,maxAge,sex,city)
    }

    suspend fun getOptionSelect()=
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchFindConfig()
        }

    /**
     * All four settings are nullable and are forwarded in the given order. Nothing here checks
     * that any of them is set.
     */
    suspend fun saveOptionSelect(
        homepage: String?,
        homepagev3: String?,
        voice: String?,
        online: String?
    ) = withContextSafeResult(Dispatchers.IO) {
        defaultApi.saveFindConfig(
            homepage,
            homepagev3,
            voice,
            online
        )
    }

    /**
     * Always passes the fixed value 1 to fetchMatchCard, so callers cannot choose another value.
     */
    suspend fun likeFindMatchCard() =
        withContextSafeResult(Dispatchers.IO) {
            defaultApi.fetchMatchCard(1)
        }
    /**
     *  获取账号
     */
    suspend fun getAccountInfo() =
        withContextSafeResult(Dispatchers.IO) {
            // Although the method is named for account info, the lambda calls fetchAccountDiamond
            // on helperApi. This is the only use of that client.
            helperApi.fetchAccountDiamond()
        }

    suspend fun soulMatchCheck(source: String)=
        withContextSafeResult(Dispatchers.IO){
            instanceApi.checkSoulMatch(source)
        }

    /**
     * Here sonicid may be null, while voiceSparkLike requires it. The like call also forwards
     * messageFrom.
     */
    suspend fun voiceSparkUnLike(sonicid: String?)=
        withContextSafeResult(Dispatchers.IO){
            defaultApi.dislikeSpark(sonicid)
        }
    suspend fun voiceSparkLike(sonicid: String, messageFrom: String)=
        withContextSafeResult(Dispatchers.IO){
            defaultApi.likeSpark(sonicid,messageFrom)
        }

    suspend fun voiceSparkRecommend(index: String, count: String, type: String?)=
        withContextSafeResult(Dispatchers.IO){
            instanceApi.fetchSparkRecommend(index,count,type)
        }

    suspend fun checkInRoom(userIdList: String, source: String?)=
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchUsersInRoomStatus(userIdList,source)
        }
    suspend fun likeMatchRoomRecommend()=
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchMatchRoomRecommend()
        }

    suspend fun homeHeaderV3() =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchNewHomeRoot()
        }

    suspend fun homeRecommendV3(index: Int, sex: String) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchNewHomeList(index,sex)
        }

    suspend fun recommendReport(userIds: String) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.reportFindRecommend(userIds)
        }

    /**
     * Passes two lambdas to withContextDoubleRequestSafeResult. The first fetches the same home
     * root as homeHeaderV3, and the second fetches recommended rooms with locationEnabled. How the
     * two results are merged is up to that helper.
     */
    suspend fun homeHeaderV3AndPlayRecommendRoomList(locationEnabled: String?) =
        withContextDoubleRequestSafeResult(Dispatchers.IO,{
            defaultApi.fetchNewHomeRoot()
        },{
            defaultApi.fetchRecommendRooms(locationEnabled)
        })

    /**
     * The Boolean becomes an Int flag, with true sending 1 and false sending 0. For example,
     * isFirstDefaultShow = true gives fetchFriendsPlayRooms(1).
     */
    suspend fun getFindHerPlayRoomList(isFirstDefaultShow: Boolean)=
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchFriendsPlayRooms(if (isFirstDefaultShow)1 else 0)
        }

    /**
     * Uses the same true-to-1, false-to-0 mapping as getFindHerPlayRoomList, but calls
     * fetchHertzStrictRooms.
     */
    suspend fun getSelectionRoomList(isFirstDefaultShow: Boolean) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchHertzStrictRooms(if (isFirstDefaultShow)1 else 0)
        }

    suspend fun getHomeRecommendNavRoomCardList() =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchRoomList()
        }

    suspend fun getRecommendNavRoomCardGotoInfo(mode: String?) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.gotoRoom(mode)
        }

    suspend fun getRecommendPartyRoomList(index: Int, count:Int) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchSoundPartyRooms(index, count)
        }

    /**
     * The five arguments are forwarded in the same order they are received, with nullable sex and
     * queryType left as they are.
     */
    suspend fun getRecommendPlayList(sex:String?, index: Int, count:Int,first:Int, queryType: String?) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchHealerList(sex, index, count, first, queryType)
        }

    /**
     * The argument order changes here. index and count move ahead of sex and gameId, and the fixed
     * source string "homepage_play_gamelist" is added as the fifth argument.
     */
    suspend fun getGamePlayList(index: Int, count: Int, sex: String?, gameId: String?) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.fetchRecommendGames(index, count, sex, gameId, "homepage_play_gamelist")
        }

    suspend fun clickPlayTopCard(sex:String?,type:String?) =
        withContextSafeResult(Dispatchers.IO){
            defaultApi.gotoTogetherRoom(sex, type)
        }

    /**
     * Sends behaviorType and tab to reportUserBehavior on defaultApi, wrapped like the other
     * calls.
     */
    suspend fun getReport(behaviorType: String, tab: Int) =
        withContextSafeResult(Dispatchers.IO) {
            defaultApi.reportUserBehavior(behaviorType, tab)
        }
}
