/*
 * Reports free space for the app's external files directory and for the /data partition, in bytes,
 * blocks or scaled units, and formats byte counts as short readable strings. Each byte or block
 * query builds a StatFs on its path. It uses the long accessors on API 18 and later and the int
 * ones before that. If anything throws, it logs through SharedClass.appendLog and returns -1. The
 * KB, MB and GB variants divide the byte result, so they share its failure path.
 */
package com.drabetia.vietnamese;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class AvailableSpaceHandler {

    /**
     * Binary units: each constant is 1024 times the one before, so SIZE_GB is 2^30 bytes and
     * SIZE_TB is 2^40 bytes.
     */
    public static final long SIZE_KB = 1024L;
    public static final long SIZE_MB = SIZE_KB * SIZE_KB;
    public static final long SIZE_GB = SIZE_MB * SIZE_KB;
    public static final long SIZE_TB = SIZE_GB * SIZE_KB;

    // Get the Emulated External Storage -> Bytes
    public static long getExternalAvailableSpaceInBytes(Context context) {
        // Stays -1 if any step below throws, which marks failure instead of a real byte count.
        long availableSpace = -1L;
        try {
            // On API 8 and above, the next line replaces this StatFs with one for the app-specific
            // external files directory, so the shared external root is measured only on older
            // releases.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                stat = new StatFs(context.getExternalFilesDir(null).getPath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            else
                availableSpace = stat.getAvailableBlocks() * (long) stat.getBlockSize();

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return availableSpace;
    }

    // Get the Emulated External Storage -> KB
    public static long getExternalAvailableSpaceInKB(Context context) {
        // Integer division truncates toward zero, so the -1 failure value becomes 0 here and in
        // the other scaled variants, the same result as a volume with no free space.
        return getExternalAvailableSpaceInBytes(context) / SIZE_KB;
    }

    // Get the Emulated External Storage -> MB
    public static long getExternalAvailableSpaceInMB(Context context) {
        return getExternalAvailableSpaceInBytes(context) / SIZE_MB;
    }

    // Get the Emulated External Storage -> GB
    public static long getExternalAvailableSpaceInGB(Context context) {
        return getExternalAvailableSpaceInBytes(context) / SIZE_GB;
    }

    public static long getExternalStorageAvailableBlocks(Context context) {
        long availableBlocksLong = -1;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO) stat = new StatFs(context.getExternalFilesDir(null).getPath());

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
                availableBlocksLong = stat.getAvailableBlocksLong();
            else availableBlocksLong = stat.getAvailableBlocks();

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return availableBlocksLong;
    }

    public static long getInternalAvailableSpaceInBytes() {
        long availableSpace = -1L;
        try {
            // Uses the fixed /data path, so unlike the external queries no Context is needed.
            StatFs stat = new StatFs("/data");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            else availableSpace = stat.getAvailableBlocks() * (long) stat.getBlockSize();

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return availableSpace;
    }

    public static long getInternalAvailableSpaceInKB() {
        return getInternalAvailableSpaceInBytes() / SIZE_KB;
    }

    public static long getInternalAvailableSpaceInMB() {
        return getInternalAvailableSpaceInBytes() / SIZE_MB;
    }

    public static long getInternalAvailableSpaceInGB() {
        return getInternalAvailableSpaceInBytes() / SIZE_GB;
    }

    public static long getInternalStorageAvailableBlocks() {
        long availableBlocksLong = -1;
        try {
            StatFs stat = new StatFs("/data");

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
                availableBlocksLong = stat.getAvailableBlocksLong();
            else availableBlocksLong = stat.getAvailableBlocks();

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return availableBlocksLong;
    }

    /**
     * Truncates, so 1,572,864 bytes (1.5 MB) gives 1.
     */
    public static long getInMB(long bytes) {
        return bytes / SIZE_MB;
    }

    /**
     * Divides by 1024 each time the value exceeds 99, not when it reaches 1024. For example,
     * 150000 bytes becomes 146.5 KB, which is over 99, so it becomes about 0.14 MB and returns
     * "0.1 MB", while 5000 bytes returns "4.9 KB".
     */
    public static String getFileString(long bytes) {
        double double_bytes = (double)bytes;
        if (double_bytes > 99) {
            double_bytes = double_bytes / 1024.0;
            if (double_bytes > 99) {
                double_bytes = double_bytes / 1024.0;
                if (double_bytes > 99) {
                    double_bytes = double_bytes / 1024.0;
                    if (double_bytes > 99) {
                        double_bytes = double_bytes / 1024.0;
                        // String.format uses the default locale, so the decimal separator may be a
                        // comma; TB is the largest unit, so huge values can show many digits here.
                        return String.format("%.1f", double_bytes) + " TB";
                    } else {
                        return String.format("%.1f", double_bytes) + " GB";
                    }
                } else {
                    return String.format("%.1f", double_bytes) + " MB";
                }
            } else {
                return String.format("%.1f", double_bytes) + " KB";
            }
        } else {
            return String.format("%.1f", double_bytes) + " B";
        }
    }

}
