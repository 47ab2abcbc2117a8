/*
 * Declares a nested listener type whose callback receives the RefreshableView that was refreshed.
 */
package com.drararia.westore.activity.main;

public class RefreshScrollView {

	public static class RefreshableView {

		public interface RefreshListener {
			void onRefresh(RefreshableView refreshableView);
		}
	}
}
