/*
 * Both constructors go through setup, and the two-argument one uses scale 1.0. Setup copies the
 * background's size onto the group, then wraps the label and fits it to its current height times
 * scale, e.g. 40 × 0.5 = 20.
 */
package badge;

import graphics.Sprite;
import layout.LayoutUtil;
import scene.ShaderActor;
import widget.Label;

/**
 * 背景图上叠加一个按比例缩放并居中的子元素。
 */
public class ScaledSprite extends ShaderActor
{
    private Label sprite;

    public ScaledSprite(Sprite s, Label sprite)
    {
        setup(s, sprite, 1.0f);
    }

    public ScaledSprite(Sprite s, Label sprite, float scale)
    {
        setup(s, sprite, scale);
    }

    private void setup(Sprite s, Label sprite, float scale)
    {
        this.sprite = sprite;

        addActor(s);
        LayoutUtil.copySize(this, s);

        addActor(sprite);
        sprite.setWrap(true);
        LayoutUtil.scaleToHeight(sprite,sprite.getHeight() * scale);
        LayoutUtil.alignInParent(sprite,1);
    }

    public Label getSprite()
    {
        return sprite;
    }
}
