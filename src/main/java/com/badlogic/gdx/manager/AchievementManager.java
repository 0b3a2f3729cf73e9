/*
 * Singleton enum that stores each Achievement's progress count in SaveManager's save data under
 * the achievement's key. addProgress adds to the count and saves, then, only when
 * AdManager.isRewardReady() is true, calls AdManager.preloadAd with the reward key of every
 * threshold reached. addBananas keeps its own count under LeaderBoardBananaCount and reports it
 * through AdManager.reportProgress when rewards are ready, without calling SaveManager.save.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.api.AdManager;

import java.util.HashMap;
import java.util.Map;

public enum AchievementManager {
	INSTANCE;

	public static enum Achievement {
		Swing("Achieve_Swing"), DestroyBucket("Achieve_DestroyBucket"), DestroyWoodenBox(
				"Achieve_DestoryWoodenBox"), TreadFountains("Achieve_TreadFountains"), TreadFlowers(
						"Achieve_TreadFlowers"), KillSavages("Achieve_KillSavages"), RidingLeaf("Achieve_RidingLeaf"),;

		private final String key;

		private Achievement(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

	}

	private static class AchievementState {
		public String key;
		public int[] thresholds;
		public String[] rewardKeys;

		public int getProgress() {
			return SaveManager.getSaveData().getInt(key, 0);
		}

		public void setProgress(int progress) {
			SaveManager.getSaveData().putLong(key, progress);
			SaveManager.save();
		}

		/**
		 * Checks every threshold on each call, not just newly crossed ones: at progress 60,
		 * indices 0 and 1 (5 and 50) are preloaded again each time.
		 */
		public void checkRewards() {
			final int progress = getProgress();
			for (int i = 0; i < thresholds.length; i++) {
				if (progress >= thresholds[i]) {
					AdManager.preloadAd(rewardKeys[i]);
				}
			}
		}
	}

	private final Map<Achievement, AchievementState> achievements = new HashMap<Achievement, AchievementState>();

	private AchievementManager() {
		// Every achievement keeps a reference to this one array, so editing it changes the
		// thresholds of all seven.
		int[] common = new int[] { 5, 50, 200, 500 };
		register(Achievement.Swing, common, new String[] { "", "", "", "", });
		register(Achievement.DestroyBucket, common, new String[] { "", "", "", "", });
		register(Achievement.DestroyWoodenBox, common, new String[] { "", "", "", "", });
		register(Achievement.TreadFountains, common, new String[] { "", "", "", "", });
		register(Achievement.TreadFlowers, common, new String[] { "", "", "", "", });
		register(Achievement.KillSavages, common, new String[] { "", "", "", "", });
		register(Achievement.RidingLeaf, common, new String[] { "", "", "", "", });
	}

	/**
	 * Each Achievement constant is registered in the constructor, so get returns null only for a
	 * null argument.
	 */
	public static void addProgress(Achievement achievement, int delta) {
		final AchievementState state = INSTANCE.achievements.get(achievement);
		state.setProgress(state.getProgress() + delta);

		if (!AdManager.isRewardReady())
			return;

		state.checkRewards();
	}

	public static void addBananas(int delta) {
		final int progress = SaveManager.getSaveData().getInt("LeaderBoardBananaCount", 0) + delta;
		SaveManager.getSaveData().putLong("LeaderBoardBananaCount", progress);

		if (AdManager.isRewardReady()) {
			AdManager.reportProgress("", progress);
		}
	}

	private void register(Achievement achievement, int[] thresholds, String[] rewardKeys) {
		AchievementState state = new AchievementState();
		state.key = achievement.getKey();
		state.thresholds = thresholds;
		state.rewardKeys = rewardKeys;
		this.achievements.put(achievement, state);
	}
}
