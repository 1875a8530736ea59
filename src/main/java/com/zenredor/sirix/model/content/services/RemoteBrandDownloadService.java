/*
 * Checks the remote brand version and keeps brand.xml in the app's files directory in step with
 * it. requestDownloadRemoteBrandXml sends a version request, and its success callback either
 * deletes brand.xml or calls downloadRemoteBrandXml. That method's success callback writes the
 * downloaded text to brand.xml. Both requests go through one NetworkExecutor, looked up for the
 * REMOTE_BRAND environment type and cached weakly. Failed requests and failed file operations are
 * ignored, so nothing is reported back to callers.
 */
package com.zenredor.sirix.model.content.services;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.techservices.Container;
import com.zenredor.sirix.model.techservices.network.ExecutorHolder;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.NetworkExecutor;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.parsers.RemoteBrandDownloadResultParser;
import com.zenredor.sirix.model.techservices.network.parsers.RemoteBrandVersionDownloadResultParser;
import com.zenredor.sirix.model.techservices.network.requests.RemoteBrandDownloadRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.requests.RemoteBrandVersionDownloadRequestDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import veldedor.core.Global;

public class RemoteBrandDownloadService extends ApiService implements IRemoteBrandDownloadService {

	public RemoteBrandDownloadService() {
		super(RemoteBrandDownloadService.class.getName());
	}

	private static final String TAG = RemoteBrandDownloadService.class.getSimpleName();
	/**
	 * Holds the executor weakly, so it can be reclaimed; getNetworkExecutorWeakReference looks it
	 * up again once the reference is cleared.
	 */
	private WeakReference<NetworkExecutor> mExecutor;
	private final static String DEPRECATED_VERSION = "Deprecated";

	/**
	 * Returns the cached executor while it is still reachable, and otherwise fetches the
	 * REMOTE_BRAND executor from the global Container's ExecutorHolder. The result is null when
	 * the holder has none, and then nothing is cached, so the next call tries the lookup again.
	 */
	protected NetworkExecutor getNetworkExecutorWeakReference() {
		NetworkExecutor requestExecutor = null;
		// get() is read once into requestExecutor, because a second call could return null if the
		// referent is cleared in between.
		if (mExecutor != null && (requestExecutor = mExecutor.get()) != null) {
			return requestExecutor;
		} else {
			requestExecutor = Global.getSingleton(Container.class)
					.get(ExecutorHolder.class).get(TradingEnvironment.Type.REMOTE_BRAND);
			if (requestExecutor != null) {
				// Only a freshly looked-up executor has its environment reset to the default; a
				// cached one keeps whatever environment it has.
				requestExecutor.getNetworkRequestProperties().setEnvironment(
						TradingEnvironment.getDefault());
				mExecutor = new WeakReference<NetworkExecutor>(requestExecutor);
			}
			return requestExecutor;
		}
	}

	@Override
	public void requestDownloadRemoteBrandXml() {
		NetworkResponseListener<String> networkResponseListener = new NetworkResponseListenerImpl<>(
				new RequestExecutionListener<String>() {

					@Override
					public void onSilentRelogin() {
					}

					@Override
					public void onRequestSuccessful(String result) {
						// A result of exactly "Deprecated" means the stored brand file is dropped.
						// Any other result is compared with Brand.VERSION by numeric dot-separated
						// parts, so "10" sorts above "9". Only a strictly greater version triggers a
						// download, and equal or lower versions do nothing.
						if (result.compareTo(DEPRECATED_VERSION) == 0) {
							deleteDeprecatedFile("brand.xml");
						} else if (Brand.compareVersions(result, Brand.VERSION) > 0) {
							downloadRemoteBrandXml();
						}
					}

					@Override
					public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
					}

					@Override
					public boolean isRunResultsOnUiThread() {
						return false;
					}
				});
		// With no brand name no request is sent, so neither callback runs and brand.xml is left as
		// it is.
		if(Brand.BRAND_NAME != null){
			getNetworkExecutorWeakReference().execute(
					new RemoteBrandVersionDownloadRequestDescriptor(
							new RemoteBrandVersionDownloadResultParser(),
							Brand.BRAND_NAME), networkResponseListener);
		}
		
	}

	/**
	 * Reached only from the version check's success callback, once the remote version is found to
	 * be newer than Brand.VERSION.
	 */
	private void downloadRemoteBrandXml() {

		NetworkResponseListener<String> networkResponseListener = new NetworkResponseListenerImpl<>(
				new RequestExecutionListener<String>() {

					@Override
					public void onSilentRelogin() {
					}

					@Override
					public void onRequestSuccessful(String result) {
						// FileOutputStream opens without append, so the whole response replaces
						// any earlier brand.xml.
						writeToFile(result, "brand.xml");
					}

					@Override
					public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
					}

					@Override
					public boolean isRunResultsOnUiThread() {
						return false;
					}
				});
		
		if(Brand.BRAND_NAME != null){
			getNetworkExecutorWeakReference().execute(
					new RemoteBrandDownloadRequestDescriptor(
							new RemoteBrandDownloadResultParser(),
							Brand.BRAND_NAME), networkResponseListener);
		}

	}

	/**
	 * The boolean from delete() is ignored, so a missing file is not treated as an error.
	 */
	private void deleteDeprecatedFile(String fileName) {
		File path = this.getBaseContext().getFilesDir();
		File file = new File(path, fileName);
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * Writes the data with String.getBytes(), which uses the platform default charset. Open and
	 * write errors are swallowed, so a failed write can leave no file or a partly written one. The
	 * stream is closed in finally in either case.
	 */
	private void writeToFile(String data, String fileName) {
		File path = this.getBaseContext().getFilesDir();
		File file = new File(path, fileName);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			stream.write(data.getBytes());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}

	}

}
