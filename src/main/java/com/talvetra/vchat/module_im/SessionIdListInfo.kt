package com.talvetra.vchat.module_im

import java.util.LinkedList

/**
 * 会话id的集合
 */
data class SessionIdListInfo constructor(var userSessionIdList: LinkedList<String>, var groupSessionIdList: LinkedList<String>)
