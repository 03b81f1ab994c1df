package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's map view, a renderer that is not available here: it keeps the
 * centre and the mark it is given, draws a plain placeholder with the mark as a dot placed against
 * the centre, and describes the mark in its content description.
 */
public class MapView extends View {

	/** Pixels per degree of the placeholder. */
	private static final float SCALE = 10000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double centerLatitude, centerLongitude;
	private double[] marker;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(double latitude, double longitude) {
		centerLatitude = latitude;
		centerLongitude = longitude;
		invalidate();
	}

	public void setMarker(double latitude, double longitude) {
		marker = new double[] { latitude, longitude };
		setContentDescription(latitude + "," + longitude);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
		if (marker != null) {
			paint.setColor(Color.RED);
			float x = getWidth() / 2f + (float) (marker[1] - centerLongitude) * SCALE;
			float y = getHeight() / 2f - (float) (marker[0] - centerLatitude) * SCALE;
			canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
