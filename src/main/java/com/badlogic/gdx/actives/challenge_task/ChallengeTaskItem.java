/*
 * One reward node on the challenge path. The constructor stacks a background, glow, arrow with the
 * level number, lock icon, claim button, reward icon with its count, and a claimed mask with a
 * check, each on top of the previous. refreshState then sets each part's v1 flag from
 * ChallengeTaskManager progress and ConfigEntries.countUnlocked(). Pressing claim opens a
 * RewardDialog whose callback advances stored progress by one and then runs claimCallback, which
 * the owning layer uses to refresh every node.
 */
package com.badlogic.gdx.actives.challenge_task;

import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.RewardDialog;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;

public class ChallengeTaskItem extends Group {

	private final ChallengeTaskEntry entry;
	private final Image glowImage;

	private final Image arrowImage;
	private final OutlinedLabel levelLabel;
	private final Image lockIcon;
	private final ClickableButton claimButton;
	private final Image claimedMask;
	private final Image claimedOverlay;
	public com.badlogic.gdx.apis.VoidCallback claimCallback;

	public ChallengeTaskItem(ChallengeTaskEntry entry) {
		this.entry = entry;

		Actor background = GameUiUtils
				.loadImage("uinew/cha-diban1.png");
		E1(background);
		// The group's own r1 takes the background's E0 and s0, so every later placement based on
		// this group's E0() and s0() follows the background's measurements.
		r1(background.E0(), background.s0());

		glowImage = GameUiUtils
				.loadImage("uinew/cha-diban-guang.png");
		E1(glowImage);
		GameUiUtils.centerOnActor(glowImage, background);
		glowImage.v1(false);

		arrowImage = GameUiUtils
				.loadImage("uinew/cha-jiantou1.png");
		E1(arrowImage);
		arrowImage.l1(E0() / 2,
				s0() - 0,
				1);

		levelLabel = UiFactory.createCenteredLabel(26);
		E1(levelLabel);
		GameUiUtils.centerOnActor(levelLabel, arrowImage);
		levelLabel.S0(0, -12);
		// Displays the task's level from the config line, for example 15.
		levelLabel.S1(entry.level);
		levelLabel.setFontColor(GameUiUtils.rgbColor(255, 228, 180));

		// 锁定的图标
		lockIcon = GameUiUtils
				.loadImage("uinew/cha-suo-icon.png");
		E1(lockIcon);
		GameUiUtils.centerOnActor(lockIcon, arrowImage);
		lockIcon.S0(0, -12);
		lockIcon.v1(false);

		claimButton = ClickableButton.ButtonFactory
				.createGreenButton(138, 40, "claim");
		E1(claimButton);
		Actor claimButtonDot = GameUiUtils.createRedDot();
		claimButton.E1(claimButtonDot);
		claimButtonDot.l1(claimButton.E0() - 5,
				claimButton.s0() - 5,
				1);
		claimButton.label.O1(0.55f);
		claimButton.l1(E0() / 2, 0, 1);
		// The lambda captures the constructor's entry, the same object stored in the entry field.
		claimButton.clickListener = button -> onClaimClicked(entry, button);
		claimButton.v1(false);

		Actor rewardIcon = entry.createItemActor(80, 80);
		E1(rewardIcon);
		GameUiUtils.centerOnActor(rewardIcon, background);
		rewardIcon.S0(0, 20);

		OutlinedLabel rewardLabel = UiFactory.createCenteredLabel(26);
		E1(rewardLabel);
		GameUiUtils.centerOnActor(rewardLabel, rewardIcon);
		rewardLabel.S0(0, -70);
		rewardLabel.R1(entry.rewardCount + "");
		rewardLabel.setFontColor(GameUiUtils.rgbColor(255, 228, 180));

		claimedMask = GameUiUtils
				.loadImage("uinew/cha-lingquhou-zezhao.png");
		E1(claimedMask);
		claimedOverlay = GameUiUtils.loadImage("uinew/daysign/gou.png");
		E1(claimedOverlay);
		claimedOverlay.l1(E0() / 2,
				s0() / 2, 1);
		claimedMask.v1(false);
		claimedOverlay.v1(false);

		// Must come last, because refreshState reads every final image, label and button field,
		// and an earlier call would find them still null.
		refreshState();
	}

	/**
	 * Advancing progress by one makes isClaimed true for this entry on the next refresh.
	 * claimCallback is optional and is skipped when the layer has not set it.
	 */
	private void onClaimed() {
		ChallengeTaskManager.advanceProgress();

		if (claimCallback != null) {
			claimCallback.call();
		}
	}

	private void onClaimClicked(ChallengeTaskEntry beginnerDayGiftEntry,
			ClickableButton button) {
		// The tracking name carries the level, so level 15 gives "ChallengeTask_15". The bonus
		// tier comes from the entry's config columns.
		RewardDialog.showDialogWithMode(
				TrackingEvent.of("ChallengeTask", "ChallengeTask_"
						+ beginnerDayGiftEntry.level),
				beginnerDayGiftEntry.getRewards(), 0f, null,
				this::onClaimed, beginnerDayGiftEntry.getBonusType());
	}

	/**
	 * First resets the arrow and label to their defaults and sets v1 false on the glow, button,
	 * mask and check. It then picks the first matching case: claimed, claimable current task, or
	 * not yet reached. Example: task levels 5/10/15/20, progress 2 and 12 levels unlocked. Entries
	 * 5 and 10 are claimed. Entry 15 is current but 12 < 15, so its label stays and the lock is
	 * off. Entry 20 is the next task while the current one is unreached, so it falls to the final
	 * branch: lock on, label off.
	 */
	public void refreshState() {
		levelLabel.v1(true);
		arrowImage.J1(
				ResourceManager.getCachedDrawable("uinew/cha-jiantou1.png"));
		claimButton.v1(false);

		glowImage.v1(false);
		claimedMask.v1(false);
		claimedOverlay.v1(false);

		ChallengeTaskEntry currentTask = ChallengeTaskManager.getCurrentTask();
		// This check comes first, so an entry below the progress index never shows the claim
		// button, even when its level has been reached.
		if (ChallengeTaskManager.isClaimed(entry)) {
			// 超过当前进步的一律认为是已领取
			claimedMask.v1(true);
			claimedOverlay.v1(true);
		} else if (currentTask.level == entry.level
				&& ConfigEntries.countUnlocked() >= currentTask.level) {
			glowImage.v1(true);
			claimButton.v1(true);
			arrowImage.J1(
					ResourceManager.getCachedDrawable("uinew/cha-jiantou2.png"));
		} else if (ConfigEntries.countUnlocked() < entry.level) {
			ChallengeTaskEntry nextTask = ChallengeTaskManager.getNextTask();

			if (currentTask.level == entry.level
					&& !ChallengeTaskManager.isCurrentLevelUnlocked()) {
				// 当前这个是要去达到的
				lockIcon.v1(false);
				levelLabel.v1(true);
			} else if (nextTask.level == entry.level
					&& ChallengeTaskManager.isCurrentLevelUnlocked()) {
				// 当前这个达到，下一个还没达到
				lockIcon.v1(false);
				levelLabel.v1(true);
			} else {
				lockIcon.v1(true);
				levelLabel.v1(false);
			}
		}
	}
}
