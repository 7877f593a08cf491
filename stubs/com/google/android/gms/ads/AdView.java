// Stand-in for Google Play services (ads): com.google.android.gms.ads.AdView.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** A banner ad view. Once an ad is loaded it draws a plain grey-blue rectangle in its place. */
public class AdView extends android.view.View {
	private final Paint paint = new Paint();
	private AdRequest request;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF6A7B8C);
	}

	/** Keeps the request and redraws with the placeholder. */
	public void loadAd(AdRequest request) {
		// Fetches nothing and needs no ad size or unit ID, unlike Play services.
		this.request = request;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (request != null) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}
}
