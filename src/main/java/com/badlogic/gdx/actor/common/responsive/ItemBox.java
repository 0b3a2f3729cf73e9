/*
 * A treasure box that opens by itself once the player gets close. act watches the global player,
 * and the first time the distance test passes it sets triggered and calls spawnItems; triggered is
 * not cleared by this class or by reset, so this happens once per box. spawnItems scatters bubbles
 * around the box centre, starts the chest animation and, if setItemTypes supplied weights, creates
 * one bonus item that rises out of the box. The box's own body is a static sensor with no contact
 * handler here.
 */
package com.badlogic.gdx.actor.common.responsive;

import com.badlogic.gdx.actor.gameplay.BonusItem;
import com.badlogic.gdx.actor.gameplay.BubbleFactory;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.data.types.CollectibleType;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.tile.TileMapLoader;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.GameState;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.utils.Align;

public class ItemBox extends ResponsiveActor {
    FrameAnimationActor boxAnimation;
    boolean triggered;
    int[] itemTypes;

    public ItemBox(World world,TextureRegion atlas) {
        super(world,atlas);
        setSize(122, 87);
        boxAnimation = GameUiUtils.createAnimation("append/baoxiang%d.png", 1, 8, 0.08f);
        boxAnimation.setLoop(false);
        boxAnimation.setRemoveOnFinish(false);
        boxAnimation.setPlaying(false);
        addActor(boxAnimation);
        boxAnimation.setPosition(getWidth() / 2, 0, Align.bottom);

        type= PhysicType.Bonus;
    }

    /**
     * Returns early without a parent, because bubbles and the bonus are added to the parent group,
     * not to the box.
     */
    private void spawnItems(){
        if (getParent()==null) {
            System.out.println("ItemBox parent is Null!!");
            return;
        }

        float x = getX()+getWidth()/2;
        float y = getY()+getHeight()/2;


        // The bound is drawn once, before the loop.
        float bubbleCount = RandomUtils.randomFloat(5,15);
        // With a float bound the loop runs ceil(bubbleCount) times, so 7.3 gives i from 0 to 7,
        // eight bubbles.
        for (int i = 0; i < bubbleCount; i++) {
            Actor bubble = BubbleFactory.createBubble(RandomUtils.randomFloat(0.2f,0.4f),0, RandomUtils.randomFloat(200, 300),RandomUtils.randomFloat(0.5f,2));
            getParent().addActor(bubble);
            bubble.setPosition(RandomUtils.randomFloat(-40, 40)+x,RandomUtils.randomFloat(-10, 10)+y, Align.center);
        }

        boxAnimation.setPlaying(true);

        // Bubbles and the animation still play when no weights were set; only the item is skipped.
        if (itemTypes == null){
            System.out.println("ItemBox 未配置内容！");
            return;
        }
        // Index 0 picks Magnet, 1 picks SuperShield and any other index picks ColorfulBanana; the
        // value passed to createBonus is the enum ordinal plus one.
        int randomizedItem = RandomUtils.weightedRandomIndex(itemTypes);
        switch (randomizedItem){
            case 0:
                randomizedItem = CollectibleType.Magnet.ordinal()+1;
                break;
            case 1:
                randomizedItem = CollectibleType.SuperShield.ordinal()+1;
                break;
            default:
                randomizedItem = CollectibleType.ColorfulBanana.ordinal()+1;
        }
        BonusItem bonus = TileMapLoader.createBonus(world,randomizedItem);
        getParent().addActor(bonus);
        GameUiUtils.centerOnActor(bonus,this);
        bonus.initBody2();
        bonus.setFollowBody(false);
        // The item is made kinematic, so gravity and collisions do not move it while the moveBy
        // action lifts it 288 units in 0.72 seconds.
        bonus.getBody().setType(BodyDef.BodyType.KinematicBody);
        bonus.setVelocityDriven(true);
        bonus.addAction(Actions.moveBy(0,288,0.72f));
        bonus.setHasItem(true);
    }

    @Override
    public void setCenteredPosition(float x, float y, float parentWidth, float parentHeight) {
        setPosition(x+parentWidth/2,y, Align.bottom);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // With the box at x 2000 and a 100-wide player at x 1300, the value is 2000 - 1300 + 50 =
        // 750, under 800, so the items spawn.
        if (GameState.player!=null && !triggered && getX()- GameState.player.getX()+ GameState.player.getWidth()/2<800){
            triggered = true;
            spawnItems();
        }
    }

    @Override
    public void initBody2() {
        super.initBody2();
        body.setType(BodyDef.BodyType.StaticBody);
        bodyFixture.setSensor(true);
    }

    public void setItemTypes(int[] types){
        this.itemTypes = types;
    }

}
