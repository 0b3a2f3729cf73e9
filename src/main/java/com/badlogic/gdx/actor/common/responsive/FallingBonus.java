/*
 * Collectible that stays in place until the player is within 800 units horizontally, then falls at
 * a fixed speed. It becomes a static sensor on landing and is collected on player contact. Contact
 * listeners mostly set flags that act reads each frame, so the body type changes and body removal
 * happen outside the physics callbacks. Collection destroys the body, shrinks the icon, removes
 * the actor half a second later and fires one weighted random effect: bubbles, a banana peel, a
 * banana, a shield or a double bonus.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.BubbleFactory;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.action.ParabolaAction;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.util.Units;

public class FallingBonus extends ResponsiveActor {
    /**
     * Large bonuses use a 75x70 box and small ones 50x48. Align 4 pins the icon's bottom centre
     * below the box, 17 right of centre for large ones.
     */
    public FallingBonus(World world, TextureRegion region, boolean large) {
        super(world, region);
        this.large = large;
        if (large) {
            setSize(75, 70);
        } else {
            setSize(50, 48);
        }

        Image icon = new Image(region);
        this.icon = icon;
        addActor(this.icon);
        if (large) {
            this.icon.setPosition(getWidth() / 2 + 17, -10, 4);
        } else {
            this.icon.setPosition(getWidth() / 2, -30, 4);
        }
    }

    private boolean collected; // 是否被玩家收集
    private boolean triggered; // 下落时是否已经开始
    /**
     * These flags are set by the contact listeners in initialize and consumed by act. initBody2
     * clears triggered and landed but not collected.
     */
    private boolean landed;

    private final boolean large;
    private final Image icon;

    /**
     * Weights per effect index, in the order of the switch in triggerRandomEffect: bubbles, peel,
     * banana, shield, double. Both tables sum to 100, and the small one leans harder on bubbles.
     */
    private final static int[] effectWeightsLarge = {50, 35, 5, 5, 5};
    private final static int[] effectWeightsSmall = {80, 14, 2, 2, 2};

    private void showBananaBonus() {
        Actor bananaIcon = GameUiUtils.loadImage("uinew/color-banana.png");
        getParent().addActor(bananaIcon);
        bananaIcon.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, 1);
        bananaIcon.setOrigin(1);
        // Shared pop animation: wait 0.1 s, grow to 1.2 while fading over 0.3 s, then leave the
        // parent.
        bananaIcon.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.parallel(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.fadeOut(0.3f)),
                Actions.removeActor()
        ));
        // Adds one to the right slots; the peel instead adds ten to the left slots and to the
        // banana type bonus.
        GameState.rightSlots.add(1);
        SoundManager.queueSound("mfx/mushroom_appear.mp3");
    }

    private void showMushroomBonus() {
        // 显示加载的图标
        Actor shieldIcon = GameUiUtils.loadImage("uinew/dunpai-icon.png");
        getParent().addActor(shieldIcon);
        shieldIcon.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, 1);
        shieldIcon.setOrigin(1);
        shieldIcon.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.parallel(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.fadeOut(0.3f)),
                Actions.removeActor()
        ));

        Player player = GameState.player;
        // The shield applies only when a player exists; the icon and sound play either way.
        if (player != null) player.startProtection();
        SoundManager.queueSound("mfx/mushroom_catch.mp3");
    }

    private void triggerRandomEffect() {
        int effectIndex;
        if (large) {
            effectIndex = RandomUtils.weightedRandomIndex(effectWeightsLarge);
        } else {
            effectIndex = RandomUtils.weightedRandomIndex(effectWeightsSmall);
        }
        switch (effectIndex) {
            case 0: // 产生一些泡泡
                final float x = getX() + getWidth() / 2;
                final float y = getY() + getHeight() / 2;
                // The bound is a fresh random float on every pass, so the loop ends at the first
                // index that is not below the newly drawn value. Each bubble spawns within 20
                // units of the bonus centre.
                for (int i = 0; i < RandomUtils.randomFloat(4, 6); i++) {
                    Actor bubble = BubbleFactory.createBubble(
                            RandomUtils.randomFloat(0.1f, 0.3f),
                            0,
                            RandomUtils.randomFloat(200, 300),
                            RandomUtils.randomFloat(0.5f, 1f)
                    );
                    getParent().addActor(bubble);
                    bubble.setPosition(x + RandomUtils.randomFloat(-20, 20), y + RandomUtils.randomFloat(-20, 20), 1);
                }
                break;
            case 1: {
                showBananaPeel();
                break;
            }
            case 2: {
                showBananaBonus();
                break;
            }
            case 3: {
                showMushroomBonus();
                break;
            }
            case 4: {
                showDoubleBonus();
                break;
            }
        }
    }

    private void showBananaPeel() {
        Actor bananaPeel = GameUiUtils.loadImage("gfx/xiangjiaopi.png");
        getParent().addActor(bananaPeel);
        bananaPeel.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, 1);
        bananaPeel.setOrigin(1);
        bananaPeel.addAction(Actions.sequence(
                Actions.delay(0.1f),
                new ParabolaAction(RandomUtils.randomFloat(-10, -40), RandomUtils.randomFloat(20, 40), -bananaPeel.getHeight() * 1.5f),
                Actions.removeActor()
        ));
        ConfigRegistry.typeBonuses[TriggerType.Banana.ordinal()] += 10.0f;
        GameState.leftSlots.add(10);
        SoundManager.queueSound("mfx/banana.mp3");
    }

    private void showDoubleBonus() {
        Actor doubleIcon = GameUiUtils.loadImage("uinew/double-icon.png");
        getParent().addActor(doubleIcon);
        doubleIcon.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2, 1);
        doubleIcon.setOrigin(1);
        doubleIcon.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.parallel(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.fadeOut(0.3f)),
                Actions.removeActor()
        ));
        // Sets the global speed to 30 and marks the state finished; nothing here restores either.
        GameState.speed = 30.0f;
        GameState.finished = true;
        SoundManager.queueSound("mfx/banana.mp3");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The body != null check gates the one-shot collection work. getParent() must still be set
        // when the effect helpers add their icons.
        if (collected) {
            if (body != null) {
                destroyBody();
                // 图标缩小消失，0.5秒后移除自身
                icon.setOrigin(1);
                icon.addAction(Actions.scaleTo(0, 0, 0.5f, Interpolation.sineIn));
                addAction(Actions.sequence(Actions.delay(0.5f), Actions.removeActor()));
                ConfigRegistry.typeBonuses[TriggerType.GetSupply.ordinal()] += 1.0f;
                triggerRandomEffect();
            }
        } else {
            if (!triggered) {
                // Needs both a player and a body. While the player is absent or more than 800
                // units away in x, the bonus keeps its initial body type.
                if (GameState.player != null && Math.abs(getX() - GameState.player.getX()) < 800) {
                    triggered = true;
                    body.setType(BodyDef.BodyType.DynamicBody);
                }
            } else if (landed) {
                // 已经落地，把物体变成StaticBody
                if(!bodyFixture.isSensor()) {
                    // The sensor flag doubles as a done marker, so the switch to a sensor
                    // StaticBody happens once after landing.
                    bodyFixture.setSensor(true);
                    body.setType(BodyDef.BodyType.StaticBody);
                }
            } else {
                // Velocity is reset every frame, so the fall stays at a constant speed instead of
                // accelerating under gravity: 450 units for large bonuses and 300 for small ones,
                // converted to world units.
                float speed = Units.toWorld(large ? 450 : 300);
                body.setLinearVelocity(0, -speed);
            }
        }
        // 在屏幕外了
        if (getY() < -100) {
            // Below y -100 the bonus is removed whether or not it was collected.
            destroyBody();
            remove();
        }
    }

    @Override
    public boolean canCollideWith(PhysicsBody other) {
        // Only stage ground, stage and player bodies collide with it; everything else passes
        // through.
        switch (other.getCategory()) {
            case StageAirLandPhysic:
            case StagePhysic:
            case Player:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void initBody2() {
        super.initBody2();
        // Re-creating the body puts the bonus back in its waiting state; collected is left as it
        // is.
        triggered = false;
        landed = false;
    }

    @Override
    protected void initialize() {
        listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                collected = true;
            }
        });
        listeners.add(new ContactDispatcher(PhysicType.StageAirLandPhysic, PhysicType.StagePhysic) {
            @Override
            public void onBeginContact(PhysicsBody bodyA, PhysicsBody bodyB, Contact contact) {
                landed = true;
                // Stops the fall at once inside the callback; the switch to a static body waits
                // for the next act.
                body.setLinearVelocity(0, 0);
            }
        });
    }
}
