// Stand-in for the camera scanner, a device that can't be had here: a screen that shows a word.
package com.google.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("扫一扫");
		setContentView(text);
	}
}
