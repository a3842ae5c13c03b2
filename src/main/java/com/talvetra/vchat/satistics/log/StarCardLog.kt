/*
 * Records show and click analytics for the new-star public-screen card. Both methods send the same
 * five keys through EventTracker.recordEvent.
 */
package com.talvetra.vchat.satistics.log

@Suppress("unused")
object StarCardLog {

    fun showStarCard(ownerId : String,onMicId : String,micStarId : Int,starId : String,type : Int){
        // The onMicId argument is recorded under mic_star_id and the Int micStarId under
        // mic_star_role.
        EventTracker.recordEvent("new_star_public_screen_card_show", mapOf(
            "ownerid" to ownerId,
            "mic_star_id" to onMicId,
            "mic_star_role" to micStarId,
            "new_star_id" to starId,
            "type" to type
        ))
    }

    fun clickStarCard(ownerId : String,onMicId : String,micStarId : Int,starId : String,type : Int){
        EventTracker.recordEvent("new_star_public_screen_card_click", mapOf(
            "ownerid" to ownerId,
            "mic_star_id" to onMicId,
            "mic_star_role" to micStarId,
            "new_star_id" to starId,
            "type" to type
        ))
    }
}
