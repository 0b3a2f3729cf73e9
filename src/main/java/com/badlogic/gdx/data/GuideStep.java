/*
 * Lists the tutorial guide steps, each pairing a save-data name with a scene and a level; several
 * steps can share a level, as some at levels 3, 4 and 11 do. Each constant registers itself with
 * DataRegistry when it is built. Completion is kept in save data under the name: isDone asks
 * whether that name is recorded, and reset records it through markGuideLevel.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.util.DataRegistry;

public enum GuideStep {
    GuideFirstLevel1("flevel_1", GuideScene.FirstGame, 1),

    GuideLevel1("level_1", GuideScene.Start, 1),
    GuideLevel2("level_2", GuideScene.Start, 2),
    GuideLevel3("level_3", GuideScene.Start, 3),
    GuideLevelStart3("levelStart_3", GuideScene.LevelStart, 3),
    GuideLevel4("level_4", GuideScene.Start, 4),
    GuideLevel4_1("level_4_1", GuideScene.Start, 4),
    GuideLevel5("level_5", GuideScene.Start, 5),
    GuideLevel6("level_6", GuideScene.Start, 6),
    GuideLevel11("level_11", GuideScene.Start, 11),
    GuideLevel11_1("level_11_1", GuideScene.Start, 11),
    GuideLevel14("level_14", GuideScene.Start, 14);

    private final String guideName;
    private final int level;
    private final GuideScene scene;

    GuideStep(String guideName, GuideScene guideScene, int level) {
        this.guideName = guideName;
        this.level = level;
        this.scene = guideScene;
        // Runs once per constant, in declaration order, while the enum class initialises.
        DataRegistry.register(this);
    }

    public enum GuideScene {
        FirstGame, Start,
        LevelStart,
        Process
    }

    public int getLevel() {
        return level;
    }

    public GuideScene getScene() {
        return scene;
    }

    public boolean isDone() {
        return SaveDataManager.getSaveData().isGuideLevel(guideName);
    }

    public void reset() {
        SaveDataManager.getSaveData().markGuideLevel(guideName);
    }
}
