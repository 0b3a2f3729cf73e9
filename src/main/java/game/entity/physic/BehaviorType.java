/*
 * Declares nineteen enum constants; five LengthOf ones use the boolean constructor with true, the
 * rest the no-argument one.
 */
package game.entity.physic;

public enum BehaviorType {

	WoodBucker,
	WoodBox,
	Banana,
	Vine,
	CavemanKill,
	Leaf,
	JumpFlower,
	JumpWater,
	LengthOfSwim(true),
	LengthOfRunUnderWater(true),
	JumpOutWater,
	ActiveJallyFish,
	OpenItemBox,
	ActiveWaterGrass,
	GetSupply,
	LengthOfShip(true),
	LengthOfSubmarine(true),
	ActiveWaterFlow,
	LengthOfIceLand(true),
	
	;
	BehaviorType() {
		
	}
	
	BehaviorType(boolean isArg) {
	}
	
}
