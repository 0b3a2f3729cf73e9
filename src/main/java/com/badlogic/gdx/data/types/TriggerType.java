/*
 * Enumerates the in-level actions a trigger can stand for, from breaking boxes and opening item
 * boxes to distance-based ones such as swimming or riding a ship.
 */
package com.badlogic.gdx.data.types;

public enum TriggerType {
    WoodBucker     ,
    WoodBox        ,
    Banana         ,
    Vine           ,
    CavemanKill    ,
    Leaf           ,
    JumpFlower     ,
    JumpWater      ,
    /**
     * Entries whose names start with LengthOf pass true to the boolean constructor. All the others
     * use the no-argument one.
     */
    LengthOfSwim            (true),
    LengthOfRunUnderWater   (true),
    JumpOutWater           ,
    ActiveJallyFish         ,
    OpenItemBox            ,
    ActiveWaterGrass       ,
    GetSupply              ,
    LengthOfShip            (true),    /** 触发后完成坐船 */
    LengthOfSubmarine       (true),    /** 触发后完成坐船 */
    ActiveWaterFlow        ,
    LengthOfIceLand         (true);

    TriggerType() {}

    TriggerType(boolean isLength) {}
}
