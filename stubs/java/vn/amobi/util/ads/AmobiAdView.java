/*
 * Stand-in for the Amobi ad SDK's ad view: no ad network, just a plain grey area that shows once
 * an ad is "loaded" and tells the listener so on the next turn of the main loop.
 */
package vn.amobi.util.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AmobiAdView extends View {
	public enum WidgetSize {
		SMALL, FULL_SCREEN
	}

	private AdEventInterface listener;

	public AmobiAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#607D8B"));
	}

	public void loadAd(WidgetSize size) {
		setVisibility(VISIBLE);
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdViewLoaded();
				}
			}
		});
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void setEventListener(AdEventInterface listener) {
		this.listener = listener;
	}
}
