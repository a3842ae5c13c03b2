/*
 * Requests online members to match with and publishes the outcome to onlineMemberResult. If there
 * is no option selection or either cloud flag is off, the no-argument request is used. Otherwise
 * the filtered request is sent with an age range taken from the age text, or 18 to 70 when none is
 * given.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.MatchMemberResponse

suspend fun MatchNewViewModel.matchOnLineMember(isGuide: Boolean, age: String?, matchPayType: String) {
    // The source tag is sent only for guide requests; a missing config or subSource becomes an
    // empty string.
    val from = if (isGuide) AppConfigCache.getAppConfig1008Data()?.subSource ?: "" else ""
    val online = optionSelect?.online ?: "" //保存选择项线上关键词
    model.run {
        (
                if (optionSelect == null || !VchatCloundConfig.isMatchOptionEnable || !VchatCloundConfig.isMatchUiTypeNew) matchOnLineMember()
                else if (TextFormatUtils.isNullOrEmpty(age)) matchOnLineMember(
                    18,
                    70,
                    online,
                    "all",
                    isGuide,
                    matchPayType,
                    from
                ) else try {
                    // For example, "20-30" gives 20 and 30, while "25" has no second part and
                    // "a-b" is not numeric, so both throw and end up in the catch below.
                    val ages = age?.split("-")
                    matchOnLineMember(
                        ages?.get(0)?.toInt() ?: 18,
                        ages?.get(1)?.toInt() ?: 70,
                        online,
                        "all",
                        isGuide,
                        matchPayType,
                        from
                    )
                } catch (e: Exception) {
                    // 年龄解析或请求失败时使用默认年龄区间重试
                    matchOnLineMember(
                        18,
                        70,
                        online,
                        "all",
                        isGuide,
                        matchPayType,
                        from
                    )
                }
                ).run {
                onSuccess {
                    onlineMemberResult().value = it
                }
                // Business errors still post a response carrying the server code and message so
                // observers can read them; any other error posts null.
                onError(false) {
                    if (it.isBusinessErr) {
                        onlineMemberResult().value = VchatResponse<MatchMemberResponse>().apply {
                            ec = it.code
                            em = it.errMsg
                        }
                    } else {
                        onlineMemberResult().value = null
                    }
                }
        }
    }
}
