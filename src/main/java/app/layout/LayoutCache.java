/*
 * Collects named rectangles and sends each one to a stored shader program as a four-float uniform
 * named after its key. addEntry fills the map, setStage supplies the program, and drawAll walks
 * every entry, so a program must be set before drawAll runs whenever the map is non-empty.
 */
package app.layout;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;
import java.util.Map;

public class LayoutCache {

    private ShaderProgram stage;

    private final HashMap<String, Bounds> entries = new HashMap<>();

    public void drawAll() {
        for (Map.Entry<String, Bounds> e : entries.entrySet()) {
            String name = e.getKey();
            Bounds b = e.getValue();
            stage.setUniformf(name, b.left, b.top, b.width, b.height);
        }
    }

    public ShaderProgram getStage() {
        return stage;
    }

    public void addEntry(String name, float left, float top, float width, float height) {
        // Reusing a name replaces its earlier bounds, so each uniform gets at most one value per
        // drawAll pass.
        entries.put(name, new Bounds(left, top, width, height));
    }

    public void setStage(ShaderProgram stage) {
        this.stage = stage;
    }

    private static class Bounds {
        private final float left;
        private final float top;
        private final float width;
        private final float height;

        public Bounds(float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }
}
