/*
 * Sets up the MLN Lua engine at app start. init first initialises MLNUtils, then returns early in
 * any process whose name differs from the package name. In the main process it obtains an
 * MLNManager, registers the Lua bridge classes, and configures a directory tree under MLNProjects
 * with image, event, log, toast, error and empty-view adapters. It then adds activity lifecycle
 * callbacks, a FepConfig holder that reuses the app's OkHttp resources, debug mode and the global
 * event manager. The private helpers are called only from init.
 */
package com.talvetra.vchat.mln

import android.app.Application
import android.content.Context
import com.talvetra.mls.MLNEngine
import com.talvetra.mls.MLNManager
import com.talvetra.mls.config.MLSConfig
import com.talvetra.mls.`fun`.lt.LTTypeUtils
import com.talvetra.mls.`fun`.ud.UDFrameAnimation
import com.talvetra.mls.utils.MLNUtils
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
            // Runs before the process check, so MLNUtils is initialised in every process,
            // including those that return at the next step.
            MLNUtils.init(context)
            //保证应用内其他进程不会执行到此处
            if (context.packageName != ProcessNameUtil.getProcessName()) {
                return
            }

            // If the engine yields no manager, init stops here, so no classes, adapters, FepConfig
            // holder or event manager are set up.
            val manager = MLNEngine.init(context, AppEnvironment.isDebug()) ?: return
            // The home and root directories are the same path, and the image, cache and resource
            // directories are subfolders of it.
            val rootDir = File(MLNUtils.getContext().filesDir, "MLNProjects").absolutePath
            // These classes are registered on the manager directly. The static classes, single
            // instances and constants go through the builder chain below.
            registerLuaClass(manager)
            val pathConfig = MLSConfig.Builder(context)
                .setHomeDir(rootDir)
                .setRootDir(rootDir)
                .setImageDir(rootDir + File.separator + "image")
                .setCacheDir(rootDir + File.separator + "cache")
                .setResourceDir(rootDir + File.separator + "resource")
                .build()

            // The chain ends in build(), so every adapter and registration must be added before
            // that call.
            manager.setConfig(pathConfig)
                .setImageLoader(GlideImageAdapter())
                .setGlobalEventAdapter(LuaEventDispatcher())
                .setLogAdapter(MlnLogAdapter())
                .setToastAdapter(MessageAdapter())
                .setErrorHandler(LuaErrorHandler(true))
                .setEmptyViewAdapter(VchatDefaultEmptyView())
                .registerSingleInstance(*registerSingleList())
                .registerStaticClass(*registerStaticClass())
                .registerConstants(*registerLuaConstants())
                .build()

            //注册Activity生命周期监听
            val application = MLNUtils.getContext() as? Application
            // The safe cast means that if MLNUtils holds a non-Application context, no lifecycle
            // callbacks are registered.
            application?.registerActivityLifecycleCallbacks(VchatLifecycleCallbacks())

            // The new client takes its dispatcher and connection pool from the RetrofitFactory
            // client, so both share threads and pooled connections.
            val foun = FepConfig(
                "hertz",
                "",
                OkHttpClient.Builder()
                    .dispatcher(RetrofitFactory.getInstance().okHttpClient.dispatcher())
                    .connectionPool(RetrofitFactory.getInstance().okHttpClient.connectionPool())
                    .build(), null
            )
            // Stores the config in the process-wide GlobalState instance.
            GlobalState.instance.setHolder(foun)

            // Debug mode is turned on only when the app environment reports a debug build.
            if (AppEnvironment.isDebug()) {
                MLNUtils.openDebug()
            }

            // Runs last, after the engine and adapters are configured.
            GlobalEventManager.getInstance().init(context)
        }

        /**
         * Supplies the static-class holders passed to the builder. Here it is only UDUserProfile,
         * exposed as MMUserProfile.
         */
        private fun registerStaticClass(): Array<Register.StaticClassHolder> {
            return arrayOf(
                Register.newStaticHolder("MMUserProfile", UDUserProfile::class.java)
            )
        }

        /**
         * Supplies the single-instance holders, exposing UDShareBridge as MMShareBridge.
         */
        private fun registerSingleList(): Array<MLNManager.SingleClassHolder> {
            return arrayOf(
                MLNManager.SingleClassHolder("MMShareBridge", UDShareBridge::class.java)
            )
        }

        /**
         * Registers eight userdata classes and one static class under their Lua names. Each
         * userdata holder passes false as its third argument. Only ScrollTextView and TypeUtils
         * also pass their own methods arrays.
         */
        private fun registerLuaClass(manager: MLNManager) {
            manager.registerUD(Register.newUDHolder("VchatHttp", UDVchatHttp::class.java, false))
            manager.registerUD(Register.newUDHolder("GotoHelper", UDGoto::class.java, false))
            manager.registerUD(Register.newUDHolder("Statistics", UDStatistics::class.java, false))
            manager.registerUD(
                Register.newUDHolder(
                    "ScrollTextView",
                    UDScrollTextView::class.java,
                    false,
                    *UDScrollTextView.methods
                )
            )
            manager.registerUD(Register.newUDHolder("Navigator", SINavigatorExtends::class.java, false))
            manager.registerUD(Register.newUDHolder("Notification", UDNotification::class.java, false))
            manager.registerStaticClass(
                Register.newStaticHolder(
                    "TypeUtils",
                    LTTypeUtils::class.java,
                    *LTTypeUtils.methods
                )
            )
            manager.registerUD(Register.newUDHolder("Animation", UDAnimation::class.java, false))
            manager.registerUD(Register.newUDHolder("FrameAnimation", UDFrameAnimation::class.java, false))
        }

        /**
         * Supplies the constant classes registered with the builder. Here it is only Locales.
         */
        private fun registerLuaConstants(): Array<Class<*>> {
            return arrayOf(Locales::class.java)
        }
    }
}
