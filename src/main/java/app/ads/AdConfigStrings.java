package app.ads;

/**
 * Bundled fallback config per ad type. Empty until AdLoader reads the assets.
 */
public class AdConfigStrings {
	public static String iconAdConfig = "";
	
	public static String fullAdConfig = "";
	
	public static String bannerAdConfig = "";

	public static String nativeAdConfig = "";
}
