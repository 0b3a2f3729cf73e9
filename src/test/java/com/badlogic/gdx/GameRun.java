package com.badlogic.gdx;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.start.RunnerGame;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game started once on the headless backend, with a GL that draws nothing (shaders compile,
 * frame buffers are complete) and an audio whose sounds record each play. Frames are driven by
 * the test: act and draw the game's stage.
 */
public class GameRun {
    public static final List<String> played = Collections.synchronizedList(new ArrayList<>());
    public static RunnerGame game;
    /** Whether the last music made is playing. */
    public static volatile boolean musicPlaying;

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == String.class) return "";
        return null;
    }

    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(GameRun.class.getClassLoader(), new Class<?>[] {type}, handler));
    }

    public static synchronized RunnerGame start() {
        Headless.start();
        if (game != null) return game;
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, (p, m, args) -> {
            if ((m.getName().equals("glGetShaderiv") || m.getName().equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            if (m.getName().equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            if (m.getName().startsWith("glCreate")) return 1;
            return defaultValue(m.getReturnType());
        });
        Gdx.audio = proxy(com.badlogic.gdx.Audio.class, (p, m, args) -> {
            if (m.getName().equals("newSound")) {
                String name = ((FileHandle) args[0]).path();
                return proxy(Sound.class, (s, sm, sargs) -> {
                    if (sm.getName().equals("play") && !(sargs != null && sargs.length == 1 && (float) sargs[0] == 0f)) {
                        played.add(name);
                    }
                    return defaultValue(sm.getReturnType());
                });
            }
            if (m.getName().equals("newMusic")) {
                return proxy(com.badlogic.gdx.audio.Music.class, (s, sm, sargs) -> {
                    if (sm.getName().equals("play")) musicPlaying = true;
                    if (sm.getName().equals("pause") || sm.getName().equals("stop")) musicPlaying = false;
                    if (sm.getName().equals("isPlaying")) return musicPlaying;
                    return defaultValue(sm.getReturnType());
                });
            }
            return defaultValue(m.getReturnType());
        });
        game = new RunnerGame();
        game.create();
        game.resize(1280, 720);
        return game;
    }

    public static Stage stage() {
        return game.getStage();
    }

    /** Acts and draws the stage for the given game time, in 1/30 s frames. */
    public static void run(float seconds) {
        for (float t = 0; t < seconds; t += 1 / 30f) {
            stage().act(1 / 30f);
            stage().draw();
        }
    }

    /** Runs frames, 5 ms apart so background loading goes on, until the condition holds (at most 20 s). */
    public static void runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++) {
            run(1 / 30f);
            Thread.sleep(5);
        }
    }

    /** A tap at a point of the stage, through the stage's input like a player's. */
    public static void tap(float stageX, float stageY) {
        Vector2 screen = stage().stageToScreenCoordinates(new Vector2(stageX, stageY));
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        run(0.1f);
    }

    public static void tap(Actor actor) {
        Vector2 center = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(center.x, center.y);
    }

    public static void key(int keycode) {
        stage().keyDown(keycode);
        stage().keyUp(keycode);
        run(0.1f);
    }

    /** The first actor under the stage root, depth first, whose class has the given name. */
    public static <T extends Actor> T find(Class<?> type) {
        return find(stage().getRoot(), type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Actor> T find(Group group, Class<?> type) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child) && child.isVisible()) return (T) child;
            if (child instanceof Group) {
                T found = find((Group) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
