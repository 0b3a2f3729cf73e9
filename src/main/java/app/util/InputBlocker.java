/*
 * Filters all input for a single scene stage through one enum instance. Events go to the delegate
 * stage unless input is blocked. Blocked state is not kept here: it is read from the current
 * action's onPause(), and blockTag and unblockTag switch that action's active pool on or off.
 * Touches that arrive while blocked are counted, and once more than three pile up, the lock
 * listener is told the current tag.
 */
package app.util;

import app.callback.ActorCallback;
import app.core.ActionManager;
import app.platform.InputHandler;
import app.scene.SceneStage;

import game.flags.Flags;

public enum InputBlocker {
    INSTANCE;
    /**
     * Until a stage is set, every unblocked event is reported as unhandled.
     */
    public static void setDelegate(SceneStage delegate) {
        INSTANCE.delegate = delegate;
    }

    private void countTouch(int screenX, int screenY) {
        touchCount++;

        checkLock();
    }

    /**
     * A second block is only logged, and it still replaces currentTag, so the first tag is lost.
     */
    private void blockInput(String tag) {

        if (isBlocked()) {
            logInput("重复的BLOCK调用 " + "当前Tag:" + currentTag + "");
        }
        currentTag = tag;
        ActionManager.getCurrentAction().setActivePool(true);
        logInput("Block tag:" + currentTag);
    }

    /**
     * The tag is only logged. It is never compared with currentTag, and currentTag is not cleared,
     * so later lock messages still name the last blocked tag.
     */
    private void unblockInput(String tag) {
        if (!isBlocked()) {
            logInput("重复的UNBLOCK调用 " + "当前Tag:" + currentTag + "" + tag);
        }
        ActionManager.getCurrentAction().setActivePool(false);
        logInput("UnBlock tag:" + tag);
    }

    public static void blockTag(String tag) {
        INSTANCE.blockInput(tag);
    }

    private ActorCallback<String> lockListener;

    private String currentTag;
    private int touchCount;

    private SceneStage delegate;


    public static InputHandler getInputFilter() {
        return INSTANCE.inputFilter;
    }

    /**
     * Derived from the current action instead of a field, so anything that pauses that action also
     * blocks input here.
     */
    public static boolean isBlocked() {
        return ActionManager.getCurrentAction().onPause();
    }

    public static void logInput(String output) {
        if (Flags.sandboxMode) {
            String system = "InputM Layer[ " + output + " ]";
            DebugLog.log(system);
        }
    }

    public static void unblockTag(String tag) {
        INSTANCE.unblockInput(tag);
    }

    /**
     * Each handler returns false while blocked, so the event counts as unhandled.
     */
    private final InputHandler inputFilter = new InputHandler() {
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Only touchDown counts blocked events; every other event type is dropped without
            // counting.
            if (isBlocked()) {
                countTouch(screenX, screenY);
                return false;
            }

            // The count is not reset on unblock, only by the next touch that arrives while
            // unblocked, so touches from separate blocks can add up.
            if (touchCount > 0) {
                touchCount = 0;
            }
            if (delegate != null) {
                return delegate.touchDown(screenX, screenY, pointer, button);
            }
            return false;
        }

        @Override
        public boolean scrolled(int amount) {
            if (isBlocked()) {
                return false;
            }
            if (delegate != null) {
                return delegate.scrolled(amount);
            }
            return false;
        }

        @Override
        public boolean keyUp(int keycode) {
            if (isBlocked()) {
                return false;
            }
            if (delegate != null) {
                return delegate.keyUp(keycode);
            }
            return false;
        }

        @Override
        public boolean keyTyped(char character) {
            if (isBlocked()) {
                return false;
            }
            if (delegate != null) {
                return delegate.keyTyped(character);
            }
            return false;
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            if (isBlocked()) {
                return false;
            }
            if (delegate != null) {
                return delegate.mouseMoved(screenX, screenY);
            }
            return false;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if (isBlocked()) {
                return false;
            }
            if (delegate != null) {
                return delegate.touchDragged(screenX, screenY, pointer);
            }
            return false;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (isBlocked()) {
                return false;
            }
            if (delegate != null) {
                return delegate.touchUp(screenX, screenY, pointer, button);
            }
            return false;
        }

        @Override
        public boolean keyDown(int keycode) {
            if (isBlocked()) {
                return false;
            }
            if (delegate != null) {
                return delegate.keyDown(keycode);
            }
            return false;
        }

    };

    /**
     * Example: the fourth blocked touch makes touchCount 4, which is over 3, so the listener gets
     * "lockTag:" plus the tag. Nothing here resets the count, so every later blocked touch fires
     * it again.
     */
    private void checkLock() {
        if (touchCount > 3) {
            String lockTag = "lockTag:" + currentTag;
            if (lockListener != null) {
                lockListener.invoke(lockTag);
            }
            logInput("" + currentTag);
        } else {
            logInput("LogDebug tag[] touchCount:" + currentTag);
        }
    }
}
