/*
 * The four ad formats that the loader and selector handle.
 */
package app.ads;

public enum AdType {
	fullAd,
	iconAd,
	bannerAd,
	nativeAd
}
