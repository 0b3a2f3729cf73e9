/*
 * Pops up a four-image help viewer over a shadow, with close, next and previous buttons and a page
 * counter. All pages are loaded and stacked at the centre. updatePage keeps exactly one visible
 * and the counter in step, wrapping the index at both ends. onShown rewinds to the first page each
 * time the viewer appears.
 */
package app.scene;

import app.input.TapListener;
import app.util.ParseUtils;
import app.util.SpriteFactory;
import app.util.UiHelper;
import game.actors.GameActor;
import p2.Actor;
import r2.Image;
import r2.Label;

public class HelpPages extends GameActor {

	private int pageIndex = 0;

	private final Image[] pages; // 帮助页面数组
	private final Label pageLabel;

	public HelpPages() {

		addShadow();

		pages = new Image[4];
		for (int i = 0; i < pages.length; i++) {
			// Files are numbered from 1, so index 0 loads help1.
			pages[i] = SpriteFactory.loadSprite(ParseUtils.format("xpic/help%d.png", i + 1));
			addActor(pages[i]);
			pages[i].setVisible(false);
			pages[i].setPosition(getWidth() / 2, getHeight() / 2, 1);
		}

		pages[pageIndex].setVisible(true);
		// Button positions are taken from this first page's bounds only.
		Actor currentPage = pages[pageIndex];

		Actor closeBtn = SpriteFactory.loadSprite("uinew/guan.png");
		addActor(closeBtn);
		closeBtn.setPosition(currentPage.getX() + currentPage.getWidth(),
				currentPage.getY() + currentPage.getHeight(), 1);
		closeBtn.addListener(new TapListener(this::onCloseClicked));

		Actor nextBtn = SpriteFactory.loadSprite("uinew/jt-you.png");
		addActor(nextBtn);
		nextBtn.setPosition(currentPage.getX() + currentPage.getWidth() + 25,
				currentPage.getY() + currentPage.getHeight() / 2f,
				8);
		nextBtn.addListener(new TapListener(this::onNextClicked));

		// 上一页按钮：水平翻转的右箭头
		Actor prevBtn = SpriteFactory.loadSprite("uinew/jt-you.png");
		addActor(prevBtn);
		// The origin is set before the negative X scale, so the right arrow is mirrored about that
		// origin into a left arrow.
		prevBtn.setOrigin(1);
		prevBtn.setScaleX(-1);
		prevBtn.setPosition(currentPage.getX() - 25,
				nextBtn.getY(), 20);
		prevBtn.addListener(new TapListener(this::onPrevClicked));

		pageLabel = UiHelper.createEmptyTable();
		addActor(pageLabel);
		pageLabel.setOrigin(1);
		pageLabel.setAlignment(1);
		pageLabel.setPosition(getWidth() / 2, currentPage.getY() + currentPage.getHeight() + 30,
				4);
	}

	private void onCloseClicked(Actor actor) {
		tryRelease();
	}

	private void onNextClicked(Actor actor) {
		pageIndex++;
		updatePage();
	}

	private void onPrevClicked(Actor actor) {
		pageIndex--;
		updatePage();
	}

	private void updatePage() {

		// Stepping back from page 1 gives -1 and shows page 4; stepping forward from page 4 gives
		// 4 and shows page 1.
		if (pageIndex < 0) {
			pageIndex = pages.length - 1;
		}

		if (pageIndex > pages.length - 1) {
			pageIndex = 0;
		}

		for (Image page : pages) {
			page.setVisible(false);
		}

		pages[pageIndex].setVisible(true);
		// The counter is 1-based, e.g. "2/4", and stays empty until the first updatePage.
		pageLabel.setText(ParseUtils.format("%d/%d", pageIndex + 1, pages.length));
	}

	@Override
	protected void onShown() {
		pageIndex = 0;
		updatePage();
	}

	@Override
	protected void onHidden() {
	}
}
