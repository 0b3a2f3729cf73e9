package game.units;

public class UnitConverter {
	/**
	 * 像素转换1米的比例
	 */
	public static final float pixelDensity = 1 / 64f ; // 以每像素64为一米
	
	/**
	 * 像素转换米
	 * @param pixel 像素
	 * @return 米
	 */
	public static float toWorld (float pixel) {
		// For example, 128 pixels gives 2 metres, and toPixels(2) returns 128.
		return pixel * pixelDensity;
	}
	
	/**
	 * 米转换像素
	 * @param world 米
	 * @return 像素
	 */
	public static float toPixels (float world) {
		return world / pixelDensity;
	}
}
