/*
 * Draws a SmartRefreshLayout footer as a frame animation taken from the layout's ImageView. While
 * the user drags, onMoving picks the frame matching the pull fraction and shows it alone.
 * onStartAnimator puts the full animation back and plays it, and onFinish stops it. The
 * frameAnimation field is the shared source for both, since the ImageView's drawable switches
 * between a single frame and the animation. It inflates the same layout and image ID as
 * CustomRefreshHeader.
 */
package com.sina.sina973.custom.refreshheaderfooter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.sina.sina973.R;

public class CustomRefreshFooter extends ConstraintLayout implements RefreshFooter {

    private View rootView;
    private ImageView imageView;
    /**
     * The layout's original AnimationDrawable; it keeps its frames while the ImageView shows other
     * drawables.
     */
    protected AnimationDrawable frameAnimation;

    public CustomRefreshFooter(Context context) {
        super(context);
        initView();
    }


    public CustomRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the layout to this view; each constructor calls this, so the fields are set
        // whichever one creates the view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_refresh_header, this);
        imageView = rootView.findViewById(R.id.ivheaderunLoading);
        // The ImageView's drawable in that layout must be an AnimationDrawable, or this cast
        // throws ClassCastException. The reference is kept because onMoving replaces the drawable with
        // single frames.
        frameAnimation = (AnimationDrawable) imageView.getDrawable();
    }

    /**
     * State changes drive nothing here; the image follows onMoving, onStartAnimator and onFinish
     * alone.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * 停止动画
     * 刷新组件结束动画的方法
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The drawable may be a single frame set by onMoving, so stop it only when it is the animation.
        if(imageView.getDrawable() instanceof AnimationDrawable){
            ((AnimationDrawable) imageView.getDrawable()).stop();
        }
        // SmartRefreshLayout reads this as the finish delay in milliseconds; 0 adds none.
        return 0;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the footer together with the content as it scrolls.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... ints) {

    }

    /**
     * 开始播放动画
     * 刷新组件开始动画的方法
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Restores the full animation first, since onMoving may have left a single frame in place.
        imageView.setImageDrawable(frameAnimation);
        ((AnimationDrawable) imageView.getDrawable()).start();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * 按百分比显示对应的帧，动画播放时不处理
     * @param percent   百分比
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

        // A running animation is left alone, so drag updates during loading don't replace it with
        // frames.
        if(imageView.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) imageView.getDrawable()).isRunning()){
            return;
        }
        // Values above 1 are shifted down once: 1.25 becomes 0.25.
        float percentReal = percent > 1f ? percent-1f : percent;
        // With 10 frames, 0.35 gives frame 3 and 1.0 gives min(10, 9) = 9, so a full pull never
        // indexes past the last frame.
        int index = Math.min((int) (percentReal * frameAnimation.getNumberOfFrames()), frameAnimation.getNumberOfFrames() - 1);
        imageView.setImageDrawable(frameAnimation.getFrame(index));
    }


    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Reports false and shows no separate state for no-more-data.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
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
        // The footer view itself is what the refresh layout places.
        return this;
    }


}
