package com.talvetra.vchat.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.talvetra.vchat.module.payment.activity.CertificationFillForGuildActivity

/**
 * Opens the guild certification form for a guild, with the goto's fields as extras.
 */
object CertificationGuildAuthActivity {
    fun launchForGuildId(context: Context, guildId: String?, params: Map<String, String>) {
        val intent = Intent(context, CertificationFillForGuildActivity::class.java)
        for ((name, value) in params) intent.putExtra(name, value)
        // The guildId extra is put after the params, so it replaces a param of the same name. A
        // null id is sent as an empty string.
        intent.putExtra("guildId", guildId ?: "")
        // A context that is not an Activity has no task to start into, so it needs the new-task
        // flag.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
