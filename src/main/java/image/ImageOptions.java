/*
 * Builds the loader configuration together with the display options it uses by default; each
 * getDisplayOptions call makes a new options object.
 */
package image;

import android.content.Context;

import com.nanhu.androidclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import network.ApiRequest;

/**
 * Universal Image Loader's set-up: images come from the shop's host (see ApiRequest.resolve).
 */
public class ImageOptions {

	public static ImageLoaderConfiguration createConfiguration(Context context) {
		return new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(getDisplayOptions())
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra)
							throws IOException {
						// Rewriting at download time lets callers pass server URLs unchanged while
						// shop.api redirects every image fetch.
						return super.getStreamFromNetwork(ApiRequest.resolve(imageUri), extra);
					}
				}).build();
	}

	public static DisplayImageOptions getDisplayOptions() {
		// One drawable serves for both loading and failure, and loaded images are kept in memory.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_loading).cacheInMemory(true).build();
	}
}
