/*
 * A bounce flower the player can only land on from above: a falling player whose previous Y was
 * over the top triggers a squash animation, a sound, a stat count and achievement progress, and is
 * then launched upward. Every other touch is disabled, both at begin contact and on each
 * pre-solve, so the player passes through from the side or from below. The flower picture shows
 * while idle; on a bounce the snowman picture replaces it for 0.6 seconds.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.gameplay.Player;
import com.badlogic.gdx.data.ContactDispatcher;
import com.badlogic.gdx.data.PhysicsBody;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.TriggerType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.AchievementManager;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.physics.PhysicsUnits;
import com.badlogic.gdx.utils.Align;

public class SnowmanFlower extends ResponsiveActor {
    Image snowmanImage;
    Image flowerImage;
    public SnowmanFlower(World world,TextureRegion atlas) {
        super(world,atlas);
        addActor(snowmanImage = new Image(atlas));
        addActor(flowerImage = GameUiUtils.loadImage("gfx/tantiaohua2.png"));
        // The actor takes the flower picture's size, so the box fixture built by the base
        // initBody2 matches that picture.
        setSize(flowerImage.getWidth(), flowerImage.getHeight());
        snowmanImage.setPosition(getWidth() / 2, 0, Align.bottom);
        snowmanImage.setVisible(false);
    }

    @Override
    public void setCenteredPosition(float x, float y, float parentWidth, float parentHeight) {
        setPosition(x+parentWidth/2,y,Align.bottom);
    }

    @Override
    public void initBody2() {
        super.initBody2();
        // Not a sensor: the enabled contacts must stop the falling player on top of the box.
        body.setType(BodyDef.BodyType.StaticBody);
    }

    @Override
    protected void initialize(){
    	listeners.add(new ContactDispatcher(PhysicType.Player) {
            @Override
            public void onBeginContact(PhysicsBody b1, PhysicsBody b2, Contact contact) {
                Player player = (Player) b2;
                if (player.getJumper().isFalling()) {
                    if ( player.getPreviousY() > SnowmanFlower.this.getY() + SnowmanFlower.this.getHeight() ) {
                        flowerImage.setVisible(false);
                        snowmanImage.setVisible(true);
                        snowmanImage.setOrigin(Align.bottom);
                        // The three scale steps last 0.1 + 0.2 + 0.3 = 0.6 seconds, matching the
                        // 0.6 second delay before the flower shows again.
                        snowmanImage.addAction(Actions.sequence(
                                Actions.scaleTo(0.9f, 1.1f, 0.1f),
                                Actions.scaleTo(1.2f, 0.8f, 0.2f),
                                Actions.scaleTo(1, 1, 0.3f),
                                Actions.visible(false)
                        ));
                        flowerImage.addAction(Actions.sequence(
                                Actions.delay(0.6f),
                                Actions.visible(true)
                        ));
                        SoundManager.queueSound("mfx/snowman.mp3");
                        // Counts this bounce in the per-trigger tally indexed by TriggerType
                        // ordinal.
                        ConfigRegistry.typeBonuses[TriggerType.JumpFlower.ordinal()]++;
                        AchievementManager.addProgress(AchievementManager.Achievement.TreadFlowers,1);

                        //Fly up
                        player.addAction(new CallAction() {
                            @Override
                            public void invoke() {
                                if (player.isJumpingDown()){
                                    player.onExitJumpDown();
                                    // A player jumping down is first taken out of that state and
                                    // gets the stronger 1800 launch; otherwise the launch is 1400,
                                    // both converted by PhysicsUnits.toWorldUnits.
                                    player.getBody().setLinearVelocity(0, PhysicsUnits.toWorldUnits(1800));
                                } else player.getBody().setLinearVelocity(0,PhysicsUnits.toWorldUnits(1400));
                                player.setState(Player.PlayerState.jumping);
                            }
                        });
                    } else {
                        // The pre-solve check below repeats this test on each step while the
                        // bodies overlap.
                        contact.setEnabled(false);
                    }
                } else {
                    contact.setEnabled(false);
                }
            }

            @Override
            public void onPreSolve(PhysicsBody b1, PhysicsBody b2, Contact contact, Manifold oldManifold) {
                Player player = (Player) b2;
                // The same test as at begin contact, negated, so a contact is kept only while the
                // player is falling from above the top.
                if (!player.getJumper().isFalling() || !(player.getPreviousY() > SnowmanFlower.this.getY() + SnowmanFlower.this.getHeight())) {
                    contact.setEnabled(false);
                }
            }
        });
    }

}
