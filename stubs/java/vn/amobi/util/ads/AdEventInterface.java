/*
 * Stand-in for the Amobi ad SDK's listener (not served by any registry).
 */
package vn.amobi.util.ads;

public interface AdEventInterface {
	enum ErrorCode {
	}

	void onLoadAdError(ErrorCode code);

	void onAdViewLoaded();

	void onAdViewClose();
}
