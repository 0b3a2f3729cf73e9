/*
 * Collectible box that grants its reward in one of two ways: through collect, or, when the player
 * has a magnet and is within 400 units, by dropping its body and flying to the player's center.
 * Both paths share triggered, so onCollect and the item-box counter run at most once. consumed
 * stops collect from acting once the flight has begun.
 */
package game.entity;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;

import app.action.CallAction;
import app.progress.PhysicsActor;
import app.core.EffectCache;
import app.core.GameState;
import app.core.SharedState;
import geometry.Color;
import geometry.Vector2;
import game.entity.physic.BehaviorType;
import game.entity.physic.PhysicObjectType;
import scene.Action;
import scene.Actor;
import tween.Actions;
import tween.Glow;
import app.util.SpriteFactory;

public class BonusBox extends PhysicActor {
	protected boolean active = true;
	protected Vector2 ownCenter = new Vector2();
	protected Vector2 targetCenter = new Vector2();
	protected boolean consumed = false;
	protected boolean triggered;

	/**
	 * Shared by all boxes: the number currently flying toward the player, used to stagger their
	 * start delays.
	 */
	static int activeCount;
	boolean itemBox;

	/**
	 * Does nothing once the magnet flight owns the box. Otherwise it grants the reward if that has
	 * not happened yet, then plays an effect whose callback destroys the body and removes the box.
	 */
	public void collect() {
		if (consumed) {
			return;
		}
		if (!triggered) {
			triggered = true;
			onCollect();
			if (itemBox) {
				EffectCache.sizes[BehaviorType.OpenItemBox.ordinal()]++;
			}
		}
		addActor(SpriteFactory.createEffect(new CallAction() {
			@Override
			public void run() {
				destroyBody();
				remove();
			}
		}));
	}

	public void setItemBox(boolean itemBox) {
		this.itemBox = itemBox;
	}

	protected void onCollect() {}

	public BonusBox(World world, m_2 region) {
		super(world);
		setSize(48, 48);
		objectType = PhysicObjectType.Bonus;
	}

	@Override
	public boolean shouldCollide(PhysicsActor actor) {
		switch (actor.getActor()) {
			case Player:
			case StageAirLandPhysic:
			case StagePhysic:
				return true;
			default:
				return false;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (GameState.player == null) {
			return;
		}
        checkActivation();
		// Visibility depends only on horizontal distance to the player; vertical distance is
		// ignored.
		if (Math.abs(getX() - GameState.player.getX()) > SharedState.stage.getVisibleRange()) {
			if (isVisible()) {
				setVisible(false);
			}
		} else if (!isVisible()) {
			setVisible(true);
		}
	}

	protected boolean narrow;

	@Override
	public void initBody2() {
		if (narrow) {
			createCircleBody(getX(), getY(), getWidth() / 2);
		} else {
			createBoxBody(getX(), getY(), getWidth(), getHeight());
		}
		fixture.k(true);
		body.z(BodyType.StaticBody);
	}

	protected void checkActivation() {
		if (!GameState.player.hasMagnet()
				|| !active) {
			return;
		}
		
		// Compares centers, not corners. For example, box center (100,100) and player center
		// (400,500) give hypot(300,400) = 500, which is not under 400, so nothing happens.
		ownCenter.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
		targetCenter.set(GameState.player.getX() + GameState.player.getWidth() / 2, GameState.player.getY() + GameState.player.getHeight() / 2);
		if (Vector2.hypot(ownCenter.x - targetCenter.x, ownCenter.y - targetCenter.y) < 400) {
			activate();
		}
	}

	protected void activate() {
		if (consumed) {
			return;
		}
		Actor player = GameState.player;
		if (player == null) {
			return;
		}
		
		// Set first so that later collect calls and checkActivation stop acting on this box.
		consumed = true;
		active = false;
		Glow glow = Actions.moveToAligned(player.getWidth() / 2, player.getHeight() / 2, 1, 0.25F, Color.glow);
		setFollowBody(false);
		destroyBody();
		// The start delay grows by 0.02 for each box already in flight: with two flying, this one
		// waits 0.04.
		addAction(Actions.sequence(Actions.delay(0.02F * activeCount), Actions.repeat(-1, glow)));
		activeCount++;
		addAction(new Action() {
			@Override
			public boolean act(float delta) {
				Actor player = GameState.player;
				if (player == null) {
					return false;
				}
				// The glow is retargeted every frame because the player keeps moving.
				glow.setPosition(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2, 1);
				// True once the box center lies within half the player's width of the player's
				// center; returning true ends this action.
				if (Vector2.hypot((player.getX() + player.getWidth() / 2) - getX() - getWidth() / 2, (player.getY() + player.getHeight() / 2) - getY() - getHeight() / 2) <= player.getWidth() / 2) {
					if (!triggered) {
						triggered = true;
						onCollect();
						if (itemBox) {
							EffectCache.sizes[BehaviorType.OpenItemBox.ordinal()]++;
						}
					}
					remove();
					activeCount--;
					return true;
				}
				return false;
			}
		});
	}

}
