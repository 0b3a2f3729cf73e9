/*
 * Builds a bubble sprite that drifts to a target point while growing by 20 percent and fading in
 * and out. It removes itself at the end, or earlier if its top reaches the design height.
 */
package game.entity;

import app.scene.DesignBase;
import geometry.Color;
import graphics.Sprite;
import scene.Action;
import tween.Actions;
import app.util.SpriteFactory;

public class BubbleFactory {
	public static Sprite createBubble(float size, float x, float y, float speed) {
		Sprite bubble = SpriteFactory.createSprite("append/qipao.png");
		bubble.setOrigin(1);
		bubble.setScale(size);
		// speed is a duration, not a rate: with speed 2 the bubble fades in over 0.2, holds for
		// 1.6 and fades out over 0.2.
		bubble.addAction(Actions.moveTo(x, y, speed, Color.bubble));
		bubble.addAction(Actions.sequence( //
        		Actions.alpha(1, speed * 0.1F), //
        		Actions.delay(speed * 0.8F), // 
        		Actions.alpha(0, speed * 0.1F), //
        		Actions.removeActor()) //
        );
		bubble.addAction(Actions.scaleTo(size * 1.2F, size * 1.2F, speed, Color.bubble));
        bubble.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // 气泡顶部达到设计高度时移除
                if (bubble.getY() + bubble.getHeight() * bubble.getScaleY() >= DesignBase.DESIGN_HEIGHT) {
                    bubble.remove();
                }
                // Never finishes, so the height check runs every frame until the bubble is
                // removed.
                return false;
            }
        });
		bubble.getColor().alpha = 0f;
		return bubble;
	}
}
