package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Headless;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.actor.ui.load.a;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.manager.ConfigRegistry;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.manager.SaveDataManager;
import com.badlogic.gdx.manager.UnlockState;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.start.RunnerGame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

/**
 * Starts the game's managers and stage on the headless backend with a GL stand-in, then opens a
 * level whose frames the test drives itself.
 */
class LevelRun {
    static final float FRAME = 1 / 60f;
    private static boolean started;

    /** A GL20 that does nothing, answers 1 to object creation and reports shaders as compiled. */
    static GL20 mockGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0,
                                pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                        return null;
                    }
                    if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 1;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    if (type == String.class) return "";
                    return null;
                });
    }

    static synchronized void startGame() throws Exception {
        if (started) return;
        Headless.start();
        Gdx.gl = Gdx.gl20 = mockGl();
        new RunnerGame() {
            @Override
            public void onStart() {
            }
        }.create();
        // The loading layer's set-up step: sounds, configs, level lists, Spine region look-up
        Method setUp = a.class.getDeclaredMethod("o2");
        setUp.setAccessible(true);
        setUp.invoke(new a());
        started = true;
    }

    /**
     * Opens the given level as the level start dialog does, waits for the fade, and closes the
     * level's goal panel with the back key, so the monkey starts running.
     */
    static GameLevelLayer open(int level) {
        LayerManager.clearAll();
        ConfigRegistry.currentLevel = level;
        UnlockState.unlockedItems.clear();
        GameLevelLayer layer = new GameLevelLayer();
        LayerManager.push(layer);
        for (int i = 0; i < 60 && LayerManager.top() != layer; i++) {
            frames(1);
        }
        // the goal panel shows on the level's next frame
        frames(2);
        GameGlobals.stage.keyDown(Input.Keys.BACK);
        frames(1);
        return layer;
    }

    static void touch(Actor actor, InputEvent.Type type, float localX, float localY) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(localX, localY));
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(GameGlobals.stage);
        event.setStageX(at.x);
        event.setStageY(at.y);
        actor.fire(event);
    }

    /** Touches the middle of the actor down and up, as a tap does. */
    static void tap(Actor actor) {
        touch(actor, InputEvent.Type.touchDown, actor.getWidth() / 2, actor.getHeight() / 2);
        touch(actor, InputEvent.Type.touchUp, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** The level's full-screen touch area: the plain Actor that buildHud puts first on the UI root. */
    static Actor touchArea(GameLevelLayer level) {
        for (Actor actor : level.getUiRoot().getChildren()) {
            if (actor.getClass() == Actor.class) return actor;
        }
        throw new AssertionError("no touch area");
    }

    /** Acts frames until the condition holds; false when it never did. */
    static boolean runUntil(int maxFrames, BooleanSupplier condition) {
        for (int i = 0; i < maxFrames; i++) {
            if (condition.getAsBoolean()) return true;
            frames(1);
        }
        return condition.getAsBoolean();
    }

    /** Deletes the saved progress and what the save manager holds of it, as a fresh install has. */
    static void forgetProgress() throws Exception {
        Gdx.files.external("save.js.dat").delete();
        Gdx.files.external("savedata.dat").delete();
        Field data = SaveDataManager.class.getDeclaredField("data");
        data.setAccessible(true);
        data.set(SaveDataManager.INSTANCE, null);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            GameGlobals.stage.act(FRAME);
        }
    }
}
