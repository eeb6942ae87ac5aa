/*
 * Reads and extracts entries from install archives with zip4j. readZipText returns the content of
 * one text entry, and extractFileToCache writes one entry into the app cache. extractMappedFiles
 * writes each entry whose name starts with a mapped prefix into that prefix's target directory.
 * Both extraction paths first use isWithin to check that the canonical target lies inside its base
 * directory, and they reject or skip entries that resolve outside it.
 */
package com.melvabex.common.install;

import android.content.Context;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class InstallZipUtils {
	/**
	 * 从zip中读取文本文件
	 * @param zipFile zip文件
	 * @param configFile	指定文件名
	 */
	public static String readZipText(String zipFile, String configFile) throws Exception {
		StringBuffer msg = new StringBuffer();
		ZipFile zipFile1 = new ZipFile(zipFile);
		FileHeader entry1 = zipFile1.getFileHeader(configFile);
		ZipInputStream in = zipFile1.getInputStream(entry1);
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			// readLine drops line breaks and lines are appended with no separator, so {, "a":1 and
			// } on three lines become {"a":1}.
			while ((line = br.readLine()) != null) {
				msg.append(line);
			}
		} finally {
			in.close();
		}

		return msg.toString();
	}

	/**
	 * 解出zip中文件到cache目录下
	 */
	public static String extractFileToCache(Context context, String zipFile, String targetFileName) {
		try {
			ZipFile zipFile1 = new ZipFile(zipFile);
			// The external cache can be null when shared storage is unavailable, in which case the
			// internal cache is used.
			File cache = context.getExternalCacheDir();
			if (cache == null) {
				cache = context.getCacheDir();
			}
			// A name that resolves outside the cache, such as ../x, returns null without
			// extracting; any exception also ends in null.
			if (!isWithin(cache, new File(cache, targetFileName))) {
				return null;
			}
			zipFile1.extractFile(targetFileName, cache.getAbsolutePath());
			return new File(cache, targetFileName).getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按前缀映射解出zip中的文件
	 * @param mappedFiles	目标目录
	 */
	public static boolean extractMappedFiles(String zipFile, HashMap<String, String> mappedFiles) {
		boolean ret = false;
		try {
			ZipFile zipFile1 = new ZipFile(zipFile);
			// 解压obb文件
			List<FileHeader> entries = zipFile1.getFileHeaders();
			for (FileHeader entry : entries) {
				// Backslashes are normalized before prefix matching so that the names line up with
				// keys normalized the same way.
				String entryName = entry.getFileName().replace("\\", File.separator);
				String targetDir = null;
				// HashMap iteration order is unspecified, so when several prefixes match, any one
				// of them may be chosen.
				for (String key : mappedFiles.keySet()) {
					if (entryName.startsWith(key)) {
						targetDir = mappedFiles.get(key);
						break;
					}
				}
				if (targetDir == null) {
					continue;
				}
				File baseDir = new File(targetDir);
				// The full entry name, not just the part after the prefix, is appended to the
				// mapped directory.
				targetDir = (targetDir + File.separator + entry.getFileName()).replace("\\", File.separator);
				File targetFile = new File(targetDir);
				if (!isWithin(baseDir, targetFile)) {
					continue;
				}
				// An existing file is removed before extraction; delete returns false without
				// throwing for a non-empty directory.
				if (targetFile.exists()) {
					targetFile.delete();
				}
				if (entry.isDirectory()) {
					targetFile.mkdirs();
				} else {
					targetFile.getParentFile().mkdirs();
					// The entry is extracted under the mapped directory, the same base that
					// targetFile was built and checked against.
					zipFile1.extractFile(entry, mappedFiles.get(findKey(entryName, mappedFiles)));
				}
			}
			// The result is true once the loop finishes without a throwable, even if every entry
			// was skipped.
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static boolean isWithin(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Canonical paths resolve .. and symbolic links. The trailing separator keeps /data/app2
		// from counting as inside /data/app.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	private static String findKey(String entryName, HashMap<String, String> mappedFiles) {
		for (String key : mappedFiles.keySet()) {
			if (entryName.startsWith(key)) {
				return key;
			}
		}
		// Returns null when no key matches the name.
		return null;
	}

}
