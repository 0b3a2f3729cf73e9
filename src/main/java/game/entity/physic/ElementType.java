/*
 * Declares twenty-six plain enum constants with no fields or methods; ordinal values follow this
 * declaration order.
 */
package game.entity.physic;

public enum ElementType {

	JumpFlower,
	SpiderWeb,
	waterPillar,
	BigLeaf,
	Vives,
	WoodBucker,
	WoodBox,
	RollStone,
	FlyBlanket,
	FlyWood,
	PlatformUp,
	PlatformDown,
	Coco,
	SupplySmall,
	SupplyLarge,
	ItemBox,
	Submarine,
	WaterGrass,
	Rocket,
	Ship,
	JellyFish,
	HorizonFlow,
	VerticalFlow,
	WaterGrass2,
	FinishFlag,



	Tortoise,	// 乌龟

}
