/*
 * Offers one shared manager whose notify and onApplicationCreated methods each post a dedicated
 * Runnable, built with this manager, to RunningEnvironment's UI-thread entry point. The single
 * instance is created and registered with RunningEnvironment when the class is first loaded.
 */
package com.sina.sina973.usercredit;

import com.android.overlay.RunningEnvironment;

import java.io.Serializable;

/*
 * 全局通知的集中入口, 各通知均在 UI 线程上执行
 */
public class Sina973Manager implements Serializable{
	/**
	 * Set once by the static block; getInstance returns it without lazy creation, so it is
	 * non-null once the class is loaded.
	 */
	protected static Sina973Manager instance = null;
	static{
		instance = new Sina973Manager();
		// Registration happens during class initialization, so the first use of Sina973Manager,
		// e.g. a call to getInstance, registers it.
		RunningEnvironment.getInstance().addManager(instance);
	}
	
	public static Sina973Manager getInstance(){
		return instance;
	}
	
	/**
	 * 通知侧边栏开始打开
	 */
	public void notifySlidingMenuStartOpen(){
		RunningEnvironment.getInstance().runOnUiThread(new SlidingMenuStartOpenRunnable(this));
	}
	
	/**
	 * 通知 App 已经启动
	 */
	public void notifyAppStarted(){
		RunningEnvironment.getInstance().runOnUiThread(new AppStartedRunnable(this));
	}
	
	/**
	 * 通知替换为我的主界面
	 */
	public void notifyReplaceToMyMainFragment(){
		RunningEnvironment.getInstance().runOnUiThread(new ReplaceToMyMainFragmentRunnable(this));
	}
	
	/**
	 * 应用启动完成
	 */
	public void onApplicationCreated(){
		RunningEnvironment.getInstance().runOnUiThread(new ApplicationCreatedRunnable(this));
	}
	
	/**
	 * 切换侧边栏
	 */
	public void notifyToggleSlidingMenu(){
		RunningEnvironment.getInstance().runOnUiThread(new ToggleSlidingMenuRunnable(this));
	}
	
	public void notifySinaRecommendAppRefresh(){
		RunningEnvironment.getInstance().runOnUiThread(new SinaRecommendAppRefreshRunnable(this));
	}
	
	public void notifySinaSwitcherRefresh(){
		RunningEnvironment.getInstance().runOnUiThread(new SinaSwitcherRefreshRunnable(this));
	}
	
	public void notifyNetAvailable(){
		RunningEnvironment.getInstance().runOnUiThread(new NetAvailableRunnable(this));
	}
	
	public void notifyNetUnavailable(){
		RunningEnvironment.getInstance().runOnUiThread(new NetUnavailableRunnable(this));
	}
}
