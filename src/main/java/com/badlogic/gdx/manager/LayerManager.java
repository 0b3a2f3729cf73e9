/*
 * Keeps a lazily created singleton that owns a list of LayerStack layers and a root Group;
 * BaseGame attaches both the group and the back-key listener to its stage. push and pushLayer
 * clear every layer behind a fade, while show adds a layer at once and refreshes it. removeLayer,
 * clearAll and destroy detach and dispose layers. destroy also drops the instance, so the next
 * static call builds a new manager with a new root group.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.layer.LayerEvent;
import com.badlogic.gdx.layer.LayerStack;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.utils.SnapshotArray;

public class LayerManager {
    private static LayerManager instance;

    SnapshotArray<LayerStack> layers = new SnapshotArray<>();

    /**
     * Back keys are offered to layers from the last one down. A layer whose handleBack returns
     * true passes the key to the next, and the first to return false consumes it. If every layer
     * passes, false is returned.
     */
    com.badlogic.gdx.scenes.scene2d.InputListener inputListener = new com.badlogic.gdx.scenes.scene2d.InputListener(){
        @Override
        public boolean keyDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, int keycode) {
            // 4: 返回键, 111: Escape (131 in the old libGDX key codes)
            if (event.q() == 4 || event.q() == 111) {
                for (int i = layers.size - 1; i >= 0; i--) {
                    LayerStack container = layers.get(i);
                    if (!container.handleBack()) {
                        return true;
                    }
                }
            }
            return false;
        }
    };
    com.badlogic.gdx.scenes.scene2d.Group uiStage;

    private LayerManager() {
        uiStage = new com.badlogic.gdx.scenes.scene2d.Group();
        uiStage.U1(false);
    }

    private static LayerManager getInstance() {
        if (instance == null) instance = new LayerManager();
        return instance;
    }

    private void releaseAll() {
        clear();
    }

    public static void push(LayerStack LayerStack) {
        getInstance().showWithFade(LayerStack);
    }

    public static void destroy() {
        if (instance != null) {
            instance.releaseAll();
            instance = null;
        }
    }

    public static void clearAll() {
        getInstance().clear();
    }

    public static LayerStack top() {
        return getInstance().peek();
    }

    public static com.badlogic.gdx.scenes.scene2d.Group getStage() {
        return getInstance().uiStage;
    }

    public static com.badlogic.gdx.scenes.scene2d.InputListener getInputListener() {
        return getInstance().inputListener;
    }

    public static void removeLayer(LayerStack LayerStack) {
        getInstance().detachLayer(LayerStack);
    }

    public static void dispatch(LayerEvent LayerEvent) {
        getInstance().dispatchEvent(LayerEvent);
    }

    public static void show(LayerStack LayerStack) {
        getInstance().replaceLayer(LayerStack);
    }

    public static void pushLayer(LayerStack LayerStack) {
        push(LayerStack);
    }

    /**
     * a and E1 run only when f on the list returns false; the argument is returned as given.
     */
    public LayerStack addLayer(final LayerStack LayerStack) {
        if (!layers.f(LayerStack, true)) {
            layers.a(LayerStack);
            uiStage.E1(LayerStack);
        }
        return LayerStack;
    }
    /**
     * Adds a black full-screen cover to the root group and runs the actions built by G on it.
     * First g(0.2f) runs, then a callback clears every layer, adds the new one through
     * replaceLayer and lays a second black cover with h(0.2f) and t(). Finally t() runs on the
     * first cover. The covers are added to uiStage, not to layers, so the clear inside the
     * callback leaves them in place.
     */
    public void showWithFade(final LayerStack LayerStack) {
        com.badlogic.gdx.scenes.scene2d.Actor cover = GameUiUtils.createFullScreenImage();
        cover.C(com.badlogic.gdx.graphics.Color.BLACK);
        cover.v().a = 0;
        uiStage.E1(cover);
        cover.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.G(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.g(0.2f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        LayerManager.this.clear();
                        LayerManager.this.replaceLayer(LayerStack);
                        com.badlogic.gdx.scenes.scene2d.Actor cover = GameUiUtils.createFullScreenImage();
                        cover.C(com.badlogic.gdx.graphics.Color.BLACK);
                        LayerManager.this.uiStage.E1(cover);
                        cover.e0(com.badlogic.gdx.scenes.scene2d.actions.Actions.F(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.h(0.2f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.t()));
                    }
                },
                com.badlogic.gdx.scenes.scene2d.actions.Actions.t()
        ));
    }

    /**
     * Always detaches the first entry, and ends only because detachLayer takes that layer out of
     * layers. Every layer removed this way is disposed.
     */
    public void clear() {
        while (layers.size > 0) {
            detachLayer(layers.first());
        }
    }

    /**
     * Returns null when there are no layers, otherwise the last entry.
     */
    public LayerStack peek() {
        if (layers.size == 0) return null;
        return layers.get(layers.size - 1);
    }

    /**
     * Shared by clear, removeLayer and destroy; dispose runs after the layer is taken from both
     * the list and the root group.
     */
    public void detachLayer(LayerStack LayerStack) {
        layers.m(LayerStack, true);
        uiStage.P1(LayerStack);
        LayerStack.dispose();
    }

    /**
     * The event goes to each layer in list order, first entry first.
     */
    public void dispatchEvent(LayerEvent LayerEvent) {
        for (LayerStack layerStack : layers) {
            layerStack.dispatchEvent(LayerEvent);
        }
    }

    /**
     * refresh runs whether or not addLayer passed the layer on to a and E1.
     */
    public LayerStack replaceLayer(LayerStack LayerStack) {
        addLayer(LayerStack);
        LayerStack.refresh();
        return LayerStack;
    }
}
