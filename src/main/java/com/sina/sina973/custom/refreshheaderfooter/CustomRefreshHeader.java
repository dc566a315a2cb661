/*
 * Draws a SmartRefreshLayout pull-down header as a frame animation from the layout's ImageView.
 * Dragging calls onMoving, which shows a single frame chosen by the pull fraction. onStartAnimator
 * swaps the whole animation back in and plays it, and onFinish stops it. Both paths share the
 * frameAnimation field as their source of frames. onStateChanged writes four of the state names to
 * the error log and otherwise changes nothing.
 */
package com.sina.sina973.custom.refreshheaderfooter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.sina.sina973.R;

public class CustomRefreshHeader extends ConstraintLayout implements RefreshHeader {

    private View rootView;
    private ImageView imageView;
    /**
     * Holds the animation taken from the layout at construction; later frame swaps in the
     * ImageView leave it intact.
     */
    protected AnimationDrawable frameAnimation;

    public CustomRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view; all three constructors run it, so the image and animation are
        // ready before the refresh layout calls any callback.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_refresh_header, this);
        imageView = rootView.findViewById(R.id.ivheaderunLoading);// 处理显示效果的View
        // The cast requires the layout's ImageView drawable to be an AnimationDrawable. It is kept
        // in a field because onMoving swaps single frames into the ImageView.
        frameAnimation = (AnimationDrawable) imageView.getDrawable();    // 获取帧动画
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only newState is logged, and only for these four values. Other states fall through
        // silently.
        switch (newState) {
            case None:
                // Logged at error level under the tag CustomRefreshHeader.
                Log.e("CustomRefreshHeader","state None");
                break;
            case PullDownToRefresh:
                Log.e("CustomRefreshHeader","state PullDownToRefresh");
                break;
            case Refreshing:
                Log.e("CustomRefreshHeader","state Refreshing");
                break;
            case ReleaseToRefresh:
                Log.e("CustomRefreshHeader","state ReleaseToRefresh");
                break;
        }
    }


    /**
     * 刷新组件结束动画的方法
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Checked because after onMoving the ImageView holds one frame, not the animation.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).stop();
        }
        // SmartRefreshLayout takes the returned value as milliseconds to wait before the finish
        // completes; 0 means no wait.
        return 0;
    }




    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate slides the header with the content instead of keeping it fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... ints) {

    }

    /**
     * 刷新组件开始动画的方法
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Put the animation back before starting it, as onMoving may have replaced it with one frame.
        imageView.setImageDrawable(frameAnimation);
        ((AnimationDrawable) imageView.getDrawable()).start();
    }

    /**
     * Release does nothing here; the animation starts only when onStartAnimator is called.
     */
    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * 按百分比显示对应的帧，动画播放时不处理
     * @param percent   百分比
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

        // While the animation plays, pull changes are ignored so the loading animation keeps
        // running.
        if (imageView.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) imageView.getDrawable()).isRunning()) {
            return;
        }
        // One full pull is subtracted from values above 1, e.g. 1.6 becomes 0.6; values at or
        // below 1 pass unchanged.
        float percentReal = percent > 1f ? percent - 1f : percent;
        // Truncates and clamps: with 8 frames, 0.6 gives (int) 4.8 = 4, and 1.0 gives min(8, 7) =
        // 7.
        int index = Math.min((int) (percentReal * frameAnimation.getNumberOfFrames()), frameAnimation.getNumberOfFrames() - 1);
        // Shows one frame in place of the animation; the animation goes back in onStartAnimator.
        imageView.setImageDrawable(frameAnimation.getFrame(index));

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // No horizontal drag is supported, so onHorizontalDrag stays empty.
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }
    /**
     * 获取此组件的view
     */
    @NonNull
    @Override
    public View getView() {
        // The header view itself is what the refresh layout places.
        return this;
    }


}
