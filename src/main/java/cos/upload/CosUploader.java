/*
 * Uploads local files to COS through a single instance that runs them on a fixed pool of ten
 * threads. upload and uploadWithDirFlag queue an UploadTask, and they recreate the pool if
 * shutdown has stopped it. Each task runs doUpload, which builds the object key, creates a service
 * backed by the shared credential provider, performs a blocking put and passes the result to the
 * listener on the UI thread. Credential checks and refresh requests are forwarded to the provider.
 */
package cos.upload;

import android.content.Context;
import android.util.Log;

import com.android.overlay.RunningEnvironment;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CosUploader {
    private static CosUploader instance;
    /**
     * With ten threads, at most ten uploads run at once and later tasks wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    public interface UploadListener{
        public void onResult(UploadResultHolder resultHolder);
    }
    public interface RefreshCallback{
        void onSuccess();
        void onFailure();
    }

    private CosUploader() {
    }
    public static CosUploader getInstance(){
        if (instance == null) {
            synchronized (CosUploader.class) {
                if (instance == null) {
                    instance = new CosUploader();
                }
            }
        }
        return instance;
    }
    public boolean isCredentialReady() {
        return CosCredentialProvider.getInstance().isCredentialValid();
    }

    /**
     * shutdownNow interrupts running uploads and drops queued ones; the next upload call creates a
     * new pool.
     */
    public void shutdown(){
        if(executor!=null){
            executor.shutdownNow();
        }
    }

    public void requestCredentials(RefreshCallback callback){
        CosCredentialProvider.getInstance().requestCredentials(callback);
    }

    /**
     * Uses the key layout with the date prefix, the same as uploadWithDirFlag with true.
     */
    public void upload(String filePath,String cosPath,Context context,String bucket,UploadListener listener){
        if(executor ==null||executor.isShutdown()){
            executor = Executors.newFixedThreadPool(10);
        }
        executor.submit(new UploadTask(filePath, cosPath, bucket, context, listener));
    }
    public void uploadWithDirFlag(String filePath,String cosPath,Context context,String bucket,UploadListener listener,boolean useDirFlag){
        if(executor ==null||executor.isShutdown()){
            executor = Executors.newFixedThreadPool(10);
        }
        executor.submit(new UploadTask(filePath, cosPath, bucket, context, listener, useDirFlag));
    }

    /**
     * Once the put has been tried, the listener runs whether it succeeded or not. holder.result
     * holds the put result on success and stays null after any exception, so listeners detect
     * failure by a null result.
     */
    private void doUpload(String filePath,String cosPath,Context context,String bucket,final UploadListener listener,boolean flag){
        final UploadResultHolder holder =new UploadResultHolder();
        //flag 为 true 时路径为 /日期/guid/文件名，否则为 /guid/文件名
        String path = flag ? CosUtils.getUserPath() + cosPath:CosUtils.getGuidPath()+ cosPath;
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, path, filePath);
        //设置进度回调
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
            }
        });
        //设置签名有效时长
        putObjectRequest.setSign(600,null,null);
        try {
            // Blocks this worker thread until the transfer ends; a new service is created for each
            // upload.
            PutObjectResult putObjectResult = CosCredentialProvider.createService(CosUtils.createConfig()).putObject(putObjectRequest);
            Log.w("TXupload","success");
            holder.result = putObjectResult;
        } catch (CosXmlClientException clientException) {
            //处理客户端错误
            Log.w("TXupload","QCloudException ="+clientException.getMessage());
        } catch (CosXmlServiceException serviceException) {
            //处理服务端错误
            Log.w("TXupload","QCloudServiceException ="+serviceException.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Only this generic catch asks the provider to refresh near-expired credentials;
            // client and service exceptions are just logged.
            CosCredentialProvider.getInstance().ensureValid();
            Log.w("TXupload","Exception ="+ e.toString());
        }
        if(listener!=null) {
            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(holder);
                }
            });
        }
    }

    class UploadTask implements Runnable{
        String filePath,cosPath,bucket;
        Context context;
        /**
         * Defaults to true, the key layout with the date prefix.
         */
        boolean useDirFlag = true;

        UploadListener listener;
        public UploadTask(String filePath, String cosPath, String bucket, Context context, UploadListener listener) {
            this.filePath = filePath;
            this.cosPath = cosPath;
            this.bucket = bucket;
            this.context = context;
            this.listener = listener;
            useDirFlag = true;
        }
        public UploadTask(String filePath, String cosPath, String bucket, Context context, UploadListener listener,boolean flag) {
            this.filePath = filePath;
            this.cosPath = cosPath;
            this.bucket = bucket;
            this.context = context;
            this.listener = listener;
            this.useDirFlag = flag;
        }

        @Override
        public void run() {
            doUpload(filePath,cosPath,context,bucket,listener,useDirFlag);
        }
    }
}
