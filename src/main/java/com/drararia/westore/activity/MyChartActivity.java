/*
 * Opens the statistics screen with its title and a back button and nothing else.
 */
package com.drararia.westore.activity;

import android.os.Bundle;

import com.drararia.westore.DoActivity;

/**
 * The statistics screen; its chart is not part of this app.
 */
public class MyChartActivity extends DoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("统计");
		setShowBackButton(true);
	}
}
