/*
 * Lets the user pick local photos from the MediaStore, or take a new one with the camera, and
 * hands the result back to the hosting activity. When the view is created, a background thread
 * scans JPEG, PNG and GIF images into folderMap, grouped by parent directory name, then posts to
 * handler, which builds the grid adapter on the main thread. In mode 0 one picked image goes to
 * ClipImageActivity and the cropped bytes come back as a single cover model. In any other mode
 * taps toggle entries in selectedImages, which is returned under "photo_select_model" on confirm,
 * after a camera shot, or after the preview screen returns. A child PhotoFolderFragment tagged
 * FOLDER_FRAGMENT_TAG shows the folder list over the grid and is added or removed by the same
 * transaction pattern in several places.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.just.agentweb.download.R;
import com.sina.sina973.activity.AlbumImageBrowseActivity;
import com.sina.sina973.activity.ClipImageActivity;
import com.sina.sina973.custom.photoDraweeView.FitSizeSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.ImageModel;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.ImageFileUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sina973.utils.ViewUtils;
import com.yanzhenjie.permission.SettingService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Owns the picker state that the adapter, its listeners, the handler and onActivityResult all read
 * and write, so the inner classes act directly on these fields rather than on copies.
 */
public class PhotoPickerFragment extends BaseFragment2 implements View.OnClickListener {
    private View toolbarView;
    private View bottomBarView;
    private ImageView backButton;
    private TextView folderNameView;
    private ImageView folderArrow;
    private TextView previewView;
    private TextView confirmView;
    private RecyclerView recyclerView;

    private PhotoAdapter photoAdapter;

    /**
     * 图片类型，0 为裁剪封面（单选），其它为多选
     */
    private int imageType = 0;
    /**
     * 已选图片的起始数量，计入可选数量上限
     */
    private int startCount = 0;

    /**
     * Maps a parent directory name to its images, plus the "相机胶卷" key holding every scanned image
     * in query order; filled on the loader thread and read on the main thread after message 1.
     */
    private HashMap<String, ArrayList<ImageModel>> folderMap = new HashMap<String, ArrayList<ImageModel>>();
    /**
     * Key into folderMap for the list the grid shows; an empty string makes the toolbar show the
     * all-photos title.
     */
    private String currentFolder = "";
    /**
     * Current multi-select picks; entries are matched by big image URL rather than by reference,
     * so models parceled in through the intent still count as selected.
     */
    private ArrayList<ImageModel> selectedImages = new ArrayList<ImageModel>();

    /**
     * Loading indicator layered over popup_container; it stays in the loading state until the scan
     * finishes and the handler hides it.
     */
    private StateLayout folderPopup;
    private ViewGroup folderPopupContainer;
    private PhotoFolderFragment folderFragment;

    /**
     * Set when the camera is launched and read again in the camera result, so both steps build the
     * same path from photoDir plus this name.
     */
    private String photoFileName;
    private String photoDir;
    /**
     * Directory for GIF thumbnails; it is emptied at the start of every scan and refilled by
     * saveBitmap.
     */
    private String gifCacheDir;

    private String avatarFileName;
    private String coverImagePath;
    private String coverImageUrl;

    /**
     * Upper bound on selectedImages.size() + startCount; when fixedImageNum is true, confirm also
     * requires the sum to reach it.
     */
    private int maxImageNum = 100;
    private boolean fixedImageNum = false;

    @Override
    public void onAttach(Activity acitity) {
        super.onAttach(acitity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before onCreateView, because initViews uses imageType to decide
        // whether to show the bottom bar.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When detachOldView returns false, the contentView built earlier is returned as is, so
        // views are not inflated again and the image scan is not repeated.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.picker_fragment_photo_picker, container, false);
        initViews(contentView);
        loadLocalImages();
        return contentView;
    }

    /**
     * Folder list UI is being displayed?
     *
     * @return result
     */
    public boolean isFolderListShown() {
        // The child fragment is added and removed in place rather than hidden, so isAdded is
        // enough to tell whether the folder list is on screen.
        return folderFragment != null && folderFragment.isAdded();
    }

    protected void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.photo_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4)); // fixed 4
        previewView = (TextView) contentView.findViewById(R.id.preview);
        previewView.setOnClickListener(this);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);
        bottomBarView = contentView.findViewById(R.id.bottom_bar);
        // Mode 0 is single pick for cropping, so the preview and confirm bar is hidden; any other
        // value shows it.
        if (imageType == 0) {
            bottomBarView.setVisibility(View.GONE);
        } else {
            bottomBarView.setVisibility(View.VISIBLE);
        }

        initToolbar(contentView);
        initFolderPopup(contentView);
    }

    /**
     * Lets the host activity route the back key here; returns true only when an open folder list
     * was closed, so the activity can fall back to its own handling otherwise.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFolderListShown()) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentByTag(FOLDER_FRAGMENT_TAG);
                transaction.setCustomAnimations(R.anim.anim_in, R.anim.anim_out, R.anim.anim_in, R.anim.anim_out);
                if (fragment != null) {
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                    // Running the pending removal now makes isFolderListShown false right away, so
                    // a second back press in quick succession finishes the activity instead of
                    // trying to close the list again.
                    fragmentManager.executePendingTransactions();
                    // Puts back the unrotated arrow; toggleFolderList shows a 180-degree copy
                    // while the list is open.
                    folderArrow.setBackgroundDrawable(this.getResources().getDrawable(
                            R.drawable.select_image_arrow));
                }
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Called with a folderMap key; setImages expects a non-null list, so folderName has to be one
     * of the keys the scan produced.
     */
    public void switchFolder(String folderName) {
        currentFolder = folderName;
        // The empty key stands for the all-photos view, so its title comes from a string resource
        // instead of a directory name.
        folderNameView.setText(TextUtils.isEmpty(currentFolder) ? getActivity().getResources().getString(R.string.title_all_photo) : currentFolder);
        photoAdapter.setImages(folderMap.get(currentFolder));
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_folder:
            case R.id.folder_arrow:
                toggleFolderList();
                break;
            case R.id.back_button:
                // Back closes an open folder list first and only finishes the activity when no
                // list is shown, the same rule handleBackKey applies to the hardware key.
                if (isFolderListShown()) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment fragment = fragmentManager.findFragmentByTag(FOLDER_FRAGMENT_TAG);
                    transaction.setCustomAnimations(R.anim.anim_in, R.anim.anim_out, R.anim.anim_in, R.anim.anim_out);
                    if (fragment != null) {
                        transaction.remove(fragment);
                        transaction.commitAllowingStateLoss();
                        fragmentManager.executePendingTransactions();
                        folderArrow.setBackgroundDrawable(this.getResources().getDrawable(
                                R.drawable.select_image_arrow));
                    }
                } else {
                    finishWithTransition();
                }
                break;
            case R.id.preview:
                // Opens the preview on the whole current selection starting at index 0;
                // openPreview does nothing when the selection is empty.
                openPreview(selectedImages, 0, null);
                break;
            case R.id.confirm:
                // With a fixed count, confirm is refused until picks plus startCount reach the
                // maximum; for example maxImageNum 9, startCount 2 and 6 picks gives 8, which is
                // below 9, so the toast shows and the picker stays open.
                if (fixedImageNum && selectedImages.size() + startCount < maxImageNum) {
                    CenterToast toast = new CenterToast(getActivity());
                    toast.setMessage("必须选择" + maxImageNum + "张图片!");
                    toast.show();
                    return;
                }

                Intent i = new Intent();
                // The host reads the picked models under "photo_select_model"; the earlier start
                // count is not added to this list.
                i.putParcelableArrayListExtra("photo_select_model", selectedImages);
                getActivity().setResult(Activity.RESULT_OK, i);
                finishWithTransition();
                break;
        }
    }

    /**
     * Reads the picker options from the hosting activity's intent extras; each missing extra keeps
     * its default, and a missing start list becomes an empty list so later size checks and adds
     * never see null.
     */
    private void readArguments() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            selectedImages = intent.getParcelableArrayListExtra("photo_selected_start_data");
            if (selectedImages == null) {
                selectedImages = new ArrayList<ImageModel>();

            }
            startCount = intent.getIntExtra("photo_selected_start_count", 0);
            imageType = intent.getIntExtra("photo_selected_image_type", 0);
            maxImageNum = intent.getIntExtra("maxImgNum", 100);
            fixedImageNum = intent.getBooleanExtra("fixed_img_num", false);
        }
        // Camera shots are written to a "photo" folder at the root of external storage; the
        // trailing separator lets callers append photoFileName directly.
        photoDir = Environment.getExternalStorageDirectory() + File.separator + "photo" + File.separator;
        // Prefers the external cache and falls back to the internal cache when getExternalCacheDir
        // returns null, for example when external storage is not available.
        gifCacheDir = (getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir()).getAbsolutePath() + File.separator + "gif_thumbnail";
    }

    private void initToolbar(View contentView) {
        toolbarView = contentView.findViewById(R.id.headerbar);
        ViewUtils.setTextColor(toolbarView, getActivity()
                .getResources().getColor(R.color.black));
        ViewUtils.setText(toolbarView, getActivity()
                .getResources().getString(R.string.title_all_photo));

        ViewUtils.replaceEmptyView(getActivity(), toolbarView,
                R.layout.view_header_backbtn_layout);

        backButton = (ImageView) toolbarView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        folderNameView = (TextView) toolbarView.findViewById(R.id.switch_folder);
        folderNameView.setOnClickListener(this);
        // The folder switch and its arrow stay disabled until the scan finishes, because folderMap
        // and photoAdapter are not ready before that.
        folderNameView.setEnabled(false);

        folderArrow = (ImageView) toolbarView.findViewById(R.id.folder_arrow);
        folderArrow.setOnClickListener(this);
        folderArrow.setEnabled(false);
    }

    /**
     * The loading state is shown at once and hidden from handler message 1, so the user sees
     * progress while the background scan runs.
     */
    private void initFolderPopup(View view) {
        folderPopupContainer = (ViewGroup) view.findViewById(R.id.popup_container);
        folderPopup = new StateLayout(getActivity());
        folderPopup.attachTo(folderPopupContainer, this);
        folderPopup.setState(StateLayout.SHOW_LOADING);
    }

    private void startClipActivity(String ImageUrl) {
        ImageUrl = ImageUrl.replace("file://", "");
        Intent intent = new Intent(getActivity(), ClipImageActivity.class);
        intent.putExtra("input", ImageUrl);
        // Launched through the activity with request code 10020; the matching case in
        // onActivityResult expects the cropped image as a byte array extra named "data".
        getActivity().startActivityForResult(intent, 10020);
    }

    /**
     * Carries results from the loader thread and the camera permission path back to the main
     * thread: 1 means the scan finished, 2 means reading storage failed, 3 means the camera
     * permission request threw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may have been detached while the scan ran; without this check the
            // resource and view calls below would have no activity to use.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 1:
                    photoAdapter = new PhotoAdapter();
                    // The first screen shows the "相机胶卷" list, which holds every scanned image, not
                    // one directory.
                    photoAdapter.setImages(folderMap.get("相机胶卷"));
                    recyclerView.setAdapter(photoAdapter);
                    folderPopup.setState(StateLayout.HIDE_STATE);
                    // The buttons are enabled only here, after folderMap and the adapter exist, so
                    // folder switching cannot run against an unset adapter.
                    enableBottomButtons();
                    if (selectedImages != null) {
                        String bottom_photo_bar_text = getActivity().getString(R.string.bottom_photo_bar_text);
                        String format = String.format(bottom_photo_bar_text, selectedImages.size() + startCount);
                    }
                    break;
                case 2:
                    Toast.makeText(getActivity(), "没有读写手机存储的权限！", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), "没有获取手机相机的权限！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Enables the toolbar folder controls along with preview and confirm, all of which stay
     * disabled from initToolbar until loading completes.
     */
    private void enableBottomButtons() {
        folderArrow.setEnabled(true);
        folderNameView.setEnabled(true);
        previewView.setEnabled(true);
        confirmView.setEnabled(true);
    }

    /**
     * Toggles the folder list: an existing tagged child fragment is removed, otherwise the shared
     * PhotoFolderFragment gets the current map and folder and is added with a rotated arrow as the
     * open indicator.
     */
    private void toggleFolderList() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(FOLDER_FRAGMENT_TAG);
        transaction.setCustomAnimations(R.anim.anim_in, R.anim.anim_out, R.anim.anim_in, R.anim.anim_out);
        // The tag lookup, not the folderFragment field, decides the state, because the field keeps
        // its instance after removal and is reused on the next open.
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            folderArrow.setBackgroundDrawable(this.getResources().getDrawable(
                    R.drawable.select_image_arrow));
        } else {
            if (folderMap == null) {
                return;
            }
            if (folderFragment == null)
                folderFragment = new PhotoFolderFragment();
            // Data is pushed again on every open, so the list reflects the current folder even
            // when the fragment instance is reused.
            folderFragment.setData(folderMap, currentFolder);
            Bitmap rotateBitmap = BitmapUtils.rotateBitmap(
                    BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.select_image_arrow), 180.0F);
            // The list is added only when the rotated arrow bitmap could be made; otherwise the
            // tap leaves the screen unchanged.
            if (rotateBitmap != null) {
                folderArrow.setBackgroundDrawable(new BitmapDrawable(
                        this.getResources(), rotateBitmap));
                transaction.add(R.id.folder_list_container, folderFragment, FOLDER_FRAGMENT_TAG);
                // Putting the add on the back stack lets the fragment manager undo it as well as
                // the explicit remove calls.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private static final String FOLDER_FRAGMENT_TAG = "photoFolderTag";

    /**
     * The transition override is applied after finish so the closing animation uses the picker's
     * own animation pair.
     */
    private void finishWithTransition() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.picker_open, R.anim.picker_close);
    }

    /**
     * Without mounted external storage the picker shows a toast and closes itself before any
     * query, so the scan below may assume the storage is present.
     */
    private void loadLocalImages() {
        // 判断外存是否可用
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            CenterToast toast = new CenterToast(getActivity());
            toast.setMessage(getActivity().getResources()
                    .getString(R.string.no_sdcard_enable));
            toast.show();

            finishWithTransition();
            return;
        }
        // 获取ContentResolver对象，来操作手机的图片等信息
        final ContentResolver contentResolver = getActivity().getContentResolver();
        // The MediaStore query, bounds decoding and GIF thumbnail writes all do disk work, so they
        // run on a plain thread and report back only through handler.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //del last gif thumbnail cache
                deleteFileOrDir(gifCacheDir);
                // Before this, the GIF thumbnail cache from the last scan is deleted, so every
                // thumbnail in the new scan is written fresh.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = contentResolver;

                Cursor cursor = null;
                try {
                    // Selects only JPEG, PNG and GIF rows and sorts by modification time, newest
                    // first, which becomes the order of every folder list and the "相机胶卷" list.
                    cursor = mContentResolver.query(mImageUri, null,
                            MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png", "image/gif"},
                            MediaStore.Images.Media.DATE_MODIFIED + " desc");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                    // A failed query posts message 2 for the permission toast and finishes the
                    // activity; cursor stays null, so the check below ends the thread.
                    finishWithTransition();
                }

                if(cursor == null){
                    return;
                }

                // Collects every image in cursor order for the combined all-images entry, while
                // folderMap gathers the same models per directory.
                ArrayList<ImageModel> defImages = new ArrayList<ImageModel>();

                while (cursor.moveToNext()) {
                    // 获取图片的路径
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    String imageID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

                    // Rows with a zero width or height are filled in by decoding only the image
                    // header, so the size checks in the select listeners have real values; if
                    // decoding fails, outWidth and outHeight come back as -1.
                    if (width == 0 || height == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        width = options.outWidth;
                        height = options.outHeight;
                    }

                    Log.d("ImageLog", "bigUrl:" + path);
                    // Groups by the parent directory's simple name, so two directories with the
                    // same name in different places share one folderMap entry.
                    String folderName = new File(path).getParentFile().getName();
                    ImageModel model = new ImageModel();
                    model.setBigImage("file://" + path);
                    // A path containing ".gif" gets a small JPEG thumbnail as its small image;
                    // saveGifThumbnail returns null or an empty string on failure, and then no
                    // small image is set.
                    if(path.contains(".gif")){
                        String gifThumbnail = saveGifThumbnail("file://" + path);
                        if(gifThumbnail != null && gifThumbnail.length() > 0){
                            model.setSmallImage("file://" + gifThumbnail);
                        }

                    }
                    model.setOriginalHeight(height);
                    model.setOriginalWidth(width);
                    model.setOriginalSize(size);
                    // The same model object goes into both its folder list and defImages, so a
                    // model compares equal under either view.
                    if (folderMap.containsKey(folderName)) {
                        folderMap.get(folderName).add(model);
                    } else {
                        ArrayList<ImageModel> images = new ArrayList<ImageModel>();
                        images.add(model);
                        folderMap.put(folderName, images);
                    }
                    defImages.add(model);
                }
                // Stored after the loop, so a directory with the same name would be replaced by
                // the combined list.
                folderMap.put("相机胶卷", defImages);
                // Posts completion before closing the cursor; the handler reads only folderMap and
                // does not use the cursor.
                handler.sendEmptyMessage(1);
                cursor.close();
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Linear search by big image URL, used to keep preview results from adding an image that is
     * already selected.
     */
    private boolean containsImage(ArrayList<ImageModel> images, String img) {
        for (int j = 0; j < images.size(); j++) {
            ImageModel temp = images.get(j);
            if (temp.getBigImage().equals(img)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grid adapter whose position 0 is the camera cell and whose positions 1 to n map to images
     * index 0 to n-1; the listeners read and change the fragment's selectedImages and imageType
     * directly.
     */
    class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ImageModel> images = new ArrayList<ImageModel>();

        /**
         * Matches on non-null equal big image URLs, so a model without a URL never counts as
         * selected.
         */
        private boolean isSelected(ImageModel img) {
            if (selectedImages != null) {
                for (ImageModel path : selectedImages) {
                    if ((img.getBigImage() != null) && (path.getBigImage() != null)
                            && img.getBigImage().equals(path.getBigImage())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Removes only the first entry with a matching URL and stops, which is enough because the
         * select path never adds an already-selected URL.
         */
        private void removeSelected(ImageModel img) {
            if (selectedImages != null) {
                for (int i = 0; i < selectedImages.size(); i++) {
                    ImageModel path = selectedImages.get(i);
                    if ((img.getBigImage() != null) && (path.getBigImage() != null)
                            && img.getBigImage().equals(path.getBigImage())) {
                        selectedImages.remove(i);
                        return;
                    }
                }
            }
        }

        /**
         * An image counts as too small when either side is under 30 pixels; for example 29x800 is
         * rejected.
         */
        private boolean isTooSmall(ImageModel img) {
            return img.getOriginalHeight() < 30 || img.getOriginalWidth() < 30;
        }

        /**
         * Holds the list by reference, so the fragment's folderMap list and this adapter share one
         * list object.
         */
        public void setImages(ArrayList<ImageModel> images) {
            this.images = images;
        }

        @Override
        public int getItemCount() {
            // One more than the images for the leading camera cell, so an empty folder still shows
            // the camera entry.
            return images.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            // The view type decides the holder cast below; position 0 is always the camera holder.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case 0:
                    final CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
                    cameraViewHolder.cameraView.setOnClickListener(cameraViewHolder.cameraClickListener);
                    break;
                case 1:
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    // Image cells are offset by one because the camera cell occupies position 0;
                    // position 3 shows images index 2.
                    ImageModel model = images.get(position - 1);
                    String bigUrl = model.getBigImage();

                    // Holders are reused across positions, so the listeners are given the current
                    // position on every bind instead of once at creation.
                    imageViewHolder.selectListener.setPosition(imageViewHolder, position);
                    imageViewHolder.previewListener.setPosition(imageViewHolder, position);
                    imageViewHolder.imageView.setOnClickListener(imageViewHolder.selectListener);

                    // Images without a big URL are left without a load request.
                    if (!TextUtils.isEmpty(bigUrl)) {
                        FitSizeSimpleDraweeView frescoImage = imageViewHolder.imageView;
                        frescoImage.loadModel(model, frescoImage, null);
                    }
                    // The check area is hidden in mode 0; in the other modes the check icon is set
                    // from the selection on every bind, because a recycled holder would otherwise
                    // keep the previous image's checked state.
                    if (imageType == 0) {
                        imageViewHolder.checkArea.setVisibility(View.GONE);
                    } else {
                        imageViewHolder.checkArea.setVisibility(View.VISIBLE);
                        imageViewHolder.checkArea.setOnClickListener(imageViewHolder.selectListener);
                        if (isSelected(model)) {
                            imageViewHolder.checkIcon.setSelected(true);
                        } else {
                            imageViewHolder.checkIcon.setSelected(false);
                        }
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
            RecyclerView.ViewHolder holder = null;
            // viewType is 0 or 1 from getItemViewType, and passing it back through getItemViewType
            // maps 0 to 0 and 1 to 1, so the right layout is chosen.
            int itemViewType = getItemViewType(viewType);
            switch (itemViewType) {
                case 0:
                    View itemView = getActivity()
                            .getLayoutInflater().inflate(R.layout.picker_list_item_camera, null);
                    holder = new CameraViewHolder(itemView);
                    break;
                case 1:
                    View imgItemView = getActivity()
                            .getLayoutInflater().inflate(R.layout.picker_list_item_image, null);
                    holder = new ImageViewHolder(imgItemView);
                    break;

            }
            return holder;
        }

        /**
         * Only position 0 is type 0, the camera entry; every other position is type 1, an image.
         */
        @Override
        public int getItemViewType(int position) {
            // the first cell is the camera entry
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        /**
         * Holds the camera icon and one click listener created per holder and attached again on
         * every bind.
         */
        class CameraViewHolder extends RecyclerView.ViewHolder {
            ImageView cameraView;
            CameraClickListener cameraClickListener;

            public CameraViewHolder(View itemView) {
                super(itemView);
                int photoWidth = 88, photoHeight = 88;
                int columnNum = 4;
                int columnSpacing = 3;
                int topSpacing = 6;
                int leftSpacing = 6;
                int[] itemSize = DisplayUtils.calculateItemSize(getActivity(), photoWidth,
                        photoHeight, columnNum, columnSpacing, topSpacing, leftSpacing);
                cameraView = (ImageView) itemView
                        .findViewById(R.id.photo_camera_icon);
                cameraClickListener = new CameraClickListener();
            }

        }

        /**
         * Holds one image cell, with its thumbnail sized from DisplayUtils.calculateItemSize and
         * two listener objects reused across binds.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            FitSizeSimpleDraweeView imageView;
            ImageView checkIcon;
            ViewGroup checkArea;

            SelectClickListener selectListener;
            ImageClickListener previewListener;

            public ImageViewHolder(View itemView) {
                super(itemView);

                int photoWidth = 88, photoHeight = 88;
                int columnNum = 4;
                int columnSpacing = 3;
                int topSpacing = 6;
                int leftSpacing = 6;
                int[] itemSize = DisplayUtils.calculateItemSize(getActivity(), photoWidth,
                        photoHeight, columnNum, columnSpacing, topSpacing, leftSpacing);

                imageView = (FitSizeSimpleDraweeView) itemView
                        .findViewById(R.id.photo_item_image);
                // The two values returned by calculateItemSize become the thumbnail's width and
                // height, so each cell gets a computed size for the four-column grid.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
                        .getLayoutParams();
                layoutParams.width = itemSize[0];
                layoutParams.height = itemSize[1];
                imageView.setLayoutParams(layoutParams);

                checkIcon = (ImageView) itemView.findViewById(R.id.photo_item_check_icon);
                checkArea = (ViewGroup) itemView.findViewById(R.id.photo_item_check_area);


                selectListener = new SelectClickListener();
                previewListener = new ImageClickListener();
            }

        }

        /**
         * Handles taps on the thumbnail and the check area; mode 0 starts cropping, any other mode
         * toggles the selection for the bound position.
         */
        class SelectClickListener implements View.OnClickListener {
            ImageViewHolder holder;
            int position;

            /**
             * Stores the holder as well as the position so a toggle can update this cell's check
             * icon without a rebind.
             */
            public void setPosition(ImageViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                String bottom_photo_bar_text = getActivity().getString(R.string.bottom_photo_bar_text);
                // The position is the adapter position, so the image index is one lower because of
                // the camera cell.
                ImageModel model = images.get(position - 1);

                if (imageType == 0) {
                    // The crop source must be at least 600 wide and 400 high; 800x300 is refused
                    // because the height is below 400.
                    if (model.getOriginalWidth() < 600 || model.getOriginalHeight() < 400) {
                        CenterToast toast = new CenterToast(getActivity());
                        toast.setMessage("图片不能小于600*400！");
                        toast.show();
                        return;
                    }
                    String bigUrl = model.getBigImage();
                    if (!TextUtils.isEmpty(bigUrl)) {
                        startClipActivity(bigUrl);
                    }

                } else {
                    // GIFs over 5,000,000 bytes on disk are refused before the selection changes;
                    // the length is read from the path with the file scheme removed.
                    if (model.getBigImage() != null && model.getBigImage().contains(".gif")
                            && ImageFileUtils.getFileLength(model.getBigImage().replace("file://", "")) > 5000000L) {
                        CenterToast toast = new CenterToast(getActivity());
                        toast.setMessage("所选gif图片大于5M，超过了上传限制，不能上传！");
                        toast.show();
                        String format = String.format(bottom_photo_bar_text, selectedImages.size() + startCount);
                        return;
                    }else if(isTooSmall(model)){
                        CenterToast toast = new CenterToast(getActivity());
                        toast.setMessage("图片不能小于30*30！");
                        toast.show();
                        String format = String.format(bottom_photo_bar_text, selectedImages.size() + startCount);
                        return;
                    }

                    // A tap on a selected image removes it; removing is not blocked by the limit
                    // checks that guard adding.
                    if (isSelected(model)) {
                        removeSelected(model);
                        String format = String.format(bottom_photo_bar_text, selectedImages.size() + startCount);
                        holder.checkIcon.setSelected(false);
                    } else {

                        // Adding stops once picks plus startCount equal the maximum; for example
                        // startCount 3 and maxImageNum 9 allow six new picks, and the seventh
                        // shows the limit toast.
                        if ((selectedImages.size() + startCount) == maxImageNum) {
                            CenterToast toast = new CenterToast(getActivity());
                            toast.setMessage("最多可选" + maxImageNum + "张图片");
                            toast.show();
                            return;
                        }
                        // The model is appended in tap order, and that order is what confirm and
                        // preview return.
                        selectedImages.add(model);
                        String format = String.format(bottom_photo_bar_text, selectedImages.size() + startCount);
                        holder.checkIcon.setSelected(true);
                    }
                }

            }
        }

        /**
         * Requests the camera permission through AndPermission and, once it is held, starts the
         * system camera with an output file under photoDir.
         */
        class CameraClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Without mounted external storage, photoDir cannot be written, so only the
                // no-sdcard toast is shown.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        com.yanzhenjie.permission.Request permission = com.yanzhenjie.permission.AndPermission.with(getActivity());
                        permission.permission(com.yanzhenjie.permission.Permission.CAMERA);
                        permission.callback(new com.yanzhenjie.permission.PermissionListener() {
                            @Override
                            public void onSucceed(int what,@NonNull List<String> grantPermissions) {
                                // Permission is checked again even in the success callback, and
                                // only when it is held is the capture intent built; otherwise the
                                // settings dialog is shown.
                                if (com.yanzhenjie.permission.AndPermission.hasPermission(getActivity(), grantPermissions)) {
                                    Intent cameraIntent = new Intent(
                                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                    cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    File cameraDirFile = new File(photoDir);
                                    if (!cameraDirFile.exists()) {
                                        cameraDirFile.mkdirs();
                                    }
                                    // The file name is a 14-digit local time stamp plus ".jpg"; it
                                    // is kept in photoFileName because the camera result needs the
                                    // same path.
                                    photoFileName = formatTimestamp(System.currentTimeMillis()) + ".jpg";
                                    File cameraFile = new File(cameraDirFile, photoFileName);
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.sina.sina97973.provider", cameraFile));
                                    } else {
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                    }
                                    // Started from the fragment itself, so the result comes back
                                    // to this fragment's onActivityResult under
                                    // REQUEST_CODE_CAMERA.
                                    startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                                } else {
                                    showPermissionDialog();
                                }
                            }

                            @Override
                            public void onFailed(int what,@NonNull List<String> deniedPermissions) {
                                // A permanent denial opens the settings dialog; the check below
                                // can still launch the camera if the permission turns out to be
                                // held.
                                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                                    showPermissionDialog();
                                }
                                if (com.yanzhenjie.permission.AndPermission.hasPermission(getActivity(), deniedPermissions)) {
                                    Intent cameraIntent = new Intent(
                                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                    cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    File cameraDirFile = new File(photoDir);
                                    if (!cameraDirFile.exists()) {
                                        cameraDirFile.mkdirs();
                                    }
                                    photoFileName = formatTimestamp(System.currentTimeMillis()) + ".jpg";
                                    File cameraFile = new File(cameraDirFile,
                                            photoFileName);
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.sina.sina97973.provider", cameraFile));
                                    } else {
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                    }
                                    startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                                }
                            }
                        });
                        permission.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from setting up the request posts message 3, which shows
                        // the camera permission toast on the main thread.
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_sdcard),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Opens a one-image preview, or in mode 0 runs the same size check and crop as the select
         * listener; it keeps only the position, and the holder argument is ignored.
         */
        class ImageClickListener implements View.OnClickListener {
            int position;

            public void setPosition(ImageViewHolder holder, int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (imageType == 0) {
                    ImageModel model = images.get(position - 1);
                    if (model.getOriginalWidth() < 600 || model.getOriginalHeight() < 400) {
                        CenterToast toast = new CenterToast(getActivity());
                        toast.setMessage("图片不能小于600*400！");
                        toast.show();
                        return;
                    }
                    String bigUrl = images.get(position - 1).getBigImage();
                    if (!TextUtils.isEmpty(bigUrl)) {
                        startClipActivity(bigUrl);
                    }
                } else {
                    // The preview gets a one-element list holding only this image, starting at
                    // index 0.
                    ArrayList<ImageModel> ims = new ArrayList<>();
                    ims.add(images.get(position - 1));
                    openPreview(ims, 0, v);
                }
            }
        }

    }

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    final int REQUEST_CODE_CAMERA = 15535;
    /**
     * Formats as yyyyMMddHHmmss in the device's default time zone; two shots within one second get
     * the same name.
     */
    private static String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Date date = new Date(timestamp);
        return sdf.format(date);
    }

    /**
     * Handles three results: cropped bytes from the clip screen, a finished camera capture, and
     * the selection returned by the preview screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Crop result: a null intent means no crop came back, and the picker stays open.
            case 10020:
                if (intent != null) {
                    // The cropped image arrives as encoded bytes that are decoded, saved through
                    // ImageFileUtils under a new time-based name, and returned as a file URL.
                    byte[] imageData = intent.getByteArrayExtra("data");
                    Bitmap b = BitmapFactory.decodeByteArray(imageData, 0,
                            imageData.length);
                    // The header cache is cleared before the new cover is saved.
                    ImageFileUtils.clearHeaderCache(getActivity());
                    coverImagePath = ImageFileUtils.saveBitmap(getActivity(),newAvatarName(),b);
                    coverImageUrl = "file://" + coverImagePath;

                    // The decoded bitmap is only needed for saving, so it is recycled as soon as
                    // the file is written.
                    if (!b.isRecycled()) {
                        b.recycle();
                    }

                    ImageModel model = new ImageModel();
                    model.setBigImage(coverImageUrl);

                    Intent i = new Intent();
                    // The cast picks the Parcelable overload of putExtra; the host reads the
                    // single cover model under "CoverImageMode".
                    i.putExtra("CoverImageMode", (android.os.Parcelable) model);
                    getActivity().setResult(Activity.RESULT_OK, i);
                    finishWithTransition();
                }
                break;
            case REQUEST_CODE_CAMERA:
                // Any result other than cancel is treated as a capture, and the photo is read from
                // photoDir + photoFileName as set when the camera was launched.
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The new shot is registered with the gallery.
                    MiscUtils.saveImageToGallery(getActivity(), photoDir + photoFileName, photoFileName);
                    ImageModel model = new ImageModel();
                    model.setBigImage("file://" + photoDir + photoFileName);
                    // Only the header is decoded to fill the size fields, so the mode 0 600x400
                    // check and later size checks have the shot's dimensions.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoDir + photoFileName, options);
                    model.setOriginalWidth(options.outWidth);
                    model.setOriginalHeight(options.outHeight);
                    // The shot joins the current selection, so in multi-select mode the returned
                    // list holds the earlier picks plus this photo.
                    selectedImages.add(model);

                    // Mode 0 sends the shot to cropping and finishes later through the 10020 case;
                    // the other modes return the selection at once.
                    if (imageType == 0) {
                        String bigUrl = model.getBigImage();
                        if (!TextUtils.isEmpty(bigUrl)) {
                            startClipActivity(bigUrl);
                        }
                    } else {
                        Intent i = new Intent();
                        i.putParcelableArrayListExtra("photo_select_model", selectedImages);
                        getActivity().setResult(Activity.RESULT_OK, i);
                        finishWithTransition();
                    }
                }
                break;
            case REQUEST_CODE_PREVIEW: {
                // On any result other than RESULT_OK, the picker stays open with its selection
                // unchanged.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // The preview returns its list as a Serializable extra named "imgs"; a null or
                    // empty list leaves the selection as it was before it is returned.
                    ArrayList<ImageModel> data = (ArrayList<ImageModel>) intent.getSerializableExtra("imgs");
                    if (data != null && data.size() != 0) {
                        // With no current picks the returned list is used as is; otherwise only
                        // URLs not already selected are appended, so selected [A, B] plus returned
                        // [B, C] gives [A, B, C].
                        if (selectedImages == null || selectedImages.size() == 0) {
                            selectedImages = data;
                        } else {
                            ArrayList<ImageModel> temp = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                if (!containsImage(selectedImages, data.get(i).getBigImage())) {
                                    temp.add(data.get(i));
                                }
                            }
                            if (temp.size() > 0) {
                                selectedImages.addAll(temp);
                            }
                        }
                    }
                    Intent i = new Intent();
                    // Uses the Serializable overload of putExtra, unlike the parcelable list call
                    // used on confirm.
                    i.putExtra("photo_select_model", selectedImages);
                    getActivity().setResult(Activity.RESULT_OK, i);
                    finishWithTransition();
                }

                break;
            }
        }
    }

    /**
     * Request code for the preview screen; the preview is started through the activity, and the
     * case above handles it.
     */
    public static final int REQUEST_CODE_PREVIEW = 65298;

    /**
     * Copies the models into a new ArrayList for the parcelable list extra and opens
     * AlbumImageBrowseActivity at the given index; null or empty input starts nothing.
     */
    private void openPreview(List<ImageModel> images, int index, View view) {
        if (images == null || images.size() <= 0) {
            return;
        }
        ArrayList<ImageModel> iModels = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            iModels.add(images.get(i));
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlbumImageBrowseActivity.class);
        intent.putParcelableArrayListExtra("img_extra", iModels);
        intent.putExtra("img_position", index);
        intent.putExtra("img_title_right_visible", true);
        // The extras ask the browser to show its right title item and to place the counter in the
        // center.
        intent.putExtra("img_count_position", AlbumImageBrowseFragment.CountPosition.CENTER);
        getActivity().startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    /**
     * Makes a downsampled JPEG of the GIF's first frame in gifCacheDir and returns its path; the
     * return is null when decoding fails and an empty string when saving fails.
     */
    private String saveGifThumbnail(String gifUrl) {
        String result = "";
        String oldPath = gifUrl.replace("file://", "");
        File oldFile = new File(oldPath);

        // 500000 is passed as the size target, so decodeSampledBitmap starts downsampling once
        // width × height × 4 exceeds 1,000,000.
        Bitmap smallBitmap = decodeSampledBitmap(oldPath, 500000);
        if(smallBitmap == null) return null;
        // Uses the file name up to its first dot. For example, "a.b.gif" becomes "a", followed by
        // a hash of the full path so GIFs with the same name in different directories differ.
        String tempfileName = oldFile.getName().split("\\.")[0] + "_" + Integer.toHexString(oldPath.hashCode());

        // saveBitmap adds the ".jpg" suffix and writes into gifCacheDir.
        String bitmapPath = saveBitmap(smallBitmap, tempfileName, "jpg");
        if (bitmapPath != null) {
            result = bitmapPath;
        }
        return result;
    }

    /**
     * Makes a time-based file name for the saved crop and also keeps it in avatarFileName.
     */
    private String newAvatarName() {
        avatarFileName = System.currentTimeMillis() + "Avatar.jpg";
        return avatarFileName;
    }

    /**
     * Explains that the camera permission is missing; the positive button opens the system
     * settings page through AndPermission's setting service, and the negative one cancels it.
     */
    private void showPermissionDialog(){
        SettingService settingService = com.yanzhenjie.permission.AndPermission.defineSettingDialog(getActivity(), 0);
        CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getActivity());
        builder.setMessage("需要获取手机的拍照权限,你需要在设置中进行设置");
        builder.setTitle("没有相关权限");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingService.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingService.cancel();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Writes the bitmap as a JPEG of at most about 200,000 bytes into gifCacheDir and returns the
     * path, or null when storage is not mounted or writing fails.
     */
    private String saveBitmap(Bitmap bitmap, String name, String type) {
        String filePath = null;

        // A missing directory is created with mkdir, which creates only the last level; the
        // external or internal cache directory above it already exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && gifCacheDir != null) {
            File dir = new File(gifCacheDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                //file
                if (!TextUtils.isEmpty(type)) {
                    // The type only changes the suffix of the name; the data is always JPEG.
                    filePath = gifCacheDir + File.separator + name + "." + type;
                } else {
                    filePath = gifCacheDir + File.separator + name + "." + "jpg";
                }
                File file = new File(filePath);
                //compress
                int quality = 100;
                // Compresses at quality 100 first, then lowers by 10 per pass until the result
                // fits; for example, 260,000 bytes at 100 leads to a retry at 90, then 80, and so
                // on.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                while (baos.toByteArray().length > 200000) {
                    baos.reset();
                    quality = quality - 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
                //write to file
                FileOutputStream fos = new FileOutputStream(file);
                // The file is written only after the size loop ends, so no partly compressed data
                // reaches the disk.
                try {
                    fos.write(baos.toByteArray());
                } finally {
                    fos.close();
                }

                Log.e("upload size:", file.length() + "");
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the path is cleared, so callers get null instead of a path to a
                // missing or partial file.
                filePath = null;
            } finally {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * Decodes a sample-reduced bitmap so its ARGB size stays near maxSize * 2 bytes, then rotates
     * it by the file's recorded rotation.
     */
    private Bitmap decodeSampledBitmap(String filePath, int maxSize) {
        int rotate = BitmapUtils.readRotationDegrees(filePath);
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只解码边界，不创建bitmap(null)
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 原始图片宽高
        int height = options.outHeight;
        int width = options.outWidth;
        // Estimates the full decode at 4 bytes per pixel; a 2000x1500 image needs 12,000,000
        // bytes.
        int memoryNeeded = height * width * 4;
        int maxSizeToUse = maxSize * 2;
        int inSize = 1;
        if (memoryNeeded > maxSizeToUse) {
            // The division is integer before the square root: 12,000,000 / 1,000,000 = 12, and
            // sqrt(12) gives sample size 3, so each side shrinks about threefold and memory about
            // ninefold.
            inSize = (int) Math.sqrt(memoryNeeded / maxSizeToUse);
            if (inSize < 2 && inSize > 1)
                inSize = 2;
        }

        // 是否加载图片
        options.inJustDecodeBounds = false;
        // 采样率
        options.inSampleSize = inSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            // The rotation read from the file is applied after decoding, so the thumbnail matches
            // the photo's stored orientation.
            bitmap = BitmapUtils.rotateBitmap(bitmap, rotate);
        }
        return bitmap;
    }

    /**
     * Deletes a single file, or a directory together with the files directly inside it; a null or
     * missing path does nothing.
     */
    private void deleteFileOrDir(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    // Only one level is removed; File.delete returns false rather than throwing
                    // for a non-empty subdirectory, and that directory then stays.
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                    // The directory itself is deleted last, which succeeds only once everything
                    // inside it is gone.
                    file.delete();
                }
            }
        }
    }
}
