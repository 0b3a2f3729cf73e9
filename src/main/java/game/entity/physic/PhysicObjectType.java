/*
 * Declares fifteen enum constants; the empty parentheses call the same implicit constructor as the
 * bare names.
 */
package game.entity.physic;

public enum PhysicObjectType {

	StagePhysic(),
	StageAirLandPhysic(),
	StageWater(),
	StageSlowDownZone(),
	StageIceLand,

	Obstacle(),
	Movable(),
	OnLandCheckSession(),
	
	Player(),
	EnemyMonster(),
	EnemyBullet(),
	EnemyMonsterTurnBackSign(),
	
	Bonus,
	FinishFlag,
	HintSign,

	;
	
}
