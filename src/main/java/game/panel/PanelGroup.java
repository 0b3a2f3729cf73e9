/*
 * A PadBox whose drawable is a new region covering the owner's whole texture, flipped on either
 * axis as requested.
 */
package game.panel;

import app.graphics.TextureHolder;
import app.ui.widget.PadBox;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PanelGroup extends PadBox {
    private TextureHolder owner;

    public PanelGroup(TextureHolder owner, boolean flipX, boolean flipY) {
        this.owner = owner;
        TextureRegion region = new TextureRegion(owner.getTexture());
        region.flip(flipX, flipY);
        setDrawable(region);
    }
}
