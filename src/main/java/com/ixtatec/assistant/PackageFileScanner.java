/*
 * Finds installable package files on external storage. startScan posts a pass to a dedicated
 * HandlerThread, which walks a fixed list of download folders recursively and parses matching
 * files into PackageFile objects. Each file is sorted into a target list when its install metadata
 * holds Target0, and into a normal list otherwise. A cache keyed by absolute path skips reparsing
 * unchanged files. Fresh lists are built off-thread, then swapped in on the handler thread of the
 * first getInstance caller, after which each listener receives the normal list.
 */
package com.ixtatec.assistant;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.install.PackageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 全局PackageFile扫描器,在后台线程扫描外部存储指定子目录下的安装文件。
 */

public class PackageFileScanner {

    private final Handler mainHandler;
    private final HandlerThread scanThread;
    private final ScanHandler scanHandler;
    private List<String> scanDirs = new ArrayList<>();
    /**
     * Entries are kept across passes; only the scan thread reads or writes this map, so it needs
     * no lock.
     */
    private Map<String, PackageFile> fileCache = new HashMap<>();
    /**
     * The scan thread fills fresh lists, which replace these on the main thread; the getters
     * return the current instances.
     */
    private List<PackageFile> normalFiles = new ArrayList<>();
    private List<PackageFile> targetFiles = new ArrayList<>();
    /**
     * notifyListeners runs on mainHandler's thread, while add and remove run on the caller's
     * thread.
     */
    private List<ScanListener> listeners = new ArrayList<>();

    private PackageFileScanner() {

        // Only the last path segment of the public Downloads folder is taken, for example
        // Download, and it is resolved later against the external storage root like every other
        // entry.
        String downloadDirName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getName();
        scanDirs.add("BaiduNetDisk");
        scanDirs.add("BaiduNetdisk");
        scanDirs.add("QQBrowser/其他");
        scanDirs.add("QQBrowser/安装包");
        scanDirs.add("UCDownloads");
        scanDirs.add("baidu/flyflow/downloads");
        scanDirs.add("kbrowser_fast/download");
        scanDirs.add("360Browser/download");
        scanDirs.add("GDTDOWNLOAD/apk");
        scanDirs.add(downloadDirName);  // 系统默认下载目录
        // Because scanDirectory recurses, files under files/Downloads/ are reached twice in one
        // pass. On the second visit the cache hit and the contains checks keep each PackageFile in
        // its list once.
        scanDirs.add("Android/data/com.ixtatec.assistant/files/");
        scanDirs.add("Android/data/com.ixtatec.assistant/files/Downloads/");
        scanDirs.add("tencent/MicroMsg/Download");
        scanDirs.add("tencent/QQfile_recv");
        // new Handler() binds to the Looper of the thread that first calls getInstance. That
        // thread must have a Looper, and every list swap and listener call runs on it.
        mainHandler = new Handler();
        scanThread = new HandlerThread("filescanner");
        scanThread.start();
        // The thread is started first because getLooper waits until the thread has prepared its
        // Looper.
        scanHandler = new ScanHandler(scanThread.getLooper());
    }

    public static PackageFileScanner getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Recursive depth-first walk that skips empty files. A file unchanged since it was cached
     * reuses its PackageFile. Any other file is parsed when its name is installable, and it is
     * cached only if parsing succeeds, so a file that fails is parsed again on every pass.
     */
    private void scanDirectory(File scanDir, Map<String, PackageFile> fileCache, List<PackageFile> normalFiles, List<PackageFile> targetFiles) {
        if (null != scanDir && scanDir.isDirectory() && scanDir.exists()) {
            File[] files = scanDir.listFiles();
            // An unreadable folder yields a null listing and is skipped the same as an empty one.
            if (null != files && files.length >= 1) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        scanDirectory(file, fileCache, normalFiles, targetFiles);
                    } else if (file.isFile() && file.length() > 0) {
                        // The contains checks stop a cached file from entering a list twice when
                        // two scan roots overlap.
                        if (fileCache.containsKey(file.getAbsolutePath())
                                && isUnchanged(file, fileCache.get(file.getAbsolutePath()))) {
                            if (null != fileCache.get(file.getAbsolutePath()).installConfig
                                    && null != fileCache.get(file.getAbsolutePath()).installConfig.metaData
                                    && fileCache.get(file.getAbsolutePath()).installConfig.metaData.containsKey("Target0")) {
                                if (!targetFiles.contains(fileCache.get(file.getAbsolutePath()))) {
                                    targetFiles.add(fileCache.get(file.getAbsolutePath()));
                                }
                            } else if (!normalFiles.contains(fileCache.get(file.getAbsolutePath()))) {
                                normalFiles.add(fileCache.get(file.getAbsolutePath()));
                            }
                        } else {
                            // Lowercasing lets names such as GAME.APK match the suffix checks.
                            String fileName = file.getName().toLowerCase();
                            if (isInstallableFileName(fileName)) {
                                PackageFile packageFile = new PackageFile(GlobalApp.CONTEXT, file.getAbsolutePath());
                                if (packageFile.parseSuccess) {
                                    // put replaces any earlier entry for the path, so a changed
                                    // file's new parse takes over.
                                    fileCache.put(packageFile.getAbsolutePath(), packageFile);
                                    if (null != packageFile.installConfig
                                            && null != packageFile.installConfig.metaData
                                            && packageFile.installConfig.metaData.containsKey("Target0")) {
                                        targetFiles.add(packageFile);
                                    } else {
                                        normalFiles.add(packageFile);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The cached entry stands only while path, size and modification time all match. A file
     * rewritten at the same size but with a new timestamp is parsed again.
     */
    private boolean isUnchanged(File file, PackageFile packageFile) {
        return file.exists()
                && packageFile.exists()
                && file.getAbsolutePath().equals(packageFile.getAbsolutePath())
                && file.length() == packageFile.length()
                && file.lastModified() == packageFile.lastModified();
    }


    private boolean isInstallableFileName(String fileName) {
        // A name such as game.apk.1 is accepted through the last suffix.
        return fileName.endsWith(".apk")
                || fileName.endsWith(".gazip")
                || fileName.endsWith(".gazp")
                || fileName.endsWith(".zip")
                || fileName.endsWith(".mod")
                || fileName.endsWith(".apk.1");
    }

    private void notifyListeners() {
        // Walking backward lets a listener remove itself inside onScanned without making the loop
        // skip the next listener. Only the normal list is passed; target files come from
        // getTargetFiles.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onScanned(normalFiles);
        }
    }

    public void addListener(ScanListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startScan() {
        // Removing any queued 666 message first collapses repeated calls into one pending pass. A
        // pass already running finishes, and the new one runs after it.
        scanHandler.removeMessages(666);
        scanHandler.sendEmptyMessage(666);
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public List<PackageFile> getNormalFiles() {
        return normalFiles;
    }

    public List<PackageFile> getTargetFiles() {
        return targetFiles;
    }

    public interface ScanListener {
        void onScanned(List<PackageFile> packageFiles);
    }

    private static class InstanceHolder {
        /**
         * The holder class defers construction, and so the choice of main thread, until the first
         * getInstance call.
         */
        static PackageFileScanner instance = new PackageFileScanner();
    }

    private class ScanHandler extends Handler {
        ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each pass fills new lists, so the lists held by the getters and listeners are never
            // changed while a scan is running.
            final List<PackageFile> newNormalFiles = new ArrayList<>();
            final List<PackageFile> newTargetFiles = new ArrayList<>();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            for (String scan : scanDirs) {
                File scanDir = new File(externalStorageDirectory, scan);
                scanDirectory(scanDir, fileCache, newNormalFiles, newTargetFiles);
            }
            // The swap and notification run on mainHandler's thread, so readers on that thread see
            // both new lists together.
            mainHandler.post(() -> {
                normalFiles = newNormalFiles;
                targetFiles = newTargetFiles;
                notifyListeners();
            });
        }
    }


}
