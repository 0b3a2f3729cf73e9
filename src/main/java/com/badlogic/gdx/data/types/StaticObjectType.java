/*
 * Enumerates five kinds of static scenery object, such as stones, fire and pillars.
 */
package com.badlogic.gdx.data.types;

public enum StaticObjectType {
    BoxStone,  // 堆石箱子
    Fire,    //火焰
    BigStone,  // 大石头
    WoodPillar,
    StonePillar;
}
