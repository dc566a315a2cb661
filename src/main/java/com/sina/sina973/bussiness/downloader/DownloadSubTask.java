/*
 * Downloads one byte range of a record's file and writes it in place. run takes the URL and target
 * path from the record, or from the ExpansionFileInfo source when one is set, opens a ranged GET
 * through openConnection2 and copies the body into the file from startLocation. After each chunk
 * the record's length and DownloadManager.notifyProgress are updated, and copying stops once the
 * record leaves state 1. A finished range calls processCompleted when completeSubTask returns
 * true, failures go to failTask, and the finally block saves the record and closes the file and
 * stream.
 */
package com.sina.sina973.bussiness.downloader;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.sina.engine.base.log.Logger;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 下载记录的子任务，表示记录下载的某一范围小块
 *
 */
public class DownloadSubTask implements Runnable {
    private DownloadRecord record;
    @Expose
    private String url;
    /**
     * run advances startLocation by each chunk written, so after a stop it points at the first
     * unwritten byte of the range.
     */
    @Expose
    private long startLocation;
    @Expose
    private long endLocation;

    private ExpansionFileInfo source = null;
    private RandomAccessFile randomAccessFile;
    private InputStream inputStream;

    /**
     * 下载子任务构造函数
     *
     * @param record  下载记录
     * @param start   此子任务对应的起始位置
     * @param end     此子任务对应的结束位置
     */
    public DownloadSubTask(DownloadRecord record, long start, long end) {
        this.record = record;
        this.startLocation = start;
        this.endLocation = end;
    }

    /**
     * 下载子任务构造函数
     *
     * @param record  下载记录
     * @param source  此子任务关联的数据包信息数据包
     * @param start   此子任务对应的起始位置
     * @param end     此子任务对应的结束位置
     */
    public DownloadSubTask(DownloadRecord record, ExpansionFileInfo source, long start, long end) {
        this.source = source;
        // The first constructor leaves url null, so getUrl returns the package name only for
        // sub-tasks built with a source.
        this.url = source != null ? source.getPackageName() : null;
        this.record = record;
        this.startLocation = start;
        this.endLocation = end;
    }

    /**
     * 连接invokeUrl，遇到重定向url302,301时重新连接
     *
     * @param invokeUrl  请求url
     * @param range      下载范围
     * @return  HttpURLConnection 连接对象
     */
    private HttpURLConnection openConnection2(String invokeUrl, String range) {
        if (TextUtils.isEmpty(invokeUrl)) {
            return null;
        } else {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(invokeUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                if (!android.text.TextUtils.isEmpty(range)) {
                    conn.setRequestProperty("Range", range);
                }
                conn.setConnectTimeout(300000); // 描述断网，弱网的情况，300秒还不能连接上url，则认为断网了

                conn.connect();
                // The connection is returned only on 200 or 206; any code other than 301 or 302
                // falls through to disconnect and null.
                if (conn.getResponseCode() == 200 || (conn.getResponseCode() == 206)) {
                    Logger.info("SubTask", " reconnection 200|206 url : " + invokeUrl + " range : " + range);
                    return conn;// 常规处理
                } else if ((conn.getResponseCode() == 302) || (conn.getResponseCode() == 301)) {
                    Logger.info("SubTask", "reconnection 301|302 url : " + invokeUrl + " range : " + range);
                    // 重定向， 手动重连
                    String location = conn.getHeaderField("Location");
                    conn.disconnect();
                    // The redirect is followed with the same Range header by calling this method
                    // again; a missing Location ends in null through the isEmpty check.
                    return this.openConnection2(location, range);
                }
            } catch (Exception e) {
                // Exceptions from building the URL, connecting or reading the response code are
                // logged and swallowed, so the caller only sees null.
                Logger.error("SubTask", " reconnection exception url : " + invokeUrl + " range : " + range);
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setSource(ExpansionFileInfo source){
        this.source = source;
    }

    void setRecord(DownloadRecord record) {
        this.record = record;
    }

    /**
     * 下载任务执行，开始请求url，获取下载输入流，分段读输入流数据，
     * 并发送进度通知刷新具体下载界面
     */
    public void run() {
        // HTTP byte ranges are inclusive: start 0 and end 1023 gives bytes=0-1023, which is 1024
        // bytes.
        String range = "bytes=" + this.startLocation + "-" + this.endLocation;
        String url = null;
        String filePathName = null;
        long totalReadLength = 0;
        // current keeps the original start for the log lines, because startLocation itself
        // advances.
        long current = this.startLocation;
        
        // With no source, the record's redirect URL wins over its download URL. With a source, the
        // source's redirect URL wins over its package name, and the file is the source's full
        // path.
        if(record != null && source == null) {
            url = TextUtils.isEmpty(this.record.getRequestRedirectUrl()) ? this.record.getDownloadUrl() : this.record.getRequestRedirectUrl();
            filePathName = this.record.getFilePath();
        } else if(record != null && source !=null) {
            url = TextUtils.isEmpty(this.source.getRedirectUrl()) ? this.source.getPackageName() : this.source.getRedirectUrl();           
            filePathName = this.source.getFullPath();
        }

        try {
            if (url != null && filePathName != null) {
                // An empty or inverted range returns at once, but the return still runs the
                // finally block, which saves the record.
                if (this.startLocation >= this.endLocation) {
                    return;
                }

                HttpURLConnection conn = openConnection2(url, "bytes=" + this.startLocation + "-" + this.endLocation);

                // A null connection leaves inputStream null, which the else branch below reports
                // through failTask after the file has already been opened.
                if(conn != null) {
                    this.inputStream = conn.getInputStream();
                }

                // 访问file的RadmonAccessFile实例，访问这个文件
                this.randomAccessFile = new RandomAccessFile(filePathName, "rwd");
                // 从当前位置开始 写文件
                this.randomAccessFile.seek(this.startLocation);
                // read()是负责读取，它返回字节数组到底读取多少内容
                byte[] buf = new byte[20480];
                int byteRead = 0;

                if(inputStream != null) {
                    // The state is checked before every read, so a change away from 1 stops the
                    // copy before the next 20480-byte chunk.
                    while (this.record.getDownloadState() == 1
                            && inputStream != null
                            && (byteRead = this.inputStream.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, byteRead);
                        this.startLocation += byteRead;
                        totalReadLength += byteRead;
                        Logger.info("SubTask read ", "[url] : " + url
                                                    + " [current read length] : " + byteRead
                                                    + " [current total read length] : " + totalReadLength
                                                    + "[startLocation] : " + current
                                                    + " [endLocation] : " + this.endLocation);
                        this.record.increaseLength(byteRead);

                        DownloadManager.getInstance().notifyProgress(this.record, byteRead);
                        Arrays.fill(buf, (byte) 0);
                    }

                    Logger.info("SubTask read finish", "[url] : " + url
                            + " [total read length] : " + totalReadLength
                            + "[startLocation] : " + current
                            + " [endLocation] : " + this.endLocation);

                    // A copy halted by a state change returns without completing the sub-task,
                    // leaving startLocation at the first unwritten byte.
                    if(this.record.getDownloadState() != 1) {
                        return;
                    }

                    // completeSubTask decides whether the whole record is finished;
                    // processCompleted runs only when it returns true.
                    if(this.record.completeSubTask()) {
                        DownloadManager.getInstance().processCompleted(this.record);
                    }
                } else {
                    Logger.error("SubTask inputStream empty", "url : " + url + " range : " + range);
                    DownloadManager.getInstance().failTask(this.record, "subtask failed!", "inputStream is null", String.valueOf(conn), true);
                }
            }
        } catch (Exception e) {
            Logger.error("SubTask exception", "url : " + url + " range : " + range);
            // Any exception, including failures to open or write the file, reaches failTask with
            // its class name and message.
            DownloadManager.getInstance().failTask(this.record, "subtask failed!", e.getClass().getName(), e.getMessage(), true);
            e.printStackTrace();
        } finally {
            try {
                // Saving and closing sit in finally so they also run on the early returns; errors
                // while closing are only printed.
                DownloadManager.getInstance().saveRecord(this.record);
                if(this.randomAccessFile != null) {
                    this.randomAccessFile.close();
                }

                if(this.inputStream != null) {
                    this.inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
