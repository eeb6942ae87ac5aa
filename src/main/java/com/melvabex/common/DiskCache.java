/*
 * Stores byte arrays and strings as files in one directory, one file per key. The file name is the
 * lowercase hex MD5 of the key's bytes in the platform default charset, or the key's decimal
 * hashCode if MD5 is unavailable. putBytes and putString hash the key and write the whole value,
 * replacing any earlier file for that key. getBytes and getString hash the key the same way and
 * read the whole file back, returning null when it is missing or unreadable. getInstance lazily
 * creates one shared instance under the application cache directory, which needs GlobalApp.CONTEXT
 * to be set first.
 */
package com.melvabex.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile DiskCache instance;
    private File dir;

    public DiskCache(String dirPath) {
        this.dir = new File(dirPath);
        // The result of mkdirs is ignored; if the directory can't be created, later writes fail
        // and return false.
        this.dir.mkdirs();
    }

    public static DiskCache getInstance() {
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    // GlobalApp.CONTEXT must be set before the first call, or getCacheDir throws a
                    // NullPointerException.
                    instance = new DiskCache(new File(GlobalApp.CONTEXT.getCacheDir(), "caches").getAbsolutePath());
                }
            }
        }
        return instance;
    }

    //把字节数组转换为小写的16进制字符串，每个字节两位
    private String toHex(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        for (byte digestItem : digest) {
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
            // "ff", not a sign-extended "ffffffff".
            int b = digestItem & 0xFF;
            String hexString = Integer.toHexString(b);
            // A single digit is padded, so 0x0a gives "0a"; every byte yields two characters and
            // an MD5 digest gives 32.
            if (hexString.length() == 1) {
                builder.append('0');
            }
            builder.append(hexString);
        }
        return builder.toString();
    }

    //关掉流
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //写入文件
    private synchronized boolean writeFile(String fileName, byte[] value) {
        File tmp = new File(dir, fileName);
        FileOutputStream fileOutputStream = null;
        boolean success = false;
        try {
            // FileOutputStream truncates an existing file, so a put for an existing key replaces
            // the old value completely.
            fileOutputStream = new FileOutputStream(tmp);
            fileOutputStream.write(value);
            fileOutputStream.flush();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
        }
        return success;
    }

    //通过key获取对应的文件输入流
    private InputStream openInputStream(String key) throws FileNotFoundException {
        String filename = hashKey(key);    //把要保存的字符串key通过md5转换为16进制字符串
        File tmp = new File(dir, filename);
        return new FileInputStream(tmp);
    }

    private String hashKey(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal hashCode, which can be negative, and different keys
            // can share it.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 获取本地文件的修改时间
     *
     * @param key 需要保存的名字
     * @return 上次修改的时间
     */
    public long lastModified(String key) {
        String fileName = hashKey(key);
        File tmp = new File(dir, fileName);
        // File.lastModified returns 0 when no file exists for the key.
        return tmp.lastModified();
    }

    /***
     * 保存String到本地的缓存文件
     */
    public boolean putString(String key, String value) {
        return putBytes(key, value.getBytes());
    }

    /***
     * 保存字节到磁盘的系统缓存目录
     * @param key   //需要保存的名字
     * @return 返回是否保存成功
     */
    public boolean putBytes(String key, final byte[] value) {
        String fileName = hashKey(key);
        return writeFile(fileName, value);
    }

    /***
     * 获取本地的缓存文件String
     */
    public synchronized String getString(String key) {
        // new String uses the platform default charset, the same one putString uses to encode.
        return getBytes(key) == null ? null : new String(getBytes(key));
    }

    /***
     * 获取磁盘缓存的二进制数据
     */
    public synchronized byte[] getBytes(String key) {
        InputStream fileInputStream = null;
        byte[] readBytes = null;
        try {
            fileInputStream = openInputStream(key);
            // available() only sizes the initial buffer; the loop below still reads until read
            // returns -1.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(fileInputStream.available());

            byte[] buffer = new byte[4096];
            int nread;
            while ((nread = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, nread);
            }
            readBytes = byteArrayOutputStream.toByteArray();

        } catch (FileNotFoundException e) {
            // A key that was never stored ends here, and the method returns null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInputStream);
        }
        return readBytes;
    }

}
