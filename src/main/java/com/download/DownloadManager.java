/*
 * Keeps one process-wide registry of download tasks, split into active tasks and tasks paused for
 * lack of wifi. It turns callers' add, resume, pause and cancel requests into calls on those
 * tasks. Each task reports state changes to the shared TaskObserver, which maps the task's status
 * code to a callback: first to the notification listener when enabled, then to every registered
 * listener on the main thread. A connectivity receiver moves tasks between the two lists as wifi
 * comes and goes. init must run before any other call, since task creation, dispatch and the
 * receiver all read the stored configuration.
 */
package com.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.download.task.DownloadListener;
import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.DownloadDao;
import com.ixtatec.assistant.DownloadNotificationListener;
import com.ixtatec.assistant.DownloadNotification;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.common.utils.FileUtils;
import com.ixtatec.assistant.SparseItemStore;
import com.ixtatec.assistant.common.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DownloadManager {

	private final String tag = DownloadManager.class.getSimpleName();
	/**
	 * Tasks the manager currently tracks, running or not; id lookups search here first. Tasks
	 * leave this list only on cancel or when the network receiver moves them to pendingTasks.
	 */
	List<DownloadTask> activeTasks = new ArrayList<DownloadTask>();
	/**
	 * Tasks paused by the network receiver for lack of wifi; they are resumed and moved back to
	 * activeTasks when wifi connects.
	 */
	private List<DownloadTask> pendingTasks = new ArrayList<DownloadTask>();
	private static DownloadManager instance;
	/**
	 * The one observer passed to every DownloadTask created here, so all task events go through a
	 * single dispatch path.
	 */
	private TaskObserver taskObserver = null;
	/**
	 * Notification-side listener, called directly on whichever thread notifies the observer rather
	 * than through the main-thread handler, and only when notifications are enabled for both the
	 * config and the task.
	 */
	private DownloadNotificationListener globalListener = new DownloadNotificationListener(
			new SparseItemStore<DownloadNotification>());
	/**
	 * Set by init and null until then; every path that reads it would throw a NullPointerException
	 * before init.
	 */
	private DownloadConfig config;

	private DownloadManager() {
		taskObserver = new TaskObserver();
	}

	/**
	 * Lazily creates the single instance; synchronized so two threads cannot each build one.
	 */
	public final static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Receives notifications from each DownloadTask and fans them out to listeners; the listener
	 * list is guarded by this object's monitor.
	 */
	class TaskObserver implements Observer {

		/**
		 * Bound to the main looper, so registered listeners run on the UI thread whatever thread
		 * the task notifies from.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());
		private final ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();

		/**
		 * The copy is taken under the lock, so posted runnables iterate without holding it. A
		 * listener that adds or removes listeners during a callback therefore cannot disturb the
		 * loop.
		 */
		private synchronized List<DownloadListener> snapshot() {
			return new ArrayList<DownloadListener>(listeners);
		}

		/**
		 * Null is rejected, and a listener equal to one already held is not added twice. contains
		 * calls the new listener's equals, so for a DownloadIdListener the check compares its
		 * wrapped listener against the stored entries.
		 */
		public synchronized <T extends DownloadListener> void addListener(final T listener) {
			if (listener == null)
				throw new NullPointerException();
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		/**
		 * Removes every stored entry that equals the argument, calling equals on the stored entry.
		 * A DownloadIdListener matches its wrapped listener, so passing the original listener also
		 * removes wrappers made by addListener(String, ...). Null is ignored.
		 */
		public synchronized void removeListener(final DownloadListener listener) {
			if (listener == null)
				return;
			Iterator<DownloadListener> iterator = listeners.iterator();
			while (iterator.hasNext()) {
				DownloadListener l = iterator.next();
				if (l.equals(listener)) {
					iterator.remove();
				}
			}
		}

		@Override
		public void update(Observable observable, Object data) {
			// In this class only DownloadTask instances are given this observer.
			DownloadTask task = (DownloadTask) observable;
			final DownloadTaskInfo info = task.getTaskInfo();

			// The status code picks the callback: 1 ready, 2 start, 3 progress update, 4 pause, 5
			// complete, 6 cancel, 7 fail; any other value is dropped. For example, status 3 sends
			// getTotalSize and getDownloadSize as total and progress.
			switch (task.status) {
			case 1:
				dispatchReady(info);
				break;
			case 2:
				dispatchStart(info);
				break;
			case 4:
				dispatchPause(info);
				break;
			case 6:
				dispatchCancel(info);
				break;
			case 3:
				dispatchUpdate(info, task.getTotalSize(),
						task.getDownloadSize());
				break;
			case 5:
				dispatchComplete(info, info.getFilePath());
				break;
			case 7:
				dispatchFail(info, task.errorCode, task.errorMessage);
			default:
				break;
			}
		}

		/**
		 * Each dispatch method follows the same two steps. It calls the global notification
		 * listener synchronously when enabled, then posts one runnable that calls every listener
		 * in a fresh snapshot on the main thread.
		 */
		void dispatchReady(final DownloadTaskInfo info) {
			if (config.notifyEnabled && info.isNotifition()) {
				globalListener.onReady(info);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Iterator<DownloadListener> iterator = snapshot().iterator();
					while (iterator.hasNext()) {
						DownloadListener listener = iterator.next();
						listener.onReady(info);
					}
				}
			});
		}

		void dispatchStart(final DownloadTaskInfo info) {
			if (config.notifyEnabled && info.isNotifition()) {
				globalListener.onStart(info);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Iterator<DownloadListener> iterator = snapshot().iterator();
					while (iterator.hasNext()) {
						DownloadListener listener = iterator.next();
						listener.onStart(info);
					}
				}
			});
		}

		void dispatchPause(final DownloadTaskInfo info) {
			if (config.notifyEnabled && info.isNotifition()) {
				globalListener.onPause(info);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Iterator<DownloadListener> iterator = snapshot().iterator();
					while (iterator.hasNext()) {
						DownloadListener listener = iterator.next();
						listener.onPause(info);
					}
				}
			});
		}

		void dispatchCancel(final DownloadTaskInfo info) {
			if (config.notifyEnabled && info.isNotifition()) {
				globalListener.onCancel(info);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Iterator<DownloadListener> iterator = snapshot().iterator();
					while (iterator.hasNext()) {
						DownloadListener listener = iterator.next();
						listener.onCancel(info);
					}
				}
			});
		}

		void dispatchUpdate(final DownloadTaskInfo info, final long total,
				final long progress) {
			if (config.notifyEnabled && info.isNotifition()) {
				globalListener.update(info, total, progress);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Iterator<DownloadListener> iterator = snapshot().iterator();
					while (iterator.hasNext()) {
						DownloadListener listener = iterator.next();
						listener.update(info, total, progress);
					}
				}
			});
		}

		/**
		 * The notification listener receives info.getFilePath() while registered listeners receive
		 * the path argument; update passes the same value for both.
		 */
		void dispatchComplete(final DownloadTaskInfo info, final String path) {
			if (config.notifyEnabled && info.isNotifition()) {
				globalListener.onComplete(info, info.getFilePath());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Iterator<DownloadListener> iterator = snapshot().iterator();
					while (iterator.hasNext()) {
						DownloadListener listener = iterator.next();
						listener.onComplete(info, path);
					}
				}
			});
		}

		void dispatchFail(final DownloadTaskInfo info, final int errorCode,
				final String errorMessage) {
			if (config.notifyEnabled && info.isNotifition()) {
				globalListener.onFail(info, errorCode, errorMessage);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Iterator<DownloadListener> iterator = snapshot().iterator();
					while (iterator.hasNext()) {
						DownloadListener listener = iterator.next();
						listener.onFail(info, errorCode, errorMessage);
					}
				}
			});
		}
	}

	/**
	 * 
	 * @return null if task not in activeTasks
	 */
	private DownloadTask findTask(String downloadId) {
		// Linear search of activeTasks only; the first task whose id equals downloadId is
		// returned.
		DownloadTask task = null;
		for (int i = 0; i < activeTasks.size(); i++) {
			DownloadTask t = activeTasks.get(i);
			if (t.getTaskInfo().getDownloadId().equals(downloadId) == true) {
				task = t;
				break;
			}
		}
		return task;
	}

	/**
	 * Same search over pendingTasks, used by callers when an id is not active.
	 */
	private DownloadTask findPendingTask(String downloadId) {
		for (int i = 0; i < pendingTasks.size(); i++) {
			DownloadTask t = pendingTasks.get(i);
			if (t.getTaskInfo().getDownloadId().equals(downloadId)) {
				return t;
			}
		}
		return null;
	}

	/*************************************************************************/
	/** Public Interface **/
	/*************************************************************************/
	public synchronized void init(final DownloadConfig dConfig) {
		// A null configuration is rejected before any state is set.
		if (dConfig == null) {
			throw new IllegalArgumentException(
					"download configuration is null");
		}
		this.config = dConfig;
		if (this.config.defaultListener != null) {
			addGlobalListener(this.config.defaultListener);
		}

		FileUtils.makeDirs(dConfig.downloadPath);
		// Stored records are set to paused; resumeTask later rebuilds a task from such a record
		// when the id is in neither list.
		DownloadDao.pauseAllTasks(dConfig.context);

		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// From here on, networkReceiver runs on each connectivity change delivered to the
		// configured context.
		dConfig.context.registerReceiver(networkReceiver, filter);
	}

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// On wifi, every pending task resumes and returns to activeTasks.
			if (DeviceUtils.isWifiConnected(context)) {
				Iterator<DownloadTask> iterator = pendingTasks.iterator();
				while (iterator.hasNext()) {
					DownloadTask task = iterator.next();
					task.resume();
					iterator.remove();
					activeTasks.add(task);
				}
			} else if (config.onlyWifi) {
				// Without wifi, wifi-only mode pauses the tasks.
				Iterator<DownloadTask> iterator = activeTasks.iterator();
				while (iterator.hasNext()) {
					DownloadTask task = iterator.next();
					// only ready, started or downloading tasks are paused, unless they may run without wifi
					if ((task.status == 2
							|| task.status == 1
							|| task.status == 3) && !task.getTaskInfo().isPassOnlyWifi()) {
						task.pause();
						iterator.remove();
						pendingTasks.add(task);
					}
				}
			}
		}
	};

	public DownloadConfig getConfig() {
		return this.config;
	}

	public int addTaskByParams(String appid, int versionCode,
			String packageName, String url, String name) {
		// The file path is config.downloadPath followed directly by the file name taken from the
		// url, with no separator added, so downloadPath has to end with one.
		DownloadTaskInfo downloadTaskInfo = DownloadUtils.createTaskInfo(appid,
				versionCode, packageName, url, config.downloadPath
						+ FileUtils.getFileName(url), name);
		return addTask(downloadTaskInfo);
	}

	public int addTask(DownloadTaskInfo downloadTaskInfo) {
		int code;
		// Returns -2 when wifi-only mode blocks the start, 1 when the task is already running and
		// 0 when resume was called. An active task with the same id is reused instead of creating
		// a duplicate.
		DownloadTask task = findTask(downloadTaskInfo.getDownloadId());
		if (task == null) {
			// Same path rule as addTaskByParams when the caller gave no path.
			if (TextUtils.isEmpty(downloadTaskInfo.getFilePath())) {
				String path = this.config.downloadPath
						+ FileUtils.getFileName(downloadTaskInfo.getUrl());
				downloadTaskInfo.setFilePath(path);
			}
			File file = new File(downloadTaskInfo.getFilePath());
			// Parent directories are created before the task can write the file.
			file.getParentFile().mkdirs();
			task = new DownloadTask(config.context, downloadTaskInfo,
					taskObserver);
			// The task is listed before the wifi check, so a blocked task stays in activeTasks
			// unstarted and a later resumeTask finds it by id.
			activeTasks.add(task);
		}
		if (this.config.onlyWifi) {
			// The wifi exemption is read from the argument, not from a reused task's own info.
			if (!DeviceUtils.isWifiConnected(this.config.context)
					&& !downloadTaskInfo.isPassOnlyWifi()) {
				String msg = this.config.context
						.getString(R.string.download_only_wifi);
				Toast.makeText(this.config.context, msg, Toast.LENGTH_SHORT)
						.show();
				// blocked: wifi only
				return -2;
			}
		}
		if (task.isRunning() == true) {
			// already running
			return 1;
		} else {
			task.resume();
			code = 0;
		}
		return code;
	}

	/**
	 * resume operation
	 * 
	 * @param downloadId
	 * @return false if task not found, you must add task first
	 */
	public boolean resumeTask(String downloadId) {
		boolean success = true;
		// In wifi-only mode without wifi, a toast is shown and true is returned with nothing
		// resumed; no per-task isPassOnlyWifi check is made here.
		if (this.config.onlyWifi) {
			if (!DeviceUtils.isWifiConnected(this.config.context)) {
				String msg = this.config.context
						.getString(R.string.download_only_wifi);
				Toast.makeText(this.config.context, msg, Toast.LENGTH_SHORT)
						.show();
				return success;
			}
		}
		// Lookup order is activeTasks, then pendingTasks (moved back to active), then the stored
		// DownloadDao record, which builds a new task. The result is false only when none of these
		// has the id.
		DownloadTask task = findTask(downloadId);
		if (task == null && (task = findPendingTask(downloadId)) != null) {
			pendingTasks.remove(task);
			activeTasks.add(task);
		}
		if (task != null) {
			task.resume();
		} else {
			DownloadTaskInfo downloadTaskInfo = DownloadDao.queryTask(
					this.config.context, downloadId);
			if (downloadTaskInfo != null) {
				task = new DownloadTask(config.context, downloadTaskInfo,
						taskObserver);
				task.resume();
				activeTasks.add(task);
			} else {
				success = false;
			}
		}
		return success;
	}

	/**
	 * pause operation
	 * 
	 * @return true always
	 */
	public boolean pauseTask(String downloadId) {
		// Ids in neither list are ignored. A task held in pendingTasks is already paused and is
		// moved back to activeTasks so that it is not resumed when wifi returns.
		DownloadTask task = findTask(downloadId);
		if (task != null) {
			// The task is only paused and stays in activeTasks.
			task.pause();
		} else if ((task = findPendingTask(downloadId)) != null) {
			pendingTasks.remove(task);
			activeTasks.add(task);
		}
		return true;
	}

	/**
	 * cancel operation
	 * 
	 * @return true always
	 */
	public boolean cancelTask(String downloadId) {
		DownloadTask task = findTask(downloadId);
		// A pending task is first taken out of pendingTasks, then cancelled below; the activeTasks
		// removal does nothing for it.
		if (task == null && (task = findPendingTask(downloadId)) != null) {
			pendingTasks.remove(task);
		}

		if (task != null) {
			task.cancel();
			activeTasks.remove(task);
		} else {
			// With no in-memory task, the stored record drives the cleanup: its file is deleted,
			// and the record delete runs even when no record was found.
			Context context = this.config.context.getApplicationContext();
			DownloadTaskInfo downloadTaskInfo = DownloadDao.queryTask(context,
					downloadId);
			if (downloadTaskInfo != null) {
				String path = downloadTaskInfo.getFilePath();
				FileUtils.deleteFile(path);
			}
			DownloadDao.deleteTask(context, downloadId);
		}
		return true;
	}

	/**
	 * Global listeners receive events for every task.
	 */
	public void addGlobalListener(DownloadListener listener) {
		this.taskObserver.addListener(listener);
	}

	public void removeGlobalListener(DownloadListener listener) {
		this.taskObserver.removeListener(listener);
	}

	public void addListener(String downloadId, DownloadListener listener) {
		// Wraps the listener so it only hears events whose task id equals downloadId;
		// removeGlobalListener with the original listener removes the wrapper too.
		DownloadIdListener listener2 = new DownloadIdListener(downloadId,
				listener);
		this.taskObserver.addListener(listener2);
	}

	/**
	 * Filters callbacks by download id before forwarding them to the wrapped listener.
	 */
	class DownloadIdListener implements DownloadListener {
		private String downloadId;
		private DownloadListener listener;

		public DownloadIdListener(String downloadId, DownloadListener listener) {
			this.downloadId = downloadId;
			this.listener = listener;
		}

		@Override
		public boolean equals(Object object) {
			// Equal to itself, or to anything its wrapped listener equals, which lets listener
			// lists match the wrapper when given the original listener.
			boolean result = super.equals(object);
			if (!result) {
				result = this.listener.equals(object);
			}
			return result;
		}

		@Override
		public void onCancel(DownloadTaskInfo info) {
			// Each callback forwards only when the event's id equals the stored one; the methods
			// below repeat this check.
			if (this.downloadId.equals(info.getDownloadId())) {
				this.listener.onCancel(info);
			}
		}

		@Override
		public void onComplete(DownloadTaskInfo info, String filePath) {
			if (this.downloadId.equals(info.getDownloadId())) {
				this.listener.onComplete(info, filePath);
			}
		}

		@Override
		public void onFail(DownloadTaskInfo info, int errorCode,
				String errorMessage) {
			if (this.downloadId.equals(info.getDownloadId())) {
				this.listener.onFail(info, errorCode, errorMessage);
			}
		}

		@Override
		public void onPause(DownloadTaskInfo info) {
			if (this.downloadId.equals(info.getDownloadId())) {
				this.listener.onPause(info);
			}

		}

		@Override
		public void onReady(DownloadTaskInfo info) {
			if (this.downloadId.equals(info.getDownloadId())) {
				this.listener.onReady(info);
			}
		}

		@Override
		public void onStart(DownloadTaskInfo info) {
			if (this.downloadId.equals(info.getDownloadId())) {
				this.listener.onStart(info);
			}
		}

		@Override
		public void update(DownloadTaskInfo info, long total, long progress) {
			// Progress updates are filtered the same way, so the wrapped listener sees only its
			// own task's totals.
			if (this.downloadId.equals(info.getDownloadId())) {
				this.listener.update(info, total, progress);
			}
		}
	}

}
