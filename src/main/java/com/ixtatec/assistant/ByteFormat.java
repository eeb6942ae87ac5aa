package com.ixtatec.assistant;

import java.util.Locale;

/**
 * Text for sizes and progress in the download notification.
 */
public class ByteFormat {

    /**
     * 512 gives "512B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 0) {
            return "0B";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        double value = bytes / 1024d;
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Whole percentage of current in total: 3 of 12 gives "25%". An unknown total gives "0%".
     */
    public static String formatProgress(long current, long total) {
        if (total <= 0) {
            return "0%";
        }
        long percent = current * 100 / total;
        return Math.max(0, Math.min(100, percent)) + "%";
    }
}
