/*
 * Collects crash reports for guest packages and writes each one as a log file under the app's
 * external "log" directory. Native crashes arrive on a local socket served by DebuggerThread,
 * which checks the process record, has native code prepare and produce the report, then calls
 * reportCrash; other code calls reportCrash directly. reportCrash throttles per package and posts
 * a CrashRecord to a HandlerThread created on demand. Its CrashHandler saves the log, notifies
 * listeners, and quits the thread after 5 seconds without new records. setSandboxService must be
 * called before crashes arrive, because the socket loop and saveCrashLog both use it.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.sandbox.service.ServiceCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CrashManager {
	/**
	 * Listeners are held weakly, and cleared references are removed during notification.
	 */
	private Set<WeakReference<CrashListener>> listeners;
	/**
	 * Maps a package name to the time its last log was saved successfully; reportCrash reads it
	 * for throttling.
	 */
	private Map<String, Long> lastCrashTimes;
	private Context context;
	private HandlerThread crashThread;
	private Handler crashHandler;
	private DebuggerThread debuggerThread;
	private SandboxEngine sandboxService;
	private static CrashManager instance;
	private CrashManager(Context ctx) {
		context = ctx;
		lastCrashTimes = new ConcurrentHashMap<String, Long>();
		debuggerThread = new DebuggerThread();
		listeners = new HashSet<WeakReference<CrashListener>>();
		// The socket thread starts as soon as the singleton is built.
		debuggerThread.start();
	}
	public class DebuggerThread extends Thread {
		private LocalServerSocket serverSocket;
		private boolean running = true;
		public DebuggerThread() {
			this.setName("sandbox_debuggerd");
		}
		@Override
		public void run() {
			super.run();
			// If the socket cannot be bound, running becomes false, the accept loop is skipped and
			// the thread ends.
			try {
				serverSocket = new LocalServerSocket("sandbox_debuggerd");
				
			} catch (IOException e) {
				e.printStackTrace();
				running = false;
			}
			while (running) {
				try {
					// Each connection carries 12 bytes: three native-order ints giving thread id,
					// signal number and error value. The crashing pid comes from the peer
					// credentials.
					LocalSocket socket = serverSocket.accept();
					Credentials creds = socket.getPeerCredentials();
					byte[] data = new byte[12];
					ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
					socket.getInputStream().read(data);
					int tid = buffer.getInt();
					int signo = buffer.getInt();
					int error = buffer.getInt();
					String path = String.format(Locale.ENGLISH, "/proc/%d/task/%d", creds.getPid(), tid);
					boolean prepared = false;
					SandboxEngine.ProcessRecord record = null;
					// A report is prepared only if the thread still exists under /proc and the pid
					// belongs to a known guest with a package name. Otherwise the connection is
					// just answered and closed.
					if (new File(path).exists()) {
						if ((record = sandboxService.findProcessRecord(creds.getPid())) != null && record.packageName != null) {
							prepared = NativeUtils.nativePrepareCrashReport(creds.getPid(), tid);
						}
					}
					try {
						// The one-byte reply is written and the socket closed before
						// nativeCrashReport runs; a failed write is ignored.
						socket.getOutputStream().write(0);
					} catch (Exception e) {
					}
					socket.close();
					if (prepared) {
						NativeUtils.nativeCrashReport(creds.getPid(), tid, signo, error);
						boolean killed = sandboxService.wasKilled(creds.getPid());
						// record is non-null here, since prepared is set only after the lookup
						// succeeds. The killed flag is passed as hasActivity.
						CrashManager.this.reportCrash(record.userId, record.packageName, null, 0, killed);
						ServiceCallback callback = SandboxEngine.getServiceCallback();
						if (callback != null) {
							callback.onCrashed(record.packageName, killed);
						}
						PluginHelper.increaseCrashRecord(record.userId, record.packageName);
						SandboxLog.error("<AltCrashManager> %s crashed(%s)", record.packageName, killed);
					}
				} catch (Exception e) {
					// A failure on one connection is printed and the loop goes on accepting.
					e.printStackTrace();
				}
			}
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private class CrashHandler extends Handler {
		public CrashHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Listeners receive saveCrashLog's return code.
					notifyListeners(((CrashRecord) msg.obj).packageName, saveCrashLog((CrashRecord) msg.obj));
					// Once no other record is queued, any earlier shutdown message is replaced by
					// one due 5 seconds later.
					if (!hasMessages(1)) {
						removeMessages(2);
						sendEmptyMessageDelayed(2, 1000 * 5);
					}
					break;
				case 2:
					// Takes the same lock as reportCrash. A record posted concurrently therefore
					// either cancels message 2 first or finds crashThread null and starts a new
					// thread.
					synchronized (CrashManager.class) {
						if (!hasMessages(1)) {
							removeMessages(2);
							crashThread.quit();
							crashThread = null;
							crashHandler = null;
						}
					}
					break;
			}

		}
	}
	private class CrashRecord {
		public int userId;
		public String packageName;
		public String extraInfo;
		public String activityStack;
		public int delayMillis = 0;
		public boolean hasActivity;
	}
	/**
	 * Returns 0 when saved, -1 for an empty package, -2 when external storage is not mounted, -4
	 * when no temp file was made, and -3 on any failure while writing; on -3 the temp file is
	 * deleted.
	 */
	private int saveCrashLog(final CrashRecord cr) {
		if (TextUtils.isEmpty(cr.packageName)) {
			return -1;
		}
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return -2;
		}
		File targetDir = getLogFile(context, cr.packageName);
		SandboxLog.info("crash log path %s", targetDir.getAbsolutePath());
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		int errcode = 0;
		File tmpFile = createTempLogFile(context);
		if (tmpFile == null || !tmpFile.exists()) {
			return -4;
		}
		try {
			long time = System.currentTimeMillis();
			// The delay runs on the crash thread, so it also holds back later queued records.
			if (cr.delayMillis > 0) {
				Thread.sleep(cr.delayMillis);
			}
			// Dumps the last 1000 lines of the main log buffer into the temp file and waits for
			// logcat to exit; the crash info is then appended after it.
			Runtime.getRuntime().exec("logcat -v threadtime -d -b main -t 1000 -f " + tmpFile.getAbsolutePath()).waitFor();

			FileWriter fileWriter = new FileWriter(tmpFile.getAbsolutePath(), true);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			try {
			printWriter.write("\n\n--------crash info start-------\n");
			printWriter.write("crash vuid=" + cr.userId + "\n");
			printWriter.write("crash did=" + sandboxService.getSandboxId() + "\n"); 		
			printWriter.write("crash hasactivity=" + cr.hasActivity + "\n");
			printWriter.write("crash time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time)) + "\n");
			if (cr.extraInfo != null) {
				printWriter.append(cr.extraInfo);
			}
			printWriter.write("--------crash info end-------\n");
			if (cr.activityStack != null) {
				printWriter.write("\n--------activity stack start-------\n");
				printWriter.write(cr.activityStack);
				printWriter.write("--------activity stack end-------\n");
			}
			printWriter.flush();
			} finally {
				printWriter.close();
			}
			File[] files = targetDir.listFiles();
			// With 5 or more files, the one with the smallest name is deleted before the new one
			// is added. The year-first, zero-padded timestamp makes name order match time order.
			if (files != null && files.length >= 5) {
				// delete the log with the smallest (oldest) name
				File choose = null;
				for (File f : files) {
					if (choose == null || choose.getName().compareTo(f.getName()) > 0) {
						choose = f;
					}
				}
				if (choose != null) {
					choose.delete();
				}
			}
			File target = new File(targetDir, "log_" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS").format(new Date()));
			if (!target.exists()) {
				target.createNewFile();
			}
			tmpFile.renameTo(target);
			// Stamped only after a successful save, so the throttle counts from when the log was
			// written, not from the report.
			lastCrashTimes.put(cr.packageName, System.currentTimeMillis());
			SandboxLog.info("save log over %s", cr.packageName);
		} catch (Throwable e) {
			e.printStackTrace();
			errcode = 0x01;
		}
		if (errcode != 0) {
			tmpFile.delete();
			return -3;
		}
		return 0;
	}
	/**
	 * Keeps the application context, so the singleton does not hold on to a caller's shorter-lived
	 * context.
	 */
	public static synchronized CrashManager getInstance(Context context) {
		if (instance == null) {
			instance = new CrashManager(context.getApplicationContext());
		}
		return instance;
	}
	public static File getLogFile(Context context, final String packageName) {
		return new File(context.getExternalFilesDir("log"), packageName);
	}
	private String getActivityStack() {
		if (sandboxService != null) {
			return sandboxService.getActivityStackDump();
		}
		return null;
	}
	private void notifyListeners(String packageName, int code) {
		if (listeners.size() > 0) {
			synchronized (listeners) {
				Iterator<WeakReference<CrashListener>> iter = listeners.iterator();
				while (iter.hasNext()) {
					CrashListener cl = iter.next().get();
					if (cl != null) {
						cl.onCrash(packageName, code);
					} else {
						iter.remove();
					}
				}
			}
		}
	}
	/**
	 * Temp files sit in the log directory itself, beside the per-package subdirectories. Returns
	 * null if creation fails.
	 */
	public static File createTempLogFile(Context context) {
		File errorLog = null;
		try {
			errorLog = File.createTempFile(".crashlog", "", context.getExternalFilesDir("log"));			
		} catch (IOException err) {
			err.printStackTrace();
		}
		return errorLog;
	}
	public void reportCrash(int uid, final String packageName, String extra, int delayMill, boolean hasActivity) {
		reportCrash(uid, packageName, extra, delayMill, hasActivity, false);
	}
	/**
	 * A report for a package within 10 s of its last saved log is dropped unless ignorePrev is
	 * true. Example: log saved at 0 s, a report at 4 s is skipped, one at 12 s is queued. An empty
	 * package name skips queuing and notifies listeners with -1 on the calling thread.
	 */
	public void reportCrash(final int uid, final String packageName, String extra, int delayMill, boolean hasActivity, boolean ignorePrev) {
		if (!TextUtils.isEmpty(packageName)) {
			Long lasttime = lastCrashTimes.get(packageName);
			if (ignorePrev || lasttime == null || (System.currentTimeMillis() - lasttime >= 10 * 1000 /* CRASH_TIME_INTERVAL */)) {
				synchronized (CrashManager.class) {
					if (crashThread == null) {
						crashThread = new HandlerThread("crashthread");
						crashThread.start();
						crashHandler = new CrashHandler(crashThread.getLooper());
					}
					// Cancels any pending shutdown so the new record is handled on the live
					// thread.
					crashHandler.removeMessages(2);
					Message msg = Message.obtain();
					CrashRecord crashRecord = new CrashRecord();
					crashRecord.userId = uid;
					crashRecord.delayMillis = delayMill;
					crashRecord.packageName = packageName;
					crashRecord.extraInfo = extra;
					// The activity stack is captured now, on the caller's thread, not when the log
					// is written.
					crashRecord.activityStack = getActivityStack();
					crashRecord.hasActivity = hasActivity;
					msg.what = 1;
					msg.obj = crashRecord;
					crashHandler.sendMessage(msg);
				}
			} else {
				SandboxLog.info("collection logs in CRASH_TIME_INTEVAL %s", packageName);
			}
		} else {
			notifyListeners(packageName, -1);
		}
	}

	public void setSandboxService(SandboxEngine t) {
		sandboxService = t;
	}
	public interface CrashListener {
		public void onCrash(String pkgName, int errcode);
	}
}
