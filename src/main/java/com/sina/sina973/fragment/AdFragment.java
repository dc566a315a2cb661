/*
 * Shows a splash advertisement from an AdSource, with a seconds countdown that also serves as the
 * skip control. The host must call setAdSource before onCreate, because onCreate sets the
 * countdown length from getAdDuration. setClickListener supplies the action run when the countdown
 * is tapped. onCreateView inflates the splash layout, and setupAdViews starts the countdown,
 * registers the ad-ready and ad-view listeners on the source's AdManager, and then asks the source
 * to show the ad in the layout's containers. When the ad is ready, a path containing ".gif" goes
 * to a GifImageView and any other path goes to a Fresco SimpleDraweeView; a show event is reported
 * when an AdModel comes with it.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sinaadsdk.display.AdDisplay;
import com.sina.sinaadsdk.manager.AdManager;
import com.sina.sinaadsdk.returnmodel.AdModel;
import com.sina.sinaadsdk.loader.AdSource;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AdFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Fallback countdown length in seconds, used when there is no source or its value is outside 1
     * to 9. Being static and public, a change to it applies to every instance.
     */
    public static long defaultAdSeconds = 2;
    /**
     * Receives taps on the countdown view. It may stay null, in which case those taps do nothing.
     */
    private View.OnClickListener clickListener;
    private TextView countdownView;
    /**
     * Seconds still to display. It is set in onCreate and decremented by countdownHandler on each
     * tick, ending at -1.
     */
    private long remainingSeconds;
    private AdSource adSource;
    // Shows the remaining seconds and re-posts itself once per second until the count drops below zero
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example with remainingSeconds 2: the ticks show 2, 1 and 0 one second apart. After
            // the third tick the value is -1 and no further message is posted.
            countdownView.setText(remainingSeconds + "秒");
            remainingSeconds -= 1;
            if (remainingSeconds >= 0) {
                scheduleCountdown();
            }
        }
    };
    /**
     * Posts the next tick, with what 0, one second later. setupAdViews removes what 0 to cancel
     * any tick that is still pending.
     */
    private void scheduleCountdown(){
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
    /**
     * Decodes the GIF file at localFilePath and sets it as the view's background. On an
     * IOException the trace is printed, the view gets no such background, and the click listener
     * is still attached.
     */
    private void showGifAd(GifImageView view,String localFilePath,OnClickListener clickListener){
        try {
            Drawable d = new GifDrawable(localFilePath);
            view.setBackground(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.setOnClickListener(clickListener);
    }
    /**
     * Loads the local file into the drawee through Fresco. The request uses the small disk cache
     * and local thumbnail previews, and the controller reuses the view's old controller and
     * autoplays animated images. Any exception is logged and leaves the view as it was; the click
     * listener is attached only if nothing throws before that step.
     */
    private void showImageAd(SimpleDraweeView simpleDraweeView, String path, OnClickListener clickListener) {
        try {
            Uri localUri = Uri.fromFile(new File(path));
            if (localUri != null) {
                Log.e("AADD", "show ad local path:" + path);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(localUri)
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                        .build();

                AbstractDraweeControllerBuilder controller = FrescoManager.getInstance().newDraweeControllerBuilder();
                controller.setOldController(simpleDraweeView.getController());
                ((PipelineDraweeControllerBuilder) controller).setAutoPlayAnimations(true).setImageRequest(
                        request);
                simpleDraweeView.setController(controller.build());

                simpleDraweeView.setOnClickListener(clickListener);
            }
        } catch (Exception e) {
            Log.e("AADD", "show ad error"+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the ad's own show seconds when they are from 1 to 9, and otherwise defaultAdSeconds.
     * For example, 5 gives 5, while 0, a negative value or 12 gives 2. The default is also
     * returned when there is no source or when getShowSeconds throws.
     */
    public long getAdDuration() {
        long result = defaultAdSeconds;
        if (adSource == null) {
            return defaultAdSeconds;
        }
        try {
            long seconds = adSource.getShowSeconds();
            Log.d("ADLOG", "seconds"+(seconds * 1000L));
            if(seconds>0&&seconds<10){
                result = seconds;
            } else {
                result = defaultAdSeconds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public void setupAdViews(View contentView) {
        // Views are looked up in the contentView field, which onCreateView assigns just before
        // calling this method.
        SimpleDraweeView imageView = (SimpleDraweeView) this.contentView.findViewById(R.id.draweview);
        ViewGroup mAdvertParent = (ViewGroup)this.contentView.findViewById(R.id.rl_splash_ad);
        ViewGroup mBottomContainer = (ViewGroup)this.contentView.findViewById(R.id.ad_bottom_container);
        ViewGroup adCtrView = (ViewGroup)this.contentView.findViewById(R.id.ad_ctrl_view);
        GifImageView gifImageView = (GifImageView)this.contentView.findViewById(R.id.splash_gif);

        countdownView = this.contentView.findViewById(R.id.countdown);
        countdownView.setOnClickListener(this);
        // Dropping any pending tick before sending the first one means a repeated call does not
        // run two countdowns at once. Two countdowns would make the count fall twice per second.
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);
        // Without a source the countdown still runs, but no listener is registered and no ad is
        // shown.
        if(adSource!=null) {
            adSource.getAdManager().getDisplay().setOnAdReadyListener(new AdDisplay.OnAdReadyListener() {
                @Override
                public void onAdReady(String path, OnClickListener clickListener, AdModel m) {
                    // A path containing ".gif" anywhere in it counts as a GIF. Only one of the two
                    // views is left visible.
                    if (path.contains(".gif")) {
                        imageView.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.VISIBLE);
                        showGifAd(gifImageView,path,clickListener);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.GONE);
                        showImageAd(imageView, path, clickListener);
                    }
                    // The event is reported with the model's stat id as a boot-ad show action.
                    // Without a model nothing is reported.
                    if (m != null) {
                        AdStatReporter.reportAdStat(m.getStatId(), AdConstants.bootAd, AdConstants.showAction,null);
                    }
                }
            });
            adSource.getAdManager().setAdViewListener(new AdManager.AdViewListener() {
                @Override
                public void onAdViewReady(View adView, View controlView, long showMillis, long skipMillis) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getHostActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                    } else {
                        getHostActivity().getResources().getDisplayMetrics();
                    }

                }
            });
            // Both listeners are set above, before showAd hands the source the three containers,
            // so they are in place for its callbacks.
            adSource.showAd(mAdvertParent, adCtrView, mBottomContainer);
        }
    }
    /**
     * Must be called before onCreate for the source's show seconds to set the countdown length.
     */
    public void setAdSource(AdSource src) {
        this.adSource = src;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the countdown view are forwarded here; taps on the ad views go to the
        // listener passed with each ad.
        if (v.getId() == R.id.countdown) {
            if (this.clickListener != null) {
                this.clickListener.onClick(v);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The duration is read once here, so the source must already be set. A later setAdSource
        // call does not change the count.
        remainingSeconds = getAdDuration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When detachOldView() returns false, the existing view is returned as it is and
        // setupAdViews does not run again, so the countdown is not restarted.
        if(!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.splash_ad, container, false);
        setupAdViews(contentView);
        return contentView;
    }

    /**
     * onDestroy and the lifecycle overrides below only call the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
