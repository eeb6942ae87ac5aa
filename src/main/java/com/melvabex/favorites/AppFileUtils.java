/*
 * Builds a File for a named entry inside a subfolder of the app's private files directory,
 * creating that subfolder first if needed.
 */
package com.melvabex.favorites;

import android.content.Context;

import java.io.File;

public class AppFileUtils {

    /**
     * 获取app 下面的文件下的指定目录
     * @param fileDirName 文件名字
     * @param fileName  文件
     */
    public static File getAppFile(Context context,String fileDirName, String fileName) {

        // For example, fileDirName "cache" and fileName "a.json" give filesDir/cache/a.json. Only
        // the folder is created here; the returned file itself is not created.
        File file = new File(context.getFilesDir() + File.separator + fileDirName);

        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, fileName);
    }
}
