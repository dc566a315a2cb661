/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, gender, birthday,
 * location and a short introduction, all read from UserManager. One onClick switch handles every
 * tap; the picker dialogs only change the labels on screen, while the introduction and the avatar
 * are sent to the server through EditUserInfoProcess. Changing the avatar takes several steps:
 * storage permission, a camera-or-gallery menu, camera permission for capture, EXIF rotation of
 * camera photos, the system crop activity, saving the cropped bitmap, a CosUploader upload, and
 * finally posting the returned URL. The introduction is tracked in editedIntroduction and
 * submitted on an editor action, on the back button, or through saveIntroductionIfChanged. Between
 * onCreate and onDestroy the fragment is registered as UserInfoListener and TextResultListener,
 * and both callbacks redraw every field from UserManager.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.android.overlay.RunningEnvironment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.download.FileNameUtils;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.promotion.BirthdayPickerDialog;
import com.sina.sina973.bussiness.promotion.GenderPickerDialog;
import com.sina.sina973.bussiness.promotion.NicknameEditDialog;
import com.sina.sina973.bussiness.promotion.ProvinceCityPickerDialog;
import com.sina.sina973.bussiness.usrTask.UsrTaskAdditionObj;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.custom.view.BottomMenuDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.request.process.EditUserInfoProcess;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.LogoutDialog;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserInfoListener;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ImageFileUtils;
import com.sina.sina973.utils.MiscUtils;
import com.sina.sinagame.share.callback.TextResultListener;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.ShareActionListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import cos.upload.CosUploader;
import cos.upload.UploadResultHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Every activity for a result is started with getHostActivity().startActivityForResult, so results
 * arrive at the host activity first; this fragment's onActivityResult sees them only when that
 * activity passes them on.
 */
public class UserInfoEditFragment extends BaseContentFragment implements View.OnClickListener, UserInfoListener, TextResultListener {
    private SimpleDraweeView avatarView;
    private TextView tvBirthday;
    private TextView tvConstellation;
    private TextView tvGender;
    private TextView tvNickname;
    private RelativeLayout rlAvatar;
    private RelativeLayout rlBirthday;
    private RelativeLayout rlConstellation;
    private RelativeLayout rlGender;
    private RelativeLayout rlNickname;
    private ImageView ivAvatarBack;
    private TextView tvAction;
    private TextView tvIntroCount;
    private EditText etIntroduction;
    private LoadingDialog loadingDialog;
    private LinearLayout llIntroduction;
    /**
     * Three request codes tell camera capture, gallery pick and crop apart in onActivityResult;
     * they are only compared with each other, so they just need to differ from each other and from
     * the permission codes 100 and 101.
     */
    private final static int PHOTO_REQUEST_CAMERA_ORIGINAL = 10018;// 原始大小拍照

    private final static int PHOTO_REQUEST_PICK_DATA = 10019;// 从相册中选择建议大小

    private final static int PHOTO_REQUEST_CUT = 10020;// 结果
    /**
     * File the crop activity is told to write to. cropImage sets it and onActivityResult reads it
     * for PHOTO_REQUEST_CUT; when it is null, the crop result falls back to the bitmap in the
     * intent's data extra.
     */
    private Uri cropUri;

    /**
     * Folder the camera writes photoFileName into. onCreate points it at the app-specific headimg
     * folder, but the camera permission callback reassigns it to getExternalFilesDir("") before
     * the camera is launched, and the camera result is read from whatever folder it holds then.
     */
    private File photoDirFile;

    @Override
    public void onUserInfoChanged(String type) {
        refreshUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each addUIListener here has a matching removeUIListener in onDestroy for the same
        // interface class.
        RunningEnvironment.getInstance().addUIListener(UserInfoListener.class, this);

        RunningEnvironment.getInstance().addUIListener(TextResultListener.class, this);
        photoDirFile = getHostActivity().getExternalFilesDir("headimg");
        // getExternalFilesDir returns null when external storage is unavailable, so the cleanup of
        // earlier session files runs only when the folder exists.
        if(photoDirFile != null){
            ImageFileUtils.deleteRecursively(photoDirFile);
        }


        // Fetched again after the delete because getExternalFilesDir creates the folder when it is
        // missing, which restores it if deleteRecursively removed the folder itself.
        photoDirFile = getHostActivity().getExternalFilesDir("headimg");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunningEnvironment.getInstance().removeUIListener(UserInfoListener.class, this);

        RunningEnvironment.getInstance().removeUIListener(TextResultListener.class, this);
    }

    @Override
    public void onClick(View v) {
        // All rows and the back and action views share this listener and are matched by view id;
        // llIntroduction is registered too but has no case of its own, so its taps reach default
        // and do nothing.
        switch (v.getId()) {
            case R.id.iv_back_avatar_picker:
                // The introduction is submitted on leaving only when the edited text differs from
                // the stored one. TextUtils.equals treats two nulls as equal, so an untouched
                // empty introduction sends nothing.
                if (!TextUtils.equals(UserManager.getInstance().getIntroduction(), editedIntroduction)) {
                    submitIntroduction();
                }
                finishWithAnimation();
                break;
            case R.id.tv_action:
                // The screen closes only after a successful logout, and only while the host
                // activity is still alive and not finishing.
                new LogoutDialog(getHostActivity(), new ShareActionListener() {
                    @Override
                    public void onLogoutSuccess(PlatformType platformType) {

                        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
                            finishWithAnimation();

                        }
                    }
                }).create().show();
                break;
            case R.id.rl_birthday:
                // The birthday, location and gender pickers only rewrite their labels; none of
                // these callbacks sends anything to the server.
                new BirthdayPickerDialog(getHostActivity(), tvBirthday.getText().toString(), new com.weigan.loopview.OnItemPickedListener() {
                    @Override
                    public void onItemPicked(final String birthday) {
                        tvBirthday.setText(birthday);
                    }
                }).show();
                break;
            case R.id.rl_constellation:
                new ProvinceCityPickerDialog(getHostActivity(), new com.weigan.loopview.OnItemPickedListener() {
                    @Override
                    public void onItemPicked(final String address) {
                        tvConstellation.setText(address);
                    }
                }).show();
                break;
            case R.id.rl_gender:
                new GenderPickerDialog(getHostActivity(), new com.weigan.loopview.OnItemPickedListener() {
                    @Override
                    public void onItemPicked(final String gender) {
                        tvGender.setText(gender);
                    }
                }).show();
                break;
            case R.id.rl_nickname:
                // The dialog is seeded from the stored nickname in UserManager, not from the
                // label, so a nickname picked earlier but never saved is not shown as the starting
                // value.
                NicknameEditDialog nickname = new NicknameEditDialog(getHostActivity(), UserManager.getInstance().getCurrentNickName(), new com.weigan.loopview.OnItemPickedListener() {
                    @Override
                    public void onItemPicked(String nickname) {
                        tvNickname.setText(nickname);
                    }
                });
                nickname.show();
                showSoftKeyboard();
                break;
            case R.id.rl_avatar:

                // Changing the avatar starts with the storage permission under request code 100;
                // permissionCallback opens the camera or gallery menu only after that permission
                // is granted.
                Request request = AndPermission.with(getHostActivity());
                request.requestCode(100);
                request.permission(Permission.STORAGE);
                request.callback(permissionCallback);
                request.start();
                break;
            case R.id.et_introduction:
                // The field has to be made focusable again here because the editor action listener
                // turns focus off after each submit.
                etIntroduction.setFocusableInTouchMode(true);
                showSoftKeyboard();
                break;
            default:
                break;

        }
    }

    /**
     * Camera output name, fixed once when the fragment is constructed, so every capture in one
     * fragment instance writes to the same file name; currentThreadTimeMillis counts the running
     * time of the current thread, not wall-clock time.
     */
    private String photoFileName = SystemClock.currentThreadTimeMillis() + ".jpg";
    /**
     * Both fields read the stored introduction at construction. originalIntroduction sets the
     * first counter value and is updated after a successful submit; editedIntroduction follows the
     * text field through afterTextChanged.
     */
    private String originalIntroduction = UserManager.getInstance().getIntroduction();
    private String editedIntroduction = UserManager.getInstance().getIntroduction();

    /**
     * Sends only the introduction, with the other slots null and 0. A result of 200 shows a
     * success toast, asks AccountInfoManager for a USER_INFO refresh and writes the sent text
     * back; any other result puts the stored introduction back into the field and shows a failure
     * toast.
     */
    private void submitIntroduction() {
        EditUserInfoProcess.editUserInfo("introduction", null, null, null, null, editedIntroduction, 0, new ResponseCallback() {
            @Override
            public void onResponse(TaskModel model) {
                // The reply can arrive after the screen is gone, for example when the back button
                // submits and then calls finish() right away, so views and toasts are skipped once
                // the fragment is detached or the activity is finishing.
                if (isDetached() || getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }
                // The result is compared with the string "200", ignoring case, so a null result
                // falls into the failure branch.
                if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                    CenterToast centerToast = new CenterToast(getHostActivity());
                    centerToast.setMessage("签名修改成功");
                    centerToast.show();
                    AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.USER_INFO);

                    // The field and originalIntroduction are updated inside a runnable posted to
                    // the UI thread.
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etIntroduction.setText(editedIntroduction);
                            originalIntroduction = editedIntroduction;
                        }
                    });

                } else {
                    etIntroduction.setText(UserManager.getInstance().getIntroduction());
                    CenterToast centerToast = new CenterToast(getHostActivity());
                    centerToast.setMessage("签名修改失败");
                    centerToast.show();
                }
            }
        });
    }

    /**
     * Local path of the image to upload. cropImage sets it to the crop target and then clears it
     * on KitKat and newer, and onActivityResult overwrites it with the path of the saved avatar
     * file.
     */
    private String imagePath;
    /**
     * Folder in public external storage that receives the crop output files.
     */
    private String photoDir = Environment.getExternalStorageDirectory() + File.separator + "photo" + File.separator;

    /**
     * 剪切图片
     */
    private void cropImage(Uri uri) {
        // Asks the crop activity for a square 1:1 crop, scaled to 250 by 250 and saved as JPEG,
        // with face detection turned off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        cropUri = null;
        String fileName = FileNameUtils.fromPath(uri.getPath().toString());
        File dir = new File(photoDir);
        // Creates the photo folder and any missing parent folders the first time it is needed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        String path_crop = file.getAbsolutePath().toString();
        imagePath = path_crop;
        System.out.println("path_crop: " + path_crop);
        cropUri = Uri.fromFile(file);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // imagePath is cleared on these versions; the upload path is set only once the cropped
            // result has been saved.
            imagePath = null;

            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri photoURI = FileProvider.getUriForFile(getHostActivity(),
                        "com.sina.sina97973.provider",
                        new File(ImageFileUtils.getFilePathFromUri(getHostActivity(), uri)));
                intent.setDataAndType(photoURI, "image/*");
            } else {
                String filePath = ImageFileUtils.getPathFromUri(getHostActivity(), uri);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            // Devices older than KitKat hand the picked URI to the crop activity unchanged, with
            // the same output file and JPEG format.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String filePath = ImageFileUtils.getFilePathFromUri(getHostActivity(), uri);

                intent.setDataAndType(uri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            }

        }

        // Started on the host activity, so the result comes back under PHOTO_REQUEST_CUT.
        getHostActivity().startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 选择图片后，获取图片的路径
     */
    private void handlePickedImage(Intent data) {
        // A null intent does nothing. A data URI is cropped directly; without one, a thumbnail
        // bitmap in the data extra is inserted into MediaStore so that the crop activity gets a
        // URI to work on.
        Uri selectedImageUri = null;
        if (data == null) {
            return;
        }
        selectedImageUri = data.getData();
        if (selectedImageUri != null) {

            cropImage(selectedImageUri);
        } else {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap bitmap = bundle.getParcelable("data");
                if (bitmap != null) {

                    String path = MediaStore.Images.Media.insertImage(getHostActivity().getContentResolver(), bitmap, null,
                            null);
                    // insertImage gives null when the media store does not take the photo.
                    if (path != null) {
                        cropImage(Uri.parse(path));
                    }
                    // The thumbnail is recycled after insertImage has used it, whether or not the
                    // insert produced a path.
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * overridePendingTransition is called right after finish() so that the fade animations apply
     * to this exit.
     */
    private void finishWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Maps the ratio of original to target width onto a sample size: 1 up to equal width, 2 up to
     * double, 3 up to triple, and beyond that the ratio with its fraction dropped. For example,
     * 1500 over 1080 is 1.39 and returns 2, and 4000 over 1080 is 3.70 and returns 3.
     * BitmapFactory rounds a sample size down to a power of two, so 3 decodes like 2.
     */
    private int calculateSampleSize(int origialWidth, int targetWidth) {
        int sample = origialWidth / 2;
        while (sample > targetWidth) {
            sample = sample / 2;
        }
        float ratio = (float) origialWidth / (float) targetWidth;
        if (ratio <= 1.0f) {
            return 1;
        } else if (ratio <= 2.0f) {
            return 2;
        } else if (ratio <= 3.0f) {
            return 3;
        } else {
            return (int) ratio;
        }
    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees of 90, 180 or 270. Normal, missing and
     * mirrored tags give 0, and so does an IOException; compressImageFile leaves the file
     * untouched when it gets 0.
     */
    private int readExifRotation(String filePath) {
        int result = 0;
        try {
            ExifInterface exifReader = new ExifInterface(filePath);
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getFileName(String filePath) {
        String fileName = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            fileName = file.getName();
        }
        return fileName;
    }

    private String avatarFileName;

    /**
     * Each call builds a new name from wall-clock milliseconds and also stores it in
     * avatarFileName, so two saves get the same name only if they happen within the same
     * millisecond.
     */
    private String createAvatarFileName() {
        avatarFileName = System.currentTimeMillis() + "userAvatar.jpg";
        return avatarFileName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored for every request code, and state such as
        // cropUri stays as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == PHOTO_REQUEST_CUT) {
            Bitmap extraBm = null;
            // A non-null cropUri means the crop activity was told to write to a file. That file is
            // decoded, saved under a fresh avatar name and then uploaded, and the decoded bitmap
            // is recycled once it has been saved.
            if (cropUri != null) {
                try {
                    //获取裁剪后的图片并上传
                    ContentResolver cr = getHostActivity().getContentResolver();
                    InputStream cropStream = cr.openInputStream(cropUri);
                    Bitmap bmp_crop = BitmapFactory.decodeStream(cropStream);
                    try {
                        cropStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageFileUtils.clearHeaderCache(getHostActivity());
                    imagePath = ImageFileUtils.saveBitmap(getHostActivity(), createAvatarFileName(), bmp_crop);
                    if (!bmp_crop.isRecycled())
                        bmp_crop.recycle();
                    uploadAvatar(imagePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (intent != null && intent.getParcelableExtra("data") != null) {

                extraBm = intent.getParcelableExtra("data");
                ImageFileUtils.clearHeaderCache(getHostActivity());
                imagePath = ImageFileUtils.saveBitmap(getHostActivity(), createAvatarFileName(), extraBm);
                if (!extraBm.isRecycled())
                    extraBm.recycle();
                uploadAvatar(imagePath);


            }
        } /*** 拍照选择 ***/
        else if (requestCode == PHOTO_REQUEST_CAMERA_ORIGINAL) {
            Intent pickIntent = new Intent();

            File file = null;
            if (photoDirFile != null) {
                file = new File(photoDirFile, photoFileName);
                System.out.println("originalImg, headerName    "+ file.getAbsolutePath());
                // The rotation is done before cropping so that the crop activity receives an
                // upright image.
                compressImageFile(RunningEnvironment.getInstance().getApplicationContext(), file.getAbsolutePath());
                pickIntent.setData(Uri.fromFile(file));

            } else {
                if (intent.getExtras() != null) {
                    pickIntent.putExtras(intent.getExtras());
                }
                if (intent.getData() != null) {
                    pickIntent.setData(intent.getData());
                }

            }
            handlePickedImage(pickIntent);

        } /*** 相册选择 ***/
        else if (requestCode == PHOTO_REQUEST_PICK_DATA) {
            // The data and extras are copied into a fresh intent so that handlePickedImage gets
            // the same shape of input as from the camera path.
            Intent pickIntent = new Intent();
            if (intent.getExtras() != null) {
                pickIntent.putExtras(intent.getExtras());
            }
            if (intent.getData() != null) {
                pickIntent.setData(intent.getData());
            }

            System.out.println("PHOTO_REQUEST_PICK_data.getData(): " + intent.getData());

            handlePickedImage(pickIntent);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the earlier contentView is returned as it is and
        // initViews does not run again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.layout_edit_user_info, container, false);
        initViews(contentView);

        return contentView;
    }

    private void initViews(View view) {
        initAvatarViews(view);
        initInfoViews(view);
    }

    private void initAvatarViews(final View view) {
        ivAvatarBack = (ImageView) view.findViewById(R.id.iv_back_avatar_picker);
        ivAvatarBack.setOnClickListener(this);
        tvAction = (TextView) view.findViewById(R.id.tv_action);
        tvAction.setOnClickListener(this);
    }

    /**
     * The introduction counter is set from originalIntroduction before refreshUserInfo fills the
     * field. The TextWatcher is attached after that first refresh, so the first setText does not
     * touch editedIntroduction or the counter.
     */
    private void initInfoViews(final View view) {
        avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_avatar_userinfo);
        tvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        tvConstellation = (TextView) view.findViewById(R.id.tv_constellation);
        tvGender = (TextView) view.findViewById(R.id.tv_gender);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        rlBirthday = (RelativeLayout) view.findViewById(R.id.rl_birthday);
        rlBirthday.setOnClickListener(this);
        rlConstellation = (RelativeLayout) view.findViewById(R.id.rl_constellation);
        rlConstellation.setOnClickListener(this);
        rlGender = (RelativeLayout) view.findViewById(R.id.rl_gender);
        rlGender.setOnClickListener(this);
        rlNickname = (RelativeLayout) view.findViewById(R.id.rl_nickname);
        rlNickname.setOnClickListener(this);
        rlAvatar = (RelativeLayout) view.findViewById(R.id.rl_avatar);
        rlAvatar.setOnClickListener(this);
        tvIntroCount = (TextView) view.findViewById(R.id.tv_intro_count);
        if (originalIntroduction != null) {
            tvIntroCount.setText(originalIntroduction.length() + "");
        } else {
            tvIntroCount.setText("0");
        }
        etIntroduction = (EditText) view.findViewById(R.id.et_introduction);
        etIntroduction.setOnClickListener(this);
        llIntroduction = (LinearLayout) view.findViewById(R.id.ll_introduction);
        llIntroduction.setOnClickListener(this);
        refreshUserInfo();
        // Every editor action, such as Enter or the keyboard's done key, submits the introduction
        // without comparing it to the stored one and then drops focus; returning false leaves the
        // event unconsumed.
        etIntroduction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitIntroduction();
                etIntroduction.setFocusable(false);
                return false;
            }
        });

        etIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the trimmed length capped at 30, so 35 typed characters show
                // 30; the text in the field itself is not shortened here.
                int textLength = etIntroduction.getText().toString().trim().length();
                if (textLength > 30) {
                    tvIntroCount.setText("30");
                } else {
                    tvIntroCount.setText(textLength + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This trimmed text is what gets submitted and compared with the stored
                // introduction.
                editedIntroduction = etIntroduction.getText().toString().trim();
            }
        });
    }

    /**
     * Writes every field straight from UserManager into the views, so the views must be bound by
     * initInfoViews before this runs.
     */
    private void refreshUserInfo() {
        // The avatar is replaced only for a non-empty URL; otherwise the current image stays.
        if (UserManager.getInstance().getCurrentHeadUrl() != null && !TextUtils.isEmpty(UserManager.getInstance().getCurrentHeadUrl())) {
            avatarView.setImageURI(Uri.parse(UserManager.getInstance().getCurrentHeadUrl()));
        }
        if (UserManager.getInstance().getCurrentNickName() != null) {
            tvNickname.setText(UserManager.getInstance().getCurrentNickName());
        }
        // With no stored introduction, the field shows a placeholder while editedIntroduction
        // keeps the stored empty or null value. The reset comes after setText because on later
        // refreshes the TextWatcher has already copied the placeholder into editedIntroduction.
        if(!TextUtils.isEmpty(UserManager.getInstance().getIntroduction())){
            etIntroduction.setText(UserManager.getInstance().getIntroduction());
        } else {
            etIntroduction.setText("Hello Gamer!");
            editedIntroduction = UserManager.getInstance().getIntroduction();
        }

        // An empty gender shows unknown; the code "1" shows male, and any other non-empty code
        // shows female.
        if (TextUtils.isEmpty(UserManager.getInstance().getCurrentGender())) {
            tvGender.setText("未知");
        } else {
            if (UserManager.getInstance().getCurrentGender().equals("1")) {
                tvGender.setText("男");
            } else {
                tvGender.setText("女");
            }
        }
        // A birthday is shown only when it is non-null and contains a '-'; any other value shows
        // unknown.
        if (UserManager.getInstance().getCurrentBornDate() != null && UserManager.getInstance().getCurrentBornDate().contains("-")) {
            tvBirthday.setText(UserManager.getInstance().getCurrentBornDate());
        } else {
            tvBirthday.setText("未知");
        }
    }

    /**
     * Reached only from permissionCallback once storage permission is granted; the menu is built
     * on the child fragment manager and can be cancelled.
     */
    private void showAvatarPicker() {
        BottomMenuDialog.Builder builder = BottomMenuDialog.newBuilder(getHostActivity(), getChildFragmentManager());
        builder.setTitle(getString(R.string.avatar_picker_title));
        builder.setItems(getString(R.string.avatar_picker_camera), getString(R.string.avatar_picker_albums));
        builder.setCancelable(true);
        builder.setOnItemClickListener(new BottomMenuDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final BottomMenuDialog dialog, final int position) {
                // Position 1 (albums) opens the system picker through ACTION_GET_CONTENT directly.
                // Position 0 (camera) first asks for camera permission (request code 101).
                if (position == 1) {
                    Intent intent = new Intent();
                    // 激活系统图库，选择一张图片 调用android的图库
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The gallery result comes back under PHOTO_REQUEST_PICK_DATA.
                    getHostActivity().startActivityForResult(intent, PHOTO_REQUEST_PICK_DATA);
                } else {
                    Request request = AndPermission.with(getHostActivity());
                    request.permission(Permission.CAMERA);
                    request.requestCode(101);
                    request.callback(permissionCallback);
                    request.start();


                }
            }

            @Override
            public void onDismiss(final BottomMenuDialog dialog, final boolean isCancel) {

            }
        });
        builder.show();

    }

    /**
     * Shared by both permission requests: code 100 is storage for the avatar menu, and code 101 is
     * the camera for capture. onSucceed checks the granted list again with hasPermission before it
     * acts.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if( AndPermission.hasPermission(getHostActivity(), grantPermissions)){
                switch (requestCode){

                    case 100:
                        showAvatarPicker();
                        break;
                    case 101:
                        // With storage mounted, the camera writes a full-size photo to
                        // photoFileName in the app's external files root, exposed through
                        // FileProvider from API 24. Without storage, no output target is given and
                        // the camera returns only what it puts in the result intent.
                        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                            // This replaces the headimg folder set in onCreate, and
                            // onActivityResult looks for the captured photo in this folder.
                            photoDirFile = getHostActivity().getExternalFilesDir("");
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (Build.VERSION.SDK_INT >= 24) {
                                Uri photoURI = FileProvider.getUriForFile(getHostActivity(),
                                        "com.sina.sina97973.provider",
                                        new File(photoDirFile, photoFileName));
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDirFile, photoFileName)));
                            }
                            getHostActivity().startActivityForResult(intent, PHOTO_REQUEST_CAMERA_ORIGINAL);
                        }else{
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            getHostActivity().startActivityForResult(intent, PHOTO_REQUEST_CAMERA_ORIGINAL);
                        }
                        break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            if (AndPermission.hasAlwaysDeniedPermission(getHostActivity(), deniedPermissions)) {

                // 300 is the request code the settings screen is opened with.
                final SettingService settings = AndPermission.defineSettingDialog(getHostActivity(), 300);
                CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
                switch (requestCode) {
                    case 100:
                        builder.setMessage("修改需要获取手机的存储权限,你需要在设置中进行设置");
                        break;
                    case 101:
                        builder.setMessage("拍照需要获取手机的拍照权限,你需要在设置中进行设置");
                        break;
                }



                builder.setTitle("没有相关权限");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        settings.execute();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        settings.cancel();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    };

    /**
     * Returns a rotated copy, or the input itself when createBitmap throws an exception or runs
     * out of memory. The input is recycled only when a new bitmap has replaced it, so callers must
     * use the returned bitmap and not the argument.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) rotation);
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = bitmap;
        }

        if (bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Only files with a 90, 180 or 270 degree EXIF rotation are rewritten; all others return
     * untouched. The image is decoded downsampled in RGB_565 with the screen width as the target,
     * rotated, and written back over the same path as quality 100 JPEG. Bitmap.compress writes no
     * EXIF orientation tag, so the rewritten file carries none.
     */
    public void compressImageFile(Context context, String filePath) {
        int angle = readExifRotation(filePath);
        Bitmap bitmap;
        if (0 == angle)
            return;
        int screenWidth = MiscUtils.getScreenSize(getHostActivity())[0];

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The height goes into the sample size calculation: a 4000 by 3000 photo tagged for a 90
        // degree turn gives 3000, and on a screen 1080 wide the ratio of 2.78 yields a sample size
        // of 3.
        int outWidth = options.outHeight;
        options.inSampleSize = calculateSampleSize(outWidth, screenWidth);
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory the decode needs.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) return;
        bitmap = rotateBitmap(bitmap, angle);
        if (bitmap == null) return;
        try {
            FileOutputStream out = new FileOutputStream(new File(filePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * A result with a non-null accessUrl is saved as the new avatar through EditUserInfoProcess; a
     * missing holder, result or URL counts as failure. Whenever this listener handles a result,
     * the loading dialog is dismissed on both branches.
     */
    private CosUploader.UploadListener uploadListener = new CosUploader.UploadListener() {
        @Override
        public void onResult(final UploadResultHolder uploadResultHolder) {
            if (uploadResultHolder != null && uploadResultHolder.result != null && uploadResultHolder.result.accessUrl != null) {


                final String url = uploadResultHolder.result.accessUrl.contains("http://") || uploadResultHolder.result.accessUrl.contains("https://") ? uploadResultHolder.result.accessUrl : "http://" + uploadResultHolder.result.accessUrl;

                EditUserInfoProcess.editUserInfo("avatar", null, url, null, null, null, 0, new ResponseCallback() {
                    @Override
                    public void onResponse(TaskModel model) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (model != null) {
                            if (String.valueOf(200).equalsIgnoreCase(model.getResult())) {
                                CenterToast centerToast = new CenterToast(getHostActivity());
                                centerToast.setMessage("上传成功");
                                centerToast.show();
                                AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.USER_INFO);
                                // The avatar view shows the uploaded URL at once instead of
                                // waiting for the account refresh.
                                avatarView.setImageURI(Uri.parse(url));
                                // If the user task for editing the head image is still open, the
                                // avatar change is reported to it; both task callbacks are empty,
                                // so nothing about the task is shown here.
                                if(UsrTaskManager.getInstance().isTaskAvailable("edit_base_info","headImg")){
                                    UsrTaskAdditionObj additionObj = new UsrTaskAdditionObj();
                                    additionObj.setEdit_baseinfo("headImg");
                                    UsrTaskManager.getInstance().doTaskWithAddition("edit_base_info", additionObj, new UsrTaskManager.DoTaskCallback() {
                                        @Override
                                        public void onSuccess(String taskType, long batchNo, String toast) {

                                        }

                                        @Override
                                        public void onFailure(final String taskType, final String errorMsg) {

                                        }
                                    });
                                }
                            } else {
                                CenterToast centerToast = new CenterToast(getHostActivity());
                                centerToast.setMessage("上传失败");
                                centerToast.show();
                            }
                        }
                    }
                });

            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                CenterToast centerToast = new CenterToast(getHostActivity());
                centerToast.setMessage("上传失败");
                centerToast.show();
            }
        }
    };

    private void uploadAvatar(final String avatarPath) {
        loadingDialog = new LoadingDialog(getHostActivity());
        loadingDialog.setMessage("图片上传中...");
        loadingDialog.show();
        if (CosUploader.getInstance().isCredentialReady()){
            CosUploader.getInstance().uploadWithDirFlag(avatarPath.replace("file://",""), getFileName(avatarPath), getHostActivity(), "usr-avatar", uploadListener,false);
        }else{
            CosUploader.getInstance().requestCredentials(new CosUploader.RefreshCallback() {
                @Override
                public void onSuccess() {
                    CosUploader.getInstance().uploadWithDirFlag(avatarPath.replace("file://",""), getFileName(avatarPath), getHostActivity(), "usr-avatar", uploadListener,false);

                }

                @Override
                public void onFailure() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    CenterToast centerToast = new CenterToast(getHostActivity());
                    centerToast.setMessage("服务器开小差，请稍后再试~");
                    centerToast.show();
                }
            });
        }

    }

    /**
     * Submits only when the edited text is non-null and differs from UserManager's stored
     * introduction; unlike the back button check, a null edited value never submits.
     */
    public void saveIntroductionIfChanged() {
        if (editedIntroduction == null) {
            return;
        }
        if (!editedIntroduction.equals(UserManager.getInstance().getIntroduction())) {
            submitIntroduction();
        }
    }

    /**
     * The introduction field is given focus before the keyboard is shown, because showSoftInput
     * acts on the view that currently has focus.
     */
    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            etIntroduction.requestFocus();
            imm.showSoftInput(etIntroduction, 0);
        }
    }

    @Override
    public void onResult(final String info) {
        refreshUserInfo();
    }
}
