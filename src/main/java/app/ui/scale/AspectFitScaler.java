/*
 * Handles a target box that is smaller than the size from getSize() in at least one dimension. It
 * enlarges a box to the target's aspect ratio and then scales it down, so the drawn result keeps
 * the target size. Targets that are larger in both dimensions, or have a zero side, fall back to
 * the parent's drawing.
 */
package app.ui.scale;

import com.badlogic.gdx.graphics.g2d.e_2;

import app.render.RenderBatch;

public class AspectFitScaler extends Scaler {
    public AspectFitScaler(e_2 region) {
        super(region);
    }

    @Override
    public void draw(RenderBatch batch, float x, float y, float originX, float originY, float width,
            float height, float scaleX, float scaleY, float rotation) {
        float current_width = getSize().getWidth();
        float current_height = getSize().getHeight();

        if ((width > current_width && height > current_height) || width == 0 || height == 0) {
            super.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
        } else {
            // Example: with size 100×100 and target 50×80, both maxima are 100, the ratio 0.625
            // stretches the height to 160, and scale 80/160 = 0.5 draws 50×80 on screen.
            float new_width = Math.max(current_width, width);
            float new_height = Math.max(current_height, height);

            float old_ratio, new_ratio;
            old_ratio = width / height;
            if (old_ratio < 1.0f) {
                new_ratio = new_width / old_ratio;
                new_height = new_ratio;
            } else {
                new_ratio = new_height * old_ratio;
                new_width = new_ratio;
            }

            float new_scale = height / new_height;

            // The origin moves in proportion, so it sits at the same relative point of the
            // enlarged box; the zero-size case was handled above, so these divisions cannot divide
            // by zero.
            super.draw(batch, x, y, new_width * (originX / width),
                    new_height * (originY / height),
                    new_width, new_height,
                    scaleX * new_scale, scaleY * new_scale, rotation);
        }
    }

    @Override
    public void drawTexture(RenderBatch batch, float draw_x, float draw_y, float facet_width,
            float facet_height) {
        float current_width = getSize().getWidth();
        float current_height = getSize().getHeight();

        if ((facet_width > current_width && facet_height > current_height) || facet_width == 0 || facet_height == 0) {
            super.drawTexture(batch, draw_x, draw_y, facet_width, facet_height);
        } else {
            float new_width = Math.max(current_width, facet_width);
            float new_height = Math.max(current_height, facet_height);

            float old_ratio, new_ratio;
            old_ratio = facet_width / facet_height;
            if (old_ratio < 1.0f) {
                new_ratio = new_width / old_ratio;
                new_height = new_ratio;
            } else {
                new_ratio = new_height * old_ratio;
                new_width = new_ratio;
            }

            float new_scale = facet_height / new_height;

            // Draws with the origin at the corner, no rotation and only the computed scale.
            super.draw(batch, draw_x, draw_y, 0, 0, new_width, new_height, new_scale, new_scale, 0);
        }
    }
}
