/*
 * Static helpers for a crash collector: device and build strings, the current process name, a
 * crash directory tree rooted at Global.crashHomeDir, small file read, write and copy routines,
 * memory and storage figures, stack-trace flattening and zip inspection. Several values are cached
 * in static fields after the first lookup: process name, default crash dir, IMEI and total RAM.
 * Crash folders follow the pattern home/crash/<type>/<process>/<timestamp>, and logs go under
 * home/logs/<process>. The uploading and cache folders sit directly under home and are shared by
 * all processes. Directory helpers resolve the process name through Global.context, so that
 * context must be usable on the first call.
 */
package com.mm.rifle;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUtil {// NOPMD

	/**
	 * Passed to Context.getDir, which creates the directory under the app's data folder with an
	 * "app_" prefix on the name.
	 */
	private static final String DEFAULT_CRASH_DIR_NAME = "crash_collector_";
	/**
	 * Read by getModle as a first choice when non-empty; no method in this class assigns it, so
	 * the Build value is recomputed on each call.
	 */
	private static String model;
	private static String manufacturer;
	/**
	 * Holds whatever the first resolution returned, including the "unknownProcess" fallback, so an
	 * early call with a null context fixes that value for the rest of the process.
	 */
	private static String processName;
	private static String sDefaultCrashDir;

	/**
	 * Only reused when non-empty, so an empty IMEI lookup is retried on the next call.
	 */
	private static String imei;

	/**
	 * Returns Build.MODEL unchanged when it is plain printable ASCII, URL-encodes it when it has
	 * control or non-ASCII characters, and returns "unknown" when it is empty.
	 */
	public static String getModle() {
		if (!TextUtils.isEmpty(model)) {
			return model;
		} else if (TextUtils.isEmpty(Build.MODEL)) {
			return "unknown";
		}
		boolean need = needEncode(Build.MODEL);
		String modle = need ? getUTF8String(Build.MODEL) : Build.MODEL;
		return modle;
	}

	public static String getManufacturer() {
		if (!TextUtils.isEmpty(manufacturer)) {
			return manufacturer;
		}
		String temp = Build.MANUFACTURER;
		if (TextUtils.isEmpty(temp)) {
			temp = "unknow manufacturer";
		}
		boolean need = needEncode(temp);
		return need ? getUTF8String(temp) : temp;
	}

	/**
	 * URL encoding turns non-ASCII into %XX escapes, keeping the value safe for headers or file
	 * names; if encoding throws, a fixed fallback string is returned instead.
	 */
	private static String getUTF8String(String modle) {
		try {
			return URLEncoder.encode(modle, "UTF-8");
		} catch (Exception e) {
			return "momo";
		}
	}

	private static boolean needEncode(String text) {
		boolean result = false;
		if (!TextUtils.isEmpty(text)) {
			int length = text.length();
			for (int i = 0;; i++) {
				if (i >= length) {
					result = false;
					break;
				}
				int ch = text.charAt(i);
				if ((ch <= 31) || (ch >= 127)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Tries the ActivityManager process list first and falls back to /proc/<pid>/cmdline,
	 * returning "unknownProcess" when both fail.
	 */
	private static String getProcessNameInternal(Context context) {

		int myPid = Process.myPid();
		if (context == null || myPid <= 0) {
			return "unknownProcess";
		}
		FileInputStream in = null;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// Any failure here is swallowed so control falls through to the /proc read.
			try {
				if (am != null) {
					List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
					if (appProcessList != null) {
						ActivityManager.RunningAppProcessInfo appProcess = null;
						for (ActivityManager.RunningAppProcessInfo info : appProcessList) {
							if (info.pid == myPid) {
								appProcess = info;
								break;
							}
						}
						if (appProcess != null) {
							return appProcess.processName;
						}
					}
				}
			} catch (Exception e) {
			}

			// cmdline holds NUL-separated arguments; only the first 128 bytes are read, so longer
			// names are cut at 128 bytes.
			byte[] buffer = new byte[128];
			String processName = "unknownProcess";
			int len = 0;
			try {
				in = new FileInputStream("/proc/" + myPid + "/cmdline");
				len = in.read(buffer);
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						// Bytes above 0x7F are negative as a signed byte, so the second test also
						// catches them; the name ends at the first NUL or non-ASCII byte, e.g.
						// "com.app:push\0..." gives length 12.
						if ((buffer[i] & 0xFF) > 128 || buffer[i] <= 0) {
							len = i;
							break;
						}
					}
					processName = new String(buffer, 0, len);
				}
				// When the read returns no bytes, the "unknownProcess" default set above is
				// returned.
				return processName;
			} catch (Exception e) {
			}
		} finally {
			// Runs on every path, including the early returns from the ActivityManager lookup,
			// where the stream is still null.
			closeQuietly(in);
		}
		return "unknownProcess";
	}

	/**
	 * The first result is stored in processName and returned from then on, whatever the context of
	 * later calls.
	 */
	public static String getProcessName(Context context) {
		if (processName != null) {
			return processName;
		}
		processName = getProcessNameInternal(context);
		return processName;
	}

	/**
	 * A non-blank version code from userStrategy wins; otherwise PkgInfoHolder supplies it, so the
	 * initial " " is always overwritten.
	 */
	public static String getVersionCode(Context context, UserStrategy userStrategy) {
		String versionCode = " ";
		if (userStrategy != null && userStrategy.getVersionCode() != null
				&& !userStrategy.getVersionCode().trim().equals("")) {
			versionCode = userStrategy.getVersionCode();
		} else {
			versionCode = PkgInfoHolder.versionCode(context);
		}
		return versionCode;
	}

	/**
	 * Name and code are taken from userStrategy only when both are non-blank; if either is blank,
	 * both come from PkgInfoHolder, so the two sources are never mixed. The result looks like
	 * "1.2.0(120)".
	 */
	public static String getVersionName(Context context, UserStrategy userStrategy) {
		String versionName = null;
		String versionCode = null;
		if (userStrategy != null) {
			versionName = userStrategy.getVersionName();
			versionCode = userStrategy.getVersionCode();
		}
		boolean isNameNull = isEmpty(versionName);
		boolean isCodeNull = isEmpty(versionCode);
		if (isNameNull || isCodeNull) {
			versionName = PkgInfoHolder.versionName(context);
			versionCode = PkgInfoHolder.versionCode(context);
			return versionName + "(" + versionCode + ")";
		} else {
			return versionName + "(" + versionCode + ")";
		}
	}

	private static boolean isEmpty(String temp) {
		return (temp == null || temp.trim().equals(""));
	}

	public static String getSdkVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static int getSdkVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the path is cached on first use, so later contexts are ignored and
	 * the first caller must pass a non-null one.
	 */
	public static String getDefaultCrashDir(Context context) {
		if (sDefaultCrashDir == null) {
			sDefaultCrashDir = context.getDir(DEFAULT_CRASH_DIR_NAME, 0).getAbsolutePath();
		}
		return sDefaultCrashDir;
	}

	/**
	 * Replaces whitespace and \ / : * ? " < > | with underscores; a timestamp "yyyy-MM-dd
	 * HH:mm:ss" becomes "yyyy-MM-dd_HH_mm_ss", and "com.app:push" becomes "com.app_push".
	 */
	public static final String filterFileName(String fileName) {
		Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
		Matcher m = p.matcher(fileName);
		fileName = m.replaceAll("_");
		return fileName;
	}

	/**
	 * Overwrites any existing content.
	 */
	public static void writeStr(File file, String content) throws IOException {
		writeStr(file, content, false);
	}

	/**
	 * Opening and writing are in separate try blocks, so an open failure leaves nothing to close;
	 * both failures are logged and rethrown. Bytes are always UTF-8, whatever the platform
	 * default.
	 */
	public static void writeStr(File file, String content, boolean append) throws IOException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
			throw e;
		}
		try {
			out.write(content.getBytes(Charset.forName("UTF-8")));
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
			throw e;
		} finally {
			closeQuietly(out);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		closeAllQuietly(closeable);
	}

	/**
	 * Close failures are ignored, so one failing stream does not stop the rest from closing; null
	 * elements and a null array are skipped.
	 */
	public static void closeAllQuietly(Closeable... closeable) {
		if (closeable == null) {
			return;
		}
		for (Closeable c : closeable) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					// do nothing.
				}
			}
		}
	}

	/**
	 * Copies in 2 KB chunks and then deletes the source, so it also works across file systems. If
	 * the copy throws, the source is kept and newFile may be partial; the delete result is not
	 * checked.
	 */
	public static void renameTo(File oldFile, File newFile) throws IOException {
		InputStream fis = null;
		OutputStream fos = null;
		try {
			fis = new FileInputStream(oldFile);
			fos = new FileOutputStream(newFile);
			byte[] buf = new byte[2048];
			int len;
			while ((len = fis.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			oldFile.delete();
		} finally {
			closeAllQuietly(fis, fos);
		}
	}

	/**
	 * Needs Global.crashHomeDir to be set; mkdirs failures are not reported, so the returned
	 * directory may not exist.
	 */
	public static File getHomeDir() {
		File crashDir = new File(Global.crashHomeDir);
		if (!crashDir.exists()) {
			crashDir.mkdirs();
		}
		return crashDir;
	}

	public static File getCrashHomeDir() {
		File crashDir = new File(Global.crashHomeDir, "crash");
		if (!crashDir.exists()) {
			crashDir.mkdirs();
		}
		return crashDir;
	}

	/**
	 * Type codes map 1 to java, 2 to native and 3 to exception; anything else goes to "other". For
	 * example, type 2 gives <home>/crash/native.
	 */
	public static File getCrashTypeDir(int type) {
		String name;
		switch (type) {
		case 1:
			name = "java";
			break;
		case 2:
			name = "native";
			break;
		case 3:
			name = "exception";
			break;
		default:
			name = "other";
		}
		File crashDir = new File(getCrashHomeDir(), name);
		if (!crashDir.exists()) {
			crashDir.mkdirs();
		}
		return crashDir;
	}

	/**
	 * Builds <home>/crash/<type>/<process>/<timestamp> with one-second resolution. mkdirs returns
	 * false when the folder already exists, so a second crash in the same second gets null, and
	 * callers must handle null.
	 */
	public static File generateCrashSaveDir(int type) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		File crashDir = new File(getProcessDir(getCrashTypeDir(type)), filterFileName(df.format(new Date())));
		if (!crashDir.mkdirs()) {
			CrashLog.i("create crash root dir error");
			return null;
		}
		return crashDir;
	}

	public static File getProcessDir(File homeDir) {
		// Uses the cached process name, run through filterFileName so a ':' in names like
		// "pkg:remote" becomes '_'.
		File processDir = new File(homeDir, filterFileName(getProcessName(Global.context)));
		if (!processDir.exists()) {
			processDir.mkdirs();
		}
		return processDir;
	}

	public static File getLogDir() {
		File logDir = new File(getHomeDir(), "logs");
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		// Gives <home>/logs/<process>, so each process writes its own logs.
		return getProcessDir(logDir);
	}

	/**
	 * Shared by all processes, unlike the logs and crash folders.
	 */
	public static File getUploadingDir() {
		File uploadingDir = new File(getHomeDir(), "uploading");
		if (!uploadingDir.exists()) {
			uploadingDir.mkdirs();
		}
		return uploadingDir;
	}

	public static File getCacheDir() {
		File cacheDir = new File(getHomeDir(), "cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	public static String getIMEI(Context context) {
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		// Empty results are stored too, but the isEmpty check above causes them to be fetched
		// again.
		imei = IMEIHelper.getIMEI(context);
		return imei;
	}

	/**
	 * Hashes the bytes in the platform default charset and pads each byte to two hex digits (0x0a
	 * becomes "0a"), giving 32 characters. Empty input returns "", and the input itself is
	 * returned if MD5 is unavailable.
	 */
	public static String md5(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(string.getBytes());
			byte[] bytes = md5.digest();
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				StringBuilder temp = new StringBuilder(Integer.toHexString(bytes[i] & 0xff));
				while (temp.length() < 2) {
					temp.insert(0, "0");
				}
				result.append(temp);
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return string;
	}

	/**
	 * Before Android M permissions are granted at install, so true is returned without checking;
	 * there a null permission does not throw. A result of 0 is PERMISSION_GRANTED.
	 */
	public static boolean hasPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (permission == null) {
			throw new IllegalArgumentException("permission is null");
		}
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == 0;
	}

	/**
	 * Deletes depth-first so each directory is empty before its own delete; failed deletes are
	 * ignored, and a plain file is simply deleted.
	 */
	public static void deleteDir(File file) {
		if (file == null) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child != null) {
						if (child.isDirectory()) {
							deleteDir(child);
						} else {
							child.delete();
						}
					}
				}
			}
		}
		file.delete();
	}

	/**
	 * Returns true if any listed process has foreground importance; entries are not filtered by
	 * this process's pid. Any failure is logged and gives false.
	 */
	public static boolean isAppForeground(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			if (appProcesses == null)
				return false;
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		} catch (Exception e) {
			CrashLog.printErrStackTrace(e);
		}
		return false;
	}

	/**
	 * The assets file takes priority and the Walle channel data is tried only when it yields
	 * nothing; the result is never null.
	 */
	public static String getMappingMD5(Context context) {
		String md5 = getMappingMD5FromAssets(context);
		if (TextUtils.isEmpty(md5)) {
			md5 = getMappingMD5FromWalle(context);
		}
		if (md5 == null) {
			md5 = "";
		}
		return md5;
	}

	private static String getMappingMD5FromWalle(Context context) {
		Map<String, String> channelMap = WalleChannelReader.getChannelInfoMap(context);
		if (channelMap == null) {
			return "";
		}
		// Returns null when the key is absent, which getMappingMD5 turns into "".
		return channelMap.get("mappingMD5");
	}

	/**
	 * The inner handlers log and rethrow to the outer ones, which log again, so each failure is
	 * logged twice and gives "". A missing asset raises IOException. optString returns "" when the
	 * key is absent.
	 */
	private static String getMappingMD5FromAssets(Context context) {
		AssetManager am = context.getAssets();
		InputStream in = null;
		String mappingFile = "rifle_config.json";
		try {
			in = am.open(mappingFile);
			BufferedInputStream bis = null;
			ByteArrayOutputStream bos = null;
			try {
				bis = new BufferedInputStream(in);
				bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = bis.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				// Decoded with the platform default charset.
				String jsonData = new String(bos.toByteArray());
				JSONObject jsonObject = new JSONObject(jsonData);
				String md5 = jsonObject.optString("mappingMD5");
				return md5;
			} catch (IOException e) {
				CrashLog.printErrStackTrace(e);
				throw e;
			} catch (JSONException e) {
				CrashLog.printErrStackTrace(e);
				throw e;
			} finally {
				closeAllQuietly(bis, bos);
			}
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
		} catch (JSONException e) {
			CrashLog.printErrStackTrace(e);
		}
		return "";
	}

	public static boolean isApkDebugable(Context context) {
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (pkgInfo != null) {
				// Checks only the FLAG_DEBUGGABLE bit of the installed app's flags; any lookup
				// failure gives false.
				return (pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			}
		} catch (Exception e) {
			CrashLog.printErrStackTrace(e);
		}
		return false;
	}

	public static BasicInfo readBasicInfo(File dir) {
		File basicFile = new File(dir, "basic.json");
		try {
			// A missing basic.json makes readStr return "", which is still passed to BasicInfo;
			// null comes back only on an IOException.
			return new BasicInfo(readStr(basicFile));
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
		}
		return null;
	}

	/**
	 * A missing file gives "" instead of an exception; other read errors are logged and rethrown.
	 * Bytes are decoded with the platform default charset.
	 */
	public static String readStr(File file) throws IOException {
		if (!file.exists()) {
			return "";
		}
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = bis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			String readJson = new String(bos.toByteArray());
			return readJson;
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
			throw e;
		} finally {
			closeAllQuietly(bis, bos);
		}
	}

	/**
	 *
	 * @return 0 to 100 represent the rate of available space.return -1 if get
	 *         error.
	 */
	public static int getAvailableInternalMemoryRate() {
		File path = Environment.getDataDirectory();
		int ret;
		try {
			StatFs stat = new StatFs(path.getPath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// Free blocks over total blocks as a truncated percentage, e.g. 2500 free of 10000
				// gives 25; the long variants exist only from API 18.
				ret = (int) (100.0f * stat.getAvailableBlocksLong() / stat.getBlockCountLong());
			} else {
				ret = (int) (100.0f * stat.getAvailableBlocks() / stat.getBlockCount());
			}
		} catch (Throwable t) {
			CrashLog.printErrStackTrace(t);
			ret = -1;
		}
		return ret;
	}

	public static int getAvailableSDCardMemoryRate() {
		// Same calculation as the internal rate, but for external storage; any failure gives -1.
		File path = Environment.getExternalStorageDirectory();
		int ret;
		try {
			StatFs stat = new StatFs(path.getPath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				ret = (int) (100.0f * stat.getAvailableBlocksLong() / stat.getBlockCountLong());
			} else {
				ret = (int) (100.0f * stat.getAvailableBlocks() / stat.getBlockCount());
			}
		} catch (Throwable t) {
			CrashLog.printErrStackTrace(t);
			ret = -1;
		}
		return ret;
	}

	public static int getOrientation(Context context) {
		// Returns 2 for portrait and 1 for every other orientation, including undefined.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 1;
	}

	/**
	 * -1 means not yet computed; a failed parse stores 0, so the failure is never retried.
	 */
	private static long totalRamInBytes = -1;

	/**
	 * @return total amount of RAM, in bytes
	 */
	public static synchronized long getTotalRamInBytes() {
		if (totalRamInBytes == -1) {
			long res = 0;
			File file = new File("/proc/meminfo");
			// A line "MemTotal:  3890000 kB" yields "3890000 kB", uppercased to "3890000 KB",
			// giving 3890000 * 1024 = 3983360000 bytes.
			String totMem = extractFieldFromSystemFile(file, "MemTotal");
			if (!TextUtils.isEmpty(totMem)) {
				totMem = totMem.toUpperCase(Locale.US);
				try {
					if (totMem.endsWith("KB")) {
						res = convertMemInfoToBytes(totMem, "KB", 1024);
					} else if (totMem.endsWith("MB")) {
						res = convertMemInfoToBytes(totMem, "MB", 1024 * 1024);
					} else if (totMem.endsWith("GB")) {
						// 1024^3 = 1073741824 still fits in an int, and the multiply in
						// convertMemInfoToBytes is done in long, so it does not overflow.
						res = convertMemInfoToBytes(totMem, "GB", 1024 * 1024 * 1024);
					} else {
						CrashLog.i("Unexpected meminfo format while computing RAM: %s", totMem);
					}
				} catch (NumberFormatException e) {
					// Cannot parse string as numeric
					CrashLog.i("Unexpected meminfo format while computing RAM: %s\n%s", totMem, Log.getStackTraceString(e));
				}
			}
			totalRamInBytes = res;
		}
		return totalRamInBytes;
	}

	/**
	 * Helper method for extracting a field value from a <tt>system file</tt>.<br>
	 * <b>Note:</b>How system files are structured: <tt>FIELD : VALUE</tt>
	 * 
	 * @param file
	 *            system file to extract field from.
	 * @param field
	 *            to be extracted from file.
	 * @return extracted field string value from file.
	 */
	public static String extractFieldFromSystemFile(File file, String field) {
		String ret = null;
		if (file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file), 1024);
				String tmp;
				while ((tmp = br.readLine()) != null) {
					// The limit of 2 splits only at the first colon, so values that contain colons
					// stay whole; the field match is exact and case-sensitive, and the first
					// matching line wins. The result is null when nothing matches or the file is
					// missing.
					String[] data = Pattern.compile("\\s*:\\s*").split(tmp, 2);
					if (data.length > 1 && data[0].equals(field)) {
						ret = data[1];
						break;
					}
				}
			} catch (Exception e) {
				CrashLog.printErrStackTrace(e);
			} finally {
				closeOrLog(br, "Failed to close system file reader.");
			}
		}
		return ret;
	}

	/**
	 * Tries to close a closable, and logs the exception on failure.
	 * 
	 * @param closable
	 *            object to close.
	 * @param errorMessage
	 *            description of the close attempt (not logged).
	 */
	public static void closeOrLog(Closeable closable, String errorMessage) {
		try {
			if (closable != null) {
				closable.close();
			}
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
		}
	}

	static long convertMemInfoToBytes(String memString, String units, int bytesPerUnit) {
		// split takes units as a regex and the text before its first match is trimmed and parsed;
		// a NumberFormatException reaches getTotalRamInBytes, which logs it.
		long mult = Long.parseLong(memString.split(units)[0].trim());
		return mult * bytesPerUnit;
	}

	public static long getFreeMem(Context context) {
		try {
			// "activity" is the value of Context.ACTIVITY_SERVICE; availMem is in bytes, and -1 is
			// returned on any failure.
			ActivityManager am = (ActivityManager) context.getSystemService("activity");
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			long l = mi.availMem;
			return l;
		} catch (Throwable t) {
			CrashLog.printErrStackTrace(t);
		}
		return -1L;
	}

	/**
	 * Flattens the cause chain, root frames first; each later cause with frames adds "Caused by:"
	 * and "class:message" before its frames. Causes with no frames are skipped entirely, and null
	 * is returned if no level had frames.
	 */
	public static String[] getStackTrace(Throwable t) {
		if (t == null) {
			return null;
		}
		LinkedList<String> result = new LinkedList<String>();
		boolean isRoot = true;
		Throwable cause = t;
		while (true) {
			StackTraceElement[] stackTraceElements = cause.getStackTrace();
			if (stackTraceElements != null && stackTraceElements.length > 0) {
				if (!isRoot) {
					result.add("Caused by:");
					// A null message is concatenated as "null", e.g.
					// "java.lang.NullPointerException:null".
					result.add(cause.getClass().getName() + ":" + cause.getMessage());
				}
				for (StackTraceElement element : stackTraceElements) {
					result.add(element.toString());
				}
			}
			isRoot = false;
			cause = cause.getCause();
			if (cause == null) {
				break;
			}
		}
		if (result.isEmpty()) {
			return null;
		}
		return result.toArray(new String[0]);
	}

	public static String getTopActivityName() {
		PageManager pm = PageManager.getInstance();
		String pageName = pm.topActivityName();
		if (pageName == null) {
			// Falls back to "<process>:(NoActivityStarted)" when PageManager has no top activity.
			pageName = getProcessName(Global.context) + ":" + "(NoActivityStarted)";
		}
		return pageName;
	}

	public static String getCrashPageName() {
		PageManager pm = PageManager.getInstance();
		String pageName = pm.getCrashPageName();
		if (pageName == null) {
			pageName = getProcessName(Global.context) + ":" + "(NoActivityStarted)";
		}
		return pageName;
	}

	/**
	 * Unlike the two methods above, this has no fallback and may return null.
	 */
	public static String getSubCrashPageName() {
		PageManager pm = PageManager.getInstance();
		String pageName = pm.getSubCrashPageName();
		return pageName;
	}

	/**
	 * Returns "null" text for a missing file, a list like "[basic.json, logs/a.txt]" for a
	 * readable zip, and the exception's stack trace text when the zip cannot be read.
	 */
	public static String getZipContent(File zipFile) {
		if (zipFile == null || !zipFile.isFile()) {
			return "null";
		}
		try {
			ZipFile zip = new ZipFile(zipFile);
			List<String> fileList = new ArrayList<String>();
			Enumeration<?> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				fileList.add(zipEntry.getName());
			}
			return Arrays.toString(fileList.toArray(new String[0]));
		} catch (IOException e) {
			return exceptionDetail(e);
		}

	}

	/**
	 * Includes the full cause chain exactly as printStackTrace prints it.
	 */
	public static String exceptionDetail(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		String err = sw.toString();
		return err;
	}

	public static boolean checkZipFile(File zipFile) {
		if (zipFile == null) {
			return false;
		}
		try {
			ZipFile zip = new ZipFile(zipFile);
			Enumeration<?> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				String zipEntryName = zipEntry.getName();
				// Any entry ending in basic.json counts, including nested paths such as
				// "dir/basic.json"; an unreadable zip gives false.
				if (zipEntryName.endsWith("basic.json")) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
			return false;
		}
	}

}
