/*
 * Exit page showing a tappable full-screen ad over a white background. It also has a badge, a
 * header image and three buttons: more shares, yes quits the app and cancel calls tryRelease.
 * onShow picks an ad and loads its texture; when none is available, the page hides and queues an
 * exit instead.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.utils.Scaling;

import app.AppContext;
import app.action.CallAction;
import app.ads.AdImageLoader;
import app.ads.AdLoader;
import app.ads.AdSelector;
import app.ads.AdType;
import app.actor.Actor;
import app.callback.ActorCallback;
import app.drawable.RegionDrawable;
import app.game.GameApi;
import app.graphics.Color;
import app.input.TapListener;
import app.sprite.Sprite;
import app.util.SpriteFactory;
import app.util.TextureFactory;

import game.actors.GameActor;

/**
 * 退出页：展示全屏广告
 */
public class AdScreen extends GameActor {

	Sprite adImage;		//广告图
	Sprite adIcon;		//广告标志
	Sprite moreButton;	//更多
	Sprite yesButton;	//确定退出
	Sprite cancelButton;//取消
	
	/**
	 * Stays empty until onShow picks an ad, so a tap before that reports an empty id.
	 */
	String adId = "";
	
	/**
	 * Sent with every click report.
	 */
	String screenName = "Home";		//当前屏幕名字：打点用
	
	public AdScreen() {
		Actor bg = SpriteFactory.createSprite();
		bg.setColor(Color.WHITE);
		bg.setSize(getWidth(), getHeight());
		addActor(bg);
		
		adImage = SpriteFactory.createSprite();
		adImage.addListener(new TapListener(new ActorCallback<Actor>() {
			
			@Override
			public void call(Actor obj) {
				onAdClicked();
			}
		}));
		addActor(adImage);
		SpriteFactory.fitTo(adImage, this);
		
		adIcon = TextureFactory.loadTexture("ad.png");
		addActor(adIcon);
		SpriteFactory.prepareBadge(adIcon);
		
		Actor tempMark = TextureFactory.loadTexture("exit.png");
		addActor(tempMark);
		tempMark.setPosition(getWidth()/2f, getHeight(), 2);
		
		moreButton = TextureFactory.loadTexture("more-anniu.png");
		addActor(moreButton);
		moreButton.setPosition(getWidth()/2f, 15, 4);
		moreButton.addListener(new TapListener(new ActorCallback<Actor>() {
			
			@Override
			public void call(Actor obj) {
				GameApi.showShareNow();
			}
		}));
		
		yesButton = TextureFactory.loadTexture("yes-anniu.png");
		addActor(yesButton);
		// Yes and cancel sit 30 units to the left and right of the more button, at its vertical
		// midpoint, so the more button must be placed first.
		yesButton.setPosition(moreButton.getX()-yesButton.getWidth()-30, moreButton.getY()+moreButton.getHeight()/2f, 8);
		yesButton.addListener(new TapListener(new ActorCallback<Actor>() {
			
			@Override
			public void call(Actor obj) {
				exitGame();
			}
		}));
		
		cancelButton = TextureFactory.loadTexture("cancel-anniu.png");
		addActor(cancelButton);
		cancelButton.setPosition(moreButton.getX()+moreButton.getWidth()+30, moreButton.getY()+moreButton.getHeight()/2f, 8);
		cancelButton.addListener(new TapListener(new ActorCallback<Actor>() {
			
			@Override
			public void call(Actor obj) {
				tryRelease();
			}
		}));
		
		float spacing = 20;
		adImage.setAlign(4);
		// Sized last because it depends on the button and the header. Height is this actor's
		// height - 20 - more y - more height - header height, for example 800 - 20 - 15 - 60 - 100
		// = 605. It is then fitted and placed 10 units above the more button.
		adImage.setSize(getWidth()-spacing, getHeight()-spacing-moreButton.getY()-moreButton.getHeight()-tempMark.getHeight());
		adImage.setScaling(Scaling.fit);
		adImage.setPosition(getWidth()/2f, moreButton.getY()+moreButton.getHeight()+10, 4);
	}
	
	/**
	 * 全屏广告
	 */
	private void showFullAd() {
		adId = AdSelector.pickFullAd(true);
		m_2 tex = AdImageLoader.getAdTexture(adId, AdType.fullAd);
		if(tex!=null) {
			adImage.setDrawable(new RegionDrawable(tex));
			// layout runs first so getImageX and getImageY reflect the new drawable before the
			// badge is moved onto the drawn image.
			adImage.layout();
			adIcon.setPosition(adImage.getX()+adImage.getImageX(), adImage.getY()+adImage.getImageY());
		}else {
			// With no texture, the page hides and exits through a queued action instead of showing
			// an empty ad.
			setVisible(false);
			addAction(new CallAction() {
				
				@Override
				public void run() {
					exitGame();
				}
			});
		}
	}

	@Override
	protected void onShow() {
		showFullAd();
		GameApi.startAds();
		GameApi.stopAds();
	}
	
	/**
	 * 点击广告。
	 */
	protected void onAdClicked() {
		// The reported key is the ad id joined with that ad's iOS app id.
		AdSelector.reportAdClick(adId+AdLoader.getIosAppId(adId), AdType.fullAd, screenName);
		
		GameApi.trigger(adId);
	}
	
	/**
	 * 退出游戏。
	 */
	public void exitGame() {
		AppContext ctx = AppContext.instance;
		ctx.exit();
	}
	
	@Override
	protected void onHide() {
		GameApi.startAds();
	}
}
