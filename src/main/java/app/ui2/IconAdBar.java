/*
 * A row or column of up to three tappable icon ads, built once from AdSelector's icon queue. In
 * each queue entry, x indexes AdLoader.iconAds and y is a show count. Each icon that gets a
 * texture receives an ad badge and raises that count by one in prefs, flushed once after all
 * three. setLayout places the three groups around the bar's centre, and taps report the click and
 * then trigger the ad.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.m_2;

import app.Prefs;
import app.ads.AdImageLoader;
import app.ads.AdLoader;
import app.ads.AdSelector;
import app.ads.AdType;
import app.actor.Actor;
import app.actor.ActorGroup;
import app.callback.ActorCallback;
import app.collection.ArrayList2;
import app.game.GameApi;
import app.game.GridPoint;
import app.input.TapListener;
import app.sprite.Sprite;
import app.util.SpriteFactory;
import app.util.TextureFactory;

/**
 * 广告横条：本类自己维护getWidth()等属性。
 */
public class IconAdBar extends ActorGroup {
	
	/**广告图1*/
	ActorGroup firstIcon;
	
	/**广告图2*/
	ActorGroup secondIcon;
	
	/**广告图3*/
	ActorGroup thirdIcon;
	
	String screenName = "";
	/**
	 * Field initializers run before the constructor body, so prefs is ready when buildIcons writes
	 * show counts.
	 */
	Prefs prefs = AdLoader.getSettings();
	
	Layout layout = Layout.Horizontal;
	
	float iconSpacing = 140;
	
	public IconAdBar(String screenName) {
		this.screenName = screenName;
		buildIcons();
	}
	
	private String getIconId(int idx, ArrayList2<GridPoint> queue) {
		String result = "";
		try {
			// idx is 1-based. A null or too short queue, or any exception such as an x outside
			// iconAds, yields an empty id; for example, a two-entry queue gives an empty id for
			// idx 3.
			if(queue==null || queue.size<idx) return result;
			GridPoint gp = queue.get(idx-1);
			String iconName = AdLoader.iconAds[gp.x];
			result = iconName;
		}catch (Exception e) {}
		return result;
	}
	
	private void layoutHorizontal() {
		float cx = getWidth()/2, cy = getHeight()/2;
		// Positions come from the current bar size, so they are recomputed only through setLayout,
		// not after a later resize.
		secondIcon.setPosition(cx, cy, 1);
		
		float offsetX = iconSpacing;
		// For example, a 120x120 bar with spacing 140 puts the first icon at (-80,60), the second
		// at (60,60) and the third at (200,60).
		firstIcon.setPosition(cx-offsetX, cy, 1);
		thirdIcon.setPosition(cx+offsetX, cy, 1);
	}
	
	private void buildIcons() {
		if(firstIcon==null) firstIcon = new ActorGroup();
		if(secondIcon==null) secondIcon = new ActorGroup();
		if(thirdIcon==null) thirdIcon = new ActorGroup();
		
		ArrayList2<GridPoint> list = AdSelector.getIconAdQueue();
		String adId = getIconId(1, list);	//第一个图标
		m_2 tex = AdImageLoader.getAdTexture(adId, AdType.iconAd);
		if(tex!=null) {
			Actor spt = new Sprite(tex);
			spt.addListener(new TapListener(new ActorCallback<Actor>() {
				
				@Override
				public void call(Actor obj) {
					onIconClicked(adId);
				}
			}));
			firstIcon.clearChildren();
			firstIcon.addActor(spt);
			firstIcon.setSize(spt.getWidth(), spt.getHeight());
			Actor icon = TextureFactory.loadTexture("ad.png");
			SpriteFactory.prepareBadge(icon);
			firstIcon.addActor(icon);
			icon.setSize(25, 20.625f);
			
			//记录次数字
			String nameKey = AdLoader.iconAds[list.get(0).x]+"_showTimes_iconad";
			// Stores the queue's show count plus one under the ad's name with the
			// _showTimes_iconad suffix.
			prefs.putInteger(nameKey, list.get(0).y+1);
		}
		String secondAdId = getIconId(2, list);	//第二个图标
		tex = AdImageLoader.getAdTexture(secondAdId, AdType.iconAd);
		if(tex!=null) {
			Actor spt = new Sprite(tex);
			spt.addListener(new TapListener(new ActorCallback<Actor>() {
				
				@Override
				public void call(Actor obj) {
					onIconClicked(secondAdId);
				}
			}));
			secondIcon.clearChildren();
			secondIcon.addActor(spt);
			secondIcon.setSize(spt.getWidth(), spt.getHeight());
			Actor icon = TextureFactory.loadTexture("ad.png");
			SpriteFactory.prepareBadge(icon);
			secondIcon.addActor(icon);
			icon.setSize(25, 20.625f);
			
			//记录次数字
			String nameKey = AdLoader.iconAds[list.get(1).x]+"_showTimes_iconad";
			prefs.putInteger(nameKey, list.get(1).y+1);
		}
		String thirdAdId = getIconId(3, list);	//第三个图标
		tex = AdImageLoader.getAdTexture(thirdAdId, AdType.iconAd);
		if(tex!=null) {
			Actor spt = new Sprite(tex);
			spt.addListener(new TapListener(new ActorCallback<Actor>() {
				
				@Override
				public void call(Actor obj) {
					onIconClicked(thirdAdId);
				}
			}));
			thirdIcon.clearChildren();
			thirdIcon.addActor(spt);
			thirdIcon.setSize(spt.getWidth(), spt.getHeight());
			Actor icon = TextureFactory.loadTexture("ad.png");
			SpriteFactory.prepareBadge(icon);
			thirdIcon.addActor(icon);
			icon.setSize(25, 20.625f);
			
			//记录次数字
			String nameKey = AdLoader.iconAds[list.get(2).x]+"_showTimes_iconad";
			prefs.putInteger(nameKey, list.get(2).y+1);
		}
		prefs.flush();
		
		addActor(firstIcon);
		addActor(secondIcon);
		addActor(thirdIcon);
		// The bar takes the first icon's size. If that slot got no texture, the group keeps
		// whatever size it already had.
		this.setSize(firstIcon.getWidth(), firstIcon.getHeight());
		
		setLayout(this.layout, iconSpacing);
	}
	
	private void layoutVertical() {
		float cx = getWidth()/2, cy = getHeight()/2;
		secondIcon.setPosition(cx, cy, 1);
		
		float offsetY = iconSpacing;
		firstIcon.setPosition(cx, cy+offsetY, 1);
		thirdIcon.setPosition(cx, cy-offsetY, 1);
	}
	
	public ActorGroup getFirstIcon() {
		// Null means this slot got no texture in buildIcons, since its children are added only
		// when a texture exists.
		if(firstIcon.getChildren().size<1) return null;
		return firstIcon;
	}
	
	public ActorGroup getSecondIcon() {
		if(secondIcon.getChildren().size<1) return null;
		return secondIcon;
	}
	
	public ActorGroup getThirdIcon() {
		if(thirdIcon.getChildren().size<1) return null;
		return thirdIcon;
	}
	
	/**
	 * 点击广告图标
	 */
	public void onIconClicked(String adName) {
		AdSelector.reportAdClick(adName+AdLoader.getIosAppId(adName), AdType.iconAd, screenName);
		
		GameApi.trigger(adName);
	}
	
	/**
	 * 设置图标位置。
	 */
	public void setLayout(Layout lay, float offset) {
		this.layout = lay;
		this.iconSpacing = offset;
		// Custom stores the layout and spacing but moves nothing, so the caller places the groups.
		switch (lay) {
		case Horizontal:
			layoutHorizontal();
			break;
		case Vertical:
			layoutVertical();
			break;
		default:break;
		}
	}
	
	public enum Layout {
		Horizontal,		//3图标水平居中排列
		Vertical,		//3图标铅直居中排列
		Custom,			//自定义布局
	}
}
