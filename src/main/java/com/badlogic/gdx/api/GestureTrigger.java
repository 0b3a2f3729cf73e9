package com.badlogic.gdx.api;

import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.ResourceManager;

// 手势触发器
public class GestureTrigger implements com.badlogic.gdx.utils.Disposable {
    /**
     * Corner sequence listener. A touch-down in the left/top corner sets state 1. Dragging then
     * goes right/top (2), right/bottom (3), left/bottom (4), right/top (5), right/bottom (6), and
     * back to left/top to show the hint. Corners hit out of order leave the state as it is. Only a
     * new left/top touch-down resets it to 1, and after completion the state returns to 0.
     */
    com.badlogic.gdx.scenes.scene2d.InputListener touchListener = new com.badlogic.gdx.scenes.scene2d.InputListener() {
        int gestureState = 0;

        @Override
        public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
            if( x < leftBound && y > topBound ) {
                event.i(true);
                gestureState = 1;
                return true;
            }
            else
                return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
            if (x < leftBound && y > topBound ) {
                // left-top now
                if(gestureState==6) {
                    gestureState = 0;
                    AdManager.showRewardHint();
                }
            }else if(x > rightBound && y > topBound){
                if(gestureState==1){
                    gestureState=2;
                }else if(gestureState == 4){
                    gestureState=5;
                }
            }else if(x > rightBound && y < bottomBound){
                if(gestureState==2){
                    gestureState=3;
                }else if(gestureState == 5){
                    gestureState=6;
                }
            }else if(x < leftBound && y < bottomBound){
                if(gestureState==3){
                    gestureState=4;
                }
            }
        }
    };

    /**
     * Bounds are fixed from the stage's size at construction, so GameGlobals.stage must already
     * exist.
     */
    float leftBound = 50;
    float rightBound = GameGlobals.stage.p0()-50;
    float topBound = GameGlobals.stage.m0()-50;
    float bottomBound = 50;

    public static void setupTrigger() {
        // Reuses the instance stored under "VVM1120", so repeated setup keeps one trigger; the
        // listener is still attached on every call.
        GestureTrigger trigger = (GestureTrigger) ResourceManager.getKeyedDisposable("VVM1120");
        if(trigger == null) {
            trigger = new GestureTrigger();
            ResourceManager.addUniqueDisposable("VVM1120", trigger);
        }

        GameGlobals.stage.Q(trigger.touchListener);
    }

    @Override
    public void dispose() {

    }
}
