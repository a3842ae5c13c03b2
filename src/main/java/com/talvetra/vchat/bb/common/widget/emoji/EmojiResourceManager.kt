/*
 * Maintains numbered emoji version folders under EmojiCache's root directory and records the
 * highest valid one in EmojiCache. A folder counts only when its JSON manifest is fully backed by
 * non-empty files, and the scans delete loose files and invalid folders as they go. initEmojis
 * falls back to unzipping a bundled asset when no valid folder exists, while updateEmojis
 * downloads and unpacks a newer zip from a version-to-URL map.
 */
package com.talvetra.vchat.bb.common.widget.emoji

import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.bb.common.widget.emoji.util.EmojiCache
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.FileUtils
import org.json.JSONObject
import java.io.File
import java.io.IOException

object EmojiResourceManager{
    /**
     * Valid only when the manifest has values and every distinct value matches the base name of a
     * non-empty file here; e.g. values smile and cry, with smile.png present but cry.png at 0
     * bytes, leave cry unmatched and return false.
     */
    private fun isValidEmojiVersion(root:File):Boolean{
        val versionFile = File(root,"")
        if(!FileUtils.isExistingFile(versionFile)){
            return false
        }
        try{
            val json = JSONObject(FileUtils.readTextFile(versionFile.absolutePath))
            val emojis = HashSet<String>()
            val keys = json.keys()
            while(keys.hasNext()){
                val emoji = json.optString(keys.next())
                emojis.add(emoji)
            }
            if(emojis.size == 0){
                return false
            }
            val files = root.listFiles()
            for(file in files){
                if(file.isDirectory){
                    continue
                }

                if(file.length() <= 0){
                    continue
                }

                emojis.remove(FileUtils.getFileNameWithoutExtension(file.absolutePath))
            }
            if(emojis.size == 0){
                return true
            }
            return false
        }catch(e:Exception){
            // Any read or parse failure marks the folder invalid instead of propagating.
            return false
        }
    }

    /**
     * 获取最新版本
     */
    fun getLatestVersion():String{
        // Returns the highest numeric subfolder name as a float string without checking manifests,
        // or an empty string when there is none; e.g. folders 0.1, 1.5 and abc give 1.5, since abc
        // fails to parse and is skipped.
        var version = ""
        var versionRemote = 0f
        //判断是否存在
        var root = File(EmojiCache.getDefaultRootDir())
        if(!FileUtils.isExistingDirectory(root)){
            FileUtils.makeDirectory(root.absolutePath)//没有文件夹时需要自己创建文件夹
        }
        //遍历资源
        var files = root.listFiles()
        for(f in files){
            if(!f.isDirectory){
                continue
            }
            try{
                val fileVersion = f.name.toFloat()
                if(versionRemote < fileVersion){
                    versionRemote = fileVersion
                }

            }catch(e:Exception){
                e.printStackTrace()
            }
        }
        if(versionRemote > 0){
            version = versionRemote.toString()
        }
        return version
    }

    /**
     * Errors from preparing files are only logged, so callers never see them.
     */
    fun initEmojis(){
        try{
            prepareEmojiFiles()
        }catch(e:Exception){
            e.printStackTrace()
        }
    }

    /**
     *检测emoji资源文件并拷贝
     */
    @Throws(IOException::class)
    private fun prepareEmojiFiles(){
        //判断是否存在
        val root = EmojiCache.getDefaultRootDir()
        if(!FileUtils.isExistingDirectory(root)){
            FileUtils.makeDirectory(root)//没有文件夹时需要自己创建文件夹
        }
        //遍历资源
        var files = File(root).listFiles()
        //找出本地有效的最高版本
        var versionRemote = 0f
        // First pass: drop loose files and invalid folders, and track the highest valid numeric
        // version.
        if(files.size != 0){
            for(root in files){
                if(!root.isDirectory){
                    root.delete()
                    continue
                }

                if(!isValidEmojiVersion(root)){
                    FileUtils.deleteDirectory(root)
                    continue
                }

                try{
                    val rootVersion = root.name.toFloat()
                    if(rootVersion > versionRemote){
                        versionRemote = rootVersion
                    }
                }catch(e:Exception){
                    e.printStackTrace()
                }
            }
        }

        // No valid version on disk: restore the bundled set as version 0.1, and record it in
        // EmojiCache only when extraction succeeds.
        if(versionRemote <= 0){
            //拷贝本地资源动画
            val emojiIS = AppEnvironment.context.resources?.assets?.open("")
            val emojiZip = File(root,"0.1.zip")
            FileUtils.copyStreamToFile(emojiIS,emojiZip.absolutePath)
            if(extractZipFile(emojiZip,File(root,"0.1"))){
                EmojiCache.setRootPath("")
                EmojiCache.setVersion(2)
            }

        }else{
            //更新emoji版本信息
            val rootPath = versionRemote.toString()
            EmojiCache.setRootPath(rootPath)
            EmojiCache.setVersion(2)

            //清除老版本文件
            if(files.size != 0){
                for(root in files){
                    if(!root.isDirectory){
                        root.delete()
                        continue
                    }
                    val v = root.name
                    if(v == rootPath){
                        //最新版本不删除
                        continue
                    }
                    FileUtils.deleteDirectory(root)
                }
            }
        }
    }

    /**
     * Picks the largest key as a float, e.g. keys 1.2 and 1.10 give 1.2 because 1.10 parses as
     * 1.1, then downloads that URL unless a valid local version is at least as high.
     */
    @JvmStatic
    private fun downloadLatestEmoji(emojis:Map<String,String>){
        //判断需要下载哪个版本的文件
        //post:最大的就是需要的
        var versionRemote = 0f
        for(version in emojis.keys){
            val v = version.toFloat()
            if(versionRemote < v){
                versionRemote = v
            }

        }

        if(versionRemote <= 0){
            return
        }

        // The lookup uses the float's string form, so the chosen key must be written that way to
        // be found.
        val path = emojis!![versionRemote.toString()]
        val root = EmojiCache.getDefaultRootDir()
        if(!FileUtils.isExistingDirectory(root)){
            FileUtils.makeDirectory(root)//没有文件夹时需要自己创建文件夹
        }
        //遍历资源
        var files = File(root).listFiles()

        var download = true
        //检查是否有新版本需要下载
        var versionLocal = 0f
        if(files != null && files.size != 0){
            for(file in files){
                if(!file.isDirectory){
                    file.delete()
                    continue
                }

                if(!isValidEmojiVersion(file)){
                    FileUtils.deleteDirectory(file)
                    continue
                }

                try{
                    val v = file.name.toFloat()
                    if(v > versionLocal){
                        versionLocal = v
                    }
                }catch(e:Exception){
                    e.printStackTrace()
                }
            }
            // Download is skipped only when a valid local version already reaches the remote one;
            // an empty folder always downloads.
            if(versionLocal >= versionRemote){
                download = false
            }
        }

        if(download){

            //下载新版本
            DownloadManager
                .getInstance()
                .downloadAsync(path,root,"${versionRemote}.zip.tmp",object:DownloadManager.DownloadListener{
                    // Errors, start and progress are ignored, so a failed download just leaves no
                    // new version.
                    override fun onError(e:Exception?){

                    }

                    override fun onStart(){

                    }

                    // The download lands as .zip.tmp and becomes .zip only after success, so an
                    // unfinished file is never unpacked; a failed rename abandons the update.
                    override fun onSuccess(file:File?){
                        if(file == null)return
                        val emojiZip = File(root,"${versionRemote}.zip")

                        if(!file.renameTo(emojiZip)){
                            return
                        }
                        val targetPath = File(File(root).absolutePath + File.separator + versionRemote)

                        // Unpacks into a folder named by the version, which is what the scans
                        // parse on the next run.
                        if(extractZipFile(emojiZip,targetPath)){
                            EmojiCache.setRootPath(versionRemote.toString())
                            EmojiCache.setVersion(2)

                        }
                    }

                    override fun onProgress(i:Int){

                    }
                })
        }


    }

    /**
     * Accepts only an existing, non-empty zip and deletes it after a successful unzip, so only a
     * failed archive stays on disk.
     */
    private fun extractZipFile(emoji:File?,targetPath:File):Boolean{
        if(emoji != null && emoji.exists() && emoji.length() > 0){
            //解压至相应的版本文件夹
            val result = FileUtils.unzipFile(emoji.absolutePath,targetPath.absolutePath,true)
            if(result){
                emoji.delete()
            }
            return result
        }
        return false
    }
    /**
     * Ignores a null map and hands the scan and download to ThreadDispatcher.execute.
     */
    fun updateEmojis(emojis:Map<String,String>?){
        if(emojis == null||emojis!!.size < 0){
            return
        }
        ThreadDispatcher.execute {
            downloadLatestEmoji(emojis!!)
        }

    }

    /**
     * Returns the value unchanged.
     */
    fun getSmallUrl(small:String):String{
        return small
    }

    /**
     * Removes every square bracket anywhere, e.g. [smile] becomes smile and [a]b] becomes ab.
     */
    fun stripBrackets(name:String):String{
        return name.replace("[","").replace("]","")
    }

}
