/*
 * Moves an actor along a parabola from its position at the first act call, using a fixed
 * horizontal speed and an initial vertical speed under constant gravity, and ends once the actor
 * falls below a floor y.
 */
package app.action;

import app.scene.Action;

/**
 * 抛物线移动action
 */
public class ProjectileAction extends Action
{

    private float startX;
    private float startY;
    private float elapsed;
    /**
     * In units per simulated time step, not per second; see the time scaling in act.
     */
    private float gravity = 9.8f;
    private float peakY = 0;
    private float velocityX;
    private float velocityY;
    
    public ProjectileAction(float velocityX, float velocityY)
    {
        this(velocityX, velocityY, 0);
    }
    
    public ProjectileAction(float velocityX, float velocityY, float peakY)
    {
        super();
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.peakY = peakY;
    }
    
    @Override
    public boolean act(float delta)
    {
        if (elapsed == 0)
        {
            startX = actor.getX();
            startY = actor.getY();
            // A floor of zero means it should be derived: the negated diagonal, so a 60 by 80
            // actor falls until its y is below -100.
            if (peakY == 0)
            {
                double sqrSum = actor.getWidth() * actor.getWidth() + actor.getHeight() * actor.getHeight();
                if (sqrSum > 0)
                {
                    peakY = -(float) Math.sqrt(sqrSum);
                }
            }
        }
        // With delta 1/60, elapsed grows by 0.25 per frame. After 4 frames with velocityY 10, y =
        // 10·1 − 4.9·1 = 5.1 above the start.
        elapsed += delta * 15;
        float y = velocityY * elapsed - 0.5f * gravity * elapsed * elapsed;
        float x = velocityX * elapsed;
        actor.setPosition(startX + x, startY + y);
        // True once the actor's absolute y is below peakY; positions are set from the start point,
        // so earlier moves by other code are overwritten.
        return actor.getY() < peakY;
    }
}
