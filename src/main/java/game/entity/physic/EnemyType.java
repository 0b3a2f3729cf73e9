package game.entity.physic;

public enum EnemyType {

	Spider,
	Fish,
	EatterFlower,
	Human,
	Boar,
	Bird,
	CaveMan2,
	WFish1,
	WFish2,
	WFish3,
	WFish4,
	WFish5,
	WFish6,
	WFish7,
	WFish8,
	WOctopus,
	WJellyfish,

	WaterBomb,	// 水雷
	WSeaUrchin,	// 海胆
	WCrab,	// 螃蟹
	WBubbleFish,	// 泡泡鱼
	WEel,	// 鳗鱼
	WStoneBird,	// 石雕鸟
	WSeaBird,  // 海鸟
	WStarFish,  // 海星
	/**
	 * Separate from ElementType.Tortoise; the two enums are distinct types and never compare
	 * equal.
	 */
	Tortoise2,	// 乌龟
	Snake,		// 蛇
	;
	
}
