package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.data.SaveSchema;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.util.physics.PhysicsConstants;

public abstract class BaseGameLayer extends LayerStack implements SaveSchema
{
	/**
	 * Public and mutable, so any change applies to every layer.
	 */
	public static float designWidth = 672;

	static
	{
		// Touches the physics constants when this class loads.
		float gravity = PhysicsConstants.gravity;
	}
}
