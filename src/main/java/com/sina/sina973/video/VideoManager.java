/*
 * Singleton created at class load and registered with RunningEnvironment as a manager. When its
 * onStart callback fires, it initializes the SPlayer video library with the application taken from
 * RunningEnvironment.
 */
package com.sina.sina973.video;

import com.android.overlay.OnStartListener;
import com.android.overlay.RunningEnvironment;
import com.sina.sinavideo.coreplayer.splayer.SPlayer;

import java.io.Serializable;

/**
 * 视频组件，启动时初始化播放器
 * 
 */
public class VideoManager implements OnStartListener, Serializable {

	protected static VideoManager instance = new VideoManager();
	static {
		RunningEnvironment.getInstance().addManager(instance);
	}

	public static VideoManager getInstance() {
		return instance;
	}

	@Override
	public void onStart() {
		this.onLoadFiles();
	}

	/**
	 * 初始化视频库
	 * 
	 */
	protected void onLoadFiles() {
		SPlayer.initialize(RunningEnvironment.getInstance().getApplication());
	}

}
