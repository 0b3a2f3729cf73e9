/*
 * Moves an actor along a parabola from where it stands on its first act call, spinning it on every
 * frame, until the actor drops below a floor height. Simulated time runs at fifteen times the
 * frame delta. The first call records the start point and, if no floor was given, derives one from
 * the actor's size.
 */
package app.action;

import app.scene.Action;

public class ArcAction extends Action
{
    private float elapsed = 0;
    private float startX;
    private float startY;
    private float gravityScale;
    private float velocityY;
    private float peakY = 0;
    /**
     * Used as the rotation rate: each act call turns the actor by maxSpeed times delta, so 1200 at
     * delta 0.5 turns it 600.
     */
    private float maxSpeed = 1200;

    public ArcAction(float gravityScale, float velocityY, float peakY)
    {
        this(gravityScale, velocityY, peakY, 1200);
    }
    
    public ArcAction(float gravityScale, float velocityY, float peakY, float maxSpeed)
    {
        this.gravityScale = gravityScale;
        this.velocityY = velocityY;
        this.peakY = peakY;
        this.maxSpeed = maxSpeed;
    }

    @Override
    public boolean act(float delta)
    {
        // elapsed is zero only before the first act call, so the start position and floor are
        // captured once, from wherever the actor is at that moment.
        if (elapsed == 0)
        {
            startX = actor.getX();
            startY = actor.getY();
            if (peakY == 0)
            {
                double sqrSum = actor.getWidth() * actor.getWidth() + actor.getHeight() * actor.getHeight();
                if (sqrSum > 0)
                {
                    // The floor is an absolute y, the negated diagonal: a 30 by 40 actor gets
                    // peakY -50. A zero-size actor keeps peakY at 0.
                    peakY = -(float) Math.sqrt(sqrSum);
                }
            }
        }
        elapsed += delta * 15;
        //y = v * t - 1/2 * g * t * t;
        float y = velocityY * elapsed - 0.5f * 9.8f * elapsed * elapsed;
        //x = v * t
        float x = gravityScale * elapsed;
        actor.setPosition(startX + x, startY + y);
        actor.rotateBy(maxSpeed * delta);
        // The result is true once the actor's y is below peakY, compared in the actor's own
        // coordinates rather than relative to startY.
        return actor.getY() < peakY;
    }

}
