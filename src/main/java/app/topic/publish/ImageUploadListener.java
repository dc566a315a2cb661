/*
 * Bridges a credential request to the per-image uploads: once credentials arrive, each pending
 * local image is uploaded with an ItemUploadListener that reports back through this object. The
 * fields hold the publish arguments so the last upload callback can still raise the submit or the
 * retry dialog.
 */
package app.topic.publish;

import android.app.Activity;

import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.returnmodel.AlbumContentCommitModel;

import cos.upload.CosUploader;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class ImageUploadListener implements CosUploader.RefreshCallback{

    final TopicPublisher publisher;
    final List images;
    final Activity activity;
    final String mode;
    final String title;
    final String absId;
    final String sectionId;
    final List medias;
    final String ownerKey;
    /**
     * Same AtomicInteger instance as publisher.completedCount at construction; a later round
     * replaces that field, so a reference mismatch marks this round's callbacks as stale.
     */
    final AtomicInteger round;

    ImageUploadListener(TopicPublisher publisher, List images, Activity activity, String mode, String title, String absId, String sectionId, List medias,String ownerKey) {
        this.publisher = publisher;
        this.images = images;
        this.activity = activity;
        this.mode = mode;
        this.title = title;
        this.absId = absId;
        this.sectionId = sectionId;
        this.medias = medias;
        this.ownerKey = ownerKey;
        this.round = publisher.completedCount;
    }

    @Override
    public void onFailure() {
        if (publisher.progressDialog != null) {
            publisher.progressDialog.dismiss();
        }
        CenterToast toast = new CenterToast(activity);
        toast.setMessage("服务器开小差，请稍后再试~");
        toast.show();
    }

    @Override
    public void onSuccess() {
        for (final AlbumContentCommitModel image : (List<AlbumContentCommitModel>) images) {
            CosUploader.getInstance().upload(image.getImg_id().replace("file://", ""), publisher.getFileName(image.getImg_id()), activity, "client-forum", new ItemUploadListener(this, image));
        }
    }
}
