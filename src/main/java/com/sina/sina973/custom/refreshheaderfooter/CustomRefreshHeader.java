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

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.i_2;
import com.scwang.smartrefresh.layout.a.j_2;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.sina.sina973.R;

/**
 * Pull-to-refresh header that plays a frame animation. It shares its layout and frame logic with
 * CustomRefreshFooter.
 */
public class CustomRefreshHeader extends ConstraintLayout implements g {

    private View rootView;
    private ImageView imageView;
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
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_refresh_header, this);
        imageView = rootView.findViewById(R.id.ivheaderunLoading);// 处理显示效果的View
        // The cast requires the layout's ImageView drawable to be an AnimationDrawable. It is kept
        // in a field because q swaps single frames into the ImageView.
        frameAnimation = (AnimationDrawable) imageView.getDrawable();    // 获取帧动画
    }

    @Override
    public void a(@NonNull j_2 i, @NonNull RefreshState state, @NonNull RefreshState state1) {
        // Only the new state, state1, is logged, and only for these four values. Other states fall
        // through silently.
        switch (state1) {
            case None:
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
    public int h(@NonNull j_2 i, boolean b) {
        // Checked because after q the ImageView holds one frame, not the animation.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).stop();
        }
        return 0;
    }




    @NonNull
    @Override
    public SpinnerStyle i() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void m(int... ints) {

    }

    /**
     * 刷新组件开始动画的方法
     */
    @Override
    public void b(@NonNull j_2 i, int i1, int i2) {
        // Put the animation back before starting it, as q may have replaced it with one frame.
        imageView.setImageDrawable(frameAnimation);
        ((AnimationDrawable) imageView.getDrawable()).start();
    }

    @Override
    public void k(@NonNull j_2 i, int i1, int i2) {

    }

    /**
     * 按百分比显示对应的帧，动画播放时不处理
     * @param percent   百分比
     */
    @Override
    public void q(boolean b, float percent, int offset, int offsetMax, int a) {

        if (imageView.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) imageView.getDrawable()).isRunning()) {
            return;
        }
        // Values above 1 are shifted down by 1. With 8 frames, 0.5 gives frame 4 and 1.25 gives
        // frame 2.
        float percentReal = percent > 1f ? percent - 1f : percent;
        int index = (int) (percentReal * frameAnimation.getNumberOfFrames());
        imageView.setImageDrawable(frameAnimation.getFrame(index));

    }

    @Override
    public void f(float percent, int b, int offsetMax) {

    }

    @Override
    public boolean j() {
        return false;
    }

    @Override
    public void p(@NonNull i_2 kernel, int height, int extendHeight) {

    }
    /**
     * 获取此组件的view
     */
    @NonNull
    @Override
    public View getView() {
        return this;
    }


}
