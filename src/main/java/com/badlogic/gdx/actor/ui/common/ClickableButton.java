/*
 * Builds scene2d buttons that show a label over an optional background and report clicks through a
 * single callback. draw chooses one of three renderings. When N0() is false, the children are
 * drawn through Shaders.disabled() and nothing else is drawn. Otherwise they are drawn normally,
 * and, while pressed is true, drawn a second time with scaled alpha inside a BlendRenderer
 * save/restore. ButtonFactory assembles every variant the same way: background, label, optional ad
 * icon, then an ActorHighlightListener whose handler forwards to clickListener.
 */
package com.badlogic.gdx.actor.ui.common;

import com.badlogic.gdx.apis.Callback;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.shader.Shaders;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.BlendRenderer;
import com.badlogic.gdx.util.UiFactory;

public class ClickableButton extends Group{
	/**
	 * Assigned by every ButtonFactory method; setFillColor dereferences it, so it must be set
	 * before that call.
	 */
	public com.badlogic.gdx.actor.ui.OutlinedLabel label;
	/**
	 * Optional; every factory click handler checks it for null, so leaving it unset makes clicks
	 * do nothing. It is read at click time, so it may be assigned after the button is built.
	 */
	public Callback<ClickableButton> clickListener;
	
	/**
	 * While true, draw adds the blended overlay pass on top of the normal pass.
	 */
	protected boolean pressed;
	/**
	 * Multiplier on parentAlpha for the overlay pass; with parentAlpha 1 the overlay is drawn at
	 * 0.25.
	 */
	protected float pressScale=0.25f;
	
	/**
	 * The shader held before the call is kept and handed back afterwards, so actors drawn later in
	 * the same batch are not left with the disabled shader.
	 */
	private void drawGrayed(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		ShaderProgram prevShader=batch.N();
		batch.B(Shaders.disabled());
		super.draw(batch, parentAlpha);
		batch.B(prevShader);
	}
	
	/**
	 * Blend state is saved before and restored after this pass, so the overlay's blending does not
	 * leak into later draws.
	 */
	protected void drawPressed(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		BlendRenderer.saveAndSetBlend(batch);
		super.draw(batch, parentAlpha*pressScale);
		BlendRenderer.restoreBlend(batch);
	}
	
	protected void drawNormal(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	public void setFillColor(com.badlogic.gdx.graphics.Color color) {
		label.J1().fontColor.i(color);
	}
	
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		
		// The grayed branch returns early, so a disabled button never gets the pressed overlay
		// even if pressed is true.
		if(!N0()) {
			// grayed out draw
			drawGrayed(batch, parentAlpha);
			return;
		}

		// The normal pass must come first so the pressed overlay is composited on top of it.
		drawNormal(batch, parentAlpha);
		// extra blended pass while pressed
		if(pressed) {
			drawPressed(batch, parentAlpha);
		}
			
	}
	
	public static class ButtonFactory {
		public static ClickableButton createPlainButton(float width, float height,String text) {
			
			ClickableButton btn=new ClickableButton();
			
			// The background is attached before the label so the label comes later in the child
			// order; the group's dimensions are then taken from this image.
			com.badlogic.gdx.scenes.scene2d.Actor image=GameUiUtils.createNinePatchImage("uinew/ty-anniu-lan.png",width,height,35,35,0,0);
			
			btn.r1(image.E0(), image.s0());
			btn.E1(image);
			
			btn.label=UiFactory.createCenteredLabel(36);
			btn.E1(btn.label);
			btn.label.R1(text);
			btn.label.O1(0.5f);
			btn.label.M1(1);
			btn.label.C(GameUiUtils.rgbColor(255, 241, 223));
			
			// The label is anchored on values read from the image, with a 2-unit upward nudge.
			btn.label.l1(image.G0(1), image.I0(1)+2,1);
			
			// The lambda captures btn, so the handler reaches that same button's clickListener at
			// click time.
			btn.g0(new com.badlogic.gdx.listener.ActorHighlightListener(event -> onPlainClick(btn,event)));
			
			return btn;
		}

		public static ClickableButton createDefaultPlainButton(String text) {
			// Default plain size is 167 by 52.
			return createPlainButton(167,52, text);
		}

		public static ClickableButton createAdButton(float width, float height,String text) {
			ClickableButton btn=new ClickableButton();
			
			com.badlogic.gdx.scenes.scene2d.Actor img= GameUiUtils.createNinePatchImage("uinew/ty-anniu-lan.png",width,height,35,35,0,0);
			btn.r1(img.E0(), img.s0());
			btn.E1(img);
			
			btn.label=UiFactory.createCenteredLabel(36);
			btn.E1(btn.label);
			btn.label.R1(text);
			btn.label.M1(1);
			btn.label.C(GameUiUtils.rgbColor(255, 241, 223));
			// The label is shifted 40 units right of the image's reference point to leave room for
			// the ad icon placed at x 50 below.
			btn.label.l1(img.G0(1)+40, img.I0(1)+2,1);
			
			com.badlogic.gdx.scenes.scene2d.Actor icon=GameUiUtils.loadImage("uinew/ty-ads-icon.png");
			btn.E1(icon);
			icon.n1(0.5f);
			// The icon is vertically centred from half the button's s0(); for example a 60-high
			// default button puts it at 30.
			icon.l1(50, btn.s0()/2,1);
			btn.g0(new com.badlogic.gdx.listener.ActorHighlightListener(event -> onAdClick(btn,event)));
			
			return btn;
			
		}
		
		public static ClickableButton createDefaultAdButton(String text) {
			// Default ad size is 220 by 60.
			return createAdButton(220,60,text);
		}

		public static ClickableButton createGreenButton(float width, float height,String text) {
			ClickableButton btn=new ClickableButton();
			
			com.badlogic.gdx.scenes.scene2d.Actor img= GameUiUtils.createNinePatchImage("uinew/ty-anniu-lv.png",width,height,35,35,0,0);
			btn.r1(img.E0(), img.s0());
			btn.E1(img);
			
			btn.label=UiFactory.createCenteredLabel(36);
			btn.E1(btn.label);
			btn.label.R1(text);
			btn.label.M1(1);
			btn.label.C(GameUiUtils.rgbColor(255, 241, 223));
			btn.label.l1(img.G0(1), img.I0(1)+2,1);

			btn.g0(new com.badlogic.gdx.listener.ActorHighlightListener(event -> onGreenClick(btn,event)));
			
			return btn;
		}

		public static ClickableButton createDefaultGreenButton(String text) {
			return createGreenButton(220, 60, text);
		}

		/**
		 * Same as createGreenButton except for the extra O1(0.5f) call on the label.
		 */
		public static ClickableButton createScaledGreenButton(float width, float height,String text) {
			ClickableButton btn=new ClickableButton();
			
			com.badlogic.gdx.scenes.scene2d.Actor img= GameUiUtils.createNinePatchImage("uinew/ty-anniu-lv.png",width,height,35,35,0,0);
			btn.r1(img.E0(), img.s0());
			btn.E1(img);
			
			btn.label=UiFactory.createCenteredLabel(36);
			btn.E1(btn.label);
			btn.label.R1(text);
			btn.label.O1(0.5f);
			btn.label.M1(1);
			btn.label.C(GameUiUtils.rgbColor(255, 241, 223));
			btn.label.l1(img.G0(1), img.I0(1)+2,1);

			btn.g0(new com.badlogic.gdx.listener.ActorHighlightListener(event -> onScaledGreenClick(btn,event)));
			
			return btn;
		}
		
		/**
		 * Each on*Click handler below has the same body, so all variants share one behaviour:
		 * forward to clickListener only when it is non-null.
		 */
		private static void onPlainClick(ClickableButton btn, com.badlogic.gdx.scenes.scene2d.Actor event) {
			if(btn.clickListener!=null) {
				btn.clickListener.call(btn);
			}
		}

		private static void onAdClick(ClickableButton btn, com.badlogic.gdx.scenes.scene2d.Actor event) {
			if(btn.clickListener!=null) {
				btn.clickListener.call(btn);
			}
		}

		private static void onGreenClick(ClickableButton btn, com.badlogic.gdx.scenes.scene2d.Actor event) {
			if(btn.clickListener!=null) {
				btn.clickListener.call(btn);
			}
		}
		
		private static void onScaledGreenClick(ClickableButton btn, com.badlogic.gdx.scenes.scene2d.Actor event) {
			if(btn.clickListener!=null) {
				btn.clickListener.call(btn);
			}
		}

		private static void onSimpleClick(ClickableButton btn, com.badlogic.gdx.scenes.scene2d.Actor event) {
			if(btn.clickListener!=null) {
				btn.clickListener.call(btn);
			}
		}

		private static void onWideAdClick(ClickableButton btn, com.badlogic.gdx.scenes.scene2d.Actor event) {
			if(btn.clickListener!=null) {
				btn.clickListener.call(btn);
			}
		}

		private static void onTallAdClick(ClickableButton btn, com.badlogic.gdx.scenes.scene2d.Actor event) {
			if(btn.clickListener!=null) {
				btn.clickListener.call(btn);
			}
		}

		/**
		 * No background image is added, so the label is placed from the button's own E0() and s0()
		 * halves after r1(width, height).
		 */
		public static ClickableButton createSimpleButton(float width, float height,String text) {
			ClickableButton btn=new ClickableButton();
			btn.r1(width, height);
			
			btn.label=UiFactory.createCenteredLabel(36);
			btn.E1(btn.label);
			btn.label.R1(text);
			btn.label.M1(1);
			btn.label.C(GameUiUtils.rgbColor(255, 241, 223));
			btn.label.l1(btn.E0()/2, btn.s0()/2,1);
			
			btn.g0(new com.badlogic.gdx.listener.ActorHighlightListener(event -> onSimpleClick(btn,event)));
			
			return btn;
		}

		public static ClickableButton createWideAdButton(float width, float height, String text) {
			ClickableButton btn=new ClickableButton();
			// Unlike the other blue variants, this one passes 40, 35, 0, 34 as the nine-patch
			// arguments; the label offset is +20 and the icon sits at x 40 with n1(0.4f).
			com.badlogic.gdx.scenes.scene2d.Actor img=GameUiUtils.createNinePatchImage("uinew/ty-anniu-lan.png", width, height, 40, 35,0,34);
			btn.r1(img.E0(), img.s0());
			btn.E1(img);
			
			btn.label=UiFactory.createCenteredLabel(36);
			btn.E1(btn.label);
			btn.label.R1(text);
			btn.label.M1(1);
			btn.label.C(GameUiUtils.rgbColor(255, 241, 223));
			btn.label.O1(0.5f);
			btn.label.l1(img.G0(1)+20, img.I0(1)+2,1);

			com.badlogic.gdx.scenes.scene2d.Actor icon=GameUiUtils.loadImage("uinew/ty-ads-icon.png");
			btn.E1(icon);
			icon.n1(0.4f);
			icon.l1(40, btn.s0()/2,1);

			btn.g0(new com.badlogic.gdx.listener.ActorHighlightListener(event -> onWideAdClick(btn,event)));
			
			return btn;
		}
		
		public static ClickableButton createDefaultWideAdButton(String text) {
			// Default wide ad size is 167 by 52.
			return createWideAdButton(167,52,text);
		}

		/**
		 * Same construction as createWideAdButton with O1(0.8f) on the label and the icon at x 55
		 * with n1(0.45f).
		 */
		public static ClickableButton createTallAdButton(float width, float height, String text) {
			ClickableButton btn=new ClickableButton();
			com.badlogic.gdx.scenes.scene2d.Actor img=GameUiUtils.createNinePatchImage("uinew/ty-anniu-lan.png", width, height, 40, 35,0,34);
			btn.r1(img.E0(), img.s0());
			btn.E1(img);
			
			btn.label=UiFactory.createCenteredLabel(36);
			btn.E1(btn.label);
			btn.label.R1(text);
			btn.label.M1(1);
			btn.label.C(GameUiUtils.rgbColor(255, 241, 223));
			btn.label.O1(0.8f);
			btn.label.l1(img.G0(1)+20, img.I0(1)+2,1);

			com.badlogic.gdx.scenes.scene2d.Actor icon=GameUiUtils.loadImage("uinew/ty-ads-icon.png");
			btn.E1(icon);
			icon.n1(0.45f);
			icon.l1(55, btn.s0()/2,1);

			btn.g0(new com.badlogic.gdx.listener.ActorHighlightListener(event -> onTallAdClick(btn,event)));
			
			return btn;
		
		}

		public static ClickableButton createDefaultTallAdButton(String text) {
			// Default tall ad size is 240 by 65.
			return createTallAdButton(240,65,text);
		}

	}
}
