/*
 * Downloads a file for a download item into a ".temp" file, resuming with an HTTP Range request,
 * and then finishes it into the final file. download() first removes any stale temp file and then
 * makes up to three attempts. Each attempt checks for an already completed file and the
 * download-forbidden setting, then streams the body while reporting progress and watching for
 * pause or interruption. Progress and outcomes go out through notifyState codes, and the inherited
 * manager drops the task when it ends.
 */
package com.sina.sina973.bussiness.update;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.download.DownloadFileUtils;
import com.sina.engine.base.download.DownloadItem;

public class ApkDownloadTask extends DownloadTask {
    /**
     * The loop runs while this is 0, 1 or 2, and the finally block raises it after every attempt.
     */
    private int retryCount;

    public ApkDownloadTask(Context ctx,DownloadTaskManager n,DownloadItem p) {
        super(ctx, n, p);
    }

    @Override
    public int download(){
        String url = this.item.getUrl();
        String fileName = this.item.getFileName();
        String subDir = this.item.getChildDir();
        String suffixName = this.item.getSuffixName();
        //删除缓存文件
        String cacheDir = DownloadFileUtils.getDownloadDir(this.context, subDir);
        // Deleting the temp file up front means each download() call starts without a leftover;
        // only retries inside this call can resume a partial file.
        String cachePath = new File(cacheDir,fileName+".temp").getPath();
        if (!TextUtils.isEmpty(cachePath)){
            DownloadFileUtils.deleteFile(cachePath);
        }
        //获取apk大小用于进度显示
        while (retryCount>=0 && retryCount<3) {
            // Fetched again on each attempt; it feeds the completed-file lookup, the Range header
            // and the progress percentage.
            long apkSize = DownloadFileUtils.getRemoteFileSize(url);
            //获取已存在文件的路径
            String existFilePath = DownloadFileUtils.getCompletedFilePath(this.context, subDir, fileName, suffixName, apkSize);
            //如果当前文件存在，直接返回文件的路径
            if (!TextUtils.isEmpty(existFilePath)){
                // A finished file is reused without any request.
                this.item.setLocalPath(existFilePath);
                notifyState(100003);
                return 0;
            }
            // Checked after the completed-file lookup, so a finished file is still returned while
            // downloading is forbidden.
            if (AppContext.getInstance().getDownloadConfig().isDownloadForbidden()) {
                this.notifyState(100006);
                return 0;
            }
            // Size of the partial temp file, used as the starting offset of the Range request and
            // of the progress count.
            long fileSize = DownloadFileUtils.getFileSize(this.context, subDir, fileName, ".temp");
            // An empty URL ends the call without any state report.
            if (TextUtils.isEmpty(url)) return 0;

            notifyState(100005);

            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            HttpClient client = new DefaultHttpClient(params);
            HttpGet request = new HttpGet(url);
            InputStream bis = null;
            BufferedOutputStream bos = null;
            FileOutputStream fileOutputStream = null;
            try {
                // With 300000 bytes already on disk and a 1000000-byte remote file, this sends
                // "bytes=300000-1000000".
                request.addHeader(new BasicHeader("Range", "bytes=" + fileSize + "-" + apkSize));
                HttpResponse response = client.execute(request);
                StatusLine statusLine = response.getStatusLine();
                if (statusLine != null && statusLine.getStatusCode() ==
                        HttpURLConnection.HTTP_PARTIAL || statusLine.getStatusCode() ==
                        HttpURLConnection.HTTP_OK) {
                    // A 200 means the server sent the whole file rather than the range, so the
                    // offset restarts at 0 and the temp file is overwritten.
                    if (statusLine.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        fileSize = 0;
                    }
                    HttpEntity entity = response.getEntity();
                    bis = entity.getContent();
                    //保存文件
                    File filePath = new File(DownloadFileUtils.getDownloadDir(this.context, subDir), fileName + ".temp");
                    // Opened in append mode when resuming so resumed bytes follow the ones already written.
                    fileOutputStream = new FileOutputStream(filePath, fileSize > 0);
                    bos = new BufferedOutputStream(fileOutputStream, 16 * 1024);
                    byte[] buffer = new byte[4096];
                    int length;
                    int progress = 0;
                    while ((length = bis.read(buffer)) != -1) {
                        // Pause and interruption are checked between reads, and
                        // Thread.interrupted() also clears the flag; stopping keeps the partial
                        // temp file and removes the task.
                        if (!Thread.interrupted() && !paused) {
                            //写
                            bos.write(buffer, 0, length);
                            fileSize += length;
                            //发送进度消息
                            double sum = fileSize;
                            double count = apkSize;

                            // For 512000 of 1024000 bytes, d is 0.5 and progress_temp is 50.
                            double d = sum / count;
                            int progress_temp = (int) (d * 100);
                            // 为了防止频繁的通知导致应用吃紧，百分比增加1才通知一次
                            if (progress_temp - progress >= 1) {
                                progress = progress_temp;
                                this.item.setProgress(progress);
                                this.notifyState(100002);
                            }
                        } else {
                            this.notifyState(100004);
                            manager.removeTask(this.item.getUrl());
                            return 0;
                        }
                    }
                    //文件下载成功则设置文件路径
                    String filepath = DownloadFileUtils.finishDownloadFile(this.context, subDir, fileName, suffixName);
                    // The finally block's increment then brings this back to 0.
                    this.retryCount = -1;
                    this.item.setLocalPath(filepath);
                    this.notifyState(100001);
                    manager.removeTask(this.item.getUrl());
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Here continue still runs the finally block, so failures at counts 0 and 1 lead
                // to new attempts and a third failure reports 100006.
                if (retryCount < 2) {
                    continue;
                }
                this.notifyState(100006);
                return 0;
            } finally {
                // Runs on every exit from the try, returns included, so each attempt ends with the
                // increment, stream closing, client shutdown and a 2-second pause.
                retryCount++;
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                client.getConnectionManager().shutdown();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after three attempts that neither returned nor threw, such as when the status
        // was neither 200 nor 206.
        this.notifyState(100006);
        return 0;
    }
}
