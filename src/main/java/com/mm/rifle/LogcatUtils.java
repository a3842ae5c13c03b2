/*
 * Collects diagnostic text for a crash report: process memory figures, a debug log, several /proc
 * files, the most recent logcat lines of this process and a listing of its open file descriptors.
 * dumpLogcat runs the collection on a new thread and waits up to two seconds for it. Depending on
 * IS_RELEASE, the results go either into the given file or line by line into the Rifle log. Each
 * section catches its own I/O failure and logs it, so later sections still run.
 */
package com.mm.rifle;

import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogcatUtils {
	/**
	 * Chooses the dumpLogcat branch: true writes into the file, false routes everything through
	 * Global.logPrinter.
	 */
	static final boolean IS_RELEASE = true;

	/**
	 * Right-aligned columns: the label is padded to 21 characters and the value to 8. The second
	 * format puts two label/value pairs on one line.
	 */
	static final private String memInfoFmt = "%21s %8s\n";
	static final private String memInfoFmt2 = "%21s %8s %21s %8s\n";

	LogcatUtils() {}

	public static void dumpLogcat(final File dumpDir) {
		// The caller holds this monitor from before the worker starts until wait releases it, so
		// the worker's notify in finally cannot fire before the caller is waiting. At most 2000 ms
		// is spent here; a slower worker keeps running after this method returns.
		synchronized ("logcatLocker") {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (IS_RELEASE) {
							dumpLogcatToFile(dumpDir);
						} else {
							dumpLogcatToLog();
						}
					} catch (Throwable t) {
						CrashLog.printErrStackTrace(t);
					} finally {
						// notify requires owning the monitor, so it is called inside a block on
						// the same literal. Because it sits in finally, the caller is woken on
						// failure too.
						synchronized ("logcatLocker") {
							try {
								"logcatLocker".notify();
								CrashLog.i("notify logcat dump finish");
							} catch (Throwable t) {
								CrashLog.printErrStackTrace(t);
							}
						}
					}
				}
			});
			t.start();
			try {
				"logcatLocker".wait(2000);
				CrashLog.i("receive logcat dump finish");
			} catch (InterruptedException e) {
				CrashLog.printErrStackTrace(e);
			}
		}
	}

	/**
	 * Sends everything through the log buffer. The output is a start marker, the last 500 logcat
	 * lines and an end marker, then the /proc memory, status and limits files, Debug.MemoryInfo
	 * and the fd listing, with each block split into lines.
	 */
	private static void dumpLogcatToLog() {
		Global.logPrinter.log(RifleLog.Level.I.name(),
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>输出logcat的内容 * 开始<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

		long begin = System.currentTimeMillis();

		int pid = android.os.Process.myPid();

		List<String> commandLine = new ArrayList<String>();

		commandLine.add("logcat");
		commandLine.add("-b");
		commandLine.add("main");

		commandLine.add("-d");
		commandLine.add("-v");
		commandLine.add("time");
		commandLine.add("-t");
		commandLine.add("500");

		commandLine.add("--pid");
		commandLine.add("" + pid);

		// The arguments ask for the main buffer, dump and exit (-d), time-stamped lines, the last
		// 500 lines, only this pid, and Debug level or higher for all tags.
		commandLine.add("*:D");

		try {
			Process proc = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));

			// The output is read to the end before waitFor, so the child process never blocks on a
			// full pipe.
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);

			String line = "";
			while ((line = reader.readLine()) != null) {
				RifleLog.i("Logcat", line);
			}

			int code = proc.waitFor();
			CrashLog.i("dump Logcat(" + (System.currentTimeMillis() - begin) + "ms, code: " + code + "): ");

			Global.logPrinter.log(RifleLog.Level.I.name(),
					">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>输出logcat的内容 * 结束<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		} catch (Throwable t) {
			CrashLog.printErrStackTrace(t);
		}

		appendFileToLog("/proc/meminfo");
		appendFileToLog("/proc/" + pid + "/status");
		appendFileToLog("/proc/" + pid + "/limits");

		appendStrToLog("======================>android.os.Debug.MemoryInfo:\n" + getProcessMemoryInfo());

		// fd
		commandLine = new ArrayList<String>();
		commandLine.add("ls");
		commandLine.add("-l");
		String path = "/proc/" + pid + "/fd";
		commandLine.add(path);

		File file = new File(path);
		String[] childs = file.list();
		// The fd count comes from listing the directory directly and is 0 when it cannot be read;
		// the ls -l output adds the detail for each descriptor.
		int count = childs == null ? 0 : childs.length;
		try {
			StringBuilder builder = new StringBuilder();
			Process proc = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));

			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);

			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}

			proc.waitFor();

			appendStrToLog("======================>fd count: " + count + "\n" + builder.toString());
		} catch (Throwable t) {
			CrashLog.printErrStackTrace(t);
		}

		CrashLog.i("dumpLogcatToFile cost time: " + (System.currentTimeMillis() - begin));
	}

	/**
	 * Sections are written in this order: memory info, debug log, /proc/meminfo and status, then
	 * logcat, then limits and the fd listing.
	 */
	private static void dumpLogcatToFile(final File dumpFile) {
		int pid = android.os.Process.myPid();

		appendStr("======================>android.os.Debug.MemoryInfo:\n" + getProcessMemoryInfo(), dumpFile);
		appendStr(DebugLog.getDebugLog(), dumpFile);
		appendFile("/proc/meminfo", dumpFile);
		appendFile("/proc/" + pid + "/status", dumpFile);

		long begin = System.currentTimeMillis();

		List<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		commandLine.add("-b");
		commandLine.add("main");// -b <buffer> Request alternate ring buffer, 'main',
								// 'system', 'radio', 'events' or 'crash'.

		commandLine.add("-d");
		commandLine.add("-v");
		commandLine.add("time");
		commandLine.add("-t");
		commandLine.add("1000");// -t <count> Print only the most recent <count> lines (implies -d)

		commandLine.add("--pid");
		commandLine.add("" + pid);

		commandLine.add("*:D");

		// -f makes logcat write straight to dumpFile, with at most 1000 recent lines for this pid.
		commandLine.add("-f");
		commandLine.add(dumpFile.getAbsolutePath());

		try {
			StringBuilder builder = new StringBuilder();
			Process proc = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);

			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}

			proc.waitFor();
		} catch (Throwable t) {
			CrashLog.printErrStackTrace(t);
			// A failure in the logcat step deletes dumpFile, discarding the sections already
			// written to it; the fd step below does the same.
			dumpFile.delete();
		}

		appendFile("/proc/" + pid + "/limits", dumpFile);

		// fd
		commandLine = new ArrayList<String>();
		commandLine.add("ls");
		commandLine.add("-l");
		String path = "/proc/" + pid + "/fd";
		commandLine.add(path);

		File file = new File(path);
		String[] childs = file.list();
		int count = childs == null ? 0 : childs.length;
		try {
			StringBuilder builder = new StringBuilder();
			Process proc = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));

			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);

			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}

			proc.waitFor();

			appendStr("======================>fd count: " + count + "\n" + builder.toString(), dumpFile);
		} catch (Throwable t) {
			CrashLog.printErrStackTrace(t);
			dumpFile.delete();
		}

		CrashLog.i("dumpLogcatToFile cost time: " + (System.currentTimeMillis() - begin));
	}

	/**
	 * Always returns at least the header rows. If reading memory info throws, the rows gathered so
	 * far are returned.
	 */
	static String getProcessMemoryInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(" Process Summary (From: android.os.Debug.MemoryInfo)\n");
		sb.append(
				String.format(Locale.US, LogcatUtils.memInfoFmt, "", "Pss(KB)"));
		sb.append(
				String.format(Locale.US, LogcatUtils.memInfoFmt, "", "------"));
		try {
			Debug.MemoryInfo memoryinfo = new Debug.MemoryInfo();
			Debug.getMemoryInfo(memoryinfo);
			// From API 23 the figures come from getMemoryStat summary keys. Older levels fall back
			// to the private-dirty fields, some of them prefixed with "~ ".
			if (Build.VERSION.SDK_INT >= 23) {
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Java Heap:",
						memoryinfo.getMemoryStat("summary.java-heap")));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Native Heap:",
						memoryinfo.getMemoryStat("summary.native-heap")));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Code:",
						memoryinfo.getMemoryStat("summary.code")));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Stack:",
						memoryinfo.getMemoryStat("summary.stack")));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Graphics:",
						memoryinfo.getMemoryStat("summary.graphics")));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Private Other:",
						memoryinfo.getMemoryStat("summary.private-other")));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "System:",
						memoryinfo.getMemoryStat("summary.system")));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt2, "TOTAL:",
								memoryinfo.getMemoryStat("summary.total-pss"), "TOTAL SWAP:",
								memoryinfo.getMemoryStat("summary.total-swap")));
			} else {
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Java Heap:",
						"~ " + memoryinfo.dalvikPrivateDirty));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Native Heap:",
						String.valueOf(memoryinfo.nativePrivateDirty)));
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "Private Other:",
						"~ " + memoryinfo.otherPrivateDirty));
				// getTotalPrivateClean exists from API 19. There, System is total PSS minus
				// private dirty minus private clean; below 19 only private dirty is subtracted.
				// Example: PSS 50000, dirty 30000 and clean 5000 give 15000.
				if (Build.VERSION.SDK_INT >= 19) {
					sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "System:",
							String.valueOf(memoryinfo.getTotalPss() - memoryinfo.getTotalPrivateDirty()
									- memoryinfo.getTotalPrivateClean())));
				} else {
					sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "System:",
							"~ " + (memoryinfo.getTotalPss() - memoryinfo.getTotalPrivateDirty())));
				}
				sb.append(String.format(Locale.US, LogcatUtils.memInfoFmt, "TOTAL:", String.valueOf(memoryinfo.getTotalPss())));
			}
		} catch (Exception e) {
			CrashLog.printErrStackTrace(e);
		}

		return sb.toString();
	}

	/**
	 * Puts a ======================> path header in front of the file contents; if the read fails,
	 * the section is skipped.
	 */
	private static void appendFile(String path, File dumpFile) {
		try {
			appendStr("======================>" + path + "\n" + CrashUtil.readStr(new File(path)), dumpFile);
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
		}
	}

	/**
	 * Echoes the text to CrashLog, then passes it to CrashUtil.writeStr for dumpFile; an
	 * IOException is only logged.
	 */
	private static void appendStr(String str, File dumpFile) {
		try {
			CrashLog.i(str);
			CrashUtil.writeStr(dumpFile, str, true);
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
		}
	}

	private static void appendFileToLog(String path) {
		try {
			appendStrToLog("======================>" + path + "\n" + CrashUtil.readStr(new File(path)));
		} catch (IOException e) {
			CrashLog.printErrStackTrace(e);
		}
	}

	/**
	 * Splits on newlines so each line becomes its own Logcat-tagged entry.
	 */
	private static void appendStrToLog(String str) {
		CrashLog.i(str);
		String[] lines = str.split("\n");
		if (lines != null) {
			for (String line : lines) {
				RifleLog.i("Logcat", line);
			}
		}
	}

}
