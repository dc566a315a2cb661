/*
 * Full-screen pager for browsing a list of images passed in the host activity's intent, with a
 * page counter and an optional confirm button. onCreate reads the extras and builds one
 * PhotoBrowseFragment per image. initViews then wires the pager, title, buttons and counter once
 * the layout is inflated. The adapter hands those fragments to a FragmentStatePagerAdapter,
 * nulling a slot when its page is destroyed and rebuilding it from the matching ImageModel on
 * demand. Closing finishes the activity with a fade, returning the list under imgs with RESULT_OK
 * on confirm and RESULT_CANCELED on back.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.HackyViewPager;
import com.sina.sina973.returnmodel.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumImageBrowseFragment extends BaseContentFragment implements View.OnClickListener {
    private HackyViewPager viewPager;
    private ViewGroup bottomContainer;
    private ImageView closeButton;
    private Button confirmButton;
    private TextView titleView;
    private TextView centerCountText;
    private TextView rightCountText;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Index of the page shown first, taken from img_position.
     */
    private int position = 0;
    /**
     * Starts as true, but loadIntentData replaces it with the extra, which defaults to false.
     */
    private boolean titleRightVisible = true;// 顶部右侧按钮是否可见
    private List<ImageModel> imageModels = new ArrayList<ImageModel>();;
    private String titleName;
    /**
     * Compared against CountPosition.CENTER; any other value, or null, selects the right-hand
     * counter.
     */
    private Serializable countPosition;
    /**
     * Kept index-aligned with imageModels; the adapter sets a slot to null when its page is
     * destroyed.
     */
    private List<PhotoBrowseFragment> fragments = new ArrayList<PhotoBrowseFragment>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A fresh layout is inflated and wired only when detachOldView returns true; otherwise the
        // existing contentView is returned unchanged.
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.ua_fragment_image_gallery, container, false);
            initViews(contentView);
            return contentView;
        }
        return contentView;
    }


    @Override
    protected void applyStatusBarColor() {
        // do nothing
    }


    private void loadIntentData() {
        Intent data = getActivity().getIntent();
        if (data != null) {
            // A missing list is replaced with an empty one, so later size checks never see null.
            imageModels = (List<ImageModel>) data.getSerializableExtra("img_extra");
            if (imageModels == null) {
                imageModels = new ArrayList<ImageModel>();
            }
            position = data.getIntExtra("img_position", 0);
            titleRightVisible = data.getBooleanExtra("img_title_right_visible",
                    false);
            titleName = data.getStringExtra("img_title_name");
            countPosition = data.getSerializableExtra("img_count_position");

        }
        // One fragment per image, so the adapter's count equals the number of images.
        if (imageModels != null && imageModels.size() > 0) {
            for (int i = 0; i < imageModels.size(); i++) {
                fragments.add(new PhotoBrowseFragment(imageModels.get(i)));
            }
        }
    }


    private void initViews(View parent) {
        this.viewPager = (HackyViewPager) parent.findViewById(R.id.img_show_view_pager);
        this.bottomContainer = (ViewGroup) parent.findViewById(R.id.bottom_container);
        this.closeButton = (ImageView) parent.findViewById(R.id.btn_back);
        this.confirmButton = (Button) parent.findViewById(R.id.btn_confirm);
        this.titleView = (TextView) parent.findViewById(R.id.title);
        this.centerCountText = (TextView) parent.findViewById(R.id.center_count_text);
        this.rightCountText = (TextView) parent.findViewById(R.id.right_count_text);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        if (titleRightVisible) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        }
        pagerAdapter = new ImagePagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter is attached so the pager opens on the start page.
        viewPager.setCurrentItem(position);
        if (countPosition != null) {
            if (countPosition.equals(CountPosition.CENTER)) {
                this.centerCountText.setVisibility(View.VISIBLE);
                this.rightCountText.setVisibility(View.GONE);
            } else {
                this.centerCountText.setVisibility(View.GONE);
                this.rightCountText.setVisibility(View.VISIBLE);
            }
        } else {
            this.centerCountText.setVisibility(View.GONE);
            this.rightCountText.setVisibility(View.VISIBLE);
        }
        // Both counters are kept current by their own listeners even though only one is visible;
        // e.g. starting at position 2 of 5 images shows 3/5, and with no images neither gets text.
        if (imageModels.size() > 0) {
            centerCountText.setText((position + 1) + "/" + imageModels.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    centerCountText.setText((arg0 + 1) + "/" + imageModels.size());

                }


                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }


                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
        if (imageModels.size() > 0) {
            rightCountText.setText((position + 1) + "/" + imageModels.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    rightCountText.setText((arg0 + 1) + "/" + imageModels.size());

                }


                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }


                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }

    }

    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the base class saves the page state, the cached fragment is dropped so getItem
            // builds a new one.
            super.destroyItem(container, position, object);
            fragments.set(position, null);

        }


        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            // A null slot means the page was destroyed; a new fragment is built from the same
            // ImageModel but is not stored back into the list.
            return fragment == null ? new PhotoBrowseFragment(imageModels.get(position)) : fragment;
        }
    }


    /**
     * 关闭该fragment
     */
    private void close() {
        // Finishes first, then replaces the window animation with a fade.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.alpha_a0_a1, R.anim.alpha_a1_a0);
    }


    /**
     * 取消
     */
    public void cancel() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        close();
    }


    /**
     * Only the back key is handled, and it is treated as a cancel.
     */
    public void handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            cancel();
            break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            getActivity().setResult(Activity.RESULT_CANCELED);
            close();
            break;
        case R.id.btn_confirm:
            Intent result = new Intent();
            // The whole image list is returned under imgs.
            result.putExtra("imgs", (Serializable) imageModels);
            getActivity().setResult(Activity.RESULT_OK, result);
            close();
            break;

        default:
            break;
        }

    }

    public static enum CountPosition {
        RIGHT, CENTER
    }

}
