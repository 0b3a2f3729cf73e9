/*
 * Popup offering a reward whose amount is multiplied according to where a swinging needle points.
 * Each frame, act sweeps needleAngle between 0 and 180 degrees, maps it to segmentIndex through
 * thresholds, and shows the count times multipliers[segmentIndex]. The constructor builds one of
 * two button layouts depending on GameGlobals.startLevel. A plain claim closes this popup and
 * passes the unmultiplied reward to RewardDialog. Watching an ad sets claimed, which freezes the
 * sweep; the needle then eases to the middle of its segment, and RewardDialog receives the
 * multiplied reward. Both claim paths block input under the "ClaimReward" tag, and only the
 * success callbacks release it.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.actor.ui.ScalableLabel;
import com.badlogic.gdx.data.froms.TrackingEvent;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.util.LabelFactory;
import com.badlogic.gdx.util.InputBlocker;
import com.badlogic.gdx.util.UiFactory;
import com.badlogic.gdx.util.MessagePopup;

public class RewardDialog2 extends com.badlogic.gdx.layer.PopupLayer {
	
	/**
	 * Parallel to thresholds: segment i covers angles from thresholds[i-1] up to thresholds[i].
	 * For example, an angle of 70 fails 25 and 65, stops at 110, and so gives index 2, a
	 * multiplier of 3.
	 */
	int[] multipliers= {3,2,3,4};
	int[] thresholds= {25,65,110,180};
	
	int segmentIndex=0;
	
	/**
	 * Measured in degrees over 0 to 180; the needle is given needleAngle-90, so 0 maps to -90 and
	 * 90 maps to 0.
	 */
	float needleAngle=0;
	int needleDirection=1;
	/**
	 * Degrees per second. act overwrites it to 100 every frame and resets it to maxSpeed on each
	 * bounce.
	 */
	float needleSpeed=250;
	float minSpeed=0;
	float maxSpeed=250;
	
	/**
	 * Holds only the constructor's reward at its base count; the plain claim paths send this array
	 * unchanged.
	 */
	com.badlogic.gdx.utils.Array<com.badlogic.gdx.data.OwnedItem> rewards;
	com.badlogic.gdx.data.OwnedItem reward;
	com.badlogic.gdx.apis.VoidCallback onSuccess,onFailure;
	
	Group needle;
	ScalableLabel claimLabel;
	com.badlogic.gdx.actor.ui.OutlinedLabel amountLabel;
	
	ClickableButton claimButton;

	/**
	 * Set once an ad has been watched; it stops act from moving the needle, so the settle
	 * animation in onAdWatched owns needleAngle.
	 */
	boolean claimed;
	
	public RewardDialog2(com.badlogic.gdx.data.OwnedItem reward,com.badlogic.gdx.apis.VoidCallback onSuccess,com.badlogic.gdx.apis.VoidCallback onFailure){
		createBackdrop();
		
		this.rewards=new com.badlogic.gdx.utils.Array<com.badlogic.gdx.data.OwnedItem>();
		
		this.reward=reward;
		this.onSuccess=onSuccess;
		this.onFailure=onFailure;
		
		this.rewards.a(reward);
		claimed=false;
		
		CurrencyShopButton btn=new CurrencyShopButton(false,com.badlogic.gdx.data.froms.SceneName.SceneNames.adsDouble);
		this.E1(btn);
		btn.lock();
		btn.positionAtTopLeft();
		
		com.badlogic.gdx.actor.ui.OutlinedLabel title=UiFactory.createCenteredLabel(50);
		this.E1(title);
		title.l1(this.E0()/2, this.s0()-78,1);
		title.R1("Reward");
		title.setFontColor(MiscUtils.colorFromRgb(255, 220, 18));
		
		com.badlogic.gdx.scenes.scene2d.Actor gg=GameUiUtils.loadImage("xpic/adsReward/gg-guang.png");
		this.E1(gg);
		gg.l1(this.E0()/2, this.s0()/2+100,1);
		gg.i1(1);
		gg.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.i(com.badlogic.gdx.scenes.scene2d.actions.Actions.v(360, 3)));
		
		com.badlogic.gdx.scenes.scene2d.ui.Image gdd=GameUiUtils.loadImage("xpic/adsReward/gg-di.png");
		this.E1(gdd);
		GameUiUtils.centerOnActorWithOffset(gdd, gg, 0, -50);
		
		needle=GameUiUtils.createEmptyGroup();
		this.E1(needle);
		needle.r1(100,100);
		needle.U1(true);
		needle.i1(1);
		GameUiUtils.centerOnActorWithOffset(needle, gdd, 0, -120);
		
		com.badlogic.gdx.scenes.scene2d.Actor img=GameUiUtils.loadImage("uinew/adsReward/zhizheng.png");
		needle.E1(img);
		img.l1(needle.E0()/2, needle.s0()/2+33,1);
		
		com.badlogic.gdx.scenes.scene2d.ui.Image image;
		// The banana reward gets a dedicated icon scaled to height 90; every other type builds its
		// own 60 by 60 image.
		if(reward.getType()==com.badlogic.gdx.data.ItemType.Banana) {
			image= GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
			this.E1(image);
			GameUiUtils.scaleToHeight(image, 90);
		}else {
			image= reward.getType().createImageAt(60, 60);
		}
		this.E1(image);
		GameUiUtils.centerOnActorWithOffset(image, needle, 0, 25);
		
		amountLabel=UiFactory.createCenteredLabel(30);
		this.E1(amountLabel);
		GameUiUtils.centerOnActorWithOffset(amountLabel, image, 0, -50);
		amountLabel.R1("x"+reward.getCount());
		amountLabel.setFontColor(MiscUtils.colorFromRgb(255, 242, 183));
		
		
		// Level-one layout: a "Free" ad button showing the live multiplied amount, plus a Claim
		// button for the base amount that starts disabled. The CallAction at the end of its action
		// chain enables it.
		if(GameGlobals.startLevel==1) {
			ClickableButton btn1=ClickableButton.ButtonFactory.createScaledGreenButton(370, 80, "Free");
			this.E1(btn1);
			btn1.l1(this.E0()/2, this.s0()/2-220,1);
			
			btn1.label.O1(0.95f);
			btn1.label.S0(-18,-2);
			
			com.badlogic.gdx.scenes.scene2d.Actor icon;
			if(reward.getType()==com.badlogic.gdx.data.ItemType.Banana) {
				icon= GameUiUtils.loadImage("uinew/ty-xiangjiao-icon.png");
				btn1.E1(icon);
				GameUiUtils.scaleToHeight(icon, 70);
				icon.l1(btn1.E0()/2+68,btn1.s0()/2,1);
			}else {
				icon= reward.getType().createImageAt(30, 30);
				btn1.E1(icon);
				icon.l1(btn1.E0()/2+16,btn1.s0()/2,1);
			}
			btn1.E1(claimLabel=LabelFactory.createLabelAt("",MiscUtils.colorFromRgb(255, 234, 79), 70, 40));
			claimLabel.R1("x"+reward.getCount());
			claimLabel.M1(8);
			GameUiUtils.centerOnActorWithOffset(claimLabel, icon, 65, -2);
			// Returning false keeps this action running for as long as the label lives, so the
			// text is refreshed from currentAmount every frame.
			claimLabel.e0(new com.badlogic.gdx.scenes.scene2d.Action() {
				@Override
				public boolean act(float delta) {
					claimLabel.R1("x"+currentAmount());
					return false;
				}
			});
			
			com.badlogic.gdx.scenes.scene2d.Actor icon1=GameUiUtils.loadImage("uinew/ty-ads-icon.png");
			btn1.E1(icon1);
			icon1.n1(0.76f);
			icon1.l1(70, btn1.s0()/2,1);
			
			
			// Leads to showRewardAd through onAdButtonClicked.
			btn1.clickListener=(ClickableButton button)->{
				this.onAdButtonClicked(button);
			};
			
			claimButton=ClickableButton.ButtonFactory.createSimpleButton(160, 40, "Claim");
			claimButton.v().a=0;
			
			this.E1(claimButton);
			claimButton.l1(this.E0()/2, this.s0()/2-310,1);
			claimButton.label.O1(0.8f);
			claimButton.label.setFontColor(MiscUtils.colorFromRgb(237, 237, 157));
			claimButton.clickListener=(ClickableButton button)->{
				this.onFreeClaimClicked(button);
			};
			
			GameUiUtils.setDisabled(claimButton);
			claimButton.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.f(2,com.badlogic.gdx.scenes.scene2d.actions.Actions.c(1.0f, 0.5f)),
					new com.badlogic.gdx.action.CallAction(){
						@Override
						public void invoke() {
							GameUiUtils.setEnabled(claimButton);
						}
					}
					));
		}else {
			// Other levels: btn1 (relabelled "Free") starts the ad flow, and btn2 ("Claim") takes
			// the base amount. The icon path comes from the reward type, with banana overridden.
			String str=this.rewards.get(0).getType().getImagePath();
			if(rewards.get(0).getType()==com.badlogic.gdx.data.ItemType.Banana) {
				str="uinew/ty-xiangjiao-icon.png";
			}
			IconLabelButton btn1=IconLabelButton.Factory.createDefaultRewardButton(str,"Claim");
			this.E1(btn1);
			btn1.l1(this.E0()/2+140, this.s0()/2-260,1);
			btn1.label.R1("Free");
			btn1.label.S0(-10, 0);
			btn1.icon.S0(-10, 0);
			
			btn1.E1(claimLabel=LabelFactory.createLabelAt("",MiscUtils.colorFromRgb(255, 234, 79), 70, 40));
			claimLabel.R1("x"+reward.getCount());
			claimLabel.M1(8);
			claimLabel.e0(new com.badlogic.gdx.scenes.scene2d.Action() {
				@Override
				public boolean act(float delta) {
					claimLabel.R1("x"+currentAmount());
					return false;
				}
			});
			claimLabel.l1(btn1.E0()/2+80, btn1.s0()/2,1);
			
			btn1.listener=(IconLabelButton button)->{
				this.onAdClaimClicked(button);
			};		
			
			btn1.v().a=0;
			btn1.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.3f),
					com.badlogic.gdx.scenes.scene2d.actions.Actions.c(1.0f, 0.5f)
					));
			
			ClickableButton btn2=ClickableButton.ButtonFactory.createPlainButton(255,70,"Claim");
			this.E1(btn2);
			btn2.label.O1(0.8f);
			btn2.label.setFontColor(MiscUtils.colorFromRgb(237, 237, 157));
			btn2.l1(this.E0()/2-140, this.s0()/2-260,1);
			
			btn2.clickListener=(ClickableButton button)->{
				this.onPaidClaimClicked(button);
			};
			
			btn2.v().a=0;
			btn2.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
					com.badlogic.gdx.scenes.scene2d.actions.Actions.e(0.3f),
					com.badlogic.gdx.scenes.scene2d.actions.Actions.c(1.0f, 0.5f)
					));
		}
		
	}
	
	private void onFreeClaimClicked(ClickableButton button) {
		this.claimReward();
	}

	private void onAdClaimClicked(IconLabelButton button) {
		this.showRewardAd();
	}

	private void onPaidClaimClicked(ClickableButton button) {
		this.claimReward();
	}
	
	/**
	 * With no video available, only a message is shown; the popup stays open and the needle keeps
	 * swinging.
	 */
	private void showRewardAd() {
		if(com.badlogic.gdx.util.AdManager.hasVideoAd()) {
			com.badlogic.gdx.util.AdManager.showRewardAd("AdsDouble", (Boolean watched)->{
				this.onAdWatched(watched);
			});
		}else {
			MessagePopup.showNoAdsMessage();
		}
	}
	
	/**
	 * handleBack runs before RewardDialog is shown. The "ClaimReward" tag blocked here is released
	 * in onClaimSuccess.
	 */
	private void claimReward() {
		handleBack();
		InputBlocker.blockWithTag("ClaimReward");
		RewardDialog.showDialog(TrackingEvent.of("task", "task"), rewards, 0, ()->{
			this.onClaimSuccess();
		},()->{
			this.onClaimFailure();
		});
		
		
	}
	
	/**
	 * Returns the midpoint of segment i. For i=0 that is 25/2 = 12.5; for i=2 it is (110-65)/2+65
	 * = 87.5.
	 */
	private float angleForIndex(int i) {
		if(i==0) {
			return thresholds[i]/2.0f;
		}else {
			return (thresholds[i]-thresholds[i-1])/2.0f+thresholds[i-1];
		}
	}
	
	private void onAdWatched(Boolean watched) {
		// A declined or unfinished ad changes nothing; the sweep continues and the buttons remain
		// usable.
		if(!watched) {
			return;
		}
		InputBlocker.blockWithTag("ClaimReward");
		claimed=true;
		e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(new com.badlogic.gdx.scenes.scene2d.Action() {
			

			float timeLeft=0.5f;
			// Computed once, when the action is created, from the angle at that moment. For
			// example, a needle at 100 in segment 2 has a target of 87.5, a delta of -12.5, and a
			// step of -12.5/30 ≈ -0.417.
			final float angleDelta=angleForIndex(segmentIndex)-needleAngle;
			// step per frame, assuming 60 frames per second
			final float angleStep=angleDelta/(timeLeft*60);
			
			@Override
			public boolean act(float delta) {
				needleAngle+=angleStep;
				needle.m1(needleAngle-90);
				
				// Once the time runs out, the angle is snapped to the exact midpoint, so per-frame
				// step drift at other frame rates does not leave the needle off target.
				if(timeLeft<=0) {
					needleAngle=angleForIndex(segmentIndex);
					needle.m1(needleAngle-90);
					return true;
				}
				else {
					timeLeft-=delta;
					return false;
				}
			}
		},com.badlogic.gdx.scenes.scene2d.actions.Actions.f(0.5f,new com.badlogic.gdx.action.CallAction() {
			

			@Override
			public void invoke() {
				com.badlogic.gdx.utils.Array<com.badlogic.gdx.data.OwnedItem> myRewards=new com.badlogic.gdx.utils.Array<com.badlogic.gdx.data.OwnedItem>();
				// Builds a new item at the multiplied count; for example, a count of 10 in segment
				// 3 becomes 10*4 = 40.
				myRewards.a(new com.badlogic.gdx.data.OwnedItem(reward.getTypeId(),reward.getCount()*multipliers[segmentIndex]));
				handleBack();
				RewardDialog.showDialog(TrackingEvent.of("task", "task"), myRewards, 0, ()->{
					runSuccess();
				},()->{
					runFailure();
				});
			}
			
			private void runSuccess() {
				InputBlocker.unblockWithTag("ClaimReward");
				if(onSuccess!=null) {
					onSuccess.call();
				}
				
			}

			private void runFailure() {
				
				if(onFailure!=null) {
					onFailure.call();
				}
			}
			
		})));
	}

	private void onClaimSuccess() {
		InputBlocker.unblockWithTag("ClaimReward");
		if(onSuccess!=null) {
			onSuccess.call();
		}
		
	}

	private void onClaimFailure() {
		
		if(onFailure!=null) {
			onFailure.call();
		}
	}

	private void onAdButtonClicked(ClickableButton button) {
		this.showRewardAd();
	}

	@Override
	protected void onShow() {

	}

	@Override
	protected void onHide() {
		
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		if(claimed) {
			return;
		}
		
		// The angle advances before the speed is reset, so the first frame after a bounce, and the
		// very first frame, move at 250. Every later frame moves at 100, for example 100/60 ≈ 1.67
		// degrees per frame, about 1.8 s per full sweep.
		needleAngle+=delta*needleSpeed*needleDirection;
		if(needleSpeed>=minSpeed){
			needleSpeed=100;
		}
		// The needle is clamped to the 0 or 180 end and its direction flipped there.
		if(needleAngle>=180||needleAngle<=0) {
			if(needleAngle<=0) {
				needleDirection=1;
				needleAngle=0;
				needleSpeed=maxSpeed;
			}
			if(needleAngle>=180) {
				needleAngle=180;
				needleDirection=-1;
				needleSpeed=maxSpeed;
			}
		}
		needle.m1(needleAngle-90);
		
		// The first threshold above the angle gives the segment. At exactly 180 no threshold
		// matches, so segmentIndex keeps its previous value.
		for(int i=0;i<thresholds.length;++i) {
			if(needleAngle<thresholds[i]) {
				segmentIndex=i;
				break;
			}
		}
		
		// Both labels are rewritten here each frame. claimLabel must already exist, and both
		// layouts assign it in the constructor.
		amountLabel.R1("x"+reward.getCount()*multipliers[segmentIndex]);
		claimLabel.R1("x"+reward.getCount()*multipliers[segmentIndex]);
	}

	/**
	 * Used by the claimLabel actions; it reflects the segment last computed by act.
	 */
	public int currentAmount() {
		
		return reward.getCount()*multipliers[segmentIndex];
	}
}
