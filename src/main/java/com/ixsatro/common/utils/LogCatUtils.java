/*
 * Runs the logcat command with ACRA's configured arguments and copies its output into a fixed log
 * file on external storage, replacing the previous call's file. When ACRA is set to filter by
 * process id, only lines containing this process's id followed by "):" are written. stderr is
 * drained on a separate thread while the calling thread reads stdout line by line until logcat
 * closes it, so the call blocks for the whole run.
 */
package com.ixsatro.common.utils;

import android.os.Environment;

import com.KuPlays.common.utils.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.acra.ACRA;
import org.acra.collector.CollectorUtil;
import org.acra.collector.Compatibility;
import org.acra.util.BoundedLinkedList;

public class LogCatUtils {
	private static final int DEFAULT_TAIL_COUNT = 1000;
	private static final String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixsatro/dashenTV/log";
	private static final String LOG_FILE_NAME = "Lastest_log.log";

	public static void collectLogCat(String bufferName) {
		int myPid = android.os.Process.myPid();
		String myPidStr = null;
		if (ACRA.getConfig().logcatFilterByPid() && myPid > 0) {
			// For pid 1234 the marker is "1234):", the text that follows the pid in logcat's brief
			// and time formats.
			myPidStr = Integer.toString(myPid) + "):";
		}

		List<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		// A null bufferName leaves out -b, so logcat reads its default buffers.
		if (bufferName != null) {
			commandLine.add("-b");
			commandLine.add(bufferName);
		}
		List<String> logcatArgumentsList = new ArrayList<String>(Arrays.asList(ACRA.getConfig().logcatArguments()));

		int tailCount = -1;
		int tailIndex = logcatArgumentsList.indexOf("-t");
		if (tailIndex > -1 && tailIndex < logcatArgumentsList.size()) {
			tailCount = StringUtils.toInt(logcatArgumentsList.get(tailIndex + 1));
			// Below API level 8, the "-t N" pair is replaced by "-d", which makes logcat dump the
			// log and exit.
			if (Compatibility.getAPILevel() < 8) {
				logcatArgumentsList.remove(tailIndex + 1);
				logcatArgumentsList.remove(tailIndex);
				logcatArgumentsList.add("-d");
			}
		}
		tailCount = tailCount > 0 ? tailCount : DEFAULT_TAIL_COUNT;

		BoundedLinkedList<String> logcatBuf = new BoundedLinkedList<String>(tailCount);

		commandLine.addAll(logcatArgumentsList);

		BufferedReader bufferedReader = null;
		BufferedWriter mWriter = null;
		FileUtils.createDir(LOG_PATH);
		File logFile = new File(LOG_PATH + File.separator + LOG_FILE_NAME);
		// Deleting first means each call leaves only this run's output.
		if (logFile.exists()) logFile.delete();
		try {
			mWriter = new BufferedWriter(new FileWriter(logFile));
			Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));

			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);

			String line = null;
			ACRA.log.d(ACRA.LOG_TAG, "Retrieving logcat output...");

			// Dump stderr to null
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Reading stderr to its end keeps logcat from stalling on a full error
						// pipe while stdout is read on the calling thread.
						InputStream stderr = process.getErrorStream();
						byte[] dummy = new byte[8192];
						while (stderr.read(dummy) >= 0)
							;
					} catch (IOException e) {
						// Do nothing
					}
				}
			}).start();

			// Blocks until logcat closes stdout. With -d or -t it exits after dumping; otherwise
			// it keeps streaming.
			while ((line = bufferedReader.readLine()) != null) {
				if (myPidStr == null || line.contains(myPidStr))
					mWriter.write(line + "\n");
			}
			mWriter.flush();

		} catch (IOException e) {
			ACRA.log.e(ACRA.LOG_TAG, "LogCatCollector.collectLogCat could not retrieve data.", e);
		} finally {
			// Reader and writer are closed even after an IOException, which is only logged.
			CollectorUtil.safeClose(bufferedReader);
			if (mWriter != null) {
				try {
					mWriter.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
		}
	}
}
