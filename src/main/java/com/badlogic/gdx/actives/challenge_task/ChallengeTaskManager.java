/*
 * Enum singleton that loads the task list once from config/level_task_config.txt when it is
 * constructed. It stores a progress index in preferences that counts claimed tasks: entries at
 * lower indices are claimed, and the entry at the index is current. Lookups for the current and
 * next task clamp to the last entry. Two one-time boolean preferences track the beginner gift.
 */
package com.badlogic.gdx.actives.challenge_task;

import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.preference.core.BooleanPreference;
import com.badlogic.gdx.preference.core.IntPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.utils.Array;

public enum ChallengeTaskManager {

	INSTANCE;

	private final Array<ChallengeTaskEntry> tasks = new Array<ChallengeTaskEntry>();
	private final Preferences preferences = PreferenceStores.getMoneyChallengeTask();
	/**
	 * Holds how many tasks have been claimed, which is also the index of the current task;
	 * advanceProgress is the only writer here.
	 */
	private final IntPreference progress = new IntPreference("challengeTask_level", preferences);
	private final BooleanPreference giftClaimed = new BooleanPreference("challengeTask_giftClaimed",
			preferences);
	private final BooleanPreference giftAvailable = new BooleanPreference("challengeTask_giftAvailable",
			preferences);

	ChallengeTaskManager() {
		loadConfig();
	}

	/**
	 * Compares levels, not indices. With 12 levels unlocked and a current task at level 15, this
	 * returns false.
	 */
	public static boolean isCurrentLevelUnlocked() {
		return ConfigEntries.countUnlocked() >= getCurrentTask().level;
	}

	/**
	 * Acts only while giftClaimed is false, then sets it, so later calls change nothing.
	 * giftAvailable is true when countUnlocked() − 1 ≤ 20, so 21 unlocked gives true and 22 gives
	 * false.
	 */
	private static void initBeginnerGift() {
		if (!INSTANCE.giftClaimed.getBoolean()) {
			INSTANCE.giftClaimed.putBoolean(true);
			INSTANCE.giftAvailable
					.putBoolean((ConfigEntries.countUnlocked() - 1) <= 20);
		}
	}

	public static ChallengeTaskEntry getCurrentTask() {
		Array<ChallengeTaskEntry> tasks = getTasks();
		int progress = INSTANCE.progress.getInt();
		// Clamps to the last index, so once every task is claimed the final entry stays current;
		// with 4 tasks and progress 4 it returns index 3.
		if (progress >= tasks.size) {
			progress = tasks.size - 1;
		}
		return tasks.get(progress);
	}

	public static boolean isClaimed(ChallengeTaskEntry entry) {
		// indexOf with true matches by identity, so only entry objects from this list are located.
		// For any other entry it returns −1, which is below any progress of 0 or more.
		return getTasks().indexOf(entry, true) < INSTANCE.progress.getInt();
	}

	public static Array<ChallengeTaskEntry> getTasks() {
		return INSTANCE.tasks;
	}

	public static ChallengeTaskEntry getNextTask() {
		Array<ChallengeTaskEntry> tasks = getTasks();
		// On the last task the clamp makes this return the same entry as getCurrentTask.
		int progress = INSTANCE.progress.getInt() + 1;
		if (progress >= tasks.size) {
			progress = tasks.size - 1;
		}
		return tasks.get(progress);
	}

	public static void initGiftState() {
		initBeginnerGift();
	}

	public static boolean isGiftAvailable() {
		return INSTANCE.giftAvailable.getBoolean();
	}

	/**
	 * When configFile.f() is false it logs and returns, leaving tasks empty. Otherwise each line
	 * is trimmed, which also drops a trailing carriage return, and blank lines and lines starting
	 * with # are skipped. An exception is printed, and entries added before it are kept.
	 */
	private void loadConfig() {
		com.badlogic.gdx.files.FileHandle configFile = ResourceManager
				.resolveFile("config/level_task_config.txt");

		if (!configFile.f()) {
			DebugLog.log("#beginnerDayGift_config_txt#"
					+ " _loadConfig failed! > file[" + configFile.p()
					+ "] not found!");
			return;
		}

		try {
			String raw = configFile.u();
			String[] entries = raw.split("\n");

			for (String entry : entries) {
				entry = entry.trim();
				if (!entry.isEmpty() && !entry.startsWith("#")) {
					ChallengeTaskEntry beginnerDayGiftEntry = new ChallengeTaskEntry(
							entry);
					this.tasks.a(beginnerDayGiftEntry);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void advanceProgress() {
		// Adds one to the stored progress index.
		INSTANCE.progress.addInt(1);
	}
}
