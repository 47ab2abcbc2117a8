/*
 * Gives every screen the single application object, a fresh LoginUser and one lazily made image
 * loader.
 */
package com.drararia.westore;

import android.app.Application;
import android.content.Context;

import image.ImageLoader2;

public class AgentApplication extends Application {

	private ImageLoader2 imageLoader;

	public static AgentApplication getApp(Context context) {
		return (AgentApplication) context.getApplicationContext();
	}

	public static LoginUser getLoginUser(Context context) {
		// A new LoginUser is built each time; it reads preferences on every call, so it reflects
		// the latest login.
		return new LoginUser(context.getApplicationContext());
	}

	public ImageLoader2 getImageLoader() {
		// The loader is created on first request and then reused for the life of the process.
		if (imageLoader == null) {
			imageLoader = new ImageLoader2(this);
		}
		return imageLoader;
	}
}
