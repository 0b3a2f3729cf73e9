/*
 * Declares five plain enum constants with no fields or methods.
 */
package game.entity.physic;

public enum ObstacleType {

	BoxStone,
	CampFire,
	BigStonePlatform,
	WoodPillar,
	StonePillar,
	

}
