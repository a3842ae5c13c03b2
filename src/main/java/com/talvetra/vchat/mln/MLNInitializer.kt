package com.talvetra.vchat.mln

import android.app.Application
import android.content.Context
import com.talvetra.mls.c.b_2
import com.talvetra.mls.`fun`.lt.LTTypeUtils
import com.talvetra.mls.i_2
import com.talvetra.mls.l_2
import com.talvetra.mls.utils.a_2
import com.talvetra.mls.wrapper.Register
import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.app.common.ProcessNameUtil
import com.talvetra.vchat.bb.common.util.lua.GlobalEventManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.mln.adapter.GlideImageAdapter
import com.talvetra.vchat.mln.adapter.LuaErrorHandler
import com.talvetra.vchat.mln.adapter.LuaEventDispatcher
import com.talvetra.vchat.mln.adapter.MessageAdapter
import com.talvetra.vchat.mln.adapter.MlnLogAdapter
import com.talvetra.vchat.mln.adapter.VchatDefaultEmptyView
import com.talvetra.vchat.mln.adapter.VchatLifecycleCallbacks
import com.talvetra.vchat.mln.lua.bridge.UDAnimation
import com.talvetra.vchat.mln.lua.bridge.UDFrameAnimation
import com.talvetra.vchat.mln.lua.bridge.UDGoto
import com.talvetra.vchat.mln.lua.bridge.UDNotification
import com.talvetra.vchat.mln.lua.bridge.UDScrollTextView
import com.talvetra.vchat.mln.lua.bridge.UDShareBridge
import com.talvetra.vchat.mln.lua.bridge.UDStatistics
import com.talvetra.vchat.mln.lua.bridge.UDUserProfile
import com.talvetra.vchat.mln.lua.bridge.UDVchatHttp
import com.talvetra.vchat.mln.lua.constants.Locales
import com.ralrarix.fep_mlnpm.FepConfig
import com.ralrarix.fep_mlnpm.GlobalState
import java.io.File
import okhttp3.OkHttpClient

class MLNInitializer {
    companion object {
        @JvmStatic
        fun attachBaseContext(application: Application) {
        }

        @JvmStatic
        fun init(context: Context) {
            // Runs before the process check, so every process gets this call; only the main
            // process gets past the check below.
            a_2.a(context)
            //保证应用内其他进程不会执行到此处
            if (context.packageName != ProcessNameUtil.getProcessName2()) {
                // Secondary processes of the app stop here and never set up the Lua runtime,
                // listeners or network state.
                return
            }

            // A null manager ends initialization silently; nothing after this line runs.
            val manager = l_2.a(context, AppEnvironment.isDebug()) ?: return
            val rootDir = File(a_2.a().filesDir, "MLNProjects").absolutePath
            // Lua classes are registered on the manager before the path config and adapters are
            // applied.
            registerLuaClass(manager)
            // All paths sit under one root in the app files directory: image, cache and resource
            // are subfolders of "MLNProjects".
            val pathConfig = b_2(context)
                .e(rootDir)
                .a(rootDir)
                .c(rootDir + File.separator + "image")
                .b(rootDir + File.separator + "cache")
                .d(rootDir + File.separator + "resource")
                .a()

            manager.a(pathConfig)
                .a(GlideImageAdapter())
                .a(LuaEventDispatcher())
                .a(MlnLogAdapter())
                .a(MessageAdapter())
                .a(LuaErrorHandler(true))
                .a(VchatDefaultEmptyView())
                .a(*registerSingleList())
                .a(*registerStaticClass())
                .a(*registerLuaConstants())
                .a()

            //注册Activity生命周期监听
            val application = a_2.a() as? Application
            // Callbacks are registered only when the stored context is an Application; otherwise
            // this is skipped.
            application?.registerActivityLifecycleCallbacks(VchatLifecycleCallbacks())

            // The client built here shares the dispatcher and connection pool of the Retrofit
            // client, so both share threads and connections.
            val foun = FepConfig(
                "hertz",
                "",
                OkHttpClient.Builder()
                    .dispatcher(RetrofitFactory.getInstance().okHttpClient.dispatcher())
                    .connectionPool(RetrofitFactory.getInstance().okHttpClient.connectionPool())
                    .build(), null
            )
            GlobalState.setHolder(foun)

            if (AppEnvironment.isDebug()) {
                // Runs only in debug builds.
                a_2.b()
            }

            // Runs last, after the Lua manager and global state are set up.
            GlobalEventManager.getInstance().init(context)
        }

        private fun registerStaticClass(): Array<Register.j_2> {
            return arrayOf(
                Register.a("MMUserProfile", UDUserProfile::class.java)
            )
        }

        private fun registerSingleList(): Array<i_2.b_2> {
            return arrayOf(
                i_2.b_2("MMShareBridge", UDShareBridge::class.java)
            )
        }

        private fun registerLuaClass(manager: i_2) {
            // Each call registers one Lua name mapped to a Java class; the names are what Lua
            // scripts use.
            manager.a(Register.a("VchatHttp", UDVchatHttp::class.java, false))
            manager.a(Register.a("GotoHelper", UDGoto::class.java, false))
            manager.a(Register.a("Statistics", UDStatistics::class.java, false))
            manager.a(
                Register.a(
                    "ScrollTextView",
                    UDScrollTextView::class.java,
                    false,
                    *UDScrollTextView.methods
                )
            )
            manager.a(Register.a("Navigator", SINavigatorExtends::class.java, false))
            manager.a(Register.a("Notification", UDNotification::class.java, false))
            // Unlike the other registrations, no false flag is passed here.
            manager.a(
                Register.a(
                    "TypeUtils",
                    LTTypeUtils::class.java,
                    *LTTypeUtils.a
                )
            )
            manager.a(Register.a("Animation", UDAnimation::class.java, false))
            manager.a(Register.a("FrameAnimation", UDFrameAnimation::class.java, false))
        }

        private fun registerLuaConstants(): Array<Class<*>> {
            return arrayOf(Locales::class.java)
        }
    }
}
