/*
 * Adds a stage listener that follows one finger through corner zones 50 units deep using a small
 * state counter, and calls GameApi.initScene when the full sequence ends. A touch down in the
 * top-left corner starts the count, each drag into the expected next corner moves it on, and drags
 * into other corners leave it where it was.
 */
package app.game;

import app.common.Walker;
import app.core.GameState;
import app.core.ResourceManager;
import app.scene.InputEvent;
import app.scene.InputListener;

public class EdgeTouchInput implements Walker {
    float leftEdge = 50f;
    /**
     * Edges are worked out once from the stage size at construction and do not follow later
     * resizes.
     */
    float rightEdge = GameState.stage.getWidth() - 50;
    float topEdge = GameState.stage.getHeight() - 50;
    float bottomEdge = 50f;
    

    // 依次拖过左上、右上、右下、左下、右上、右下、左上角时调用 initScene
    InputListener touchListener = new InputListener() {
        // Shared by all touches; a touch down in the top-left corner sets it back to 1 even
        // partway through a sequence.
        int state = 0;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Larger y counts as the top here, since topEdge is the stage height minus 50.
            if (x < leftEdge && y > topEdge) {
                event.setHandled(true);
                state = 1;
                return true;
            }
            // Touches outside the starting corner go to the base listener and do not change state.
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (x < leftEdge && y > topEdge) {
                if (state == 6) {
                    state = 0;
                    GameApi.initScene();
                }
            }
            else if (x > rightEdge && y > topEdge) {
                if (state == 1) {
                    state = 2;
                }
                else if (state == 4) {
                    state = 5;
                }
            }
            else if (x > rightEdge && y < bottomEdge) {
                if (state == 2) {
                    state = 3;
                }
                else if (state == 5) {
                    state = 6;
                }
            }
            else if (x < leftEdge && y < bottomEdge) {
                if (state == 3) {
                    state = 4;
                }
            }
        }
    };

    public static void install() {
        // Reuses the instance registered with ResourceManager under this key, so the edges come
        // from the first install.
        EdgeTouchInput walker = (EdgeTouchInput) ResourceManager.getDisposable("");
        if (walker == null) {
            walker = new EdgeTouchInput();
            ResourceManager.addDisposable("", walker);
        }
        // The listener is added on every call, so calling install twice attaches the same listener
        // twice.
        GameState.stage.addListener(walker.touchListener);
    }

    @Override
    public void dispose() {
    }

}
