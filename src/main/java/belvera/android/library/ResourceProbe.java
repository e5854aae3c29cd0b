/*
 * Reads memory and CPU figures for reports. takeSnapshot combines Runtime heap numbers with system
 * memory from ActivityManager into a MemorySnapshot. getTotalMemory and getCpuCount store their
 * first positive result in Preferences, so later calls skip the system query. The context is held
 * weakly: if it has been collected, get returns null, the lookup fails, and the catch blocks turn
 * that into 0.
 */
package belvera.android.library;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

final class ResourceProbe {

    static {
        Math.pow(1024.0d, 2.0d);
    }

    private final WeakReference<Context> contextRef;

    private final Preferences preferences;

    ResourceProbe(Context context, Preferences preferences) {
        contextRef = new WeakReference<>(context);
        this.preferences = preferences;
    }

    // Counts the matching files, but never reports fewer than the runtime's processor count.
    private static int countCpuFiles() {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        int count = 0;
        try {
            // listFiles returns null when the path isn't a readable directory, which leaves count
            // at 0 so the processor count wins.
            File[] listFiles = new File(new String(new byte[]{})).listFiles(new CpuFileFilter());
            if (listFiles != null) {
                count = listFiles.length;
            }
        } catch (Throwable ignored) {

        }
        // For example, 4 matching files and 8 processors give 8, and 8 files and 4 processors also
        // give 8.
        return Math.max(count, availableProcessors);
    }

    /**
     * availableMemory falls back to 0 on any failure, and MemorySnapshot then counts all system
     * memory as used. Total system memory comes from getTotalMemory, so it may be a cached value.
     */
    final MemorySnapshot takeSnapshot() {
        Runtime runtime = Runtime.getRuntime();
        long freeMemory = runtime.freeMemory();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long availableMemory = 0;
        try {
            ActivityManager activityManager = (ActivityManager) contextRef.get().getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            availableMemory = memoryInfo.availMem;
        } catch (Throwable ignored) {
        }
        return new MemorySnapshot(freeMemory, totalMemory, maxMemory, availableMemory, getTotalMemory());
    }

    final long getTotalMemory() {
        // A stored value of 0 or less counts as missing, so after a failed lookup (which stores
        // nothing and returns 0) the next call queries again.
        long cached = preferences.getTotalMemory();
        if (cached > 0) {
            return cached;
        }
        try {
            ActivityManager activityManager = (ActivityManager) contextRef.get().getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            preferences.setTotalMemory(memoryInfo.totalMem);
            return memoryInfo.totalMem;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    final long getCpuCount() {
        long cached = preferences.getCpuCount();
        if (cached > 0) {
            return cached;
        }
        try {
            // countCpuFiles returns at least availableProcessors, which is 1 or more, so the
            // stored value is positive and every later call is served from Preferences.
            long countCpuFiles = (long) countCpuFiles();
            preferences.setCpuCount(countCpuFiles);
            return countCpuFiles;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Accepts a file only when its whole name matches the pattern, since Pattern.matches requires
     * a full match, not a substring.
     */
    private static final class CpuFileFilter implements FileFilter {
        private CpuFileFilter() {
        }

        @Override
        public final boolean accept(File file) {
            return Pattern.matches(new String(new byte[]{}), file.getName());
        }
    }
}
