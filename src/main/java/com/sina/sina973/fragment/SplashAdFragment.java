/*
 * Hosts a full-screen splash ad that starts loading as soon as the views are built and reports the
 * end through a skip listener the host passes to setSkipAction. The end is signalled by a tap on
 * the skip text, by dismissal of the ad, or by a failed load once splashMinSeconds have passed
 * since the request. isResumed ties dismissal to the lifecycle: a dismissal while paused is only
 * noted, and the listener fires on the next onResume.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sina.sina973.R;
import com.sina.sina973.returnmodel.TencentAdConfig;
import com.sina.sina973.usercredit.ConfigurationManager;

/**
 * 全屏广告页面
 */
public class SplashAdFragment extends BaseContentFragment implements SplashADListener, View.OnClickListener {

    /**
     * Set by setSkipAction; while null, every finish path does nothing.
     */
    private View.OnClickListener skipListener;
    private TextView skipText;
    /**
     * Its touch listener returns !touchBlocked, so with touchBlocked false this layer consumes
     * touches, and with true they pass through.
     */
    ViewGroup touchBlockLayout;
    ViewGroup backgroundLayout;
    /**
     * 用于显示广告内容的视图。
     */
    ViewGroup adContainer;
    /**
     * 广告是否是被遮挡依旧可点击的。
     */
    private boolean touchBlocked = false;

    /**
     * Cleared in onPause; onAdFinished also sets it to mark a dismissal that happened while
     * paused.
     */
    private boolean isResumed = false;

    /**
     * Static, so the minimum wait is shared by every instance.
     */
    public static long splashMinSeconds = 2;

    private long adRequestTime = 0;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Enabled only when an ad config exists with a non-empty app media id and its splash flag set.
     */
    public static boolean isSplashAdEnabled() {
        TencentAdConfig conf = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
        return conf != null && !TextUtils.isEmpty(conf.getAppMediaId()) && conf.isSplashAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载并显示开机广告。
     */
    private void loadSplashAd() {
        TencentAdConfig conf = ConfigurationManager.getInstance().getCurrentConfig().getTencentAdConfig();
        // Time of the request, used by onNoAD to fill up the minimum wait.
        adRequestTime = System.currentTimeMillis();
        // skipText is passed in as the ad's skip view, and this fragment receives all ad
        // callbacks.
        new SplashAD(getActivity(), adContainer, skipText, conf.getAppMediaId(), "YOUR_SPLASH_POS_ID", this,
                0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (!detachOldView()) {
            return this.contentView;
        }
        this.contentView = inflater.inflate(R.layout.fragment_ad_splash, container, false);
        initViews(this.contentView);
        return this.contentView;
    }

    /**
     * 跳过显示广告（如果还在显示中）。
     */
    private void onAdFinished() {
        if (!isResumed) {
            isResumed = true;
        } else {
            if (skipListener != null) {
                skipListener.onClick(skipText);
            }
        }
    }


    public void initViews(View contentView) {
        touchBlockLayout = (ViewGroup) this.contentView.findViewById(R.id.tencent_ad_touch_block_layer);
        backgroundLayout = (ViewGroup) this.contentView.findViewById(R.id.splash_ad_background_layout);
        adContainer = (ViewGroup) this.contentView.findViewById(R.id.splash_ad_container);
        touchBlockLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !touchBlocked;
            }
        });
        skipText = (TextView) this.contentView.findViewById(R.id.splash_ad_skip_text);
        skipText.setOnClickListener(this);
        loadSplashAd();
    }

    public void setSkipAction(boolean touchBlocked, View.OnClickListener skipListener) {
        // touchBlockLayout用来处理是否放行触控事件
        this.skipListener = skipListener;
        this.touchBlocked = touchBlocked;
    }

    @Override
    public void onADDismissed() {
        // 广告关闭
        onAdFinished();
    }

    @Override
    public void onNoAD(AdError error) {
        // 拉取失败，调用回调，凑够时间就行
        long pastTime = System.currentTimeMillis() - adRequestTime;
        // For example, with splashMinSeconds 2 and a failure after 500 ms the skip waits 1500 ms;
        // after 2500 ms it runs at once.
        long remainTime = pastTime > splashMinSeconds * 1000 ? 0 : splashMinSeconds * 1000 - pastTime;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (skipListener != null) {
                    skipListener.onClick(skipText);
                }
            }
        }, remainTime);
    }

    @Override
    public void onADPresent() {
        // 拉取成功并开始倒计时
        skipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure() {
        // 显示时不处理
    }

    @Override
    public void onADClicked() {
        // 点击时不处理
    }


    @Override
    public void onADTick(long millisUntilFinished) {
        // 切换时间文字
        skipText.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onClick(View v) {
        // 仅跳过按钮点击
        if (v.getId() == R.id.splash_ad_skip_text) {
            if (skipListener != null) {
                skipListener.onClick(v);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dismissal noted while paused finishes now, since onAdFinished sees isResumed set.
        if (isResumed) {
            onAdFinished();
        }
        isResumed = true;
    }

    @Override
    public void onDestroy() {
        // Drops any delayed skip posted by onNoAD so it cannot run after the fragment is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
