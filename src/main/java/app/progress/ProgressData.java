/*
 * Persistent player progress is kept in maps and converted to and from a JsonValue using short
 * keys: level records, unlocked levels, item states and counts, achievements, free-form text
 * values and four flags. load merges into the existing maps, and save writes the same keys back,
 * so the two key lists must stay in step. Guide completion and long values are stored as strings
 * in textValues.
 */
package app.progress;

import app.core.LifeRecordManager;
import app.util.ParseUtils;
import com.badlogic.gdx.utils.JsonValue;
import data.ItemState;
import data.JsonRecord;

import java.util.HashMap;
import java.util.Map;

public class ProgressData extends JsonRecord
{
	public Map<Integer, Integer> 			levelRecords;
	public Map<Integer, Integer> 			levelUnlocked;
	public Map<Integer, ItemState>			items;
	public Map<String,  String>				textValues;
	public Map<Integer, Integer> itemCounts;
	public Map<String, Integer>				achievements;
	public boolean						isRated;
	public boolean						isNoAds;
	public boolean				   		isSubscribed;
	public boolean				   		isMusicOn;
	
	public Map<Integer, ItemState> getItems ()
	{
		return items;
	}
	
	public ProgressData ()
	{
		achievements = new HashMap<>();
		
		levelRecords = new HashMap<>();
		levelUnlocked = new HashMap<>();
		
		itemCounts = new HashMap<>();
		items = new HashMap<>();
		
		textValues = new HashMap<>();
		
		// init..
		isSubscribed = true;
		// These defaults apply only to fresh data; load sets all four flags to false when their
		// key is absent.
		isMusicOn = true;
	}
	
	public boolean isLevelUnlocked(int index)
	{
		Integer unlocked = levelUnlocked.get(index);
		// Any positive stored value counts as unlocked; a missing or zero entry means locked.
		return unlocked != null && unlocked > 0;
	}
	
	public int getLevelRecord (int levelIndex)
	{
		Integer vl = levelRecords.get(levelIndex);
		if (vl != null) return vl;
		
		return 0;
	}
	
	private boolean loadBool (JsonValue json, String key)
	{
		return json.has(key) ? json.getBoolean(key) : false;
	}
	
	public void load (JsonValue json)
	{
		// A null document leaves every map and flag at its constructor value.
		if (json == null) return;
		
		final JsonValue achievesJson = json.get("achieves");
		final JsonValue itemLevelJson = json.get("il");
		final JsonValue itemJson = json.get("is");
		final JsonValue levelRecordsJson = json.get("lr");
		final JsonValue guideJson = json.get("rds");
		final JsonValue llrJson = json.get("llr");
		
		// putAll keeps entries already present unless the JSON holds the same key, in which case
		// the JSON value replaces them.
		achievements.putAll(JsonRecord.toStringIntMap(achievesJson));
		itemCounts.putAll(JsonRecord.toIntMap(itemLevelJson));
		items.putAll(JsonRecord.toItemMap(itemJson));
		levelRecords.putAll(JsonRecord.toIntMap(levelRecordsJson));
		textValues.putAll(JsonRecord.toStringMap(guideJson));
		levelUnlocked.putAll(JsonRecord.toIntMap(llrJson));
		
		isRated = loadBool(json, "isr");
		isSubscribed = loadBool(json, "iss");
		isMusicOn = loadBool(json, "ism");
		isNoAds = loadBool(json, "isna");
	}
	
	public JsonValue save ()
	{
		JsonValue json = new JsonValue(JsonValue.ValueType.object);
		json.addChild("achieves", JsonRecord.toJson(achievements));
		json.addChild("il", JsonRecord.toJson(itemCounts));
		json.addChild("is", JsonRecord.toJson(items));
		json.addChild("lr", JsonRecord.toJson(levelRecords));
		json.addChild("llr", JsonRecord.toJson(levelUnlocked));
		json.addChild("rds", JsonRecord.toJson(textValues));
		json.addChild("isr", new JsonValue(isRated));
		json.addChild("iss", new JsonValue(isSubscribed));
		json.addChild("ism", new JsonValue(isMusicOn));
		json.addChild("isna", new JsonValue(isNoAds));
		
		return json;
	}
	
	public String getString (String key)
	{
		return textValues.get(key);
	}
	
	public Long getLong (String key)
	{
		String vl = getString(key);
		// Null or empty text yields null; text that fails to parse yields 0 through the
		// tryParseLong fallback.
		if (vl != null && !vl.isEmpty()) return ParseUtils.tryParseLong(vl, 0L);
		
		return null;
	}
	
	public boolean isGuideShown (String key)
	{
		// The step key gets a prefix, so level_3 is looked up as guide_levellevel_3; only the
		// exact text true counts as shown.
		String shown = getString("guide_level" + key);
		return shown != null ? shown.equals("true") : false;
	}
	
	public void setGuideShown (String key)
	{
		putString("guide_level" + key, "true");
		// Each mark is saved at once through LifeRecordManager.
		LifeRecordManager.saveData();
	}
	
	public void unlockLevel (int levelIndex)
	{
		// An existing entry, even 0, is left unchanged, so unlocking twice is harmless.
		if (levelUnlocked.get(levelIndex) == null)
		{
			levelUnlocked.put(levelIndex, 1);
		}
	}
	
	public void setLevelRecord (int levelIndex, int levelRecord)
	{
		levelRecords.put(levelIndex, levelRecord);
	}
	
	public void putString (String key, String value)
	{
		textValues.put(key, value);
	}
}
