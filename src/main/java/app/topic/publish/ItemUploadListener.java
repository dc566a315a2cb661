/*
 * Handles one image's upload result when credentials had to be fetched first, updating the
 * counters shared on TopicPublisher. Each result bumps the completed count and, when it carries a
 * URL, writes that URL into the image model and bumps the success count. The callback that brings
 * the completed count up to imageCount either submits the topic or offers a retry for the images
 * that still hold local paths.
 */
package app.topic.publish;

import com.sina.sina973.returnmodel.AlbumContentCommitModel;

import cos.upload.CosUploader;
import cos.upload.UploadResultHolder;

import java.util.List;

class ItemUploadListener implements CosUploader.UploadListener{

    final ImageUploadListener parent;
    final AlbumContentCommitModel model;

    ItemUploadListener(ImageUploadListener parent, AlbumContentCommitModel model) {
        this.parent = parent;
        this.model = model;
    }

    @Override
    public void onResult(UploadResultHolder uploadResultHolder) {

        // Drops the result if the user pressed back, or if a newer round has swapped in a new
        // completedCount instance, so late callbacks cannot advance the current round.
        if (parent.publisher.cancelled || parent.round != parent.publisher.completedCount) {
            return;
        }
        // Counted before the URL check so that failed uploads also move the round toward its end.
        parent.publisher.completedCount.addAndGet(1);
        if(uploadResultHolder !=null&& uploadResultHolder.result!=null&& uploadResultHolder.result.accessUrl !=null){
            if(uploadResultHolder.result.accessUrl.contains("http://") || uploadResultHolder.result.accessUrl.contains("https://"))
                model.setImg_id(uploadResultHolder.result.accessUrl);
            else
                model.setImg_id("http://" + uploadResultHolder.result.accessUrl);
            parent.publisher.uploadedCount.addAndGet(1);

        }
        // imageCount is read at this moment rather than captured, so it is the latest round's
        // size.
        if(parent.publisher.completedCount.get()==parent.publisher.imageCount){
            if(parent.publisher.uploadedCount.get()==parent.publisher.imageCount){
                parent.publisher.submitTopic(parent.activity, parent.mode, parent.title, parent.absId, parent.sectionId, parent.medias, parent.ownerKey);
            }else{
                if(parent.publisher.progressDialog!=null){
                    parent.publisher.progressDialog.dismiss();
                }
                int failedcount = parent.publisher.imageCount - parent.publisher.uploadedCount.get();
                List<AlbumContentCommitModel> images = parent.publisher.filterLocalImages(parent.images);
                parent.publisher.showRetryDialog(parent.activity, parent.mode, parent.title, parent.absId, parent.sectionId, parent.medias, images, failedcount, parent.ownerKey);
            }
        }
    }
}
