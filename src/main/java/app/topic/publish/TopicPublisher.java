/*
 * Publishes a forum topic, either creating a new one or editing an existing one, after uploading
 * any local images it contains. publish resets state, shows a loading dialog, and then either
 * submits at once or hands the local images to uploadImages. Each upload round rewrites image ids
 * to the returned URLs. Once every callback has arrived, the round calls submitTopic or
 * showRetryDialog, and the retry dialog's buttons start another round or submit anyway. One shared
 * instance holds the round counters, the cancel flag set by the back key and the owner key. Every
 * asynchronous step rechecks the flag and the key, so results from a cancelled or superseded
 * publish are ignored.
 */
package app.topic.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.TopicEditRequestModel;
import com.sina.sina973.returnmodel.AlbumContentCommitModel;
import com.sina.sina973.returnmodel.TopicEditModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.NetworkUtils;

import app.model.TopicPublishedEvent;
import cos.upload.CosUploader;
import cos.upload.UploadResultHolder;
import ui.toast.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TopicPublisher {
    private static TopicPublisher instance = null;
    private TopicPublisher(){

    }
    /**
     * Per-round state: imageCount is the number of images in the round, completedCount counts
     * callbacks received, and uploadedCount counts those that returned a URL. uploadImages
     * replaces both counters with new instances for each round.
     */
    int imageCount =0;
    AtomicInteger completedCount;
    AtomicInteger uploadedCount;
    private String ownerKey="";  //被Owner拥有的Key,判断当前请求的Key是否和Owner当前的Key一致,不一致则丢弃该请求
    /**
     * Shared loading dialog reused by publish, submit and retry; it is set to null after a
     * successful submit.
     */
    LoadingDialog progressDialog;
    /**
     * 1 for edit and 0 for create; derived from the string mode and sent as the request's mark.
     */
    private int mode;
    /**
     * Set by the back key on the loading dialog and reset by publish; upload callbacks,
     * submitTopic and its response all return early while it is true.
     */
    boolean cancelled = false;
    /**
     * Posts a TopicPublishedEvent on the default EventBus after each successful submit. Only for
     * create (case-insensitive) does it also report the post_topic user task with the new thread
     * id, and only when that task is available; the task callbacks ignore the outcome.
     */
    private void notifyPublished(String mode,String threadId){
        TopicPublishedEvent topicPublishedEvent = new TopicPublishedEvent();
        org.greenrobot.eventbus.EventBus.getDefault().post(topicPublishedEvent);
        //用户完成发帖任务
        if(mode.equalsIgnoreCase("create")){
            if(UsrTaskManager.getInstance().isTaskAvailable("post_topic")){
                final UsrTaskAdditionObj additionObj = new UsrTaskAdditionObj();
                additionObj.setTopicid(threadId);
                UsrTaskManager.getInstance().doTaskWithAddition("post_topic", additionObj, new UsrTaskManager.DoTaskCallback() {
                    @Override
                    public void onSuccess(String completedKey, long amount, String msg) {

                    }

                    @Override
                    public void onFailure(String failedKey, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Lazily creates the single shared instance with double-checked locking, so every publish
     * shares one set of counters, flags and dialog.
     */
    public static TopicPublisher getInstance(){
        if(instance == null){
            synchronized (TopicPublisher.class){
                if(instance == null){
                    instance = new TopicPublisher();
                }
            }
        }
        return instance;
    }

    /**
     * medias is the full ordered content list. localImages only has to be non-empty to take the
     * image path, because the images themselves are found by type within medias.
     */
    public void publish(final Activity activity,final String mode,final String title,final String absId,final String sectionId,
                                  List<AlbumContentCommitModel> medias, List<String> localImages, String ownerKey){

        // Without a network nothing is shown or started, and state from a previous publish is left
        // as it was.
        if (!checkNetwork()) return;

        //上传前重置cancel
        cancelled = false;

        //默认会认为owner是一个空的String
        this.ownerKey = ownerKey;
        // A new dialog is created for each publish and overwrites the field, so older flows that
        // dismiss or reuse the field act on this one.
        progressDialog = new LoadingDialog(activity);

        //点击返回键时，取消加载
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if(i==KeyEvent.KEYCODE_BACK){
                    cancelled = true;
                }
                // Returning false leaves the key event unconsumed, so the dialog still handles
                // back in the usual way after cancelled is set.
                return false;
            }
        });
        // Only exactly "edit" selects edit mode; any other string is treated as create.
        if(mode.equals("edit")){
            this.mode = 1;
            progressDialog.setMessage("正在修改主题");
        }else{
            this.mode = 0;
            progressDialog.setMessage("正在创建主题");
        }
        progressDialog.showWithCallback();
        // Work continues on the list returned by MapParser.parseList. Later img_id rewrites happen
        // on its elements, so those entries are what submitTopic serializes.
        List<AlbumContentCommitModel> deepcopyMedias = MapParser.parseList(medias);

        if(localImages!=null&&localImages.size()>0){
            List<AlbumContentCommitModel> imagemedias = filterImages(deepcopyMedias, localImages);
            List<AlbumContentCommitModel> waitToUploadMedias = filterLocalImages(imagemedias);
            // Every image already has an http(s) id, for example an edit that adds no new
            // pictures, so no upload is needed.
            if(waitToUploadMedias==null||waitToUploadMedias.size()==0){
                submitTopic(activity, mode, title, absId, sectionId, deepcopyMedias, ownerKey);
                return;
            }else {
                uploadImages(activity, mode, title, absId, sectionId, deepcopyMedias, waitToUploadMedias,ownerKey);
            }
        }else{
            submitTopic(activity, mode, title, absId, sectionId,deepcopyMedias,ownerKey);
        }
    }

    /**
     * Shows an icon toast from a resource id and returns false when no network is available; it is
     * checked before publishing and before a retry.
     */
    private boolean checkNetwork(){
        if(!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())){
            ToastManager.getInstance(AppContext.getInstance().getContext()).showIcon(AppContext.getInstance().getContext(),2131624065);
            return false;
        }
        return true;
    }

    /**
     * 从原先的图片中筛选出未被完全上传的图片,提交给CosUploader
     */
    final List<AlbumContentCommitModel> filterLocalImages(List<AlbumContentCommitModel> images){
        List<AlbumContentCommitModel> resultList = new ArrayList<>();
        for (AlbumContentCommitModel image:images) {
            if(image != null && isImage(image)){
                if(!containsText(image.getImg_id(),"http://")&&!containsText(image.getImg_id(), "https://")){
                    resultList.add(image);
                }
            }
        }
        return resultList;
    }

    /**
     * 判断一段字符串中是否包含指点的字符串
     */
    private boolean containsText(String str,String pattern){
        if(str==null||pattern==null) return false;
        return str.contains(pattern);
    }

    private List<AlbumContentCommitModel> filterImages(List<AlbumContentCommitModel> list,List<String> images){
        List<AlbumContentCommitModel> finalImages = new ArrayList<>();
        for (AlbumContentCommitModel data:list) {
            // Keeps the entries whose type is "image", in order and as the same element
            // references; unlike isImage, this requires getType() to be non-null.
            if(data.getType().equals("image")){
                finalImages.add(data);
            }
        }
        return finalImages;
    }
    private boolean isImage(AlbumContentCommitModel data){
        return (data!=null&&data.getType()!=null&&data.getType().equals("image"));
    }

    /**
     * 上传图片
     */
    private void uploadImages(final Activity activity,final String mode,final String title,final String absId,final String sectionId,final List<AlbumContentCommitModel> medias,final List<AlbumContentCommitModel> waitToUploadImages,final String ownerKey){
        // Each call starts a new round; the fresh counter instances make callbacks from any
        // earlier round fail the reference check below.
        imageCount = waitToUploadImages.size();
        completedCount = new AtomicInteger(0);
        uploadedCount = new AtomicInteger(0);
        // Captured so that this round's callbacks compare against their own totals even after the
        // fields are replaced.
        final int roundImageCount = imageCount;
        final AtomicInteger roundCompleted = completedCount;
        final AtomicInteger roundUploaded = uploadedCount;

        // With credentials ready, the uploads start immediately; otherwise ImageUploadListener
        // requests credentials and starts the same uploads in its onSuccess.
        if(CosUploader.getInstance().isCredentialReady()){
            for (final AlbumContentCommitModel image:waitToUploadImages) {

                CosUploader.getInstance().upload(image.getImg_id().replace("file://",""), getFileName(image.getImg_id()), activity, "client-forum", new CosUploader.UploadListener() {
                    @Override
                    public void onResult(UploadResultHolder holder) {

                        // Reference comparison: if uploadImages has run again, completedCount is a
                        // new instance and this stale callback is ignored.
                        if(cancelled || roundCompleted != completedCount){
                            return;
                        }
                        // Counted before the result is checked, so every callback, success or
                        // failure, moves the round toward completion.
                        roundCompleted.addAndGet(1);
                        if(holder!=null&&holder.result!=null&&holder.result.accessUrl!=null){
                            if(holder.result.accessUrl.contains("http://") || holder.result.accessUrl.contains("https://"))
                                image.setImg_id(holder.result.accessUrl);
                            else
                                image.setImg_id("http://" + holder.result.accessUrl);
                            roundUploaded.addAndGet(1);
                        }
                        // Only the callback that completes the round acts. With 3 images, the
                        // third result triggers a submit if 3 URLs came back, or a retry prompt if
                        // fewer did.
                        if(roundCompleted.get()==roundImageCount){
                            if(roundUploaded.get()==roundImageCount){
                                submitTopic(activity, mode, title, absId, sectionId, medias,ownerKey);
                            }else{
                                if(progressDialog!=null){
                                    progressDialog.dismiss();
                                }

                                int failedcount = roundImageCount - roundUploaded.get();
                                // The failed images are those whose img_id is still a local path
                                // after this round.
                                List<AlbumContentCommitModel> images = filterLocalImages(waitToUploadImages);
                                showRetryDialog(activity, mode, title, absId, sectionId, medias, images, failedcount,ownerKey);

                            }
                        }
                    }
                });
            }
        }else{
            CosUploader.getInstance().requestCredentials(new ImageUploadListener(this, waitToUploadImages, activity, mode, title, absId, sectionId, medias,ownerKey));
        }
    }
    /**
     * Sends the create or edit request with every media entry serialized as JSON, then closes the
     * activity on success or shows a failure toast.
     */
    final void submitTopic(final Activity activity, final String mode, final String title, final String absId, final String sectionId, List<AlbumContentCommitModel> medias,final String ownerKey){

        if(cancelled){
            return;
        }
        // A newer publish with a different owner key has replaced this.ownerKey, so this older
        // flow stops without sending anything.
        if(this.ownerKey!=null&&!this.ownerKey.equals(ownerKey)){
            //对比Owner密钥
            return;
        }

        TopicEditRequestModel requestModel = new TopicEditRequestModel(ApiUrls.v3ApiBaseUrl,ApiUrls.topicEditPath);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.post);
        config.setAsync(true);
        config.setCacheEnabled(false);
        config.setRetryEnabled(false);
        config.setTimeout(ApiUrls.longTimeout);
        config.setReturnDataType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(TopicEditModel.class);
        //组装请求用的数据
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        requestModel.setTitle(title);
        requestModel.setSectionid(sectionId);
        // The dialog is dismissed and shown again with a mode-specific message; absId goes into
        // the request only when editing.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        if(mode.equals("edit")){
            this.mode = 1;
            requestModel.setAbsId(absId);
            progressDialog.setMessage("正在修改主题");
        }else{
            this.mode = 0;
            progressDialog.setMessage("正在创建主题");
        }
        requestModel.setMark(this.mode);
        progressDialog.showWithCallback();

        // Serialized after the uploads, so image entries carry the returned URLs, or local paths
        // for any images the user chose to post without retrying.
        requestModel.setMedias(JSON.toJSONString(medias));

        RequestDispatcher.request(true, 1, requestModel, config, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel taskModel) {
                // Rechecked because the user may cancel, or a new publish may start, while the
                // request is in flight.
                if(cancelled){
                    return;
                }
                if(TopicPublisher.this.ownerKey!=null&&!TopicPublisher.this.ownerKey.equals(ownerKey)){
                    //对比Owner密钥
                    return;
                }
                try {
                    // The result is compared as text against "200"; a null result throws and is
                    // handled by the catch below.
                    if(taskModel.getResult().equalsIgnoreCase(String.valueOf(200))){
                        // A 200 response without a return model leaves the dialog open and shows
                        // no message.
                        if(taskModel.getReturnModel()!=null){//返回数据为editModel
                            TopicEditModel model = (TopicEditModel) taskModel.getReturnModel();
                            String absId = model.getAbsId();

                            if(progressDialog!=null){
                                progressDialog.dismiss();
                                // Cleared after success; the next publish creates a new dialog.
                                progressDialog = null;
                            }
                            //发表新贴子或修改贴子都关闭Activity
                            if(TopicPublisher.this.mode ==0){
                                //提交成功
                                notifyPublished(mode, absId);
                                // Create finishes the editor and opens the new topic's detail page
                                // by the returned id, while edit only finishes the editor.
                                finishAndOpen(activity, absId, true);
                            }else{
                                notifyPublished(mode, absId);
                                finishAndOpen(activity, absId, false);
                            }
                        }
                    }else{
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }

                        CenterToast toast = new CenterToast(activity);
                        // The server's message is preferred; otherwise a generic failure text is
                        // shown.
                        if(!TextUtils.isEmpty(taskModel.getMessage())){
                            toast.setMessage(taskModel.getMessage());
                            toast.show();
                        }else{
                            toast.setMessage("提交失败");
                            toast.show();
                        }
                    }
                }catch (Exception ex){
                    // Any exception while handling the response, such as a return model of another
                    // type, ends in the same generic failure toast.
                    ex.printStackTrace();
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    CenterToast toast = new CenterToast(activity);
                    toast.setMessage("提交失败");
                    toast.show();
                }
            }
        }, null);
    }

    /**
     * 获取文件名
     */
    final String getFileName(String id){
        if(!TextUtils.isEmpty(id)){
            File file = new File(id);
            return file.getName();
        }else {
            return null;
        }
    }
    private void finishAndOpen(final Activity activity, final String topicId,boolean isOpen){
        // The activity is finished first and still serves as the context for openTopic.
        activity.finish();
        if(isOpen){
            TopicDetailFragment.openTopic(activity, topicId);
        }
    }

    //显示重试对话框
    final void showRetryDialog(final Activity activity, final String mode, final String title, final String absId, final String sectionId,final List<AlbumContentCommitModel> medias, final List<AlbumContentCommitModel> images, int failedcount, final String ownerKey){
        //提示用户是性重试还是直接发表
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
        builder.setTitle("提示");
        // failedcount only fills in the message; the retry itself works from the images list.
        builder.setMessage("有" + failedcount + "张图片上传失败,请重新提交");
        builder.setPositiveButton("重新提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(!checkNetwork()){
                    return;
                }
                // The shared dialog is shown again with a mode message before the new round
                // starts.
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                if(mode.equals("edit")){
                    TopicPublisher.this.mode = 1;
                    progressDialog.setMessage("正在修改主题");
                }else{
                    TopicPublisher.this.mode = 0;
                    progressDialog.setMessage("正在创建主题");
                }
                progressDialog.showWithCallback();
                // images holds only the failed images, while medias stays the full list, so images
                // that succeeded earlier keep their URLs.
                uploadImages(activity, mode, title, absId, sectionId, medias, images,ownerKey);
            }
        });
        builder.setNegativeButton("直接发表", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Submits with the failed images still holding local paths in medias.
                submitTopic(activity, mode, title, absId, sectionId, medias,ownerKey);
            }
        });
        builder.create().show();
    }

}
