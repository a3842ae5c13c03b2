/*
 * Resolves a directory on disk for each dependency group of a script, then maps each widget to a
 * file inside its group's directory. resolveGroupPath tries five sources per group in a fixed
 * order and stops at the first that gives a path, storing it in group.dir: a verified offline dir,
 * a verified built-in dir, freshly extracted assets, an extracted backup, and a remote download
 * followed by backup extraction. Every source reports through DepSourceReturn, and its error text
 * is collected so that a total failure shows why each source failed. All resolution runs on one
 * shared single-thread dispatcher, so blocking adapter calls and background preloads execute one
 * at a time. findWidgetPath reads group.dir, so groups must be resolved before it runs.
 */
package com.ralrarix.fep_mlnpm.depend

import com.talvetra.mls.adapter.app.DepGroup
import com.talvetra.mls.adapter.app.DepInfo
import com.talvetra.mls.adapter.app.DependenceAdapter
import com.talvetra.mls.util.DepLogger
import com.talvetra.mls.util.NetworkUtil
import com.talvetra.mls.utils.MLNUtils
import com.talvetra.mls.utils.ScriptLoadException
import com.talvetra.mls.wrapper.ScriptBundle
import com.ralrarix.fep_mlnpm.util.FileVerifier
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 依赖获取器
 *
 * 支持多级降级策略：
 * 1. 本地离线包（优先）
 * 2. 已解压的 Assets 预埋包
 * 3. 解压 Assets 预埋包
 * 4. 解压备份包
 * 5. 远程下载并解压
 */
class MLSDependenceFetcher : DependenceAdapter() {

    /**
     * The adapter version reported through getVersion; fixed at 1.
     */
    private val version: Int = 0x1
    override fun getVersion(): Int = version

    /**
     * 获取本地依赖
     *
     * @param scriptBundle 脚本请求对象
     * @return 是否成功获取依赖
     */
    override fun fetchLocalDependence(scriptBundle: ScriptBundle): Boolean {
        // runBlocking with the scope's context runs the body on the single dispatcher thread as a
        // child of the scope's SupervisorJob while the caller's thread waits for the Boolean, so
        // this call queues behind any preload already submitted.
        return runBlocking(scope.coroutineContext) {
            DependenceResolver.resolveDependencies(scriptBundle)
        }
    }

    /**
     * 准备所有 Group 依赖
     *
     * @param depInfo 依赖信息对象
     */
    @Throws(InterruptedException::class)
    override fun prepareAllGroup(depInfo: DepInfo) {
        // Blocks the caller until every group in depInfo has a dir or a ScriptLoadException
        // (-1002) escapes from resolveGroupPath; groups handled before the failing one keep the
        // dir already assigned.
        runBlocking(scope.coroutineContext) {
            resolveGroupPath(depInfo)
        }
    }

    /**
     * 查找 Widget 路径
     *
     * @param depInfo 依赖信息对象
     */
    @Throws(InterruptedException::class)
    override fun findWidgetPath(depInfo: DepInfo) {
        // Runs on the dependency thread, so it cannot interleave with a preload that is still
        // writing group.dir values.
        runBlocking(scope.coroutineContext) {
            val groups = depInfo.groups
            val widgetMap = depInfo.widgets

            for ((_, widgetInfo) in widgetMap) {
                // A widget matches a group only when both name and version are equal, and the
                // first match wins if groups contain duplicates. No match aborts the whole loop
                // with -1003, and widgets handled earlier keep their paths.
                val correspondingGroup = groups.firstOrNull {
                    it.name == widgetInfo.group.name && it.version == widgetInfo.group.version
                } ?: throw ScriptLoadException(
                    -1003,
                    "widget:${widgetInfo}所属的group:${widgetInfo.group}未找到",
                    null
                )

                // Looks the widget up under the dir that resolveGroupPath stored on the group; a
                // null result is also reported as -1003, with a message that names the group.
                val widgetFilePath = DependenceResolver.getWidgetFilePath(correspondingGroup.dir, widgetInfo)
                    ?: throw ScriptLoadException(
                        -1003,
                        "widget:$widgetInfo 的路径未找到,group:$correspondingGroup",
                        null
                    )

                // Writes into the DepInfo's own widget objects, so callers see the result through
                // depInfo rather than through a return value.
                widgetInfo.path = widgetFilePath
            }
        }
    }

    /**
     * The executor has exactly one thread and an unbounded LinkedBlockingQueue, so submitted work
     * is not turned away for lack of room and runs one task at a time in submission order. This is
     * what serializes preloads with the blocking adapter calls.
     */
    companion object {
        // 依赖解析的协程调度器（单线程）
        private val dispatcher: ExecutorCoroutineDispatcher = ThreadPoolExecutor(
            1,
            1,
            1,
            TimeUnit.MINUTES,
            LinkedBlockingQueue()
        ).asCoroutineDispatcher()

        /**
         * SupervisorJob keeps one failed child from cancelling the scope, so a crashed preload
         * does not stop later launches or runBlocking calls that join this job.
         */
        private val scope = CoroutineScope(SupervisorJob() + dispatcher)

        /**
         * 预加载脚本依赖
         *
         * @param scriptRoot 脚本文件路径
         */
        fun preloadScriptDependence(scriptRoot: File) {
            // Fire-and-forget: the call returns at once, and its only effect is the dir values set
            // on the DepInfo returned by load, which this method does not hand back.
            scope.launch {
                val findSourceRootDir = DependencyManager.findSourceRootDir(scriptRoot.absolutePath, false)
                // No source root found means there is nothing to preload, so the job ends
                // silently.
                findSourceRootDir ?: return@launch
                // Any failure here is swallowed, including the -1002 from resolveGroupPath, so a
                // preload never reports errors; prepareAllGroup runs the chain itself and surfaces
                // them.
                try {
                    DependenceAdapter.load(findSourceRootDir)?.let {
                        resolveGroupPath(it)
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

        /**
         * 解析所有 Group 的路径
         *
         * @param depInfo 依赖信息对象
         */
        fun resolveGroupPath(depInfo: DepInfo) {
            val groups = depInfo.groups
            // Groups are resolved in list order; one group that cannot be resolved throws out of
            // the loop and leaves later groups without a dir.
            for (group in groups) {
                // Collects the network state and each failed source's error text for this group
                // only; the text is used only if every source fails.
                val stringBuilder = StringBuilder()
                var dir: String? = null

                // 获取当前网络状态
                val networkState = NetworkUtil.getNetworkState(MLNUtils.getContext())
                stringBuilder.append("\n当前网络状态：")
                    .append(networkState)
                    .append("\n")

                // 降级策略 1：本地离线包
                val localOfflineTriple = useLocalOfflineGroup(group)
                if (localOfflineTriple.error.isNullOrBlank()) {
                    DepLogger.logDep(this, "成功使用离线包 ${group.name}-${group.version}：$localOfflineTriple")
                } else {
                    stringBuilder.append(localOfflineTriple.error).append("\n")
                }
                // Each stage below runs only while dir is still null, so the first source that
                // returns a non-null path wins and later, costlier stages are skipped. Example:
                // the offline check fails, the built-in check fails and asset extraction succeeds,
                // so dir comes from stage 3, stages 4 and 5 never run, and the two error lines go
                // unused.
                dir = localOfflineTriple.path

                // 降级策略 2：Assets 预埋包
                dir = dir ?: kotlin.run {
                    val assetUnzipTriple = useUnzippedAssets(group)
                    if (assetUnzipTriple.error.isNullOrBlank()) {
                        DepLogger.logDep(this, "成功使用解压好的预埋包 ${group.name}-${group.version}：$assetUnzipTriple")
                    } else {
                        stringBuilder.append(assetUnzipTriple.error).append("\n")
                    }
                    assetUnzipTriple.path
                }

                // 降级策略 3：解压 Assets 预埋包
                dir = dir ?: kotlin.run {
                    val assetUnzippedTriple = unzipAssets(group)
                    if (assetUnzippedTriple.error.isNullOrBlank()) {
                        DepLogger.logDep(this, "成功解压并使用预埋包${group.name}-${group.version}：$assetUnzippedTriple")
                    } else {
                        stringBuilder.append(assetUnzippedTriple.error).append("\n")
                    }
                    assetUnzippedTriple.path
                }

                // 降级策略 4：解压备份包
                dir = dir ?: kotlin.run {
                    val unzipBackupTriple = unzipBackup(group)
                    if (unzipBackupTriple.error.isNullOrBlank()) {
                        DepLogger.logDep(this, "成功解压并使用备份包${group.name}-${group.version}：$unzipBackupTriple")
                    } else {
                        stringBuilder.append(unzipBackupTriple.error).append("\n")
                    }
                    unzipBackupTriple.path
                }

                // 降级策略 5：远程下载
                dir = dir ?: kotlin.run {
                    val zipFilePathTriple = downloadFromRemote(group)
                    if (zipFilePathTriple.error.isNullOrBlank()) {
                        DepLogger.logDep(this, "成功下载并使用离线包${group.name}-${group.version}：$zipFilePathTriple")
                    } else {
                        stringBuilder.append(zipFilePathTriple.error).append("\n")
                    }
                    zipFilePathTriple.path
                }

                // 所有降级策略都失败，抛出异常
                if (dir == null) {
                    throw ScriptLoadException(
                        -1002,
                        "${group.name}:${group.identifier}-- not found :$stringBuilder",
                        IllegalAccessException("${group.name}:${group.identifier}-- not found :$stringBuilder")
                    )
                }

                // Stored on the group itself; findWidgetPath later resolves widget files relative
                // to this directory.
                group.dir = dir
            }
        }

        /**
         * 使用本地离线包
         */
        private fun useLocalOfflineGroup(
            group: DepGroup
        ): DepSourceReturn {
            // Any exception from locating or verifying the directory becomes an error result
            // instead of propagating, which lets resolveGroupPath fall through to the next stage.
            return try {
                DepLogger.logDep(this, "尝试使用离线包" + group.name + "-" + group.version)
                val offlineDir = DependencyManager.getDepOfflineDir(
                    group.name,
                    group.identifier,
                    group.version,
                    isBuildIn = false
                )
                val file = File(offlineDir)
                // Success depends only on this call returning without throwing; the directory
                // string is returned unchanged.
                FileVerifier.verifyBundleOrDelete(group.identifier, file)
                DepSourceReturn(null, offlineDir)
            } catch (e: Exception) {
                DepLogger.logTagged("MLSDependenceFetcher", e, "checkLocalOfflineGroupDir $group 失败 ")
                DepSourceReturn(
                    "${group.name}-${group.version} offline:${e.message}",
                    null
                )
            }
        }

        /**
         * 使用已解压的预埋包
         */
        private fun useUnzippedAssets(group: DepGroup): DepSourceReturn {
            return try {
                DepLogger.logDep(this, "尝试使用Assets解压包 ${group.name}-${group.version}")
                // Same check as the offline stage but with isBuildIn = true, so it looks at the
                // built-in location rather than the one that stages 1, 4 and 5 check.
                val unzippedAssets = DependencyManager.getDepOfflineDir(
                    group.name,
                    group.identifier,
                    group.version,
                    isBuildIn = true
                )
                FileVerifier.verifyBundleOrDelete(group.identifier, File(unzippedAssets))
                DepSourceReturn(null, unzippedAssets)
            } catch (e: Exception) {
                DepLogger.logTagged("MLSDependenceFetcher",
                    e,
                    "checkAssetUnzippedGroupDir ${group.name}-${group.version}"
                )
                DepSourceReturn(
                    "${group.name}-${group.version} unzippedAssets:${e.message}",
                    null
                )
            }
        }

        /**
         * 解压 Assets 预埋包
         */
        private fun unzipAssets(group: DepGroup): DepSourceReturn {
            return try {
                DepLogger.logDep(this, "尝试解压预埋包")
                // useUnzippedAssets catches its own exceptions, so the catch below covers only
                // failures of the extraction itself. After a successful extraction, a failed
                // recheck comes back tagged unzippedAssets rather than assets.
                DependencyManager.unzipFromAssets(group)
                // 重新检查解压后的预埋包
                useUnzippedAssets(group)
            } catch (e: Exception) {
                DepLogger.logTagged("MLSDependenceFetcher",
                    e,
                    "unzipAssetFileIfExist ${group.name}-${group.version}"
                )
                DepSourceReturn(
                    "${group.name}-${group.version} assets:${e.message}",
                    null
                )
            }
        }

        /**
         * 解压备份包
         */
        private fun unzipBackup(group: DepGroup): DepSourceReturn {
            return try {
                DepLogger.logDep(this, "尝试解压使用备份包" + group.name + "-" + group.version)
                // After any backup is extracted, success is judged by useLocalOfflineGroup, so a
                // backup counts only if it lands in the non-built-in offline directory.
                DependencyManager.unzipBackupFileIfExist(group)
                useLocalOfflineGroup(group)
            } catch (e: Exception) {
                DepLogger.logTagged("MLSDependenceFetcher", e, "unzipAssetFileIfExist ${group.name}-${group.version}")
                DepSourceReturn("${group.name}-${group.version} unzipBackupFile:${e.message}", null)
            }
        }

        /**
         * 从远程下载依赖
         */
        private fun downloadFromRemote(group: DepGroup): DepSourceReturn {
            return try {
                DepLogger.logDep(this, "尝试下载远程包" + group.name + "-" + group.version)
                // The download is not checked here; the result depends on unzipBackup finding and
                // extracting it, so only a throw from downloadDep reaches the catch below.
                DependencyManager.downloadDep(group)

                val unzipBackup = unzipBackup(group)
                unzipBackup
            } catch (e: Exception) {
                DepLogger.logTagged("MLSDependenceFetcher",
                    e,
                    "downloadFromRemoteUrl ${group.name}-${group.version}"
                )
                // The error text adds the group's download URL from getDownloadUrl, which helps
                // diagnose the failed fetch.
                DepSourceReturn(
                    "${group.name}-${group.version} downloadFailed!\nerror:${e.message}\nurl: ${
                        DependencyManager.getDownloadUrl(
                            group.identifier,
                            group.version
                        )
                    }",
                    null
                )
            }
        }
    }

    /**
     * 依赖源返回结果
     *
     * @property error 错误信息（null 表示成功）
     * @property path 获取到的路径
     */
    data class DepSourceReturn(
        val error: String?,
        val path: String?
    )
}
