package com.badlogic.gdx.actives.challenge_task;

import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.n;
import com.badlogic.gdx.preference.core.BooleanPreference;
import com.badlogic.gdx.preference.core.IntPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.utils.a;

public enum ChallengeTaskManager {

	INSTANCE;

	private final a<ChallengeTaskEntry> tasks = new a<ChallengeTaskEntry>();
	private final n preferences = PreferenceStores.getMoneyChallengeTask();
	private final IntPreference progress = new IntPreference("", preferences);
	private final BooleanPreference giftClaimed = new BooleanPreference("",
			preferences);
	private final BooleanPreference giftAvailable = new BooleanPreference("",
			preferences);

	ChallengeTaskManager() {
		loadConfig();
	}

	public static boolean isCurrentLevelUnlocked() {
		return ConfigEntries.countUnlocked() >= getCurrentTask().level;
	}

	private static void initBeginnerGift() {
		if (!INSTANCE.giftClaimed.getBoolean()) {
			INSTANCE.giftClaimed.putBoolean(true);
			INSTANCE.giftAvailable
					.putBoolean((ConfigEntries.countUnlocked() - 1) <= 20);
		}
	}

	public static ChallengeTaskEntry getCurrentTask() {
		a<ChallengeTaskEntry> tasks = getTasks();
		int progress = INSTANCE.progress.getInt();
		if (progress >= tasks.b) {
			progress = tasks.b - 1;
		}
		return tasks.get(progress);
	}

	public static a<ChallengeTaskEntry> getTasks() {
		return INSTANCE.tasks;
	}

	public static ChallengeTaskEntry getNextTask() {
		a<ChallengeTaskEntry> tasks = getTasks();
		int progress = INSTANCE.progress.getInt() + 1;
		if (progress >= tasks.b) {
			progress = tasks.b - 1;
		}
		return tasks.get(progress);
	}

	public static void initGiftState() {
		initBeginnerGift();
	}

	public static boolean isGiftAvailable() {
		return INSTANCE.giftAvailable.getBoolean();
	}

	private void loadConfig() {
		com.badlogic.gdx.files.a configFile = ResourceManager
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
		INSTANCE.progress.addInt(1);
	}
}
