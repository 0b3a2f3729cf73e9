/*
 * Lowest world Y: -2000 pixels through UnitConverter, which is -31.25 world units.
 */
package game.units;

public class WorldConstants {
	public static final float MIN_WORLD_Y = UnitConverter.toWorld(-2000); // 世界地图最低位置.
}
