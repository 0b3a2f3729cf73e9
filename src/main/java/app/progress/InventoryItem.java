/*
 * Holds an item id, an amount and an ItemType, resolving the type from the id when only an id is
 * given, and hands icons, labels and granting to that type.
 */
package app.progress;

import graphics.Sprite;

public class InventoryItem
{
	public int id;
	public int amount;
	public ItemType type;
	
	public InventoryItem()
	{
		
	}

	public void doubleAmount ()
	{
		amount *= 2;
	}
	
	public ItemType typeOf (int itemId)
	{
		ItemType[] types = ItemType.values();
		for (ItemType type : types)
		{
			if (type.getId() == itemId) return type;
		}
		
		// Ids with no matching type fall back by range: 100005 gives PropSkin, while 42 with no
		// match gives Banana.
		if (itemId >= 100000)
		{
			return ItemType.PropSkin;
		}
		
		return ItemType.Banana;
	}
	
	public int getAmount()
	{
		return amount;
	}
	
	public Sprite getImage()
	{
		Sprite image = null;
		// Skin items pass their own id so the icon matches the specific skin; other kinds use one
		// sprite per type.
		if (type.getPropType() == ItemType.PropType.Skin)
		{
			image = type.createIcon(id);
		}else
		{
			image = type.createSprite();
		}
		
		return image;
	}
	
	public int getTypeId()
	{
		return type.getId();
	}
	
	public ItemType getType()
	{
		return type;
	}
	
	public InventoryItem(ItemType type, int amount)
	{
		this.type = type;
		this.amount = amount;
		this.id = type.getId();
	}
	
	public InventoryItem(int id, int amount)
	{
		this.id = id;
		this.type = typeOf(id);
		this.amount = amount;
	}
	
	public String getLabel()
	{
		String vl = "x" + amount;
		
		switch (type.getQuantifier())
		{
			case Minute:
				vl = amount + "m";
			break;
			default:
				vl = "x" + amount;
		}

		return vl;
	}

	public String getOwnKey()
	{
		return "own_item_" + getType().getId();
	}

	public void apply (int skinBufId)
	{
		// PropSkin grants its own id; every other type is granted the passed skinBufId instead.
		if (type == ItemType.PropSkin)
		{
			type.grant(id);
		}else
		{
			type.grant(skinBufId);
		}
	}
}
