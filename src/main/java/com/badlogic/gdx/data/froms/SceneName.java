/*
 * Wraps a scene name string in an object and keeps a fixed set of shared instances in the nested
 * SceneNames holder, so callers pass a named constant rather than a raw string.
 */
package com.badlogic.gdx.data.froms;

public class SceneName {

    public SceneName(String name) {
        this.name = name;
    }

    /**
     * Public and not final. Every holder of a SceneNames constant shares the same instance, so an
     * assignment here is seen by all of them.
     */
    public String name;

    /**
     * Each constant is created once, when SceneNames is first loaded. SceneName does not override
     * equals, so comparisons are by reference and only match these exact instances.
     */
    public static class SceneNames {
        public final static SceneName mainMenu = new SceneName("MainMenu");
        public final static SceneName levelStartProp = new SceneName("LevelStartProp");
        public final static SceneName challengeTask = new SceneName("ChallengeTask");
        public final static SceneName task = new SceneName("Task");
        public final static SceneName syviNex = new SceneName("SyviNex");
        public final static SceneName shop = new SceneName("Shop");
        public final static SceneName syviNexTurntable = new SceneName("SyviNexTurntable");
        public final static SceneName adsDouble = new SceneName("AdsDouble");
        public final static SceneName revive = new SceneName("Revive");
        public final static SceneName levelWin = new SceneName("LevelWin");
        public final static SceneName gameLevel = new SceneName("GameLevel");
    }
}
