/*
 * Builds a badge group over an inventory item's icon. The constructor picks a layout from the
 * item's limit mode. Each builder scales the icon, copies its size onto the group, then sizes and
 * places the ribbon, text label and symbol from that size.
 */
package badge;

import app.util.LabelFactory;
import app.util.SpriteFactory;
import graphics.Sprite;
import app.progress.InventoryItem;
import layout.LayoutUtil;
import stage.Actor;
import stage.ActorGroup;
import widget.Label;

public class CountdownBadge extends ActorGroup
{
    /**
     * Icon sprite taken from the item's type; both builders receive it again as a parameter of the
     * same name.
     */
    final private Sprite parent;

    private Label label;

    public CountdownBadge(InventoryItem item, float spriteScale)
    {
        super();

        parent = item.getType().getIcon();

        // Only the Minute and Count modes build anything, so any other mode leaves the group empty
        // and label null.
        switch(item.limitInfo.getLimitMode())
        {
            case Minute:
                buildMinuteBadge(parent,item.getLabel(),spriteScale);
                break;
            case Count:
                buildCountBadge(parent,item.getLabel(),spriteScale);
                break;
        }
    }

    /**
     * 制作分钟提示标签
     */
    private void buildMinuteBadge(Sprite parent,String badgeText,float spriteScale)
    {
        LayoutUtil.scaleToHeight(parent,spriteScale);
        // This copy has to come after the scaling, because every later size reads getWidth and
        // getHeight from the group. For example, an 80×100 group gives a 108-wide ribbon and a
        // 38×35 label.
        LayoutUtil.copySize(this,parent);
        addActor(parent);

        Actor ribbon = SpriteFactory.createSprite("uinew/prepare/ribbon.png");
        LayoutUtil.scaleToWidth(ribbon,getWidth()*1.35f);
        addActor(ribbon);
        LayoutUtil.alignInParentWithOffset(ribbon,4,0,-getHeight()*0.1f);

        label = LabelFactory.createLabel(badgeText);
        label.setAlignment(1);
        float width = getWidth();
        float height = getHeight();
        label.setWrap(true);
        label.setSize(width * 0.475f, height * 0.35f);
        addActor(label);
        LayoutUtil.alignToActor(label,8,ribbon,1,ribbon.getWidth()*-0.1f,ribbon.getHeight()*-0.175f);


        Sprite symbol = SpriteFactory.createSprite("uinew/common/infinite.png");
        LayoutUtil.scaleToHeight(symbol,ribbon.getHeight()*0.45f);
        addActor(symbol);
        LayoutUtil.alignToActor(symbol,16,label,8,ribbon.getWidth()*-0.05f,ribbon.getHeight()*0.05f);
    }

    /**
     * 制作道具数量提示标签
     */
    private void buildCountBadge(Sprite parent,String badgeText,float spriteScale)
    {
        LayoutUtil.scaleToWidth(parent,spriteScale);
        LayoutUtil.copySize(this,parent);
        addActor(parent);

        label = LabelFactory.createLabel(badgeText);
        label.setAlignment(16);
        float width = getWidth();
        float height = getHeight();
        label.setWrap(true);
        label.setSize(width, height * 0.45f);
        addActor(label);
        LayoutUtil.alignInParentWithOffset(label,20, 0,-height*0.05f);
    }
}
