/*
 * Fresco drawee with zooming handled by a ZoomAttacher. Each draw applies the attacher's matrix to
 * the canvas. Each image loaded through setImageURI reports its decoded width and height to the
 * attacher via update. Tap and long-click listeners are stored in the attacher, not in the view.
 */
package com.sina.sina973.custom.photoDraweeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sina.sina973.fresco.FrescoManager;

public class PhotoDraweeView extends SimpleDraweeView
{

	private ZoomAttacher attacher;

	public PhotoDraweeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttacher();
	}

	public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAttacher();
	}

	/**
	 * Creates a new attacher when there is none or when its getDraweeView() returns null. Both
	 * constructors and onAttachedToWindow rely on this.
	 */
	protected void initAttacher()
	{
		if (attacher == null || attacher.getDraweeView() == null)
		{
			attacher = new ZoomAttacher(this);
		}
	}

	public void setOnPhotoTapListener(PhotoTapListener onPhotoTapListener)
	{
		attacher.setOnPhotoTapListener(onPhotoTapListener);
	}

	public void setImageSize(int width, int height)
	{
		attacher.update(width, height);
	}

	@Override
	protected void onAttachedToWindow()
	{
		// Re-initializing before the superclass attaches gives a view that is re-attached after
		// onDetachedFromWindow a working attacher again.
		initAttacher();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		attacher.onDetachedFromWindow();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas)
	{

		// Saving and restoring the canvas confines the zoom matrix to this view's own drawing.
		int save = canvas.save();
		canvas.concat(attacher.getDrawMatrix());
		super.onDraw(canvas);
		canvas.restoreToCount(save);

	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener l)
	{
		// super is not called, so the listener lives only in the attacher and View's own
		// long-click handling never sees it.
		attacher.setOnLongClickListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	@Override
	public void setImageURI(Uri uri)
	{
		// Both overloads end in the two-argument version, so the size listener is attached on
		// every load.
		setImageURI(uri, null);
	}

	@Override
	public void setImageURI(Uri uri, @Nullable Object callerContext)
	{
		// Builds a new controller from the shared FrescoManager builder and reuses the current one
		// through setOldController.
		PipelineDraweeControllerBuilder controllerBuilder = FrescoManager.getInstance().newDraweeControllerBuilder();
		controllerBuilder.setUri(uri);
		controllerBuilder.setOldController(this.getController());

		controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(
					String id,
					@Nullable ImageInfo imageInfo,
					@Nullable Animatable anim) {

				super.onFinalImageSet(id, imageInfo, anim);

				// A final image that reports no info leaves the attacher's previous size
				// unchanged.
				if (imageInfo == null) {
					return;
				}

				PhotoDraweeView.this.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
			}
		});

		setController(controllerBuilder.build());

	}
}
