/*
 * Holds the shop's item list, read from config/shop_config.txt, and the shop preferences: a
 * per-item play index and three ServerClock timestamps. The static methods all go through
 * getInstance(), which creates the shared instance on first use and loads the config at that
 * point. refreshDaily, reached from resetDaily or refreshShop, checks whether the stored day is
 * the same day as now. When it is not, refreshDaily records now as the new day and resets the play
 * index of special items of types 1 and 2.
 */
package com.badlogic.gdx.actor.ui.gameplay;

import com.badlogic.gdx.actor.ui.shop.ShopItem;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.preference.core.KeyedIntPreference;
import com.badlogic.gdx.preference.core.LongPreference;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.ServerClock;

public class ShopManager
{
	
	Preferences prefs;
	KeyedIntPreference playIndexPref;
	LongPreference dayTimePref;
	LongPreference giftPlayAdTimePref;
	LongPreference playAdTimePref;
	
	static ShopManager instance;
	com.badlogic.gdx.utils.Array<ShopItem> items = new com.badlogic.gdx.utils.Array<ShopItem>();
	
	public ShopManager()
	{
		prefs = com.badlogic.gdx.preference.core.PreferenceStores.getShopPreferences();
		// All four preferences share the one store from PreferenceStores.getShopPreferences(),
		// each under its own key.
		playIndexPref = new KeyedIntPreference(".shop@PLAYINDEX%d", prefs);
		dayTimePref = new LongPreference(".shop@DAYTIME", prefs);
		giftPlayAdTimePref = new LongPreference(".shop@GIFTPLAYADTIME", prefs);
		playAdTimePref = new LongPreference(".shop@PLAYADTIME", prefs);
		loadConfig();
	}
	
	public static void resetDaily()
	{
		getInstance().refreshDaily();
	}
	private void refreshDaily()
	{
		// 每日奖励刷新
		if (!GameUiUtils.isSameDay(ServerClock.now(), getInstance().dayTimePref.getLong()))
		{
			getInstance().dayTimePref.putLong(ServerClock.now());
			resetItemPlayIndex();
		}
	}
	
	public static boolean isPlayAdAvailable()
	{
		// True once the stored play-ad time falls on a different day from now; recordAdTime(2)
		// sets that time.
		return !GameUiUtils.isSameDay(getInstance().playAdTimePref.getLong(), ServerClock.now());
	}

	private void resetItemPlayIndex()
	{
		// Only items whose isSpecial() is true are reset to 0; other items keep their index across
		// days.
		com.badlogic.gdx.utils.Array<ShopItem> giftItems = getItemsOfType(1);
		for (int i = 0; i < giftItems.size; i++)
		{
			if (giftItems.get(i).isSpecial())
				getInstance().playIndexPref.putInt(giftItems.get(i).getId(), 0);
		}
		com.badlogic.gdx.utils.Array<ShopItem> adItems = getItemsOfType(2);
		for (int i = 0; i < adItems.size; i++)
		{
			if (adItems.get(i).isSpecial())
				getInstance().playIndexPref.putInt(adItems.get(i).getId(), 0);
		}
	}
	
	public static long getAdTime(int id)
	{
		if(id == 1)
		{
			return getInstance().giftPlayAdTimePref.getLong();
		}
		else if(id == 2)
		{
			return getInstance().playAdTimePref.getLong();
		}
		// Ids other than 1 and 2 yield 0.
		return 0;
	}
	
	public static String getAdCountdownText(int id)
	{
		String result = "";
		long time = ServerClock.now();
		// A stored time of 0 is replaced with now first, and the result is getDayStart of the
		// stored time minus now, passed to formatDuration; ids other than 1 and 2 return "".
		if(id == 1)
		{
			if(getInstance().giftPlayAdTimePref.getLong() == 0)
			{
				getInstance().giftPlayAdTimePref.putLong(time);
			}
			time = GameUiUtils.getDayStart(getInstance().giftPlayAdTimePref.getLong()) - time;
			result = GameUiUtils.formatDuration(time);
		}
		else if(id == 2)
		{
			if(getInstance().playAdTimePref.getLong() == 0)
			{
				getInstance().playAdTimePref.putLong(time);
			}
			time = GameUiUtils.getDayStart(getInstance().playAdTimePref.getLong()) - time;
			result = GameUiUtils.formatDuration(time);
		}
		return result;
	}
	
	public static int getPlayIndex(int itemId)
	{
		return getInstance().playIndexPref.getInt(itemId);
	}
	
	public static com.badlogic.gdx.utils.Array<ShopItem> getItemsOfType(int type)
	{
		com.badlogic.gdx.utils.Array<ShopItem> list = new com.badlogic.gdx.utils.Array<ShopItem>();
		for (int i = 0; i < getInstance().items.size; i++)
		{
			// Items are matched on getPrice(), so a type argument of 1 returns the items whose
			// getPrice() is 1.
			if (getInstance().items.get(i).getPrice() == type)
			{
				list.a(getInstance().items.get(i));
			}
		}
		return list;
	}
	
	static ShopManager getInstance()
	{
		// Created lazily on first access; the constructor loads the config, so the file is read
		// once per instance.
		if (instance == null)
			instance = new ShopManager();
		return instance;
	}
	
	public static void refreshShop()
	{
		getInstance();
		getInstance().refreshDaily();
	}
	
	// 加载配置：
	private void loadConfig()
	{
		com.badlogic.gdx.files.FileHandle file = ResourceManager.getFileHandle("config/shop_config.txt");
		// Without the file, the error is logged and items stays empty, so every getItemsOfType
		// call returns an empty array.
		if (!file.f())
		{
			DebugLog.log("#shop_config# _loadConfig failed! > file[" + file.p() + "] not found!");
			return;
		}
		
		try
		{
			// Lines are split on "\n" and trimmed, so "\r\n" endings also work. Blank lines and
			// lines starting with "#" are skipped, and every other line becomes one ShopItem.
			String[] lines = file.u().split("\n");
			for (String line : lines)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				
				ShopItem si = new ShopItem(line);
				items.a(si);
			}
		}
		catch (Exception e)
		{
			// Any exception stops parsing, and items keeps the entries added before the failing
			// line.
			e.printStackTrace();
		}
	}
	
	public static void increasePlayIndex(int itemId)
	{
		// Adds 1 to the item's stored play index.
		getInstance().playIndexPref.addInt(itemId, 1);
	}
	
	public static void recordAdTime(int itemId)
	{
		long current = ServerClock.now();
		// Only ids 1 and 2 have a timestamp; other ids are ignored.
		if(itemId == 1)
		{
			getInstance().giftPlayAdTimePref.putLong(current);
		}
		else if(itemId == 2)
		{
			getInstance().playAdTimePref.putLong(current);
		}
	}
}
