/*
 * Popup that lays every challenge task along a horizontally scrolling content group. The group
 * holds a full rope, a filled rope up to the progress point, a running Player with a level label,
 * and one ChallengeTaskItem per task spaced itemWidth apart. The progress point comes from
 * ConfigEntries.countUnlocked(). Claiming any node calls back into refreshItems, which re-scrolls
 * and refreshes every node. The Start button hides this popup and opens a LevelStartDialog for the
 * next level.
 */
package com.badlogic.gdx.actives.challenge_task;

import com.badlogic.gdx.actor.PressableSprite;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.actor.ui.OutlinedLabel;
import com.badlogic.gdx.actor.ui.common.ClickableButton;
import com.badlogic.gdx.actor.ui.common.CurrencyShopButton;
import com.badlogic.gdx.actor.ui.menu.LevelStartDialog;
import com.badlogic.gdx.data.froms.SceneName;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.utils.Array;

public class ChallengeTaskLayer extends PopupLayer {

	OutlinedLabel titleLabel;
	Group content;
	ScrollPane scrollView;
	float itemWidth;
	Array<ChallengeTaskItem> items;

	public ChallengeTaskLayer() {
		createBackdrop();

		// 创建标题标签（居中显示）
		titleLabel = UiFactory.createCenteredLabel(42);
		E1(titleLabel);
		titleLabel.R1("Level Challenge");
		titleLabel.l1(E0() / 2,
				s0() - 50, 1);
		titleLabel.C(GameUiUtils.rgbColor(255,
				236, 74));

		// 创建副标题标签（居中显示）
		OutlinedLabel subtitleLabel = UiFactory.createCenteredLabel(26);
		E1(subtitleLabel);
		subtitleLabel.R1("Pass levels to win the amazing rewards!");
		subtitleLabel.l1(E0() / 2,
				s0() - 100, 1);
		subtitleLabel.C(GameUiUtils.rgbColor(255,
				228, 180));

		CurrencyShopButton currencyShopButton = new CurrencyShopButton(false,
				SceneName.SceneNames.challengeTask);
		E1(currencyShopButton);
		currencyShopButton.positionAtTopLeft();

		PressableSprite levelButton = new PressableSprite(
				"uinew/guan.png");
		E1(levelButton);
		levelButton.l1(E0() - levelButton.E0() / 2
				- 15,
				s0() - levelButton.s0() / 2
						- 15,
				1);
		levelButton.clickListener = this::onLevelButtonClicked;

		ClickableButton startButton = ClickableButton.ButtonFactory
				.createGreenButton(250, 65, "Start");
		E1(startButton);
		startButton.l1(E0() / 2,
				80,
				1);
		startButton.setFillColor(
				GameUiUtils.rgbColor(250, 238, 221));
		startButton.clickListener = this::onStartClicked;

		content = GameUiUtils.createEmptyGroup();
		E1(scrollView = new ScrollPane(content));
		scrollView.r1(E0(), 450);
		scrollView.l1(E0() / 2,
				s0() / 2, 1);

		// The first r1 width is replaced by w1 with itemWidth times the task count; for example,
		// 10 tasks give 2160.
		content.r1(E0() + 200, scrollView.s0());
		itemWidth = 216;
		Array<ChallengeTaskEntry> tasks = ChallengeTaskManager.getTasks();
		content.w1(itemWidth * tasks.size);

		// 整条路线的绳子
		Texture tex1 = GameUiUtils
				.loadRegion("xpic/cha-shenzi1.png").f();
		tex1.E(Texture.TextureWrap.Repeat,
				Texture.TextureWrap.ClampToEdge);
		TextureRegion region1 = new TextureRegion(tex1);
		// The full rope length is itemWidth × count − 50, so 10 tasks give 2110.
		region1.r((int) (itemWidth * tasks.size - 50));
		Actor txtBg1 = new Image(region1);
		content.E1(txtBg1);
		txtBg1.l1(35, content.s0() / 2
				+ 100 + -20,
				8);

		int level = ConfigEntries.countUnlocked();
		// Progress advances 72 units (216 / 3) per unlocked level, offset by −130, so 10 unlocked
		// levels give 590.
		float alongLength = itemWidth / 3 * level - 130;

		// 在当前进度处放置奔跑的角色
		GameState.rightSlots.set(0);
		GameState.selectedIndex = -1;
		Player player = new Player(null);
		player.setAnimation(Player.AnimationType.run);
		content.E1(player);
		// The Player and the filled rope both derive from alongLength, so they line up at the same
		// progress point.
		player.l1(alongLength + 30,
				content.s0() / 2 + 150 + -20,
				1);
		player.n1(0.75f);

		OutlinedLabel label = UiFactory.createCenteredLabel(26);
		content.E1(label);
		GameUiUtils.centerOnActor(label, player);
		label.S0(0, 50);
		label.O1(0.45f);
		label.setFontColor(GameUiUtils.rgbColor(255, 228, 180));
		// Shows the raw unlocked count, e.g. "level 10", not the next level to play.
		label.R1("level " + level);

		// 已走过部分的绳子
		Texture tex2 = GameUiUtils
				.loadRegion("xpic/cha-shenzi2.png").f();
		tex2.E(Texture.TextureWrap.Repeat,
				Texture.TextureWrap.ClampToEdge);
		TextureRegion region2 = new TextureRegion(tex2);
		// The filled rope is cut to alongLength, truncated to an int.
		region2.r((int) alongLength);
		Actor txtBg2 = new Image(region2);
		content.E1(txtBg2);
		txtBg2.l1(35, content.s0() / 2
				+ 100 + -20,
				8);

		// 创建所有任务奖励条目
		items = new Array<ChallengeTaskItem>();
		for (int i = 0; i < tasks.size; i++) {
			ChallengeTaskItem item = new ChallengeTaskItem(tasks.get(i));
			content.E1(item);
			// Node i gets x = 216·i + 120, so the fourth node (i = 3) sits at 768.
			item.l1(itemWidth * i + 120,
					content.s0() / 2 - 50 + -20,
					1);
			items.a(item);
			// Every node shares this callback, so claiming one re-runs refreshState on all of
			// them.
			item.claimCallback = this::onItemClaimed;
		}

		// Once the current task's level is reached, it scrolls to that task's level offset, where
		// its claim button is. Otherwise it scrolls to the player.
		if (ChallengeTaskManager.isCurrentLevelUnlocked()) {
			ChallengeTaskEntry currentTask = ChallengeTaskManager.getCurrentTask();
			scrollTo(itemWidth / 3 * currentTask.level - 130);
		} else {
			scrollTo(alongLength);
		}
	}

	private void onLevelButtonClicked(PressableSprite actor) {
		hide();
	}

	private void onStartClicked(ClickableButton button) {
		hide();
		// The next level is one past the unlocked count, so 12 unlocked levels open level 13. The
		// popup hides before the dialog is created on LayerManager.top().
		int level = ConfigEntries.countUnlocked() + 1;
		DebugLog.log(level + "");
		LevelStartDialog levelStartDialog = new LevelStartDialog(level);
		LayerManager.top().E1(levelStartDialog);
		levelStartDialog.show();
	}

	private void onItemClaimed() {
		refreshItems();
	}

	private void refreshItems() {
		// 滚动到要显示的奖励
		if (ChallengeTaskManager.isCurrentLevelUnlocked()) {
			ChallengeTaskEntry currentTask = ChallengeTaskManager.getCurrentTask();
			float scrollTo = itemWidth / 3 * currentTask.level - 130
					-
					scrollView.E0() / 2
					+ 30;
			scrollView.p2(scrollTo);
		}

		// Every node is refreshed, because one claim moves the current and next tasks and changes
		// the state of the neighbouring nodes too.
		for (int i = 0; i < items.size; i++) {
			items.get(i).refreshState();
		}
	}

	@Override
	protected void onShow() {

	}

	@Override
	protected void onHide() {
	}

	/**
	 * Subtracts half the ScrollPane's E0 and adds 30, so a target of 590 with E0 720 becomes 260.
	 * W1 runs before p2 and s2 runs after it.
	 */
	public void scrollTo(float targetScrollX) {
		// 让目标位置靠近视图中央
		float scrollTo = targetScrollX - scrollView.E0() / 2
				+ 30;
		scrollView.W1();
		scrollView.p2(scrollTo);
		scrollView.s2();
	}
}
