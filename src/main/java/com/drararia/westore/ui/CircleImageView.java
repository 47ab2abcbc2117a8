/*
 * Draws its image clipped to the largest centred circle and then an optional ring on top. The
 * ring's width is given in dp and turned into pixels; while it is zero, no ring is drawn.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle, with a border of the given width (in dp) and colour.
 */
public class CircleImageView extends ImageView {

	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circle = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		border.setStyle(Paint.Style.STROKE);
		// A new Paint has stroke width 0, so only the colour is preset and no ring shows until
		// setBorderWidth is called.
		border.setColor(0xFFE5E7EB);
	}

	public void setBorderWidth(int width) {
		// dp are turned into pixels by the display density, e.g. 2 dp at density 3 gives 6 px.
		border.setStrokeWidth(width * getResources().getDisplayMetrics().density);
		invalidate();
	}

	public void setBorderColor(int color) {
		border.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shorter side sets the circle, e.g. a 100 x 80 view gets a radius of 40.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		// The clip limits only the image drawn by super.onDraw; restore lifts it again so the ring
		// is drawn unclipped.
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
		if (border.getStrokeWidth() > 0) {
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the ring inside the circle, e.g. radius 40 with 6 px gives 37, with its outer edge
			// at 40.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border.getStrokeWidth() / 2, border);
		}
	}
}
