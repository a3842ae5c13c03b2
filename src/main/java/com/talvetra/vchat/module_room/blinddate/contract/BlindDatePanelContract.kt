package com.talvetra.vchat.module_room.blinddate.contract

import com.talvetra.vchat.module_room.blinddate.ui.BlindDateStage

/**
 * The blind date (layout 4) panel as its presenter's view: the presenter's answers, and what the panel shows and
 * does for each stage, host and seat.
 */
interface BlindDatePanelContract : BlindDateCallback {
    /**
     * Implementations also answer the presenter through the BlindDateCallback methods this
     * interface inherits.
     */
    fun initView()

    fun onInviteMic(data: Int)

    fun setTitle(title: String)

    fun setHostInfo(userId: String?, internalImageUrl: String?)

    fun changeStage(blindDateStage: BlindDateStage)

    fun refreshStepList()

    fun showHostConsole()

    fun showPlayWays()

    fun showFold()

    fun showUnfold()

    fun onCandiesClick()

    fun onUserClick(userId: String?)

    fun followUser(userId: String?)

    fun queryUserRelation(userId: String?)

    /**
     * isBegun may be null, so implementations must handle a missing value.
     */
    fun updateCandies(isCandies: Boolean, isBegun: Boolean?)

    fun refreshCountDown()

    fun showCloseDialog()

    fun refreshHostMic()

    fun openGoBetweenRank()

    fun refreshHostIcons()

    fun hostOnMic()

    fun refreshMvp()
}
