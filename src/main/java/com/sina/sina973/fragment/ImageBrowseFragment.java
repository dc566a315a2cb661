/*
 * Shows a swipeable full-screen gallery of image URLs passed in the host activity's intent, with a
 * page counter, title, content text and a comment entry. onCreate reads an ImagesBrowseModel and
 * two related ids from the extras. onCreateView builds one page view per URL and hands the list to
 * ImagePagerAdapter, which loads a URL into its page only when that page is instantiated. A
 * page-change listener tracks currentPosition, refreshes the info when scrolling stops, and shows
 * a toast when the user drags at the last page. The download button asks for storage permission,
 * fetches the current bitmap, writes it to the cache, then copies it to external storage and adds
 * it to the gallery.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.engine.base.net.util.HashUtils;
import com.sina.sina973.R;
import com.sina.sina973.activity.CommentActivity;
import com.sina.sina973.custom.photoDraweeView.PhotoDraweeView;
import com.sina.sina973.custom.photoDraweeView.PhotoTapListener;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.HackyViewPager;
import com.sina.sina973.custom.view.CustomAlertDialog.AlertDialogBuilder;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.fresco.OnFetchBitmapListener;
import com.sina.sina973.intentmodel.ImagesBrowseModel;
import com.sina.sina973.utils.CacheDirs;
import com.sina.sina973.utils.ImageFileUtils;
import com.sina.sina973.utils.MiscUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowseFragment extends BaseContentFragment
        implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Starts at the model's curPos and then follows onPageSelected; refreshPageInfo shows it
     * 1-based.
     */
    private int currentPosition = 0;
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Holds one view per URL in the same order; the adapter uses one position to index both this
     * list and imageUrls, so their lengths must match.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * Both ids come from the intent extras; the comment area is shown only when both are
     * non-empty, and both are passed on to CommentActivity.
     */
    private String relatedSetId;
    private String relatedImageId;

    private ImagesBrowseModel browseModel;

    private ImagePagerAdapter pagerAdapter;

    private HackyViewPager viewPager;
    private ImageView downloadButton;
    private ImageView closeButton;
    private View topBar;
    private View bottomBar;

    private TextView pageIndexText;
    private TextView totalCountText;
    private TextView titleText;
    private TextView contentText;

    private TextView commentButton;
    private TextView commentCountText;
    /**
     * Shown by refreshPageInfo; the shown code never changes it from 0.
     */
    private int commentCount = 0;
    private View commentLayout;

    /**
     * Both animations get this fragment as listener, so the end of either one toggles the top and
     * bottom bars.
     */
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    private CenterToast messageToast;

    /**
     * Inflates one page per URL without loading any image; loading waits for instantiateItem. An
     * empty list gives zero pages.
     */
    private List<View> createPageViews(List<String> imageUrls, int photoNum) {
        List<View> views = new ArrayList<View>();
        for (String url : imageUrls) {
            // 初始化每一页的View
            View pageView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.activity_image_browse_page_view, null, false);
            PhotoDraweeView photoView = (PhotoDraweeView) pageView.findViewById(R.id.photoView);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            views.add(pageView);
        }
        return views;

    }

    private void refreshPageInfo() {
        // 刷新页码及总数
        String totalFormat = getResources().getString(R.string.image_browse_total_count);
        totalCountText.setText(String.format(totalFormat, pageViews.size()));
        pageIndexText.setText(String.valueOf(currentPosition + 1));
        pageIndexText.setVisibility(View.VISIBLE);
        // 刷新标题及内容
        if (this.browseModel != null && this.browseModel.getTitle() != null) {
            this.titleText.setText(this.browseModel.getTitle());
        }
        // Without content the text view is hidden, and the comment count below is left unset as
        // well.
        if (this.browseModel != null && this.browseModel.getContent() != null) {
            this.contentText.setText(this.browseModel.getContent());
        } else {
            contentText.setVisibility(View.GONE);
        }
        // 设置评论数
        if (this.browseModel != null && this.browseModel.getContent() != null) {
            this.commentCountText.setText("" + this.commentCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        // The extras are read directly, so the host intent must carry them.
        Bundle arguments = getActivity().getIntent().getExtras();
        this.browseModel =
                (ImagesBrowseModel) arguments.getSerializable("image_browse_object");
        if (this.browseModel != null) {
            this.currentPosition = this.browseModel.getCurPos();
            this.imageUrls.clear();
            // Replaces any earlier URLs, so the list matches the model exactly.
            this.imageUrls.addAll(this.browseModel.getImageUrlArray());
        }
        relatedImageId = arguments.getString("comment_reletive_imageid");
        relatedSetId = arguments.getString("comment_reletive_setid");

        onArgumentsLoaded();
        // 加载顶部/底部动画
        if (fadeInAnim == null) {
            fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_fade_in_center);
            fadeInAnim.setAnimationListener(this);
        }
        if (fadeOutAnim == null) {
            fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_fade_out_center);
            fadeOutAnim.setAnimationListener(this);
        }
        // The toast uses the application context, so saving messages can still be shown from async
        // callbacks.
        messageToast = new CenterToast(getActivity().getApplicationContext());
    }

    @Override
    protected void applyStatusBarColor() {
        // 不设置状态栏颜色
    }

    private void onArgumentsLoaded() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is returned as is, without building pages again.
        if (!detachOldView()) {
            return this.contentView;
        }
        this.contentView = inflater.inflate(R.layout.activity_image_browse, container, false);
        initViews(this.contentView);
        // Runs after initViews because it writes into the text views found there.
        refreshPageInfo();
        return this.contentView;
    }

    private void initViews(View rootView) {
        // ViewPager
        viewPager = (HackyViewPager) rootView.findViewById(R.id.viewPager);
        // ViewPager适配器
        pagerAdapter = new ImagePagerAdapter();
        // Pages are built from the URLs loaded in onCreate, so onCreate must run first.
        pageViews = createPageViews(imageUrls, 1);
        pagerAdapter.setViews(pageViews);
        // ViewPager
        viewPager.setAdapter(pagerAdapter);
        // Jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
        // 选项按钮
        closeButton = (ImageView) this.contentView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        downloadButton = (ImageView) this.contentView.findViewById(R.id.downloadButton);
        downloadButton.setOnClickListener(this);
        // 顶部，底部栏
        topBar = rootView.findViewById(R.id.topBar);
        bottomBar = rootView.findViewById(R.id.bottomBar);
        pageIndexText = (TextView) rootView.findViewById(R.id.pagerIndexText);
        // Stays hidden until the first refreshPageInfo makes it visible.
        pageIndexText.setVisibility(View.GONE);
        totalCountText = (TextView) rootView.findViewById(R.id.pagerTotalCount);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Records the first pixel offset of a drag; it stays 0 only when the pager never moved
            // during the drag, which marks a drag against the end.
            float offsetPixel = 0f;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (offsetPixel == 0) {
                    offsetPixel = positionOffsetPixels;
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    refreshPageInfo();
                    // For example, with 4 images at position 3 and no pixel offset seen, the
                    // end-of-gallery toast appears; a real swipe onto the last page reports an
                    // offset, so it does not.
                    if (currentPosition >= imageUrls.size() - 1 && offsetPixel == 0) {
                        messageToast.setMessageRes(R.string.image_browse_when_bottom);
                        messageToast.show();
                    }
                    // Reset after each idle state so the next drag starts clean.
                    offsetPixel = 0f;
                }
            }
        });
        // 顶底栏内容对象
        totalCountText = (TextView) rootView.findViewById(R.id.pagerTotalCount);
        titleText = (TextView) rootView.findViewById(R.id.imageTitle);
        titleText.setText("");
        contentText = (TextView) rootView.findViewById(R.id.imageContent);
        // Lets long content scroll inside its own view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        commentCountText = (TextView) rootView.findViewById(R.id.commentImage);
        commentCountText.setOnClickListener(this);
        commentButton = (TextView) rootView.findViewById(R.id.btnComment);
        commentButton.setOnClickListener(this);

        commentLayout = rootView.findViewById(R.id.commentLayout);
        // Comments need both ids, so a missing one hides the comment area.
        if (TextUtils.isEmpty(relatedImageId) ||
                TextUtils.isEmpty(relatedSetId)) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示权限被拒绝的提示对话框。
     */
    private void showPermissionDeniedDialog() {
        // Request code 0; the settings service is either executed or cancelled by the dialog
        // buttons, and each button dismisses the dialog.
        final SettingService request = AndPermission.defineSettingDialog(getActivity(), 0);
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setMessage("需要获取手机的存储权限,你需要在设置中进行设置");
        builder.setTitle("没有相关权限");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 将当前显示的图片保存到本地。
     */
    private void saveCurrentImage() {
        // Guards against a pager index beyond the URL list, for example an empty list with index
        // 0.
        if (viewPager.getCurrentItem() > imageUrls.size() - 1) {
            return;
        }
        // The URL is fixed at tap time, so swiping during the fetch still saves the tapped image.
        final String url = imageUrls.get(viewPager.getCurrentItem());
        FrescoManager.getInstance().asyncFetchBitmapByUrl(url, new OnFetchBitmapListener() {
            @Override
            public void onFetchBitmapSuccess(String fetchedUrl, Bitmap bm) {
                try {
                    // The cache file's name is reused as the name of the temporary bitmap.
                    File cacheFile = CacheDirs.getCacheFile(getActivity(), url);
                    String sourceName = cacheFile.getName();
                    // The remaining steps need the activity, so nothing is saved or shown once it
                    // is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {

                        String cacheDirPath = CacheDirs.getCacheDir(getActivity()).getPath();
                        // 生成临时Bitmap
                        String tempBmPath = ImageFileUtils
                                .saveBitmap(getActivity(), cacheDirPath, sourceName, bm);
                        // An empty path means the temporary save failed; this returns without any
                        // toast.
                        if (TextUtils.isEmpty(tempBmPath)) {
                            return;
                        }

                        // 将临时文件复制到指定目录下
                        String bmName = HashUtils.hash(tempBmPath) + ".png";

                        String saveDirPath = Environment.getExternalStorageDirectory() + "/sina973";
                        String savePath = saveDirPath + "/" + bmName;
                        // Only after a successful copy is the file added to the gallery and the
                        // saved message chosen.
                        if (MiscUtils.copyFile(saveDirPath, tempBmPath,
                                savePath)) {
                            MiscUtils.insertToGallery(getActivity(), savePath, bmName);
                            messageToast.setMessageRes(R.string.image_browse_saved);
                        } else {
                            messageToast.setMessageRes(R.string.image_browse_download_failed);
                        }
                        messageToast.show();
                    }
                } catch (Exception e) {
                    messageToast.setMessageRes(R.string.image_browse_download_failed);
                    messageToast.show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFetchBitmapFailure(String fetchedUrl) {
                messageToast.setMessageRes(R.string.image_browse_download_failed);
                messageToast.show();
            }
        });
    }

    /**
     * 切换顶部、底部栏的显示状态。
     */
    private void toggleOverlay() {
        // The top bar's visibility decides, and both bars are always set together.
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    class ImagePagerAdapter extends PagerAdapter {

        /**
         * setViews replaces this with the fragment's own pageViews list, so both refer to one
         * list.
         */
        private List<View> views = new ArrayList<View>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached and stays in the list, so instantiateItem can add the same
            // view again.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is reused for its position and added at index 0.
            container.addView(views.get(position), 0);
            PhotoDraweeView photoView =
                    (PhotoDraweeView) views.get(position).findViewById(R.id.photoView);
            String imageUrl = imageUrls.get(position);
            // A tap on the image finishes the activity with RESULT_OK, just as the close button
            // does.
            photoView.setOnPhotoTapListener(new PhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // 点击图片关闭页面
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.activity_anim_nothing, R.anim.activity_anim_out);
                    }
                }
            });
            // The URL is set each time the page is instantiated, so a page added again reloads its
            // image.
            photoView.setImageURI(Uri.parse(imageUrl));
            return views.get(position);
        }

        public void setViews(List<View> pageViews) {
            this.views = pageViews;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be recreated whenever the adapter is told its data
            // changed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadButton: {
                // Granted storage runs the save; a permission denied for good opens the settings
                // dialog; any other denial does nothing.
                Request builder = AndPermission.with(getActivity());
                builder.permission(Permission.STORAGE);
                builder.callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // Checks again that every granted permission is really held before saving.
                        boolean isAllGranted = AndPermission.hasPermission(getActivity(), grantedPermissions);
                        if (isAllGranted) {
                            saveCurrentImage();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        boolean isDeniedNeverAsked = AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions);
                        if (isDeniedNeverAsked) {
                            showPermissionDeniedDialog();
                        }
                    }
                });
                builder.start();
            }
                break;
            case R.id.closeButton: {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_anim_nothing, R.anim.activity_anim_out);
            }
                break;
            case R.id.btnComment: {
                // The same two ids from the extras tell CommentActivity which image's comments to
                // open.
                Intent commentIntent = new Intent(getActivity(), CommentActivity.class);
                commentIntent.putExtra("comment_reletive_imageid", relatedImageId);
                commentIntent.putExtra("comment_reletive_setid", relatedSetId);
                getActivity().startActivity(commentIntent);
            }
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs at the end of every fade, so each finished animation flips the bars once.
        toggleOverlay();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
