/*
 * Tutorial guide steps, each tied to a level number and a scene, with completion persisted in the
 * data store under the step's key. Each constant registers itself with ItemRegistry while the enum
 * initialises. isDone and markDone read and write the shared record obtained from
 * LifeRecordManager.
 */
package app.progress;

import app.core.LifeRecordManager;
import app.util.ItemRegistry;

public enum GuideStep
{
	GuideFirstLevel1("flevel_1", GuideScene.FirstGame, 1),
	GuideLevel1("level_1", GuideScene.Start, 1),
	GuideLevel2("level_2", GuideScene.Start, 2),
	GuideLevel3("level_3", GuideScene.Start, 3),
	GuideLevelStart3("levelStart_3", GuideScene.LevelStart, 3),
	GuideLevel4("level_4", GuideScene.Start, 4),
	/**
	 * Several steps share a level (4 and 11) but have different keys, so each step is tracked
	 * separately.
	 */
	GuideLevel4_1("level_4_1", GuideScene.Start, 4),
	GuideLevel5("level_5", GuideScene.Start, 5),
	GuideLevel6("level_6", GuideScene.Start, 6),
	GuideLevel11("level_11", GuideScene.Start, 11),
	GuideLevel11_1("level_11_1", GuideScene.Start, 11),
	GuideLevel14("level_14", GuideScene.Start, 14),
	;
	private final String key;
	private final GuideScene scene;
	private final int level;
	
	private GuideStep(String key, GuideScene scene, int level)
	{
		this.key = key;
		this.level = level;
		this.scene = scene;
		
		ItemRegistry.register(this);
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public GuideScene getScene()
	{
		return scene;
	}
	
	public boolean isDone()
	{
		return LifeRecordManager.getDataStore().isGuideShown(key);
	}
	
	public void markDone()
	{
		LifeRecordManager.getDataStore().setGuideShown(key);
	}
	
	public static enum GuideScene
	{
		FirstGame,
		Start,
		LevelStart,
		Process,
	}
}
