/*
 * Runnable that builds an OkHttp client and enqueues a GET for url. DownloadCallback then writes
 * the body to file and shows it in view on the UI thread. The enqueue call returns at once, so the
 * thread that runs this task ends before the download completes.
 */
package com.sina.sina973.custom.photoDraweeView;

import android.os.Build;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.sina.sina973.request.process.SslConfig;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

class ImageDownloadTask implements Runnable {

	final String url;

	final File file;

	final SubsamplingScaleImageView view;

	final FitSizeSimpleDraweeView owner;

	ImageDownloadTask(FitSizeSimpleDraweeView fitSizeSimpleDraweeView, String url, File file, SubsamplingScaleImageView view) {
		owner = fitSizeSimpleDraweeView;
		this.url = url;
		this.file = file;
		this.view = view;
	}

	@Override
	public void run() {
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		Request request = builder.build();
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		// For URLs containing "https" on API levels below 29, the client uses the socket factory
		// from SslConfig. Every other request keeps OkHttp's default TLS setup.
		if (url.contains("https")) {
			if(Build.VERSION.SDK_INT<29) {
				clientBuilder.sslSocketFactory(SslConfig.createSslSocketFactory());
			}
		}
		OkHttpClient client = clientBuilder.build();
		client.newCall(request).enqueue(new DownloadCallback(this));
	}
}
