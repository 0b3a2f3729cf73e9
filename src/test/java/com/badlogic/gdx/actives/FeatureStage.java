package com.badlogic.gdx.actives;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Headless;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.nio.IntBuffer;

/** The game started as RunnerGame starts it, on the headless backend with a mock GL, over an empty layer. */
public class FeatureStage {
    public static Stage stage;

    public static synchronized void start() {
        Headless.start();
        if (stage != null) {
            return;
        }
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        com.badlogic.gdx.start.RunnerGame game = new com.badlogic.gdx.start.RunnerGame() {
            @Override
            public void onStart() {
                LayerManager.show(new LayerStack() {
                    @Override
                    public void refresh() {
                    }
                });
            }
        };
        game.create();
        // levels 1-4 passed, so the dress-up trial is over and tasks, the ads gift and the challenge show
        for (int level = 1; level <= 4; level++) {
            com.badlogic.gdx.manager.SaveDataManager.getSaveData().putLevelStars(level, 1);
        }
        com.badlogic.gdx.manager.SaveDataManager.getSaveData();
        try {
            // the loading screen's step that reads the configs and groups the levels
            java.lang.reflect.Method load = com.badlogic.gdx.actor.ui.load.a.class.getDeclaredMethod("o2");
            load.setAccessible(true);
            load.invoke(new com.badlogic.gdx.actor.ui.load.a());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        stage = GameGlobals.stage;
        stage.getViewport().update(1280, 720, true);
    }

    /** Presses and releases a finger on the middle of the actor. */
    public static void tap(Actor actor) {
        com.badlogic.gdx.math.Vector2 at = actor.localToStageCoordinates(
                new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(stage);
            event.setStageX(at.x);
            event.setStageY(at.y);
            actor.fire(event);
        }
    }

    /** Runs the stage for the given seconds in small steps. */
    public static void act(float seconds) {
        for (float t = 0; t < seconds; t += 0.1f) {
            stage.act(0.1f);
        }
    }

    /** The first actor under the group whose class has the given simple name or that shows the text. */
    public static <T extends Actor> T find(Group group, Class<T> type, String text) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(labelOf(child)))
                    && child.isVisible()) {
                return type.cast(child);
            }
            if (child instanceof Group) {
                T found = find((Group) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A field of a dialog, read as the program reads it. */
    public static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            T value = (T) f.get(owner);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String labelOf(Actor actor) {
        if (actor instanceof com.badlogic.gdx.actor.ui.common.ClickableButton) {
            return String.valueOf(((com.badlogic.gdx.actor.ui.common.ClickableButton) actor).label.getText());
        }
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Label) {
            return String.valueOf(((com.badlogic.gdx.scenes.scene2d.ui.Label) actor).getText());
        }
        return null;
    }
}
