package com.badlogic.gdx;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.actor.ui.title.TitleScreen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.layer.PopupLayer;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.start.RunnerGame;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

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

    /** Starts the game and runs it through its loading layer to the title screen. */
    public static void startToTitle() {
        start();
        runUntil(20, () -> LayerManager.top() instanceof TitleScreen);
    }

    public static Stage stage() {
        return game.getStage();
    }

    /** Acts and draws the stage for the given game time, in 1/60 s frames. */
    public static void run(float seconds) {
        for (float t = 0; t < seconds; t += 1 / 60f) {
            stage().act(1 / 60f);
            stage().draw();
        }
    }

    /**
     * Runs frames, 5 ms apart so background loading goes on, until the condition holds or the game
     * time is up; whether it held.
     */
    public static boolean runUntil(float seconds, BooleanSupplier condition) {
        for (float t = 0; t < seconds && !condition.getAsBoolean(); t += 1 / 60f) {
            run(1 / 60f);
            LockSupport.parkNanos(5_000_000);
        }
        return condition.getAsBoolean();
    }

    /** Runs until no screen change's fade covers the top layer. */
    public static void settle() {
        runUntil(1, () -> LayerManager.getStage().getChildren().peek() == LayerManager.top());
    }

    /** A finger put down or lifted at a point of the stage, through the stage's input like a player's. */
    public static void touch(boolean down, float stageX, float stageY) {
        Vector2 screen = stage().stageToScreenCoordinates(new Vector2(stageX, stageY));
        if (down) stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        else stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
    }

    public static void tap(float stageX, float stageY) {
        touch(true, stageX, stageY);
        touch(false, stageX, stageY);
        run(0.1f);
    }

    public static void tap(Actor actor) {
        Vector2 center = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(center.x, center.y);
    }

    /** Taps the button under the group that shows the text. */
    public static void tap(Group in, String text) {
        Label label = find(in, Label.class, text);
        assertNotNull(text, label);
        tap(label.getParent());
    }

    public static void key(int keycode) {
        stage().keyDown(keycode);
        stage().keyUp(keycode);
        run(0.1f);
    }

    /** Adds the popup to the top layer and shows it, as the screens do. */
    public static <T extends PopupLayer> T open(T popup) {
        LayerManager.top().addActor(popup);
        popup.show();
        return popup;
    }

    public static <T extends Actor> T find(Class<?> type) {
        return find(stage().getRoot(), type, null);
    }

    /** The first visible actor under the group, depth first, of the type and, given a text, a Label showing it. */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> T find(Group group, Class<?> type, String text) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child) && child.isVisible()
                    && (text == null || child instanceof Label && text.equals(((Label) child).getText().toString()))) {
                return (T) child;
            }
            if (child instanceof Group) {
                T found = find((Group) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A private field of a screen or dialog. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
