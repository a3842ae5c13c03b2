/*
 * Records task-center show and tab-activation events through EventTracker.recordEvent.
 */
package com.talvetra.vchat.satistics.log

@Suppress("unused")
object TaskCenterLog {
    /**
     * 任务中心
     */
    fun showTaskCenter(innerSource:String?){
        // A null innerSource is recorded as an empty string.
        EventTracker.recordEvent("taskcenter_show", mapOf("innersource" to (innerSource?:"")))
    }

    /**
     * tab_name	(Tab名)
     */
    fun activateTab(name: String){
        EventTracker.recordEvent("taskcenter_tab_activate", mapOf("tab_name" to name))
    }

}
