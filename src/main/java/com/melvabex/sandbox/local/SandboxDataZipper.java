/*
 * Backs up a game's sandbox data into three password-protected zip archives in a destination
 * folder, and restores them. backupSandboxData walks three trees through addFilesToZip: the game's
 * data directory, its per-package sdcard data directory, and the sandbox sdcard's Android/data
 * folder. addFilesToZip filters relative paths with regex lists through matchesAnyPattern.
 * restoreSandboxData sends each archive name back to its tree through extractArchive, and nothing
 * is extracted unless checkEntriesInside finds every entry under the destination. Entry names use
 * GBK on both sides.
 */
package com.melvabex.sandbox.local;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.GameDataDir;
import com.melvabex.sandbox.hook.SandboxPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

public class SandboxDataZipper {

    /**
     * Builds new settings for each archive. One password serves all three archives of a backup and
     * must be given again to restore them.
     */
    public static ZipParameters createZipParameters(String password) {
        ZipParameters param = new ZipParameters();
        param.setCompressionMethod(8); //压缩方式
        param.setCompressionLevel(5); //压缩级别
        param.setEncryptFiles(true);
        param.setEncryptionMethod(99);
        param.setAesKeyStrength(3);
        param.setPassword(password);
        return param;
    }

    /**
     * Walks the tree under rootPath recursively. filePath is the path relative to rootPath ("" at
     * the root), and zipName is the parent's relative path, used as the folder inside the zip.
     * There are two modes. With only excludes, any file or directory whose relative path matches
     * is skipped, so a matching directory drops its whole subtree. With only includes, every
     * directory is descended and only matching files are added. If both lists are empty or both
     * are non-empty, nothing is added.
     */
    private static void addFilesToZip(String rootPath, String zipName, String filePath, ZipFile zipFile, ZipParameters param, String packageName, List<String> includes, List<String> excludes) throws Exception {
        if (includes.isEmpty() && !excludes.isEmpty()) {
            File file = new File(rootPath + (TextUtils.isEmpty(filePath) ? "" : filePath));
            if (!file.exists() ||
                matchesAnyPattern(excludes, filePath)){
                return;
            }
            if (file.isFile()){
                // Example: "shared_prefs/a.xml" arrives with zipName "shared_prefs" and lands
                // under shared_prefs/ in the zip; a top-level file gets zipName "".
                param.setRootFolderInZip(zipName);
                zipFile.addFile(file, param);
            } else {
                String files[] = file.list();
                if (files == null) {
                    return;
                }
                for (int i=0; i<files.length; i++) {
                    addFilesToZip(rootPath, filePath, TextUtils.isEmpty(filePath) ? files[i] : filePath + File.separator + files[i], zipFile, param, packageName, includes, excludes);
                }
            }
        } else if (!includes.isEmpty() && excludes.isEmpty()) {
            File file = new File(rootPath + (TextUtils.isEmpty(filePath) ? "" : filePath));
            if (!file.exists()) {
                return;
            }
            if (file.isFile()) {
                // Includes are tested only on files, so a pattern must match the whole relative
                // path, e.g. "shared_prefs/.*" rather than "shared_prefs".
                if (!matchesAnyPattern(includes, filePath)) {
                    return;
                }
                param.setRootFolderInZip(zipName);
                zipFile.addFile(file, param);
            } else {
                String files[] = file.list();
                if (files == null) {
                    return;
                }
                for(int i=0; i<files.length; i++) {
                    addFilesToZip(rootPath, filePath, TextUtils.isEmpty(filePath) ? files[i] : filePath + File.separator + files[i], zipFile, param, packageName, includes, excludes);
                }
            }
        }
    }

    /**
     * Writes data.zip, SdcardData.zip and SdcardRoot.zip into dstDir, each filtered by its own
     * pair of lists. The lists must not be null, because addFilesToZip calls isEmpty on them.
     * Returns true on completion; any failure is thrown to the caller.
     */
    public static boolean backupSandboxData(File dstDir, String packageName,
                                            String password,
                                            List<String> dataInclusionList,
                                            List<String> dataExclusionList,
                                            List<String> sdcardDataInclusionList,
                                            List<String> sdcardDataExclusionList,
                                            List<String> sdcardRootInclusionList,
                                            List<String> sdcardRootExclusionList) throws Exception {
        dstDir.mkdirs();
        String srcDataPath = GameDataDir.getPath(packageName);
        File dstDataFile = new File(dstDir, "data.zip");
        ZipFile zipFile = new ZipFile(dstDataFile);
        zipFile.setFileNameCharset("GBK");
        if (!TextUtils.isEmpty(srcDataPath)) {
            File srcDataFile = new File(srcDataPath);
            List<File> filesToAdd = new ArrayList<File>();
            // Parent, name and a trailing separator rebuild the directory path so that relative
            // paths can be appended directly.
            addFilesToZip(srcDataFile.getParent() + File.separator + srcDataFile.getName() + File.separator,
                    null,"", zipFile, createZipParameters(password), packageName, dataInclusionList, dataExclusionList);
        }

        String srcSdcardDataPath = SandboxPaths.getSdcardDataPath(DefaultUser.userId, packageName);
        File dstSdcardDataFile = new File(dstDir, "SdcardData.zip");
        ZipFile sdcardZipFile = new ZipFile(dstSdcardDataFile);
        sdcardZipFile.setFileNameCharset("GBK");
        if (!TextUtils.isEmpty(srcSdcardDataPath)) {
            File srcSdcardDataFile = new File(srcSdcardDataPath);
            addFilesToZip(srcSdcardDataFile.getParent() + File.separator + srcSdcardDataFile.getName() + File.separator,
                    null, "", sdcardZipFile, createZipParameters(password), packageName, sdcardDataInclusionList, sdcardDataExclusionList);
        }

        // This path covers the whole Android/data folder of the default user's sandbox sdcard and
        // does not include packageName, so only its two lists decide what is taken.
        String sdcardRoot = SandboxPaths.getSdcardRootPath(DefaultUser.userId) + "Android/data/";
        File dstSdcardRootFile = new File(dstDir, "SdcardRoot.zip");
        ZipFile sdcardRootZipFile = new ZipFile(dstSdcardRootFile);
        sdcardRootZipFile.setFileNameCharset("GBK");
        if (!TextUtils.isEmpty(sdcardRoot)) {
            File srcSdcardRootFile = new File(sdcardRoot);
            addFilesToZip(srcSdcardRootFile.getParent() + File.separator + srcSdcardRootFile.getName() + File.separator,
                    null, "", sdcardRootZipFile, createZipParameters(password), packageName, sdcardRootInclusionList, sdcardRootExclusionList);
        }

        return true;
    }

    /**
     * Returns false when srcDir does not exist, can't be listed, or an extraction throws. Files
     * that are not valid zips are skipped without failing. The three destination directories are
     * created before srcDir is checked.
     */
    public static boolean restoreSandboxData(String srcDir, String packageName, String password) {
        boolean result = true;

        String dstDataPath = GameDataDir.getPath(packageName);
        // dstSdcardDataPath holds the sandbox sdcard's Android/data folder and dstSdcardRootPath
        // the per-package sdcard data path. The loop below sends each archive back to the tree
        // backupSandboxData read it from.
        String dstSdcardDataPath = SandboxPaths.getSdcardRootPath(DefaultUser.userId) + "Android/data/";
        String dstSdcardRootPath = SandboxPaths.getSdcardDataPath(DefaultUser.userId, packageName);
        ensureDirectory(dstDataPath);
        ensureDirectory(dstSdcardRootPath);
        ensureDirectory(dstSdcardDataPath);

        try {
            File dir = new File(srcDir);
            if (!dir.exists()) {
                return false;
            }

            // A directory is scanned for the three known archive names, and any other file is
            // ignored. A plain file is extracted as a data archive.
            if (dir.isDirectory()) {
                String files[] = dir.list();
                if (files == null) {
                    return false;
                }
                for(int i=0; i<files.length; i++) {
                    if ("data.zip".equals(files[i])) {
                        extractArchive(dstDataPath,srcDir + File.separator + files[i], password);
                    } else if ("SdcardData.zip".equals(files[i])) {
                        extractArchive(dstSdcardRootPath,srcDir + File.separator + files[i], password);
                    } else if ("SdcardRoot.zip".equals(files[i])) {
                        extractArchive(dstSdcardDataPath,srcDir + File.separator + files[i], password);
                    }
                }
            } else {
                extractArchive(dstDataPath, srcDir, password);
            }
        } catch (Exception e) {
            result = false;
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

    /**
     * True when any pattern matches the entire string, as String.matches requires; false for a
     * null or empty list. For example, "cache/.*" matches "cache/a.tmp" but not "app_cache/a". A
     * malformed pattern throws PatternSyntaxException.
     */
    public static  boolean matchesAnyPattern(List<String> patterns, String str) {
        if (patterns == null || patterns.isEmpty()){
            return false;
        }
        Iterator<String> it = patterns.iterator();
        while(it.hasNext()) {
            if (str.matches(it.next())) {
                return  true;
            }
        }
        return false;
    }

    /**
     * mkdirs also creates missing parents. If creation fails, nothing is reported to the caller.
     */
    private static void ensureDirectory(String _path) {
        try {
            File file = new File(_path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            //ignore
        }
    }

    /**
     * The entry check runs before anything is written, and the password is set only when the
     * archive is encrypted.
     */
    private static void extractArchive(String dstDir, String srcArchive, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(srcArchive);
        zipFile.setFileNameCharset("GBK");
        if (zipFile.isValidZipFile()) {
            checkEntriesInside(dstDir, srcArchive);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            zipFile.extractAll(dstDir);
        }
    }

    /**
     * Throws ZipException if any entry name, resolved canonically against dstDir, falls outside
     * it. For example, with dstDir "/d/x", the entry "../y" resolves to "/d/y", which lacks the
     * "/d/x/" prefix. The trailing separator on the prefix keeps a sibling such as "/d/x2" from
     * passing.
     */
    private static void checkEntriesInside(String dstDir, String srcArchive) throws ZipException {
        try {
            String base = new File(dstDir).getCanonicalPath();
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            // zip4j reads the names from the central directory; the JDK's ZipFile refuses encrypted entries.
            for (Object header : new ZipFile(srcArchive).getFileHeaders()) {
                String name = ((net.lingala.zip4j.model.FileHeader) header).getFileName();
                String target = new File(base, name).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    throw new ZipException("invalid entry: " + name);
                }
            }
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }

}
