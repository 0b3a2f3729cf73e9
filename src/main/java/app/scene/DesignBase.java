package app.scene;

import app.progress.PhysicCallback;
import game.actors.GameGroup;
import game.units.WorldConstants;

public class DesignBase extends GameGroup implements PhysicCallback {

    /**
     * Public and not final, so an assignment anywhere changes it for all readers.
     */
    public static float DESIGN_HEIGHT = 672;

    static {
        // Reads WorldConstants so it is initialised together with this class
        float minWorldY = WorldConstants.MIN_WORLD_Y;
    }

    public DesignBase() {

    }


}
