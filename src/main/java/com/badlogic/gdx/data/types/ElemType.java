/*
 * Lists the kinds of level element, with a lookup by 1-based number.
 */
package com.badlogic.gdx.data.types;

public enum ElemType {
    StageZone,      // 阶段的区域，比如水地相关区域
    CollectItems,   // 收集区域，比如香蕉收集，无敌盾牌，磁铁
    Obstacles,      // 障碍，比如蛛网，藤曼，装置...
    ActiveElem,     // 活动相关
    Monster;        // 怪物

    /**
     * The index is 1-based: 1 gives StageZone and 5 gives Monster. 0 or above 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ElemType fromIndex(int index){
        return values()[index - 1];
    }
}
