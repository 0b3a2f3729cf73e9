/*
 * Group that tracks its GameActor children in its own list, alongside the scene tree, and passes
 * pause, release and state signals on to them. addActor and removeActor keep that list and each
 * child's parent link in step with the tree. canRelease walks the children from the last one added
 * back to the first and asks the subclass only after all of them agree. While the group is paused,
 * hit testing returns null and canRelease answers false.
 */
package game.actors;

import app.core.ActionManager;
import app.core.GameState;
import utils.ArrayList2;
import utils.Disposable;
import stage.Actor;
import stage.ActorGroup;

public abstract class GameGroup extends ActorGroup implements Disposable {
	protected ArrayList2<GameActor> children = new ArrayList2<GameActor>();
	
	protected boolean paused = false;
	
	public GameGroup() {
		setTouchable(false);
	}
	
	@Override
	public float getWidth() {
		return GameState.stage.getWidth();
	}	
	
	/**
	 * Every actor joins the tree, but only GameActor instances are tracked in children and given
	 * this group as their parent.
	 */
	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		
		if (actor instanceof GameActor) {
			GameActor gameActor = (GameActor)actor;
			
			attachChild(gameActor);
		}
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (isPaused())
			return null;
		
		return super.hit(x, y, touchable);
	}

	/**
	 * The child is detached from the list whatever the superclass reports.
	 */
	@Override
	public boolean removeActor(Actor actor, boolean unfixed) {
		boolean result = super.removeActor(actor, unfixed);
		
		if (actor instanceof GameActor) {
			GameActor gameActor = (GameActor)actor;
			
			detachChild(gameActor);
		}
		
		return result;
	}
	
	/**
	 * Removing the group means removing it from ActionManager rather than from its parent actor.
	 * The method reports true in every case.
	 */
	@Override
	public boolean remove() {
		ActionManager.removeAction(this);
		return true;
	}
	
	protected void attachChild(GameActor actor) {
		actor.setParentGroup(this);
		children.add(actor);
	}
	
	/**
	 * Inactive children are skipped, and the walk stops at the first active child whose tryRelease
	 * gives false. With no children, the answer comes straight from onAllReleased, which gives
	 * false unless a subclass overrides it.
	 */
	public boolean canRelease() {
		if (isPaused())
			return false;
		
		if (children.size > 0) {
			for (int i = children.size-1; i >= 0; i--) {
				GameActor actor = children.get(i);
				
				if (!actor.isActive())
					continue;
				
				boolean actorCanRelease = actor.tryRelease();
				
				if (!actorCanRelease)
					return false;
			}
		}
		
		return onAllReleased();
	}
	
	protected boolean onAllReleased() {
		return false;
	}
	
	public void onFinish() {
		
	}
	
	/**
	 * Disposes each tracked child and then runs onFinish. The children stay in the list
	 * afterwards.
	 */
	@Override
	public void dispose() {
		for (GameActor actor : children) {
			actor.dispose();
		}
		
		onFinish();
	}
	
	public void releaseChildren() {
		for (GameActor actor : children) {
			
			actor.tryRelease();
		}
	}
	
	public abstract void onSetup();

	public boolean isPaused() {
		return paused;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	protected void detachChild(GameActor actor) {
		actor.setParentGroup(null);
		children.removeItem(actor, true);
	}

	@Override
	public float getHeight() {
		return GameState.stage.getHeight();
	}

	protected void onStart() {
		
	}
	
	/**
	 * STATE_MAIN is matched by identity, so only that shared instance triggers onStart and the
	 * onPause calls to children. Those calls happen before onStateSwitch and before each child's
	 * onStateChange.
	 */
	public void onStateChange(StateEvent event) {
		if (event == StateEvent.STATE_MAIN) {
			onStart();
			
			for (int i = 0; i < children.size; i++) {
				GameActor actor = children.get(i);
				
				actor.onPause();
			}				
		}
		
		onStateSwitch(event);
		
		for (GameActor actor : children) {
			actor.onStateChange(event);
		}
	}
	
	protected void onStateSwitch(StateEvent event) {
		
	}
}
