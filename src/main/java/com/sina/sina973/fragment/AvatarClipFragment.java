/*
 * Lets the user crop an image file named by the host activity and returns the crop as JPEG bytes.
 * onCreate reads the path from the "input" extra. onCreateView inflates the layout and posts a job
 * that decodes the file, downsampled and turned upright, into ClipImageLayout. Confirm clips the
 * image, compresses it to at most about 100 KB and returns the bytes under "data" with RESULT_OK,
 * while cancel only finishes the host.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.clipImage.ClipImageLayout;
import com.sina.sina973.utils.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AvatarClipFragment extends BaseContentFragment implements View.OnClickListener {

	private String imagePath;
	private ClipImageLayout clipLayout;
	private int rotation;
	private TextView cancelButton;
	private TextView confirmButton;
	private int imageWidth;
	private int imageHeight;
	private int sampleSize;

	/**
	 * 保存并压缩裁切后的图片
	 */
	private void saveClippedImage() {
		Bitmap bitmap = clipLayout.clip();
		Intent data = new Intent();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		/**
		 * 将图片压缩后输出转成byte[]
		 */
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();

		/**
		 * 如果图片过大，超过100K，每次降低10的质量重新压缩
		 */
		final int max = 100 * 1024;
		try {
			int factor = 90;
			// The first pass uses quality 100. Because factor drops before each retry, the retries
			// use 80, then 70, and so on until the output is at most 102400 bytes.
			while (bytes.length > max) {
				factor -= 10;
				baos.reset();
				baos.flush();
				bitmap.compress(Bitmap.CompressFormat.JPEG, factor, baos);
				bytes = baos.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				baos.flush();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The result is set before finish so the caller receives it, and the bitmap is recycled
		// only after its bytes have been copied out.
		data.putExtra("data", bytes);
		getHostActivity().setResult(Activity.RESULT_OK, data);
		finishActivity();
		bitmap.recycle();
	}


	/**
	 * Returns the decode sample size for image width x and limit max. The float ratio x/max is
	 * rounded up to 1, 2 or 3 when it is at most 3, and truncated above that. Example: 3000/1080 ≈
	 * 2.78 gives 3, and 5000/1080 ≈ 4.63 gives 4.
	 */
	private static int calculateSampleSize(int x, int max) {
		int sampleSize = x / 2;
		while (sampleSize > max) {
			sampleSize = sampleSize /2;
		}
		// The float cast keeps the fraction, so 1500/1080 becomes 1.39 and rounds up to 2 instead
		// of falling to 1.
		float scale = (float)x / max;
		if (scale <= 1) {
			scale = 1;
		} else if (scale <= 2) {
			scale = 2;
		} else if (scale <= 3) {
			scale = 3;
		} else {
			scale = (int)scale;
		}
		return (int)scale;
	}

	private void initButtons(View rootView) {
		cancelButton = (TextView) rootView.findViewById(R.id.btn_clip_cancel);
		confirmButton = (TextView) rootView.findViewById(R.id.btn_clip_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void readImagePath() {
		Intent intent = getHostActivity().getIntent();
		if (intent != null) {
			imagePath = intent.getStringExtra("input");
		}
	}

	private void initClipLayout(View rootView) {
		clipLayout = (ClipImageLayout) rootView.findViewById(R.id.clipImageLayout);
		loadBitmap();

	}

	private void initViews(View rootView) {
		initClipLayout(rootView);
		initButtons(rootView);
	}

	@Override
	protected void applyStatusBarColor() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When detachOldView returns false, the existing view is returned as it is, so its views
		// are not set up twice.
		if (!detachOldView()) {
			return contentView;
		}
		contentView = inflater.inflate(R.layout.avatar_clip_view, container, false);
		initViews(contentView);
		return contentView;
	}

	public void finishActivity() {
		getHostActivity().finish();
		getHostActivity().overridePendingTransition(R.anim.activity_finish_enter_anim, R.anim.activity_finish_out_exit_anim);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_clip_cancel) {
			finishActivity();
		} else if (id == R.id.btn_clip_confirm) {
			saveClippedImage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so imagePath is set before the job posted by loadBitmap reads
		// it.
		readImagePath();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Maps the EXIF orientation tag to degrees. Any other tag value, a missing tag or an
	 * IOException gives 0.
	 */
	public static int readExifRotation(String filepath) {
		int angle = 0;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return angle;
	}

	private void loadBitmap() {
		// Decoding runs in a job posted to the layout's queue rather than directly during
		// onCreateView.
		clipLayout.post(new Runnable() {
			@Override
			public void run() {
				rotation = readExifRotation(imagePath);
				
				// At 90 or 270 degrees the stored height becomes the displayed width, so that
				// height drives the sample size.
				boolean swapSize = rotation == 90 || rotation == 270;

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only pass: decodeFile fills outWidth and outHeight without allocating
				// pixels and returns null.
				options.inJustDecodeBounds = true;
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				imageWidth = options.outWidth;
				imageHeight = options.outHeight;
				int realSize = swapSize?options.outHeight:options.outWidth;
				sampleSize = calculateSampleSize(realSize, MiscUtils.getScreenSize(getHostActivity())[0]);
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and has no alpha
				// channel.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(imagePath, options);
				if (rotation != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(rotation);
					Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(),
							matrix, false);
					// createBitmap may return the source itself, so the source is recycled only
					// when a new bitmap was made.
					if (bm != bitmap) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
						bitmap = bm;
					}
				}
				clipLayout.setBitmap(bitmap);
			}
		});
	}
}
