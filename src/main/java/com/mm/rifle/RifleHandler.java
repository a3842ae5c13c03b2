/*
 * Turns one captured crash into a directory of files and then uploads it. handle drives the
 * IRifleHandler callbacks in a fixed order: notify the crash callback, create the save directory,
 * write basic.json, dump logcat and SDK logs, and dump the stack. After that it can upload the
 * crash and report page records. A static concurrent map keyed by directory path marks crashes
 * whose files are being collected, and each early exit reports a distinct abort code to
 * CrashEventManager. buildBasicInfo merges the shared app and device details from Global with
 * memory, disk, orientation and page state read at crash time.
 */
package com.mm.rifle;

import android.content.Context;
import android.util.Log;

import com.mm.rifle.log.CrashEventManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RifleHandler {
    //Java异常造成的崩溃
    public static final int TYPE_JAVA = 1;
    //Native错误造成的崩溃
    public static final int TYPE_NATIVE = 2;
    /**
     * Recorded as a Java crash in basic info, but convertCrashType maps it to UNKNOWN, so it gets
     * no crash callback and no page-record upload.
     */
    public static final int TYPE_EXCEPTION = 3;

    /**
     * Paths of crash directories whose files are being collected; an entry lives from the put in
     * handle until that block's finally.
     */
    private static Map<String, String> handling = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the single instance is created when Holder is first initialized, on the first
     * call.
     */
    public static RifleHandler get() {
        return Holder.rifleHandler;
    }

    private RifleHandler() {

    }

    public static class Holder {
        private static RifleHandler rifleHandler = new RifleHandler();

        private Holder() {
        }
    }

    /**
     * True while handle is collecting files into that directory path.
     */
    boolean handling(String dir) {
        return handling.containsKey(dir);
    }

    /**
     * 处理捕获到的崩溃信息
     *
     * @param handler crash handler
     */
    public void handle(IRifleHandler handler) {
        CrashLog.i("start handle ---> ");

        CrashCallback callback = handler.getCrashCallback();
        int type = handler.getType();
        CrashType crashType = convertCrashType(type);
        // Only JAVA and NATIVE count as known; known crashes fire onCrashStart before any file is
        // written and get the page-record upload at the end.
        boolean isKnown = crashType != CrashType.UNKNOWN;

        if (isKnown) {
            CrashLog.i("---> invoke callback");
            if (callback != null) {
                callback.onCrashStart(crashType, handler.getStack());
            }
        }

        CrashLog.i("---> build crash dir");
        File dir = CrashUtil.generateCrashSaveDir(handler.getType());

        // A missing directory aborts with code 1 before anything is written.
        if (dir == null || !dir.exists()) {
            handler.handleError("crash save dir error");

            if (dir != null) {
                dir.delete();
            }
            CrashEventManager.getInstance().abort(1, null);
            return;
        }

        String crashDir = dir.getAbsolutePath();

        try {
            // put returns the previous value, so a path already present means another call is
            // collecting into the same directory; this call then calls delete on the directory and
            // aborts with code 2.
            if (handling.put(crashDir, crashDir) != null) {
                CrashLog.i("Repeat submit， return false");
                dir.delete();
                CrashEventManager.getInstance().abort(2, null);
                return;
            }

            CrashLog.i("---> save basic info");

            BasicInfo basicInfo = buildBasicInfo(dir,
                    type,
                    handler.getThreadName(),
                    handler.getThreadId());

            handler.onBasicInfoCollect(basicInfo);

            // basic.json is required: failing to write it removes the whole directory and aborts
            // with code 3.
            if (!saveBasicInfo(dir, basicInfo)) {
                handler.handleError("save basic info error");

                CrashUtil.deleteDir(dir);
                CrashEventManager.getInstance().abort(3, null);
                return;
            }

            CrashLog.i("---> save logs");

            handler.dumpLogcat(new File(dir, "logcat.log"));

            File logFileDir = new File(dir, "logs");

            Global.logPrinter.saveLog2File(logFileDir);

            // Missing SDK logs are reported to the handler but do not stop the handling.
            if (!logFileDir.exists()) {
                handler.handleError("save log file error");
            }

            CrashLog.i("---> dump stack");

            try {
                handler.dumpStack(dir);
            } catch (DumpStackException e) {
                handler.handleError("dump stack error");
                CrashLog.printErrStackTrace(e);

                CrashUtil.deleteDir(dir);
                CrashEventManager.getInstance().abort(4, Log.getStackTraceString(e));
                return;
            }
            CrashLog.i("---> go upload");
        } finally {
            // The directory is unmarked before the upload, so handling(dir) is already false while
            // uploading.
            handling.remove(crashDir);
        }

        if (handler.shortUpload()) {
            FastUploader uploader = new FastUploader();
            // More than 3000 ms since start makes the third upload argument true, e.g. a crash
            // 2000 ms after start passes false.
            long diffStartTime = System.currentTimeMillis() - Global.commonInfo.getStartTimeMillis();

            CrashLog.i("upload crash : %s ", uploader.uploadSync(dir, handler.getType(),
                    diffStartTime > 3 * 1000));
        }

        if (isKnown) {
            FastUploader uploader = new FastUploader();

            uploader.uploadPageRecordsSync();

            CrashEventManager.getInstance().onCrashHandleFinish();
        }

        CrashLog.i("handle finish --->");
    }

    /**
     * 保存基础信息
     */
    private boolean saveBasicInfo(File dir, BasicInfo basicInfo) {
        String basicInfoStr = basicInfo.toString();

        CrashLog.i("crash happen, basicInfo: %s", basicInfoStr);
        File basicInfoFile = new File(dir, "basic.json");
        File testParent = basicInfoFile.getParentFile();
        if (!testParent.exists()) {
            testParent.mkdirs();
        }
        CrashLog.i("crash happen, basicInfoFile: %s", basicInfoFile);

        // Returns false only when the write throws an IOException.
        try {
            CrashUtil.writeStr(basicInfoFile, basicInfoStr);
        } catch (IOException e) {
            CrashLog.printErrStackTrace(e);
            return false;
        }

        return true;
    }

    private CrashType convertCrashType(int type) {
        switch (type) {
            case TYPE_JAVA:
                return CrashType.JAVA;
            case TYPE_NATIVE:
                return CrashType.NATIVE;
            // TYPE_EXCEPTION falls through to the default case and yields UNKNOWN.
            case TYPE_EXCEPTION:
            default:
                return CrashType.UNKNOWN;
        }
    }

    /**
     * 构造BasicInfo信息
     *
     * @param type        crash type
     * @param threadName  crash thread name
     * @param threadTId   crash thread id
     */
    public static BasicInfo buildBasicInfo(File crashDir, int type, String threadName, String threadTId) {
        BasicInfo basicInfo = new BasicInfo();

        dumpCommonBasicInfo(basicInfo);

        int ramAvailableRate;
        Context context = Global.context;
        long totalMem = CrashUtil.getTotalRamInBytes();
        long availableMem = CrashUtil.getFreeMem(Global.context);

        // Free RAM as a whole percent of total, truncated: 1.5 GB free of 6 GB gives 25; -1 when
        // either reading is not positive.
        if (totalMem > 0 && availableMem > 0) {
            ramAvailableRate = (int) ((availableMem * 100.0f) / totalMem);
        } else {
            ramAvailableRate = -1;
        }

        basicInfo.setRamLeft(ramAvailableRate);
        basicInfo.setDiskLeft(CrashUtil.getAvailableInternalMemoryRate());
        basicInfo.setSDCardLeft(CrashUtil.getAvailableSDCardMemoryRate());
        basicInfo.setDeviceOrientation(CrashUtil.getOrientation(context));

        // Any other type leaves both the crash type and the rifle type unset.
        switch (type) {
            case TYPE_JAVA:
                basicInfo.setCrashType(CrashType.JAVA);
                basicInfo.setRifleType(1);
                break;
            case TYPE_NATIVE:
                basicInfo.setCrashType(CrashType.NATIVE);
                basicInfo.setRifleType(1);
                break;
            case TYPE_EXCEPTION:
                basicInfo.setRifleType(2);
                basicInfo.setCrashType(CrashType.JAVA);
                break;
        }

        basicInfo.setForeground(CrashUtil.isAppForeground(Global.context) ? 1 : 0);
        // Stored as name(id), e.g. main(1).
        basicInfo.setThreadName(threadName + "(" + threadTId + ")");
        basicInfo.setCrashTimeMillis(System.currentTimeMillis());
        basicInfo.setAbsolutePageName(CrashUtil.getTopActivityName());
        basicInfo.setCrashPage(CrashUtil.getCrashPageName());

        String subPageName = CrashUtil.getSubCrashPageName();

        if (subPageName != null) {
            basicInfo.setSubCrashPage(subPageName);
        }

        return basicInfo;
    }

    /**
     * Sets each listed field from the shared BasicInfo in Global.commonInfo; crash-time values
     * such as memory and page names are filled in by buildBasicInfo instead.
     */
    private static void dumpCommonBasicInfo(BasicInfo obj) {
        BasicInfo commonInfo = Global.commonInfo.getBasicInfo();

        obj.setUserId(commonInfo.getUserId());
        obj.setStartTimeMillis(commonInfo.getStartTimeMillis());
        obj.setUserAttributes(commonInfo.getUserAttributes());
        obj.setPackageName(commonInfo.getPackageName());
        obj.setProcess(commonInfo.getProcess());
        obj.setVersionName(commonInfo.getVersionName());
        obj.setVersionCode(commonInfo.getVersionCode());
        obj.setSystemVersionName(commonInfo.getSystemVersionName());
        obj.setSystemVersionCode(commonInfo.getSystemVersionCode());
        obj.setArchitecture(commonInfo.getArchitecture());
        obj.setModel(commonInfo.getModel());
        obj.setManufacturer(commonInfo.getManufacturer());
        obj.setChannel(commonInfo.getChannel());
        obj.setDeviceId(commonInfo.getDeviceId());
        obj.setRoot(commonInfo.isRoot());
        obj.setMappingMD5(commonInfo.getMappingMD5());
        obj.setSDKVersionNumber(commonInfo.getSDKVersionNumber());
        obj.setNativeSDKVersionNumber(commonInfo.getNativeSDKVersionNumber());
        obj.setRom(commonInfo.getRom());
        obj.setFilter(commonInfo.getFilter());
    }
}
