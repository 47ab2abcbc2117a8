package image;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images from the web through Universal Image Loader.
 */
public class ImageLoader2 {

	public ImageLoader2(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageOptions.createConfiguration(context));
		}
	}

	public void loadImage(NetworkImageView view, String url) {
		displayImage(view, url);
	}

	public void displayImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, ImageOptions.getDisplayOptions());
	}
}
