package com.badlogic.gdx.data.types;

public enum ObstacleType {
    JumpFlower,  //食人花
    SpiderWeb,     //蛛网
    /**
     * valueOf is case-sensitive and this name starts lower-case, so valueOf("WaterPillar") throws
     * IllegalArgumentException.
     */
    waterPillar, //水柱
    BigLeaf,   //大叶子
    Vives      ,    //藤蔓
    WoodBucker,  //木桩
    WoodBox ,    //木箱
    RollStone,      // 滚石头
    FlyBlanket,     //飞毯
    FlyWood,        //飞木桩
    PlatformUp,     // 上升平台
    PlatformDown,   //下为平台
    Coco,           //椰子
    SupplySmall,     //补给包
    SupplyLarge,     //补给箱子
    ItemBox,     //随机道具盒子
    Submarine,   //潜海艇
    WaterGrass, // 水草
    Rocket ,
    Ship   ,
    JellyFish, //水母
    HorizonFlow,  // 水流
    VerticalFlow,
    WaterGrass2, // 宝石水草
    FinishFlag   ,
    Tortoise
}
