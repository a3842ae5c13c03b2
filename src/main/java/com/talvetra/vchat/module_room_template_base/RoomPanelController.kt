/*
 * Shows and hides a room panel inflated from a ViewStub and driven through RoomMicListener.
 * Callers assign viewStub, then call setPanelVisible; the template and layout id are derived once
 * from the constructor arguments.
 */
package com.talvetra.vchat.module_room_template_base

import android.view.View
import android.view.ViewStub
import com.talvetra.vchat.bb.common.dimen.replaceStubWithView
import com.talvetra.vchat.framework.AppEnvironment

/**
 * 嘉宾位
 */
class RoomPanelController(private val name: String = "",
                          private val layoutType: Int = 0,
                          private val layoutName: String = ""
) {


    /**
     * Must be set before setPanelVisible(true); while it is null, nothing inflates and panel stays
     * null.
     */
    var viewStub: ViewStub? = null
    var panel: RoomMicListener? = null
        private set

    // The last template whose layout matches layoutType wins
    private val templateLazy by lazy {
        // Stays UNKNOWN when no template's layout equals layoutType.
        var template: RoomGridMemberLayout.RoomPanelTemplate= RoomGridMemberLayout.RoomPanelTemplate.UNKNOWN
        RoomGridMemberLayout.RoomPanelTemplate.values().forEach {
            if (it.layout == layoutType) {
                template = it
                return@forEach
            }
        }
        return@lazy  template
    }
    val template: RoomGridMemberLayout.RoomPanelTemplate
        get() = templateLazy

    private val layoutIdLazy by lazy {
        // Android's getIdentifier yields 0 when no layout has this name.
        AppEnvironment.context.resources.getIdentifier(layoutName, "layout", AppEnvironment.packageName3)
    }
    val layoutId: Int
        get() = layoutIdLazy


    fun setPanelVisible(visible: Boolean) {
        if(visible){
            if (panel == null) {
                val view = viewStub?.inflate()
                val v = view as? RoomMicListener
                panel = v
            } else {
                val realPanelView = panel?.getRealPanelView()
                // Re-shows only a hidden or missing view, so repeat calls skip showMicView.
                if (realPanelView == null || realPanelView.visibility != View.VISIBLE) {
                    panel?.getRealPanelView()?.visibility = View.VISIBLE
                    panel?.showMicView()
                }
            }
            // Runs on every visible call, whether the panel was just inflated or already existed.
            panel?.refreshMic()
        }else{
            viewStub?.let { it1 -> it1.replaceStubWithView(panel as? View) }
            // The next visible call then goes through the inflate branch again instead of
            // re-showing.
            panel = null
        }
    }
}
