package com.badlogic.gdx.data.types;

/**
 * Constants carry no fields, so name() and ordinal() are their only data; reordering changes every
 * ordinal after the move.
 */
public enum PhysicType {
    StagePhysic,         //任务的物理相关，如地面，平台，斜坡，封口等
    StageAirLandPhysic,  //任务的物理空中地面相关
    StageWater,          /**水相关，穿过物体的水面**/
    StageSlowDownZone,   /**减速区域**/
    StageIceLand,        /**冰地**/
    Obstacle,            /**场景障碍物**/
    Movable,             /**可移动物体**/
    OnLandCheckSession,  /**地面检测**/
    Player,
    EnemyMonster,
    EnemyBullet,         /**敌人为珠子，子弹可以是箭头**/
    EnemyMonsterTurnBackSign, /**敌人转身标志**/
    Bonus,               /**奖励**/
    FinishFlag,          /**终点**/
    HintSign;
}
