/*
 * Turns PK start, close and refresh requests into named event actions on the room panel that
 * matches the configured template. Each call looks the panel up afresh through
 * memberLayout.findPanelConfig, using the same template it just checked. A null layout, a missing
 * config or a null panel therefore makes the call a no-op. Group PK events reach only OnMicGrid
 * and AccompanyPlay, one-vs-one events only PickSong and AccompanyPlay, and any other template
 * ignores every call. No state is kept beyond the two constructor values.
 */
package com.talvetra.vchat.module_room.inroompk.data

import com.talvetra.vchat.module_room.inroompk.PkActionController
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout.RoomPanelTemplate

/**
 * panelTemplate is fixed at construction and alone decides which branch each method takes;
 * memberLayout is nullable, and while it is null every method does nothing.
 */
internal class PkTemplateActions(
    private val panelTemplate: RoomPanelTemplate,
    private val memberLayout: RoomGridMemberLayout?
) : PkActionController {

    /**
     * With PickSong as the template this does nothing, since only the two group-capable templates
     * are handled.
     */
    override fun startGroupPk() {
        if (panelTemplate == RoomPanelTemplate.OnMicGrid) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.OnMicGrid)
                ?.panel
                ?.let {
                    it.executeEventAction("startGroupPK")
                }
        } else if (panelTemplate == RoomPanelTemplate.AccompanyPlay) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.AccompanyPlay)
                ?.panel
                ?.let {
                    it.executeEventAction("startGroupPK")
                }
        }
    }

    override fun closeGroupPk() {
        if (panelTemplate == RoomPanelTemplate.OnMicGrid) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.OnMicGrid)
                ?.panel
                ?.let {
                    it.executeEventAction("closeGroupPK")
                }
        } else if (panelTemplate == RoomPanelTemplate.AccompanyPlay) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.AccompanyPlay)
                ?.panel
                ?.let {
                    it.executeEventAction("closeGroupPK")
                }
        }
    }

    override fun refreshGroupPk() {
        if (panelTemplate == RoomPanelTemplate.OnMicGrid) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.OnMicGrid)
                ?.panel
                ?.let {
                    it.executeEventAction("refreshGroupPK")
                }
        } else if (panelTemplate == RoomPanelTemplate.AccompanyPlay) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.AccompanyPlay)
                ?.panel
                ?.let {
                    it.executeEventAction("refreshGroupPK")
                }
        }
    }

    /**
     * Mirrors the group methods for one-vs-one PK, but here OnMicGrid is the template that falls
     * through with no effect.
     */
    override fun closeOneVsOnePk() {
        if (panelTemplate == RoomPanelTemplate.PickSong) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.PickSong)
                ?.panel
                ?.let {
                    it.executeEventAction("closeOneVsOnePk")
                }
        } else if (panelTemplate == RoomPanelTemplate.AccompanyPlay) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.AccompanyPlay)
                ?.panel
                ?.let {
                    it.executeEventAction("closeOneVsOnePk")
                }
        }
    }

    override fun refreshOneVsOnePk() {
        if (panelTemplate == RoomPanelTemplate.PickSong) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.PickSong)
                ?.panel
                ?.let {
                    // PickSong receives its own event name here, unlike the AccompanyPlay branch,
                    // which gets refreshOneVsOnePk; closeOneVsOnePk, by contrast, sends the same
                    // name for both templates.
                    it.executeEventAction("refreshPickSongOneVsOnePk")
                }
        } else if (panelTemplate == RoomPanelTemplate.AccompanyPlay) {
            memberLayout
                ?.findPanelConfig(RoomPanelTemplate.AccompanyPlay)
                ?.panel
                ?.let {
                    it.executeEventAction("refreshOneVsOnePk")
                }
        }
    }

    /**
     * Closes whatever PK the template can host, sending the same events as the specific close
     * methods: for example, OnMicGrid sends only closeGroupPK and PickSong only closeOneVsOnePk.
     */
    override fun closeCurrentPk() {
        when (panelTemplate) {
            RoomPanelTemplate.PickSong -> {
                memberLayout
                    ?.findPanelConfig(RoomPanelTemplate.PickSong)
                    ?.panel
                    ?.let {
                        it.executeEventAction("closeOneVsOnePk")
                    }
            }
            RoomPanelTemplate.OnMicGrid -> {
                memberLayout
                    ?.findPanelConfig(RoomPanelTemplate.OnMicGrid)
                    ?.panel
                    ?.let {
                        it.executeEventAction("closeGroupPK")
                    }
            }
            RoomPanelTemplate.AccompanyPlay -> {
                // This template can host both kinds of PK, so both are closed
                memberLayout
                    ?.findPanelConfig(RoomPanelTemplate.AccompanyPlay)
                    ?.panel
                    ?.let {
                        it.executeEventAction("closeOneVsOnePk")
                    }
                // The panel is fetched again instead of reused, and the group close is sent after
                // the one-vs-one close whether or not the first lookup found a panel.
                memberLayout
                    ?.findPanelConfig(RoomPanelTemplate.AccompanyPlay)
                    ?.panel
                    ?.let {
                        it.executeEventAction("closeGroupPK")
                    }
            }
            else -> {}
        }
    }
}
