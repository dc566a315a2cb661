/*
 * OkHttp callback that copies a successful response body into the task's file in 2048-byte chunks.
 * Once the body is flushed, it posts a DisplayDownloadedImage to the UI thread. If any step
 * throws, the partly written file is deleted.
 */
package com.sina.sina973.custom.photoDraweeView;

import com.android.overlay.RunningEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {

	final ImageDownloadTask task;

	DownloadCallback(ImageDownloadTask imageDownloadTask) {
		task = imageDownloadTask;
	}

	@Override
	public void onFailure(Call call, IOException e) {
	}

	@Override
	public void onResponse(Call call, Response response) {
		InputStream in = null;
		FileOutputStream out = null;
		int buffLength = 2048;
		int bytesRead = -1;
		byte buff[] = new byte[buffLength];
		try {
			// A non-success status closes the body and returns before anything is written, so no
			// file is created and nothing is shown.
			if (!response.isSuccessful()) {
				response.body().close();
				return;
			}
			in = response.body().byteStream();
			response.body().contentLength();
			out = new FileOutputStream(task.file);
			while ((bytesRead = in.read(buff)) != -1) {
				out.write(buff, 0, bytesRead);
			}
			out.flush();
			// Display is queued only after the whole body is written and flushed, so the view
			// never opens a file that is still being filled.
			RunningEnvironment.getInstance().runOnUiThread(new DisplayDownloadedImage(this));
		} catch (Exception exc) {
			// Deleting the file keeps a truncated copy from passing the dest.exists() check in
			// loadAdaptive, which would otherwise skip the download and show a broken image.
			task.file.delete();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
				}
			}
		}

	}

}
