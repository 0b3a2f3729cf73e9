/*
 * Tracks per-category achievement counters stored in the player save data. When the game API is
 * enabled, it fires a reward event for every tier the running total has reached. The singleton
 * constructor registers one progress record per achievement type, and all of them share the
 * thresholds 5, 50, 200 and 500. addProgress reads the stored count, writes and saves the new sum,
 * then checks the tiers. A separate banana counter is added up in the save data and sent through
 * GameApi.sendIndexed.
 */
package app.core;

import app.game.GameApi;

import java.util.HashMap;
import java.util.Map;

public enum AchievementManager {

    INSTANCE;

    private final Map<AchievementType,AchievementProgress> achievements = new HashMap<AchievementType, AchievementProgress>();

    /**
     * Each constant carries the save-data key its counter is stored under, so changing a key makes
     * the stored count read back as 0.
     */
    public enum AchievementType {

        Swing("Achieve_Swing"),
        DestroyBucket("Achieve_DestroyBucket"),
        DestroyWoodenBox("Achieve_DestoryWoodenBox"),
        TreadFountains("Achieve_TreadFountains"),
        TreadFlowers("Achieve_TreadFlowers"),
        KillSavages("Achieve_KillSavages"),
        RidingLeaf("Achieve_RidingLeaf");

        private final String key;

        AchievementType(String key){
            this.key = key;
        }

        public String getKey(){
            return key;
        }

    }

    private void register(AchievementType type,int[] targets,String[] actions){
        AchievementProgress it = new AchievementProgress();
        it.key = type.getKey();
        it.targets = targets;
        it.rewardActions = actions;
        achievements.put(type,it);
    }

    AchievementManager(){
        // This one targets array is passed to every type, so editing it in place changes the tiers
        // of all achievements; each type gets its own actions array.
        int[] targets = {5,50,200,500};
        String[] actions = {"","","",""};
        register(AchievementType.Swing,targets,actions);
        actions = new String[]{"","","",""};
        register(AchievementType.DestroyBucket,targets,actions);
        actions = new String[]{"","","",""};
        register(AchievementType.DestroyWoodenBox,targets,actions);
        actions = new String[]{"","","",""};
        register(AchievementType.TreadFountains,targets,actions);
        actions = new String[]{"","","",""};
        register(AchievementType.TreadFlowers,targets,actions);
        actions = new String[]{"","","",""};
        register(AchievementType.KillSavages,targets,actions);
        actions = new String[]{"","","",""};
        register(AchievementType.RidingLeaf,targets,actions);
    }

    private static class AchievementProgress {

        public String key;
        public int[] targets;
        public String[] rewardActions;

        public int getProgress(){
            return SaveData.getPlayerData().getInt(key,0);
        }

        public void setProgress(int progress){
            SaveData.getPlayerData().putInt(key,progress);
            SaveData.save();
        }

        /**
         * Fires the action of every tier the stored count meets, not only tiers just crossed; with
         * a count of 60, the events for tiers 0 and 1 fire on every call.
         */
        public void checkRewards(){
            int cur = getProgress();
            for (int i=0;i<targets.length;i++){
                if(cur>=targets[i]){
                    GameApi.fireEvent(rewardActions[i]);
                }
            }
        }

    }

    /**
     * Progress is saved before the enabled check, so counts keep growing while the API is off, and
     * the tiers are checked on the next call made while it is on.
     */
    public static void addProgress(AchievementType type,int p){
        AchievementProgress ap = INSTANCE.achievements.get(type);
        ap.setProgress(ap.getProgress()+p);

        if(!GameApi.isEnabled())
            return;

        ap.checkRewards();
    }

    /**
     * Unlike addProgress, this writes the new count without calling SaveData.save().
     */
    public static void addLeaderboardBananas(int add){
        int bananaCount = SaveData.getPlayerData().getInt("LeaderBoardBananaCount",0);
        bananaCount += add;
        SaveData.getPlayerData().putInt("LeaderBoardBananaCount",bananaCount);
        if(GameApi.isEnabled())
            GameApi.sendIndexed("",bananaCount);
    }

}
