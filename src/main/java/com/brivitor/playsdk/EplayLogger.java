/*
 * Static logging front end: tagged logcat output at three levels, plus lines appended to files
 * under external storage by background AsyncTasks. One static flag gates both paths, and each
 * logcat line is prefixed with the caller's simple class name in corner brackets.
 */
package com.brivitor.playsdk;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EplayLogger {

    /**
     * Read on every call, so setEnabled affects only later calls; a file task that has already
     * started still writes.
     */
    private static boolean enabled = true;
    private static String TAG = "EplayLog";
    private static FileLogTask currentWriter;

    public static void error(Class clazz, String str) {
        if (enabled) Log.e(TAG, clazz.getSimpleName() + "「" + str + "」");
    }

    public static void debug(Class clazz, String str) {
        if (enabled) Log.d(TAG, clazz.getSimpleName() + "「" + str + "」");
    }

    public static void warn(Class clazz, String str) {
        if (enabled) Log.w(TAG, clazz.getSimpleName() + "「" + str + "」");
    }

    /**
     * Each call starts its own task on the shared thread pool, so several writes can run at once
     * and lines from back-to-back calls may land in a different order. The newline is added here,
     * so callers pass bare text.
     */
    public static synchronized void writeLogFile(String content, String fileName) {
        if (enabled) {
            FileLogTask writer = new FileLogTask(fileName);
            writer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content + "\n"); //线程池并发执行后台任务
            currentWriter = writer;
        }


    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /*手机存储的log写入任务*/
    public static class FileLogTask extends AsyncTask<String, Integer, Void> {

        String fileName;

        public FileLogTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected Void doInBackground(String... strings) {
            return writeLog(strings);
        }

        protected Void writeLog(String... strings) {
            // The path is relative to the external storage root. The Brivitor/log folder is not
            // created here, so if it is absent the write fails with FileNotFoundException, which
            // is only printed.
            String fileName = "Brivitor/log/" + this.fileName;
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file, true);  //支持Append写入
                // Bytes use the platform default charset; the stream is closed in finally even
                // when the write fails.
                out.write(strings[0].getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }

}
