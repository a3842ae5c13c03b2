/*
 * Gives the hotfix framework at most one patch, built from the locally stored patch record, and
 * checks that patch before it is used. fetchPatchList stops when the record targets another app
 * version or when its status is not "1", and deletes the patch files in both cases. Otherwise it
 * builds a Patch whose local and temp paths both point to the record's name inside the hotfix
 * directory. verifyPatch and ensurePatchExist then check the app hash and the file checksum
 * against the same fixed key, and each deletes the patch files when its check fails.
 */
package com.talvetra.vchat.robust

import android.content.Context
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.mm.mmutil.HashUtil
import com.meituan.robust.Patch
import com.meituan.robust.PatchManipulate
import java.io.File
import java.util.ArrayList

class PatchManipulateImpl : PatchManipulate(){
    override fun fetchPatchList(context: Context): MutableList<Patch> {
        val list:MutableList<Patch> = ArrayList()
        // With no stored record the run block returns the empty list from the whole function.
        var patchInfoBean = PatchManager.getLocalPatchInfo() ?:
        run {
            AndroidLogPrinter.INSTANCE.debug("robust", "fetchPatchList: no hotfix patch")
            return list
        }

        if (patchInfoBean.version != DeviceInfoUtils.getVersionName()) {//process old patch
            // The stored record is emptied along with the files, so a patch built for another app
            // version is dropped completely.
            PreferenceCache.getInstance().put("robust_hotfix_patch", "")
            PatchManager.deletePatchFiles()
            AndroidLogPrinter.INSTANCE.debug("robust", "fetchPatchList: patch app version mismatch")
            return list
        }
        // Only status "1" enables the patch. Any other value, including null, deletes the files
        // but keeps the stored record.
        if(patchInfoBean.status != "1"){
            AndroidLogPrinter.INSTANCE.debug("robust", "fetchPatchList: patch disable")
            PatchManager.deletePatchFiles()
            return list
        }
        val hotfixDir = File(PatchManager.getHotfixDir() + File.separator)
        val filePath = PatchManager.getHotfixDir() + File.separator + patchInfoBean?.name;
        // The name comes from stored data, so a name such as ../x would resolve outside the hotfix
        // directory. Such a patch is skipped.
        if (!isInsideDir(hotfixDir, File(filePath))) {
            AndroidLogPrinter.INSTANCE.debug("robust", "fetchPatchList: patch path outside hotfix dir")
            return list
        }
        val patch:Patch = Patch()
        patch.setName(patchInfoBean.name)
        // The checksum is taken from the md5 JSON under the fixed key. A missing key yields an
        // empty string, which a real file's MD5 will not match in ensurePatchExist.
        patch.setMd5(patchInfoBean.getPatchMd5ByApkHash("app-0317-11-18-19"))
        // The list's string form, for example [a, b], is what verifyPatch searches for the fixed
        // key.
        patch.setAppHash(patchInfoBean.appHash?.toString())
        //本地存放路径
        patch.setLocalPath(filePath);
        //临时存放路径
        patch.setTempPath(filePath);
        FileUtils.copyFileToFile(filePath, patch.getTempPath())

        //patch 类名，不能混淆
        patch.setPatchesInfoImplClassFullName("com.talvetra.vchat.robust.patch.PatchesInfoImpl");
        list.add(patch);
        return list;
    }

    override fun verifyPatch(context: Context?, patch: Patch?): Boolean {
        // This is a substring check on the app hash string. A null patch or null hash counts as a
        // failure.
        var success = patch?.getAppHash()?.contains("app-0317-11-18-19") ?: false;
        if(success){
            AndroidLogPrinter.INSTANCE.debug("robust", "verifyPatch: patch md5 valid")
        } else {
            AndroidLogPrinter.INSTANCE.debug("robust", "verifyPatch: patch md5 invalid")
            PatchManager.deletePatchFiles()
        }
        return success
    }

    override fun ensurePatchExist(patch: Patch?): Boolean {
        val exists = FileUtils.isExistingFile(patch?.getTempPath())
        val configMd5 = patch?.getMd5()
        var patchFileMd5 = ""
        // patchFileMd5 only feeds the log line. A missing file skips hashing and gives false.
        var md5 = if (exists) HashUtil.getFileMD5(File(patch?.getTempPath() ?: "")).also {
            patchFileMd5 = it
        } == configMd5 else false
        if (exists && !md5) {
            // 删除缓存的 patch
            PatchManager.deletePatchFiles()
        }
        AndroidLogPrinter.INSTANCE.debug("robust", "ensurePatchExist result=$exists md5Valid=$md5 patchFileMd5=$patchFileMd5 configPatchMd5=$configMd5 tempPath=${patch?.getTempPath()}")

        return exists && md5
    }

    /**
     * Walks up from the file's canonical parent, so the file counts as inside only when dir is a
     * strict ancestor after symlinks and .. are resolved. Passing dir itself, or hitting an I/O
     * error, returns false.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            val base = dir.canonicalFile
            var parent: File? = file.canonicalFile.parentFile
            while (parent != null) {
                if (parent == base) return true
                parent = parent.parentFile
            }
            false
        } catch (e: Exception) {
            false
        }
    }
}
