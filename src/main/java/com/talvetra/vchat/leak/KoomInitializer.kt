package com.talvetra.vchat.leak

import android.app.Application
import android.os.Build
import com.kwai.koom.base.j_2

object KoomInitializer {

    fun startKoom(application: Application) {
        j_2.a(
            com.kwai.koom.base.a_2.a_3()
                .a(application)
                .a { "1.0.0" }
                .a(!(Build.VERSION.SDK_INT > 31 || Build.VERSION.SDK_INT < 21))
                .a()
        )

        // Runs after j_2.a has been given the built config, so the config is in place when this
        // call is made.
        j_2.d()
    }
}
