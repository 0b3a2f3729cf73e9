/*
 * Declares seven plain enum constants with no fields or methods.
 */
package game.entity.physic;

public enum ZoneType {

	BaseStageLand,
	AirStageLand,
	WaterZone,
	SlowDownZone,
	WaterStoneZone,
	IceLand,	// 冰面
	
	WaterLandZone,
	

}
