/*
 * Probes the download URL of a DownloadRecord, and of each of its expansion files, in the
 * background. It follows redirects, stores the final URL and length on the record, and
 * preallocates each target file at that size. On API 24 and above the probe uses
 * HttpURLConnection; below that it uses the Apache HttpClient. Once every probe succeeds,
 * doInBackground notifies DownloadManager; otherwise it reports through failTask and returns null.
 * onPostExecute then cuts each file into 20 MiB byte ranges, runs one DownloadSubTask per range on
 * DownloadManager.executor, and finally saves the record.
 */
package com.sina.sina973.bussiness.downloader;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.sina.engine.base.log.Logger;
import com.sina.sina973.utils.CollectionUtils;

import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * This task probes the file length via HTTP_GET method for the main file of a
 * {@link DownloadRecord} and, if present, for each of its expansion files,
 * then splits the files into chunks to be downloaded.
 */
public class FileLengthTask extends AsyncTask<DownloadRecord, Integer, DownloadRecord> {

    /**
     * This method opens a GET connection and follows 301/302 redirects.
     * 
     * @return a map from the final url to its connection, or null on failure
     */
    private Map<String, HttpURLConnection> probeViaUrlConnection(String redirectUrl) {
        // A null or empty URL ends the probe. This is also how a redirect with no Location header
        // ends, because the recursive call receives null.
        if (TextUtils.isEmpty(redirectUrl)) {
            return null;
        }

        try {
            URL url = new java.net.URL(redirectUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            // 300000 ms is a five-minute connect timeout. No read timeout is set here.
            conn.setConnectTimeout(300000);
            conn.connect();
            // On 200 the connection is returned still open so the caller can read the content
            // length; probeFileInfo disconnects it afterwards.
            if (conn.getResponseCode() == 200) {
                // the condition is satisfied to execute the following needs
                Logger.info("DownloadTask", " reconnection 200 url : " + redirectUrl);
                Map<String, HttpURLConnection> dataMap = new HashMap<>();
                dataMap.put(redirectUrl, conn);
                return dataMap;
            } else if (conn.getResponseCode() == 302 || conn.getResponseCode() == 301) {
                Logger.info("DownloadTask", " reconnection 301|302 url : " + redirectUrl);

                // The redirect target is probed by recursion, so the key of the returned map is
                // the last URL in the chain, not the one passed in.
                String urls = conn.getHeaderField("Location");
                conn.disconnect();
                return this.probeViaUrlConnection(urls);
            }

            // Any status other than 200, 301 or 302 gives null, which probeFileInfo turns into an
            // empty map.
            conn.disconnect();
            return null;
        } catch (Exception e) {
            Logger.debug("DownloadTask", " reconnection exception url : " + redirectUrl);
            e.printStackTrace();
        }
        return null;
    }

    private Map<String, HttpResponse> probeViaHttpClient(String redirectUrl) {
        if (TextUtils.isEmpty(redirectUrl)) {
            return null;
        }
        HttpClient httpClient = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            // These are five-minute connect and socket timeouts, matching the connect timeout on
            // the HttpURLConnection path.
            HttpConnectionParams.setConnectionTimeout(httpParams, 300000);
            HttpConnectionParams.setSoTimeout(httpParams, 300000);
            httpClient = new DefaultHttpClient(httpParams);

            HttpGet httpGet = new HttpGet(redirectUrl);
            HttpResponse response = httpClient.execute(httpGet);// 执行请求

            // A 200 response is wrapped in a one-entry map keyed by the URL that answered, the
            // same shape the HttpURLConnection path returns.
            if (response != null && response.getStatusLine() != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Logger.info("DownloadTask", " reHttpClient 200 url : " + redirectUrl);
                Map<String, HttpResponse> dataMap = new HashMap<>();
                dataMap.put(redirectUrl, response);
                return dataMap;
            } else if (response != null && response.getStatusLine() != null &&
                    (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY ||
                            response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY)) {
                Logger.info("DownloadTask", " reHttpClient 301|302 url : " + redirectUrl);
                // Header lookup in HttpClient ignores case, so "location" matches a "Location"
                // header. With no header the method falls through and returns null.
                Header header = response.getFirstHeader("location");
                if (header != null) {
                    return this.probeViaHttpClient(header.getValue());
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every exit, including after a 200. The caller
            // only reads the entity's content length from this response.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * probe the file
     * 
     * @param obbUrl
     *            the file url to probe
     */
    private Map<String, String> probeFileInfo(String obbUrl) {

        Map<String, String> obbFileData = new HashMap<>();
        // API 24 is the level at which HttpURLConnection.getContentLengthLong exists, which is why
        // that path is only taken from there up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Map<String, HttpURLConnection> stdUrlMapFile = this.probeViaUrlConnection(obbUrl);
                if (!CollectionUtils.isMapEmpty(stdUrlMapFile)) {
                    Iterator<Map.Entry<String, HttpURLConnection>> iterator = stdUrlMapFile.entrySet().iterator();
                    if (iterator.hasNext()) {
                        Map.Entry<String, HttpURLConnection> entry = iterator.next();
                        String key = entry.getKey();
                        HttpURLConnection val = entry.getValue();
                        // "redirectUrl" and "fileLength" are the only keys doInBackground reads.
                        // "fileLength" may be absent even when "redirectUrl" is present.
                        obbFileData.put("redirectUrl", key);
                        if (val != null) {
                            obbFileData.put("fileLength", String.valueOf(val.getContentLengthLong()));
                            val.disconnect();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Map<String, HttpResponse> stdUrlMapFile = this.probeViaHttpClient(obbUrl);
                if (!CollectionUtils.isMapEmpty(stdUrlMapFile)) {
                    Iterator<Map.Entry<String, HttpResponse>> iterator = stdUrlMapFile.entrySet().iterator();
                    if (iterator.hasNext()) {
                        Map.Entry<String, HttpResponse> entry = iterator.next();
                        String key = entry.getKey();
                        HttpResponse val = entry.getValue();
                        obbFileData.put("redirectUrl", key);
                        if (val != null && val.getEntity() != null) {
                            obbFileData.put("fileLength", String.valueOf(val.getEntity().getContentLength()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty map means the probe failed. It is never null.
        return obbFileData;
    }

    /**
     * probe the file lengths of the given record and its expansion files.
     */
    @Override
    protected DownloadRecord doInBackground(DownloadRecord... params) {
        // Stays 0 when the probe gives no "fileLength" or one that cannot be parsed; a zero length
        // later yields no main-file chunks.
        long fileLength = 0;
        try {
            DownloadRecord record = params[0];
            // get the main apk & obb file length
            Map<String, String> obbFileData = this.probeFileInfo(record.getDownloadUrl());
            String redirectUrl = null;
            // An empty probe result (an error status or a failed connection) fails the task.
            if (!CollectionUtils.isMapEmpty(obbFileData)) {
                redirectUrl = obbFileData.get("redirectUrl");
                try {
                    if (!TextUtils.isEmpty(obbFileData.get("fileLength"))) {
                        fileLength = Long.parseLong(obbFileData.get("fileLength"));
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            } else {
                throw new java.io.IOException("probe failed: " + record.getDownloadUrl());
            }

            // create the main file when does not exist yet
            RandomAccessFile randOut = new RandomAccessFile(record.getFilePath(), "rwd");
            try {
                // The file is created if missing and sized to the probed length before any range
                // is written into it.
                randOut.setLength(fileLength);
            } finally {
                randOut.close();
            }

            // The length and final URL are stored before the expansion probes run. A later
            // expansion failure therefore still leaves them set on the record.
            record.setFileLength(fileLength);
            record.setRequestRedirectUrl(redirectUrl);

            // get the expansion file lengths
            if (record.getExpansionRequestList() != null && record.getExpansionRequestList().size() > 0) {
                for (ExpansionFileInfo expansionFileInfo : record.getExpansionRequestList()) {
                    String patchRedirectUrl = null;
                    long patchLength = 0;
                    // The value probed is the one ExpansionFileInfoBuilder.downloadUrl stores
                    // through setPackageName.
                    Map<String, String> patchObbFileData = this.probeFileInfo(expansionFileInfo.getPackageName());
                    if (!CollectionUtils.isMapEmpty(patchObbFileData)) {
                        patchRedirectUrl = patchObbFileData.get("redirectUrl");
                        try {
                            if (!TextUtils.isEmpty(patchObbFileData.get("fileLength"))) {
                                patchLength = Long.parseLong(patchObbFileData.get("fileLength"));
                            }
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    } else {
                        // One failed expansion probe fails the whole record. Files sized before it
                        // are left on disk.
                        throw new java.io.IOException("probe failed: " + expansionFileInfo.getPackageName());
                    }

                    expansionFileInfo.setRedirectUrl(patchRedirectUrl);
                    // create the expansion file when does not exist yet
                    RandomAccessFile patchRandOut = new RandomAccessFile(expansionFileInfo.getFullPath(), "rwd");
                    try {
                        patchRandOut.setLength(patchLength);
                    } finally {
                        patchRandOut.close();
                    }
                    // onPostExecute reads this length back with getExpansionFileLength to chunk
                    // the expansion file.
                    record.setExpansionFileLength(expansionFileInfo, patchLength);
                }
            }

            // Reached only after the main file and every expansion file have been probed and
            // sized.
            DownloadManager.getInstance().notifyFileLengthSet(record);
            return record;
        } catch (Exception e) {
            // params[0] is reported because record is scoped inside the try block. Returning null
            // makes onPostExecute skip chunking and saving.
            DownloadManager.getInstance().failTask(params[0], "Get filelength failed!", "get file length exception: " +
                    e.getClass().getName(), e.getMessage(), true);
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(DownloadRecord record) {
        // A failed probe stops here, so no sub-task is created and the record is not saved by this
        // task.
        if (record == null) {
            return;
        }

        // check whether the main apk and obb file to be downloaded
        if (record.getExpansionRequestList() != null && record.getExpansionRequestList().size() > 0) {

            // start to download the main apk file
            long realFileLength = record.getFileLength();

            // The chunk count is the ceiling of length over 20971520 bytes (20 MiB). For
            // 50,000,000 bytes: 2 whole chunks, remainder 8,056,960, so 3 chunks.
            int totalChunkNum = (int) (realFileLength / 20971520L);
            if (realFileLength % 20971520L != 0) {
                totalChunkNum += 1;
            }
            for (int chunkNum = 0; chunkNum < totalChunkNum; chunkNum++) {
                // The long constant makes the multiplication run in long arithmetic. For the
                // 50,000,000-byte case the ranges are 0–20971519, 20971520–41943039, and 41943040
                // up to the file length.
                long startPointer = chunkNum * 20971520L;
                long endPointer = (chunkNum + 1) * 20971520L - 1;
                // The final range always ends at realFileLength. When the length is an exact
                // multiple of 20971520 this also holds, for example 41943040 gives two chunks
                // ending at 41943040.
                if (chunkNum == totalChunkNum - 1) {
                    endPointer = realFileLength;
                }
                // Each sub-task is added to the record's list and started at once, so ranges
                // download in parallel on the shared executor.
                DownloadSubTask subTask = new DownloadSubTask(record, startPointer, endPointer);
                record.getSubTaskList().add(subTask);
                // start download right away
                DownloadManager.executor.execute(subTask);
            }

            int expansionListSize = record.getExpansionRequestList().size();

            // start to download the expansion files
            for (int i = 0; i < expansionListSize; i++) {
                // Null entries in the expansion list are skipped without creating any sub-task.
                ExpansionFileInfo info = record.getExpansionRequestList().get(i);
                if (info == null) {
                    continue;
                }

                // The same 20 MiB split is applied per expansion file, with its own length, and
                // each sub-task is given the ExpansionFileInfo so it writes to that file.
                realFileLength = record.getExpansionFileLength(info);
                totalChunkNum = (int) (realFileLength / 20971520L);
                if (realFileLength % 20971520L != 0) {
                    totalChunkNum += 1;
                }
                for (int chunkNum = 0; chunkNum < totalChunkNum; chunkNum++) {
                    long startPointer = chunkNum * 20971520L;
                    long endPointer = (chunkNum + 1) * 20971520L - 1;
                    if (chunkNum == totalChunkNum - 1) {
                        endPointer = realFileLength;
                    }
                    DownloadSubTask subTask = new DownloadSubTask(record, info, startPointer, endPointer);
                    record.getSubTaskList().add(subTask);
                    // start download right away
                    DownloadManager.executor.execute(subTask);
                }
            }


        } else {
            // start to download the main apk file only
            long realFileLength = record.getFileLength();

            // With no expansion files only the main file is chunked, using the same 20 MiB
            // arithmetic as the branch above.
            int totalChunkNum = (int) (realFileLength / 20971520L);
            if (realFileLength % 20971520L != 0) {
                totalChunkNum += 1;
            }
            for (int chunkNum = 0; chunkNum < totalChunkNum; chunkNum++) {
                long startPointer = chunkNum * 20971520L;
                long endPointer = (chunkNum + 1) * 20971520L - 1;
                if (chunkNum == totalChunkNum - 1) {
                    endPointer = realFileLength;
                }
                DownloadSubTask subTask = new DownloadSubTask(record, startPointer, endPointer);
                record.getSubTaskList().add(subTask);
                // start download right away
                DownloadManager.executor.execute(subTask);
            }
        }

        // Adding new record for Download Manager
        DownloadManager.getInstance().saveRecord(record);
    }
}
