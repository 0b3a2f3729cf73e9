/*
 * Parses one tab-separated config line into a task's level, reward item code, reward count and
 * bonus settings. It turns those values into the reward array, the VipTier bonus and the reward
 * image used by the challenge UI.
 */
package com.badlogic.gdx.actives.challenge_task;

import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.data.VipTier;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.ArgParser;

public class ChallengeTaskEntry {

	int level;
	int rewardCode;
	int rewardCount;
	int bonusEnabled;
	int bonusType;

	public ChallengeTaskEntry(String raw) {
		String[] args = raw.split("\t");
		ArgParser.getInt(args, 0, 0);
		// Columns 3 to 7 are read in order as level, reward code, reward count, bonus flag and
		// bonus type.
		level = ArgParser.getInt(args, 3, 0);
		rewardCode = ArgParser.getInt(args, 4, 0);
		rewardCount = ArgParser.getInt(args, 5, 0);
		bonusEnabled = ArgParser.getInt(args, 6, 0);
		bonusType = ArgParser.getInt(args, 7, 0);
	}

	/**
	 * Searches ItemType linearly by id and takes the first match. A code with no matching id falls
	 * back to Banana.
	 */
	private ItemType findRewardItem() {
		ItemType itemType = ItemType.Banana;
		for (ItemType type : ItemType.values()) {
			if (rewardCode == type.getId()) {
				itemType = type;
				break;
			}
		}
		return itemType;
	}

	/**
	 * A bonus applies only when bonusEnabled is positive. Type 1 maps to Ads and type 2 to Vip,
	 * and any other value keeps None.
	 */
	public VipTier getBonusType() {
		VipTier vipTier = VipTier.None;
		if (bonusEnabled > 0) {
			if (bonusType == 1) {
				vipTier = VipTier.Ads;
			} else if (bonusType == 2) {
				vipTier = VipTier.Vip;
			}
		}
		return vipTier;
	}

	/**
	 * Builds a new array on each call, around a single OwnedItem made from the matched item and
	 * rewardCount.
	 */
	public com.badlogic.gdx.utils.Array<OwnedItem> getRewards() {
		com.badlogic.gdx.utils.Array<OwnedItem> rewards = new com.badlogic.gdx.utils.Array<OwnedItem>();
		rewards.a(new OwnedItem(findRewardItem(), rewardCount));
		return rewards;
	}

	public Image createItemActor(float maxWidth,
			float maxHeight) {
		ItemType type = findRewardItem();
		return type.createImageAt(maxWidth, maxHeight);
	}
}
