/*
 * Fades a view in over 500 ms, then fades it out over 1500 ms, started from the fade-in's end
 * listener. The animating flag tracks whether this chain is running. startFade binds both
 * listeners and starts the chain. setTargetVisibility stops it by removing the fade-in listener,
 * clearing the running animation and setting the view's visibility directly. Neither animation
 * fills after, so once the chain ends the view shows at its own alpha again.
 */
package ui.anim;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

//渐变动画
public class FadeAnimator {

	public FadeAnimator(View view) {
		this.target=view;
		initAnimations();
	}
	
	/**
	 * Read only in initAnimations during construction, so changing them later does not alter the
	 * animations.
	 */
	private int fadeInDuration= 500;
	private int fadeOutDuration= 1500;
	
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	
	
	private View target;
	/**
	 * Set true when the fade-in starts, and false when the fade-out ends or setTargetVisibility
	 * runs.
	 */
	private boolean animating=false;
	
	private void initAnimations() {
		fadeInAnimation = new AlphaAnimation(0, 1f);
        fadeInAnimation.setDuration(fadeInDuration);
        fadeInAnimation.setFillAfter(false);  //两种效果,true 效果保存下来,消失了,进度条就定格在那里; false,就没有效果
        fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        fadeOutAnimation = new AlphaAnimation(1f, 0);
        fadeOutAnimation.setDuration(fadeOutDuration);
        fadeOutAnimation.setFillAfter(false);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
	}
	
	private void bindListeners(final View view){
		//淡入动画监听消失加载动画的开始和结束
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The fade-out starts from the fade-in's end, so one full cycle lasts 2000 ms.
				view.startAnimation(fadeOutAnimation);
			}
		});
		//结束加载动画
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}
		});
	}
	
	/**
	 * 设置进度的消失和显示
	 */
	public void setTargetVisibility(int visibility){
		// Removing this listener stops the fade-in from handing off to the fade-out.
		fadeInAnimation.setAnimationListener(null);
		animating = false;
		target.clearAnimation();
		if(target!=null)target.setVisibility(visibility);
	}
	
	/**
	 * 开始渐变动画
	 */
	public void startFade(){
		// Rebinds the listeners on every start, which restores the fade-in listener removed by
		// setTargetVisibility.
		bindListeners(target);
		target.startAnimation(fadeInAnimation);
	}

}
