/*
 * Lambda that builds a new MemberItemDecoration on each call.
 */
package com.talvetra.vchat.module_room.introduce

import com.talvetra.vchat.module_room.introduce.member.MemberItemDecoration

internal val roomIntroduceDecorationFactory = {
    MemberItemDecoration()
}
