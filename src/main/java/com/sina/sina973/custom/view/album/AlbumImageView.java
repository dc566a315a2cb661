/*
 * Shows one album image inside an editor item and tracks whether it is in view or edit mode. The
 * constructors inflate a layout holding a static image view, a long-image view, a GIF view, a
 * focus frame and an edit icon. bindModel then sizes those children from the image's width and
 * height and loads the picture into either the GIF view or the static pair. onRelease and execute
 * move the shared state field between EDIT_IMG_VIEW and EDIT_IMG_EDIT, showing or hiding the frame
 * and icon to match. getContent hands the bound image back as an "image" item, first copying a
 * remote picture out of the Fresco disk cache.
 */
package com.sina.sina973.custom.view.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.overlay.RunningEnvironment;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.EvrefenGifView;
import com.sina.sina973.returnmodel.AlbumItemImageMode;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.utils.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AlbumImageView extends RelativeLayout implements ReleaseCallback, ContentProvider, ActionCallback {

    private ImageView editIcon;
    private EvrefenGifView gifView;
    private SubsamplingScaleImageView longImageView;
    private ColorSimpleDraweeView draweeView;
    private ImageView focusFrame;


    private ViewState state = ViewState.EDIT_IMG_VIEW;
    private AlbumTextListener listener;
    private AlbumItemImageMode image;
    private Context context;


    public AlbumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Turns an image size into display pixels through DisplayUtils.calculateItemSize. When either
     * dimension is zero the size is unknown, so a fixed 710 by 455 is passed instead and nothing
     * is ever computed from a zero side.
     */
    private int[] computeSize(int width, int height) {
        if (width == 0 || height == 0) {
            return DisplayUtils.calculateItemSize(context, 710,
                    455, 1, 0, 0, 0);
        }
        return DisplayUtils.calculateItemSize(context, width,
                height, 1, 0, 0, 0);
    }

    // Copies the image from the disk cache into the "upload" folder and returns the copy's path.
    private String cacheImageFile(String fileurl) {
        // Builds the same encoded cache key that Fresco uses for this URI, so the lookup finds the
        // file the pipeline has already downloaded. If nothing is cached yet, the method gives up
        // with an empty string rather than fetching the image.
        ImageRequest imageRequest = ImageRequest.fromUri(fileurl);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, RunningEnvironment.getInstance().getApplicationContext());
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource == null) {
            return "";
        }

        // The cast holds only while the main file cache hands back file-backed resources. The
        // cache file itself is only read here and never modified.
        File mFile = ((FileBinaryResource) resource).getFile();

        // External cache storage is preferred, and the internal cache directory is the fallback
        // when it is unavailable. The "upload" folder is created on first use.
        String folderPath = (context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir()).getAbsolutePath() + File.separator + "upload";
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        // The copy is named after the cache file plus ".jpg", so copying the same cached picture
        // again overwrites the earlier copy instead of adding a new file.
        File file = new File(folderPath, mFile.getName() + ".jpg");
        if (mFile != null) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(mFile);
                out = new FileOutputStream(file);
                // Copies in 1 KB chunks. On an IOException the trace is printed and an empty
                // string is returned.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                // Both streams are closed on every path, including the early empty return.
                // Failures while closing are ignored, so they cannot replace the result.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }


        return file.getAbsolutePath();
    }

    /**
     * Hides the soft keyboard tied to this view's window token, which closes any keyboard open in
     * the same window.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    private void initView(Context context) {
        this.context = context;
        int layoutId = getLayoutId();
        View view = LayoutInflater.from(context).inflate(layoutId, this, true);
        this.draweeView = (ColorSimpleDraweeView) view.findViewById(R.id.album_pop_ms_image_view);
        this.longImageView = (SubsamplingScaleImageView) view.findViewById(R.id.album_pop_ms_longimg_view);
        // Zoom is off, so the long-image view acts as a plain display and does not zoom on pinch
        // inside the editor.
        this.longImageView.setZoomEnabled(false);
        this.gifView = (EvrefenGifView) view.findViewById(R.id.album_pop_ms_gif_view);
        this.focusFrame = (ImageView) view.findViewById(R.id.z_album_image_focus);
        this.editIcon = (ImageView) view.findViewById(R.id.z_album_edit_icon);
        // Tapping the edit icon only reports ItemState.VIEW_IMG to the listener. The view does not
        // change its own state here, and with no listener set the tap does nothing.
        this.editIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStateChanged(ItemState.VIEW_IMG);
                }
            }
        });
        // Losing focus hides the frame and icon but leaves state untouched, so state can still
        // read EDIT_IMG_EDIT after another item takes focus.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    focusFrame.setVisibility(View.GONE);
                    editIcon.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onRelease() {
        // Acts as a toggle. EDIT_IMG_VIEW goes to EDIT_IMG_EDIT with the frame and icon shown. Any
        // other state except VIEW_IMG_VIEW goes back to EDIT_IMG_VIEW with them hidden.
        // VIEW_IMG_VIEW is left as it is.
        if (state == ViewState.EDIT_IMG_VIEW) {
            focusFrame.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            setViewState(ViewState.EDIT_IMG_EDIT);
        } else if (state != ViewState.VIEW_IMG_VIEW) {
            focusFrame.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            setViewState(ViewState.EDIT_IMG_VIEW);
        }

        // Focus is taken on every release, so that a later loss of focus runs the listener set in
        // initView and hides the frame.
        requestFocus();
        hideKeyboard();
    }

    @Override
    public void execute() {
        // Returns the item to its plain viewing look and state whatever the current state is, with
        // no toggle check.
        focusFrame.setVisibility(View.GONE);
        editIcon.setVisibility(View.GONE);
        setViewState(ViewState.EDIT_IMG_VIEW);
    }

    @Override
    public AlbumItemModel getContent() {
        // Returns null until bindModel has stored an image.
        if (image != null) {
            AlbumItemModel model = new AlbumItemModel();
            model.setType("image");
            model.setImage(image);
            if (image.getUrl().startsWith("http")) {
                String fileUrl = cacheImageFile(image.getUrl());
                if (!fileUrl.isEmpty()) {
                    image.setUrl("file://" + fileUrl);
                }
            }

            return model;
        }
        return null;
    }

    public ViewState getViewState() {
        return state;
    }

    public void bindModel(AlbumItemModel item, boolean isPlayGif) {
        // A null focus flag leaves the current state and the frame and icon visibility as they
        // were; only an explicit true or false resets them.
        if (item.getFocus() != null) {
            if (item.getFocus().isFocus()) {
                state = ViewState.EDIT_IMG_EDIT;
                focusFrame.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.VISIBLE);
            } else {
                state = ViewState.EDIT_IMG_VIEW;
                focusFrame.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
            }
        }

        image = item.getImage();
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        // Computed up front but used only in the wide-image branch below.
        int[] widthAndHeight = computeSize(imgWidth, imgHeight);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) draweeView.getLayoutParams();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The image width is treated as dp. Example: a 300 dp wide image on a density-3 screen is
        // 900 px, which fits a 1080 px screen, so the children are centred at 900 px wide and the
        // image's height in px. An image wider than the screen takes its size from computeSize
        // instead.
        if (DisplayUtils.dpToPx(context, imgWidth) < screenWidth) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.width = DisplayUtils.dpToPx(context, imgWidth);
            layoutParams.height = DisplayUtils.dpToPx(context, imgHeight);
            draweeView.setLayoutParams(layoutParams);
            // The three image views receive the same LayoutParams object, so they share one size
            // and one centring rule.
            gifView.setLayoutParams(layoutParams);
            longImageView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams frameParams = (LayoutParams) focusFrame.getLayoutParams();
            frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            frameParams.width = DisplayUtils.dpToPx(context, imgWidth);
            frameParams.height = DisplayUtils.dpToPx(context, imgHeight);
            focusFrame.setLayoutParams(frameParams);
        } else {
            layoutParams.width = widthAndHeight[0];
            layoutParams.height = widthAndHeight[1];
            draweeView.setLayoutParams(layoutParams);
            gifView.setLayoutParams(layoutParams);
            longImageView.setLayoutParams(layoutParams);
            // The focus frame gets its own params set to the same size, so it outlines whichever
            // image view is showing.
            ViewGroup.LayoutParams frameParams = focusFrame.getLayoutParams();
            frameParams.width = widthAndHeight[0];
            frameParams.height = widthAndHeight[1];
            focusFrame.setLayoutParams(frameParams);
        }
        // GIF detection is only a case-sensitive check of the URL ending, so a GIF with any other
        // ending goes down the static path.
        boolean isGif = image.getUrl().endsWith(".gif");
        gifView.setVisibility(isGif ? View.VISIBLE : View.GONE);
        draweeView.setVisibility(isGif ? View.GONE : View.VISIBLE);
        longImageView.setVisibility(isGif ? View.GONE : View.VISIBLE);
        if (isGif) {
            gifView.loadGif(item.getImage().getUrl(), isPlayGif);
        } else {
            // For non-GIF URLs, both the static view and the long-image view are left visible.
            // Both are handed to loadAdaptive together with the image size and isGif, which is
            // always false here.
            draweeView.loadAdaptive(image.getUrl(), draweeView, longImageView, imgWidth, imgHeight, isGif);
        }
    }

    public AlbumImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setViewState(ViewState state) {
        this.state = state;
    }

    /**
     * Called from initView during construction. A subclass may return another layout, but it must
     * still contain every view id looked up there, or the casts and calls in initView fail.
     */
    protected int getLayoutId() {
        return R.layout.evrefen_album_image_layout;
    }

    public void setListener(AlbumTextListener listener) {
        this.listener = listener;
    }
}
