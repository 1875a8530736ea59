package com.zenredor.sirix.brand;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import veldedor.core.IoUtils;
import veldedor.core.ObjectUtils;

/**
 * Downloads a fresh brand configuration from the config's update URL in the background. On HTTP
 * 200 it streams the body into a temp file, which is then renamed over the brand file. Any failure
 * is swallowed, and on both paths the streams are closed and the connection disconnected.
 */
class UpdateConfigTask extends AsyncTask<BrandConfig, Void, Void> {
	
	private static final String LOG_TAG = UpdateConfigTask.class.getSimpleName();

	@Override
	protected Void doInBackground(BrandConfig... params) {
		// Only the first argument is used.
		BrandConfig cfg = ObjectUtils.notNull(params[0]);
		InputStream input = null;
		OutputStream output = null;
		URLConnection c = null;
		HttpURLConnection h;
		try {
			URL url = new URL(cfg.getUpdateUrl());
			c = url.openConnection();
			// For a non-HTTP connection nothing is downloaded.
			if (c instanceof HttpURLConnection) {
				h = (HttpURLConnection) ObjectUtils.cast(c);
				h.setConnectTimeout(30 * 1000);
				// HttpURLConnection throws here for error statuses, so those responses end up in
				// the catch block.
				input = h.getInputStream();
				if (h.getResponseCode() == 200) {
					File tmpFile = File.createTempFile("cfg", null);
					output = new FileOutputStream(tmpFile);
					final int bufSize = 32 * 1024;
					byte[] buffer = new byte[bufSize];
					int bytesRead = 0;
					while ((bytesRead = input.read(buffer)) > 0) {
						output.write(buffer, 0, bytesRead);
					}
					output.close();
					File file = Brand.getBrandFile();
					// Writing to a temp file first means the brand file is replaced whole or not
					// at all; if the rename fails, the download is deleted.
					if (!tmpFile.renameTo(file)) {
						tmpFile.delete();
					}
				}
			}
		} catch (Throwable e) {
			IoUtils.close(input);
			IoUtils.close(output);
			if (c instanceof HttpURLConnection) {
				h = (HttpURLConnection) c;
				h.disconnect();
			}
			return null;
		}
		IoUtils.close(input);
		IoUtils.close(output);
		if (c instanceof HttpURLConnection) {
			h = (HttpURLConnection) c;
			h.disconnect();
		}
		return null;
	}
}
