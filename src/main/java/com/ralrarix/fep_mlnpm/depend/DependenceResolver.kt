/*
 * Resolves local Lua file paths for the widgets in a bundle's dependenceConfig.json. Widgets are
 * grouped by the group's name, identifier and version. Each group is searched in the directory
 * DependencyManager gives for false, and if any widget is missing there, the whole group is
 * searched again in the directory given for true. Returns false when the config fails to load or a
 * widget is found in neither place.
 */
package com.ralrarix.fep_mlnpm.depend

import com.talvetra.mls.adapter.app.DependenceAdapter
import com.talvetra.mls.adapter.app.WidgetInfo
import com.talvetra.mls.wrapper.ScriptBundle
import java.io.File

object DependenceResolver {

    fun resolveDependencies(scriptBundle: ScriptBundle): Boolean {
        val file = File(scriptBundle.getBasePath(),"dependenceConfig.json")
        // With no config file there is nothing to resolve, so this counts as success.
        if(!file.exists() || !file.isFile) return true

        val dependenceConfig = DependenceAdapter.load(scriptBundle.getBasePath())?:return false
        scriptBundle.setDepInfo(dependenceConfig)

        val iterator = dependenceConfig.widgets.asSequence().iterator()

        // group the entries by the three values of their dependency descriptor
        val groupMap = HashMap<Triple<String, String, String>, MutableList<Map.Entry<String,WidgetInfo>>>()
        while (iterator.hasNext()){
            val entry = iterator.next()
            val key = Triple(entry.value.group.name, entry.value.group.identifier, entry.value.group.version)
            var list = groupMap[key]
            if(list == null) {
                list = arrayListOf()
                groupMap[key] = list
            }
            list.add(entry)
        }

        // look in the first directory, fall back to the second one if any file of the group is missing
        for(pair in groupMap){
            val key = pair.key
            var hitCacheOffline = true
            val onlineCacheDir = DependencyManager.getDepOfflineDir(key.first,key.second,key.third,false)
            for(dep in pair.value){
                val path = getWidgetFilePath(onlineCacheDir,dep.value)
                if(path != null) {
                    dep.value.path = path
                }else{
                    hitCacheOffline = false
                }
            }

            // The second pass overwrites paths already found, so a group that resolves takes every
            // path from one directory.
            if(!hitCacheOffline){
                val onlinePreloadDir = DependencyManager.getDepOfflineDir(key.first,key.second,key.third,true)

                for(dep in pair.value){
                    val path = getWidgetFilePath(onlinePreloadDir,dep.value)
                    if(path != null) {
                        dep.value.path = path
                    }else{
                        // One unresolved widget aborts everything, and paths already set on
                        // earlier groups stay set.
                        return false
                    }
                }
            }
        }
        return true
    }

    fun getWidgetFilePath(onlineCacheDir: String?, dep: WidgetInfo): String? {
        val dir = onlineCacheDir?.let { DependencyManager.findSourceRootDir(it) } ?: return null
        // For example, dir "ui", name "button" and size 2048 match only an existing
        // <root>/ui/button.lua of exactly 2048 bytes; a size mismatch counts as missing.
        val findFile = File(File(dir, dep.dir),dep.name + ".lua")
            .takeIf { it.exists() && it.length() == dep.size } ?: return null
        return findFile.absolutePath
    }

}
