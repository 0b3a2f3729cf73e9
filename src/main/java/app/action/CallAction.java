/*
 * Action whose act calls run() once and reports true at once; callTarget holds an object for run
 * to use.
 */
package app.action;

import app.scene.Action;

public class CallAction extends Action
{
    public Object callTarget;
    
    public CallAction(Object target)
    {
        super();
        this.callTarget = target;
    }
    
    public void run()
    {
        throw new NullPointerException();
    }
    
    public CallAction()
    {
        super();
    }

    @Override
    public boolean act(float delta)
    {
        run();
        return true;
    }
    
    @Override
    public String toString()
    {
        // Reads the Action's own target(), not callTarget, so the label can show Null even when
        // callTarget is set.
        if (target() != null)
        {
            return "CallAction[" + target().getClass().getSimpleName() + "]";
        }
        else
        {
            return "CallAction[Null]";
        }
    }
}
