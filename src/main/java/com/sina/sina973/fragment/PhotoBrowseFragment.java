/*
 * Shows one image in a zoomable photo view. The image comes from an ImageModel passed to the
 * constructor, or else from the imageUrl string. Tapping the photo asks the host
 * AlbumImageBrowseActivity to refresh its browser; under other hosts a tap does nothing.
 */
package com.sina.sina973.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.sina.sina973.R;
import com.sina.sina973.activity.AlbumImageBrowseActivity;
import com.sina.sina973.custom.photoDraweeView.FitSizePhotoDraweeView;
import com.sina.sina973.custom.photoDraweeView.PhotoTapListener;
import com.sina.sina973.returnmodel.ImageModel;

/**
 * 图片浏览
 */
public class PhotoBrowseFragment extends BaseFragment2 {

    /**
     * Read only when imageModel is null; while the string is empty, initPhotoView sets no image.
     */
    private String imageUrl = "";
    private ImageModel imageModel;
    private FitSizePhotoDraweeView photoView;

    public PhotoBrowseFragment() {
    }

    /**
     * Android re-creates fragments through the no-argument constructor, so after such a
     * re-creation imageModel is null and initPhotoView falls back to imageUrl.
     */
    public PhotoBrowseFragment(ImageModel imageModel) {
        this.imageModel = imageModel;
    }


    private void initPhotoView(View v){
        photoView = v.findViewById(R.id.iv_photo);
        // The model takes precedence; the URL is parsed into a Uri only when there is no model and
        // the string is not empty.
        if(imageModel != null){
            photoView.setImageModel(imageModel);
        } else if(!TextUtils.isEmpty(imageUrl)){
            photoView.setImageURI(Uri.parse(imageUrl));
        }
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Only an AlbumImageBrowseActivity host reacts to the tap; for any other host the
                // tap is ignored.
                FragmentActivity activity = getActivity();
                if(activity instanceof AlbumImageBrowseActivity){
                    ((AlbumImageBrowseActivity) activity).refreshBrowser();
                }
            }
        });
    }

    @Override
    protected void applyStatusBarColor() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The layout is inflated and the photo set only when detachOldView returns true; otherwise
        // the existing view is returned as it is.
        if(detachOldView()){
            contentView = inflater.inflate(R.layout.fragment_photo_browse,container,false);
            initPhotoView(contentView);
            return contentView;
        }else{
            return contentView;
        }
    }

}
