package com.badlogic.gdx.data.types;

public enum  CollectibleType {
    /**
     * Not the same constant as TriggerType.Banana; converting needs valueOf(name()).
     */
    Banana, // 普通香蕉
    BananaLine,     // 一排香蕉
    ColorfulBanana, // 磁铁范围内吸引香蕉
    BigBanana, // 大香蕉
    Magnet,      //磁铁
    SuperShield  // 无敌盾牌
}
