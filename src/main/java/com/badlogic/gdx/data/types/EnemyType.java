package com.badlogic.gdx.data.types;

public enum EnemyType {
    Spider, // 蜘蛛
    Fish,  //鱼
    EatterFlower, //食人花
    Human, //人类
    Boar,   // 野猪
    Bird,  // 鸟
    CaveMan2, // 洞人
    WFish1,//水中鱼
    WFish2,//水中鱼
    WFish3,//水中鱼
    WFish4,//水中鱼
    WFish5,//水中鱼
    WFish6,//水中鱼
    WFish7,//水中鱼
    WFish8,//水中鱼
    WOctopus, // 水中乌贼
    WJellyfish, //水中水母
    WaterBomb //炸弹
    , WSeaUrchin//海胆
    , WCrab   // 螃解
    , WBubbleFish //泡泡鱼
    , WEel //电鳗
    , WStoneBird //石鹰
    , WSeaBird // 鸠
    , WStarFish //海星
    , Tortoise2, // 渡渉猴子
    /**
     * A trailing comma with no semicolon is legal, so more constants can follow it.
     */
    Snake   ,
}
