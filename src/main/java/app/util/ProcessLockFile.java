/*
 * Takes a process-level FileChannel lock on a file in a cache directory and stores the app's label
 * in it. tryAcquire opens the file on first use, tries the lock without blocking and writes the
 * label once. unlock only releases the lock, while close also closes the file and resets the
 * fields so that tryAcquire starts over.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;

public class ProcessLockFile {

    public Context context;
    public String cacheDir;
    public String fileName;

    public File lockFile;
    public FileLock fileLock;
    public FileChannel lockChannel;
    public RandomAccessFile lockAccessFile;
    public boolean labelWritten;

    public ProcessLockFile(final Context context,
                           final String fileName) {
        if (context == null
                || TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("argument is null");
        }

        this.context = context;
        this.cacheDir = context.getCacheDir().getPath();
        this.fileName = fileName;
    }

    public ProcessLockFile(final Context context,
                           final String cacheDir,
                           final String fileName) {
        if (context == null
                || TextUtils.isEmpty(cacheDir)
                || TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("argument is null");
        }

        this.context = context;
        this.cacheDir = cacheDir;
        this.fileName = fileName;
    }


    public final String getAppLabel(final Context context) {
        String label = "";
        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo _info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final CharSequence better = pm.getApplicationLabel(_info);
            // An empty application label falls back to the package name; any exception leaves the
            // result as an empty string.
            if (!TextUtils.isEmpty(better))
                label = better.toString();
            else
                label = context.getPackageName();
        } catch (Exception e) {
            Logger2.warn("GLXSS_SDK", e.getMessage());
        }

        return label;
    }

    /**
     * 关闭
     */
    public void close() {
        unlock();

        if (lockAccessFile != null) {
            try {
                lockAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            lockAccessFile = null;
        }
        if (lockFile != null) {
            MediaSessionCompat.b0(lockFile);
            lockFile = null;
        }

        // Cleared so the label is written again after the next tryAcquire reopens the file.
        labelWritten = false;
    }

    /*
     * 以文本形式读取文件内容
     */
    public synchronized String readText() {
        byte[] temp;
        if (lockFile != null) {
            try (final RandomAccessFile reader = new RandomAccessFile(lockFile, "rw")) {
                // Reads the whole file through a separate handle into an array sized to its length
                // and decodes it with the platform default charset. Returns null when no file is
                // open yet or reading fails.
                temp = new byte[(int)reader.length()];
                reader.read(temp);
                return new String(temp);
            } catch (Exception e) {
                Logger2.warn("GLXSS_SDK", e.getMessage());
            }
        }

        return null;
    }

    public boolean isLocked() {
        return fileLock != null && fileLock.isValid();
    }

    /**
     * 尝试获取进程级锁
     */
    public synchronized boolean tryAcquire() {
        try {
            if (lockFile == null) {
                // The path is cacheDir, a separator and fileName. The file is opened only when
                // MediaSessionCompat.T returns true for its parent directory; otherwise
                // lockChannel stays null and the call returns false.
                lockFile = new File(cacheDir + File.separator + fileName);

                if (MediaSessionCompat.T(lockFile.getParentFile())) {
                    lockAccessFile = new RandomAccessFile(lockFile, "rw");
                    lockChannel = lockAccessFile.getChannel();
                }
            }

            if (lockChannel != null) {
                // Returns null when another process holds the file, so isLocked stays false. If
                // this process already holds it, tryLock throws OverlappingFileLockException,
                // which is caught below; the earlier lock stays in place and the call still
                // returns true.
                fileLock = lockChannel.tryLock();

                if (!labelWritten
                        && isLocked()) {
                    labelWritten = true;

                    // 获取进程标签: app label or packageName
                    final String label = getAppLabel(context);
                    if (!TextUtils.isEmpty(label)) {
                        final byte[] temp = label.getBytes(Charset.forName("UTF-8"));
                        // Written at the file pointer, which is 0 right after opening; this
                        // happens once per opened file because labelWritten stays true until
                        // close.
                        lockAccessFile.write(temp);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn("GLXSS_SDK", e.getMessage());
        }

        return isLocked();
    }

    /**
     * 释放进程级锁
     */
    public synchronized void unlock() {
        if (isLocked()) {
            try {
                fileLock.release();
                // Cleared only after a successful release; if release throws, the lock reference
                // is kept.
                fileLock = null;
            } catch (Exception e) {
                Logger2.warn("GLXSS_SDK", e.getMessage());
            }
        }
    }
}
