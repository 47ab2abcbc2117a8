/*
 * Tests the article list opened with code 402, which needs no login. It checks the first row,
 * switching category with the buttons, the read button's intent, pull-to-refresh, and the empty
 * view after an empty or failed answer.
 */
package com.drararia.westore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drararia.westore.ShopTestCase;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;
import com.nanhu.androidclient.R;

import org.junit.Before;
import org.junit.Test;

public class SchoolFragmentTest extends ShopTestCase {

	private AgentActivity school;
	private SchoolFragment fragment;
	private PullToRefreshListView pullView;

	@Before
	public void openSchool() {
		school = open(402);
		fragment = (SchoolFragment) fragment(school);
		pullView = (PullToRefreshListView) school.findViewById(R.id.listview);
		await(() -> fragment.articles.size() == 2);
		// Gives the list a looper turn after the data arrives, so its rows exist as child views
		// for row to read.
		idle();
	}

	private String row(int position, int id) {
		// getChildAt counts the children on screen, so position 0 is the first row shown. The tall
		// screen set in the base class keeps the rows on screen.
		return ((TextView) pullView.getRefreshableView().getChildAt(position).findViewById(id)).getText().toString();
	}

	/**
	 * Picks a category and waits for its answer.
	 */
	private void choose(int id) {
		school.findViewById(id).performClick();
		// The loading view must show as soon as the button is clicked, before the answer comes.
		// Waiting until it is gone marks that the answer has been handled.
		assertEquals(View.VISIBLE, school.findViewById(R.id.loading).getVisibility());
		await(() -> school.findViewById(R.id.loading).getVisibility() == View.GONE);
		idle();
	}

	@Test
	public void showsCategory22ThenAnotherCategory() {
		assertEquals("学院", text(school, R.id.action_bar_title));
		assertEquals(View.GONE, school.findViewById(R.id.loading).getVisibility());
		// The expected time goes through formatDate itself, so the test follows whatever format
		// and time zone that method uses.
		assertEquals("开店指南：如何上架商品 " + com.drararia.westore.ApiClient.formatDate(1456790400) + " 三步完成商品上架",
				row(0, R.id.tv_title) + " " + row(0, R.id.tv_time) + " " + row(0, R.id.seo_description));
		choose(R.id.school_caozuo);
		assertEquals("七天无理由退货说明", row(0, R.id.tv_title));
		assertEquals(1, fragment.articles.size());
	}

	@Test
	public void readOpensTheArticleOfItsOwnRow() {
		pullView.getRefreshableView().getChildAt(0).findViewById(R.id.tv_read).performClick();
		Intent read = shadowOf(school).getNextStartedActivity();
		assertEquals(1643058, code(read));
		// The server builds each article's link from its id, so article 5 gets .../article/5.html.
		assertEquals("5 http://www.shop.example/article/5.html", read.getStringExtra("com.drararia.westore.EXTRA_ARTICLE_ID")
				+ " " + read.getStringExtra("com.drararia.westore.EXTRA_DATA"));
	}

	@Test
	public void pullingDownLoadsAgainAndAFailedOrEmptyAnswerShowsEmpty() {
		// A drag with no hold from y 10 to y 400, a pull of 390 px down the list. It must start a
		// refresh straight away, before any answer arrives.
		touch(pullView, 0, 100, 10, 100, 400);
		assertTrue(pullView.isRefreshing());
		await(() -> !pullView.isRefreshing());
		assertEquals(2, fragment.articles.size());

		choose(R.id.school_changjin);
		// The changjin category answers with no articles, and the wei_dian one with some, as the
		// empty view shows.
		assertEquals(View.VISIBLE, school.findViewById(R.id.school_empty).getVisibility());
		choose(R.id.school_wei_dian);
		assertEquals(View.GONE, school.findViewById(R.id.school_empty).getVisibility());
		// With the server stopped, the next refresh cannot get an answer. The fragment must then
		// hold no articles and show the empty view. The @After method stops the server once more.
		server.stop(0);
		touch(pullView, 0, 100, 10, 100, 400);
		await(() -> !pullView.isRefreshing());
		idle();
		assertEquals(0, fragment.articles.size());
		assertEquals(View.VISIBLE, school.findViewById(R.id.school_empty).getVisibility());
	}
}
