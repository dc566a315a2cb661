/*
 * Downloads a share's video to a cache file on a background thread, resuming from bytes already on
 * disk. It compares the local size with the remote size, sends a Range request, and appends to the
 * file or writes it from the start. Then it posts one of four runnables to the UI thread: share
 * directly, share if not cancelled, retry if not cancelled, or always retry. It reads the
 * SinaWeiboShare cancelled flag during the loop, and the posted runnables rely on the share's
 * progressDialog.
 */
package com.sina.sina973.sharesdk;

import com.android.overlay.RunningEnvironment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.sina.engine.base.download.DownloadFileUtils;
import com.sina.sina973.utils.ImageFileUtils;

class VideoDownloadTask implements Runnable {
    final SinaWeiboShare share;
    final SinaWeiboShareMediaModel data;
    VideoDownloadTask(SinaWeiboShare share,SinaWeiboShareMediaModel data){
        this.share=share;
        this.data=data;
    }

    @Override
    public void run() {
        // The 8000 ms limit checked in the read loop is measured from here. It therefore includes
        // the remote size lookup and connection setup, not just the reading.
        long startTime = System.currentTimeMillis();
        if (data != null && data.getVideoNetPath() != null) {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
            HttpConnectionParams.setSoTimeout(httpParams, 8000);

            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpGet httpGet = new HttpGet(data.getVideoNetPath());
            // The cache file is named after the last URL path segment. For example, a path ending
            // in a/b/clip.mp4 gives /clip.mp4 inside the video sub-cache directory.
            String videoName = data.getVideoNetPath();
            String[] pathFraments = videoName.split("/");
            String videoUrl = File.separator + pathFraments[pathFraments.length - 1];

            String videoDir = File.separator + "video";
            File cacheDir = new File(ImageFileUtils.getSubCacheDir(
                    RunningEnvironment.getInstance().getApplicationContext(), videoDir),
                    videoUrl);
            long videoFileSize = DownloadFileUtils.getRemoteFileSize(data
                    .getVideoNetPath());
            long alreadyDownLoadedLength = ImageFileUtils
                    .getFileSize(cacheDir);

            // A cached file whose size equals the remote size is reused without any request.
            if (cacheDir.exists()
                    && ImageFileUtils.getFileSize(cacheDir) == videoFileSize) {
                data.setVideoLocalPath(cacheDir.getAbsolutePath());
                RunningEnvironment.getInstance().runOnUiThread(new ShareIfNotCancelled(this));

                return;
            }

            // A local file larger than the remote file cannot be a partial download of it, so it
            // is deleted and the download starts over.
            if (alreadyDownLoadedLength > videoFileSize) {
                //本地已下载异常文件删除
                cacheDir.delete();
            }

            // Re-read because the delete above may have changed the file's size.
            alreadyDownLoadedLength = ImageFileUtils.getFileSize(cacheDir);
            InputStream fis = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;

            try {
                // resume from the bytes already on disk
                httpGet.addHeader(new BasicHeader("Range", "bytes="
                        + alreadyDownLoadedLength + "-" + videoFileSize));

                HttpResponse response = httpClient.execute(httpGet);
                @SuppressWarnings("unused")
                long rangeLen = response.getEntity().getContentLength();
                StatusLine sl = response.getStatusLine();
                // 206 means the server honoured the range and bytes are appended. 200 means the
                // full body was sent, so the count resets to 0 and the file is opened without
                // append, overwriting its old content.
                if (sl != null && sl.getStatusCode() == 206
                        || sl.getStatusCode() == 200) {
                    if (sl.getStatusCode() == 200) {
                        alreadyDownLoadedLength = 0;
                    }
                    fis = response.getEntity().getContent();
                    byte[] buf = new byte[4096];
                    // Append mode when resuming, so new bytes continue the partial file.
                    fos = new FileOutputStream(
                            cacheDir, alreadyDownLoadedLength > 0);
                    bos = new BufferedOutputStream(fos,
                            16 * 1024);
                    int c;
                    while ((c = fis.read(buf, 0, buf.length)) != -1 ) {
                        // Breaking on cancel leaves the count short of the remote size, so the
                        // retry-if-not-cancelled path is taken and only dismisses the dialog.
                        if (share.cancelled) {
                            break;
                        }
                        long spandTime = System.currentTimeMillis()
                                - startTime;
                        // Exceeding the time budget throws, which the catch below turns into the
                        // retry dialog.
                        if (spandTime > 8000) {
                            throw new Exception("time out");
                        }

                        // Counts bytes on top of the resume offset, so the total can be compared
                        // with the full remote size. For example, with 4000 bytes on disk and a
                        // remote size of 10000, reading 6000 more gives exactly 10000.
                        alreadyDownLoadedLength += c;
                        bos.write(buf, 0, c);
                    }
                    bos.flush();
                    fos.flush();
                    // Sharing happens only when the byte count matches the remote size exactly and
                    // the user has not cancelled.
                    if (alreadyDownLoadedLength == videoFileSize && !share.cancelled) {
                        data.setVideoLocalPath(cacheDir.getAbsolutePath());
                        // Posted 500 ms later, and it shares without checking the cancelled flag
                        // again.
                        RunningEnvironment.getInstance().runOnUiThreadDelay(new DismissAndShare(this), 500);

                    } else {
                        RunningEnvironment.getInstance().runOnUiThread(new RetryIfNotCancelled(this));


                    }
                } else {
                    // Any status other than 200 or 206 shows the retry dialog, regardless of
                    // cancellation.
                    RunningEnvironment.getInstance().runOnUiThread(new ShowRetryDialog(this));
                }

            } catch (Exception e) {

                e.printStackTrace();
                // Exceptions from the request, the stream or the time check all end at the retry
                // dialog.
                RunningEnvironment.getInstance().runOnUiThread(new ShowRetryDialog(this));

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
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
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
                // Releases the client's connections after every attempt, including failed ones. A
                // fresh client is built on each run.
                httpClient.getConnectionManager().shutdown();
            }

        }
    }
}
