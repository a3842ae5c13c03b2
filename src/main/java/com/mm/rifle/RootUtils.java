/*
 * Guesses whether the device is rooted by running several independent probes and answering true as
 * soon as one of them succeeds. The probes read the build tags, look for su or a superuser package
 * at fixed paths, launch commands through Runtime.exec, and try to write a file under /data and
 * read it back. executeCommand collects a command's output lines and returns null when the command
 * cannot be started. Failures inside the probes are caught and turned into false rather than
 * passed up.
 */
package com.mm.rifle;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RootUtils {

    RootUtils() {
    }

    /**
     * 判断系统是否使用 test-keys 签名
     *
     * @return true 是 || false 否
     */
    private static boolean checkDeviceDebuggable() {

        String tags = Build.TAGS;
        // Build.TAGS can be null, hence the check. The "test-keys" tag marks a build signed with
        // test keys instead of release keys.
        return tags != null && tags.contains("test-keys");
    }

    /**
     * 判断Superuser.apk是否存在
     *
     * @return true 存在 || false 不存在
     */
    private static boolean checkSuperuserApk() {

        try {

            // Only this one fixed path is checked.
            File file = new File("/system/app/Superuser.apk");
            return file.exists();
        } catch (Exception e) {
            //空着
        }

        return false;
    }

    /**
     * 检测su是否存在 （使用file的方式直接访问文件）
     *
     * @return true 存在 || false 不存在
     */
    private static boolean checkRootPathSU() {
        String PATH_System_Bin = "/system/bin/";
        String PATH_System_Xbin = "/system/xbin/";
        String PATH_System_Sbin = "/system/sbin/";
        String PATH_sbin = "/sbin/";
        String PATH_vendor_bin = "/vendor/bin/";


        // The directories are tried in order, and the first one that holds an su file ends the
        // search with true.
        String[] paths = new String[]{PATH_System_Bin, PATH_System_Xbin, PATH_System_Sbin, PATH_sbin, PATH_vendor_bin};
        for (String path : paths) {
            try {
                File file = new File(path + "su");
                if (file.exists()) {
                    return true;
                }
            } catch (Exception e) {
                // An exception stops the scan, so the remaining directories are not tried and the
                // result is false.
                break;
            }
        }

        return false;
    }

    /**
     * 检查root，通过which命令判断su文件是否存在
     *
     * @return true 设备ROOT || false 设备没有ROOT
     */
    private static boolean checkRootWhichSU() {
        // which is run by its absolute path. If that binary is absent, exec fails, executeCommand
        // returns null and the probe gives false.
        String[] commend = new String[]{"/system/xbin/which", "su"};
        // This is true only when the lookup prints at least one line, that is, a path to su.
        ArrayList<String> result = executeCommand(commend);
        return result != null && !result.isEmpty();
    }

    /**
     * 以命令行的方式 执行指定命令 获取到运行结果
     *
     * @param commands 命令集合
     * @return 返回运行命令的结果
     */
    private static ArrayList<String> executeCommand(String[] commands) {

        String line = null;
        ArrayList<String> fullResponse = new ArrayList<>();
        Process localProcess = null;
        try {
            // If exec fails, for example because the binary is missing, localProcess stays null
            // and the caller gets null. This differs from an empty list, which means the command
            // ran but printed nothing.
            localProcess = Runtime.getRuntime().exec(commands);

        } catch (Exception e) {
            //do nothing
        }
        if (localProcess == null) {
            return null;
        }

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));

        try {
            // Reads standard output line by line until the process closes it; standard error is
            // not read. A read error ends collection and keeps the lines read so far.
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }

        } catch (Exception e) {
            //do nothing
        }

        return fullResponse;
    }


    /**
     * 执行su指令，判断能否获取root权限
     *
     * @return true 设备ROOT || false 设备没有ROOT
     */
    private static synchronized boolean checkGetRootAuth() {

        Process process = null;
        DataOutputStream os = null;

        try {

            // su is started and sent "exit", so the shell ends at once. Only exit value 0 counts
            // as root granted.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();

            // One-element arrays let the waiter thread below store results that this method then
            // reads. A captured local variable must be effectively final, so it cannot be
            // reassigned.
            final int[] exitValue = {-1};
            final boolean[] waiting = {true};
            final Process finalProcess = process;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Process.waitFor with a timeout exists from API 26 (O), so on those systems the
                // method waits up to 800 ms directly.
                boolean processFinish = process.waitFor(800, TimeUnit.MILLISECONDS);
                if (!processFinish) {
                    //超时
                    return false;
                }

                exitValue[0] = process.exitValue();

            } else {
                // On older systems a pool thread blocks in waitFor. It signals through
                // "getRootLocker", which is the same object in both synchronized blocks because
                // equal string literals are interned.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            exitValue[0] = finalProcess.waitFor();
                            synchronized ("getRootLocker") {
                                waiting[0] = false;
                                "getRootLocker".notifyAll();
                            }
                        } catch (InterruptedException e) {
                            CrashLog.printErrStackTrace(e);
                        }
                    }
                });

                synchronized ("getRootLocker") {

                    // The flag is checked before waiting in case the waiter finished before this
                    // block took the lock; otherwise its notify would be missed. If the flag is
                    // still set after at most 800 ms, the wait counts as a timeout.
                    if (waiting[0]) {
                        "getRootLocker".wait(800);

                        if (waiting[0]) {
                            //超时
                            return false;
                        }
                    }
                }
            }

            int res = exitValue[0];
            return res == 0;

        } catch (Exception e) {
            // nothing
        } finally {

            // Runs on every path, including the timeout returns, so the stream is closed and the
            // process destroyed.
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                // nothing
            }
        }

        return false;
    }

    /**
     * 通过busybox命令判断
     *
     * @return true 设备ROOT || false 设备没有ROOT
     */
    private static synchronized boolean checkBusybox() {

        try {
            ArrayList<String> list = executeCommand(new String[]{"busybox", "df"});
            // This is true whenever the command can be launched, whatever it prints.
            return list != null;
        } catch (Exception e) {
            //nothing
        }

        return false;
    }

    /**
     * 检测 ROOT 权限
     *
     * @return true 有 || false 没有
     */
    private static synchronized boolean checkAccessRootData() {

        try {
            // The probe succeeds only if the exact text written is read back. A failed write
            // leaves nothing matching to read, so the equals check gives false.
            writeFile("/data/su_test", "test_ok");
            return "test_ok".equals(readFile("/data/su_test"));
        } catch (Exception e) {
            return false;
        }
    }

    //写文件
    private static Boolean writeFile(String filePath, String message) {

        try {
            // getBytes and readFile's String constructor both use the platform default charset, so
            // the round trip compares like with like.
            FileOutputStream fout = new FileOutputStream(filePath);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {

            return false;
        }

        return true;
    }

    //读取文件
    private static String readFile(String filePath) {

        File file = new File(filePath);
        try {
            FileInputStream fis = new FileInputStream(file);
            // Reads in 1024-byte chunks until read returns no more bytes, then joins them. Any
            // failure returns null.
            byte[] buff = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            while ((len = fis.read(buff)) > 0) {
                baos.write(buff, 0, len);
            }
            return new String(baos.toByteArray());
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * 判断设别是否root
     *
     * @return true root || false not
     */
    public static boolean isDeviceRooted() {

        // The OR short-circuits: probes run in this order and stop at the first true, so the
        // command and file probes run only when the earlier checks fail.
        return checkDeviceDebuggable()
                || checkSuperuserApk()
                || checkBusybox()
                || checkAccessRootData()
                || checkRootPathSU()
                || checkRootWhichSU();
    }
}
