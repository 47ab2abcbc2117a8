/*
 * Sets up two loaders: the shared Universal Image Loader instance, configured once per process,
 * and a Volley image loader with its own started request queue. NetworkImageView URLs are resolved
 * here through ApiRequest.resolve. Other views pass the raw URL, which the configured downloader
 * resolves when it fetches.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.NoCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import network.ApiRequest;

/**
 * Shows images from the web: a NetworkImageView through Volley (it clears any picture that it did
 * not load itself), other views through Universal Image Loader.
 */
public class ImageLoader2 {

	private final com.android.volley.toolbox.ImageLoader networkLoader;

	public ImageLoader2(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageOptions.createConfiguration(context));
		}
		RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		queue.start();
		// getBitmap always answers null and putBitmap keeps nothing, and the queue uses NoCache,
		// so every Volley load goes to the network.
		networkLoader = new com.android.volley.toolbox.ImageLoader(queue, new ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});
	}

	public void loadImage(NetworkImageView view, String url) {
		view.setImageUrl(ApiRequest.resolve(url), networkLoader);
	}

	public void displayImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, ImageOptions.getDisplayOptions());
	}
}
