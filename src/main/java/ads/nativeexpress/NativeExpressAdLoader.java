/*
 * Loads native express ads into a container supplied by the caller and shows the first ad
 * returned. The ad size is built once as full width with automatic height and then reused. Each
 * loadAd builds a new loader, sets muted video playback and requests count ads. On delivery, the
 * listener destroys the previous view, makes the container visible, attaches the video media
 * listener for video ads, then adds and renders the new view. Closing an ad empties and hides the
 * container, and destroyAd releases the view currently shown.
 */
package ads.nativeexpress;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData.VideoPlayer;
import com.qq.e.comm.util.AdError;
import com.sina.sina973.utils.DisplayUtils;

import java.util.List;

public class NativeExpressAdLoader {
    private Context context;
    private ViewGroup container;
    /**
     * Reassigned on every loadAd call.
     */
    private NativeExpressAD adLoader;
    /**
     * The ad view now in the container, or null before the first load and after destroyAd;
     * onADLoaded destroys it before overwriting it.
     */
    private NativeExpressADView adView;
    /**
     * Created lazily on the first loadAd and kept for every later load.
     */
    private ADSize adSize;

    public NativeExpressAdLoader(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Destroys the shown view and clears the reference so the next onADLoaded does not destroy it
     * again; the view is not removed from the container here.
     */
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }


    /**
     * count is passed to loadAD as the number of ads to request, but only the first delivered ad
     * is shown; appId and posId go straight to the loader constructor.
     */
    public void loadAd(int count, String appId, String posId) {

        if (adSize == null) {
            final int w = context.getResources().getDisplayMetrics().widthPixels;
            DisplayUtils.dpToPx(context, 15.0F);
            DisplayUtils.dpToPx(context, 15.0F);
            // Full width with automatic height; this size is kept for all later loads.
            adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        }
        adLoader = new NativeExpressAD(context, adSize, appId, posId,
                new NativeExpressAD.NativeExpressADListener() {


                    // Only logs, so the container keeps whatever it showed before.
                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i("nativeExpressAD", String.format("onNoAD, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        Log.i("nativeExpressAD", "onADLoaded");
                        // The reference is overwritten below, so the previous ad must be destroyed
                        // now or nothing will release it later.
                        if (adView != null) {
                            adView.destroy();
                        }
                        // onADClosed may have hidden the container, so it is shown again for the
                        // new ad.
                        if (container.getVisibility() != View.VISIBLE) {
                            container.setVisibility(View.VISIBLE);
                        }
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }

                        // Only the first ad in the list is used, even when more were requested; an
                        // empty list makes get(0) throw.
                        adView = adList.get(0);
                        // Only video ads get the media listener, so playback events are logged for
                        // them alone.
                        if (adView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                            adView.setMediaListener(mediaListener);
                        }
                        container.addView(adView);
                        // render runs after the view is attached, and its outcome arrives in
                        // onRenderSuccess or onRenderFail.
                        adView.render();
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        Log.i("nativeExpressAD", "onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        Log.i("nativeExpressAD", "onRenderSuccess");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        // A close on a container that is already empty leaves its visibility
                        // unchanged. adView is neither destroyed nor cleared here, so it is
                        // released on the next load or by destroyAd.
                        if (container != null && container.getChildCount() > 0) {
                            container.removeAllViews();
                            container.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {
                    }
                });
        // Video ads start muted; the option is set before loadAD so that this request carries it.
        adLoader.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        adLoader.loadAD(count);
    }

    /**
     * Shared by every video ad this loader shows; it only logs, adding player details where the
     * bound data exposes a VideoPlayer.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i("NativeAdOperation", "onVideoInit: "
                    + describePlayer(nativeExpressADView.getBoundData().getProperty(VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i("NativeAdOperation", "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView,
                                 long videoDuration) {
            Log.i("NativeAdOperation", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i("NativeAdOperation", "onVideoStart: "
                    + describePlayer(nativeExpressADView.getBoundData().getProperty(VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i("NativeAdOperation", "onVideoPause: "
                    + describePlayer(nativeExpressADView.getBoundData().getProperty(VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i("NativeAdOperation", "onVideoComplete: "
                    + describePlayer(nativeExpressADView.getBoundData().getProperty(VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView,
                                 AdError adError) {
            Log.i("NativeAdOperation", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i("NativeAdOperation", "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i("NativeAdOperation", "onVideoPageClose");
        }
    };

    /**
     * Formats the player as {state:S,duration:D,position:P}; returns null when the ad has no
     * player, which string concatenation prints as "null".
     */
    private String describePlayer(VideoPlayer player) {
        if (player != null)
            return new StringBuilder().append("{").append("state:")
                    .append(player.getVideoState()).append(",").append("duration:")
                    .append(player.getDuration()).append(",").append("position:")
                    .append(player.getCurrentPosition()).append("}").toString();
        return null;
    }
}
