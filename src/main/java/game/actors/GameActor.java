/*
 * Base for game actors that are switched on and off with activate and deactivate instead of being
 * rebuilt. The constructor makes the actor untouchable, registers it with SpriteFactory and hides
 * it. activate shows the actor, can reset its state, runs the subclass hook and passes the actor
 * to the active callback. deactivate hides it, runs its hook and passes it to the idle callback.
 * spawn attaches the actor to the current action before activating it, and an owning GameGroup
 * links itself in through setParentGroup.
 */
package game.actors;

import app.core.ActionManager;
import app.core.GameApp;
import app.util.SpriteFactory;
import utils.Disposable;
import graphics.Color;
import stage.ActorGroup;
import callbacks.ActorCallback;
import widgets.Sprite;

public abstract class GameActor extends ActorGroup implements Disposable {
	
	protected ActorCallback<GameActor> activePool;
	protected ActorCallback<GameActor> idlePool;
	
	protected GameGroup parentGroup;
	
	/**
	 * When true, activate calls resetState before onActivate, so a reused actor starts from its
	 * reset state each time.
	 */
	protected boolean resetOnStart = true;
	
	/**
	 * While true, tryRelease leaves the actor running and does not call deactivate.
	 */
	protected boolean locked = false;
	
	public GameActor() {
		setTouchable(false);
		SpriteFactory.register(this);
		
		setVisible(false);
	}
	
	protected Sprite addShadow() {
		Sprite shadow = SpriteFactory.createShadowSprite();
		shadow.setColor(Color.SHADOW);
		shadow.getColor().alpha = 0.8f;
		addActor(shadow);
		
		return shadow;
	}	
	
	public boolean tryRelease() {
		if (locked)
			return false;
		
		deactivate();
		return false;
	}		
	
	public ActorCallback<GameActor> getIdlePool() {
		return idlePool;
	}
	
	/**
	 * Returns at once unless isRunning() is true. The actor is hidden before onDeactivate runs,
	 * and the idle callback is told last.
	 */
	public void deactivate() {
		if (!isRunning())
			return;
		
		setVisible(false);
		
		onDeactivate();
		
		if (idlePool != null)
			idlePool.accept(this);
	}
	
	public boolean isActive() {
		return isRunning();
	}
	
	public void setIdlePool(ActorCallback<GameActor> idlePool) {
		this.idlePool = idlePool;
	}
	
	public void setParentGroup(GameGroup parent) {
		this.parentGroup = parent;
	}
	
	protected abstract void onDeactivate();
	
	public void setActivePool(ActorCallback<GameActor> activePool) {
		this.activePool = activePool;
	}	
	
	protected abstract void onActivate();
	
	/**
	 * Returns at once if isRunning() is already true. The order is show, optional reset, subclass
	 * hook, then the active callback, so the callback receives a fully prepared actor.
	 */
	public void activate() {
		if (isRunning())
			return;
		
		setVisible(true);
		
		if (resetOnStart)
			resetState();
		
		onActivate();
		
		if (activePool != null)
			activePool.accept(this);
	}
	
	/**
	 * Adds the actor to the action returned by ActionManager.getCurrentAction, then activates it.
	 */
	public void spawn() {
		ActionManager.getCurrentAction().addActor(this);
		
		activate();
	}
	
	public void onStateChange(StateEvent event) {
		
	}
	
	public void onPause() {
		
	}

	/**
	 * Reports the whole stage's width, and getHeight below reports its height, whatever size was
	 * set on the actor.
	 */
	@Override
	public float getWidth() {
		return GameApp.instance.getStage().getWidth();
	}

	@Override
	public float getHeight() {
		return GameApp.instance.getStage().getHeight();
	}

	@Override
	public void dispose() {
		
	}	
}
