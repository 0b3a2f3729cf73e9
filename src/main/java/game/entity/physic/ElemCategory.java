package game.entity.physic;

public enum ElemCategory {

	
	StageZone, 			//地面区域
	
	CollectItems,		//收集物品
	
	Obstacles,			//障碍物品
	
	ActiveElem,			//特效物品
	
	Monster, 			//怪物
	;
	
	/**
	 * The index is 1-based: 1 gives StageZone, 5 gives Monster, and 0 or 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ElemCategory ofIndex(int index) {
		return values()[index - 1];
	}
}
