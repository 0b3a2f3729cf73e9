/*
 * Serves the dress-up data through a lazily created singleton: the first static call builds it,
 * loads the skin-group, turntable and skin-buffer configs, and binds flags in the syvinex
 * preference store. Every public method is static and goes through getInstance, so the configs are
 * parsed once and shared by all callers. Unlock state lives only in preferences keyed by group and
 * part id, while the config maps supply how each part unlocks and what it costs. Ad cooldown,
 * first-turntable and first-unlock flags are also preferences.
 */
package com.badlogic.gdx.actives.dress_up;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.preference.core.BooleanPreference;
import com.badlogic.gdx.preference.core.DoubleKeyBooleanPreference;
import com.badlogic.gdx.preference.core.IntPreference;
import com.badlogic.gdx.preference.core.KeyedBooleanPreference;
import com.badlogic.gdx.preference.core.LongPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class SyviNexManager {
   private static SyviNexManager instance;
   public static boolean enabled = true;
   /**
    * Stays null when the turntable config file is missing. Rows are added in file order, and the
    * turntable layer places prize i at i * 45 degrees, so the row order is the slot order on the
    * wheel.
    */
   private Array<SyviNexRecord> prizes;
   /**
    * Maps each distinct column-0 group id to its group; all rows that share an id end up as items
    * of one group.
    */
   private final Map<Integer, SkinGroup> groups = new HashMap<>();
   /**
    * Keyed by the buffer's column-1 key; a later row with the same key replaces the earlier one.
    */
   private final Map<Integer, SkinBuffer> buffers = new HashMap<>();
   private final Preferences prefs;
   private final DoubleKeyBooleanPreference skinPartUnlocked;
   private final KeyedBooleanPreference firstUnlockSkin;
   private final LongPreference adPlayTime;
   private final BooleanPreference firstTurntable;
   private final IntPreference newUserCounter;

   public SyviNexManager() {
      this.prefs = PreferenceStores.getSyvinexData();
      this.skinPartUnlocked = new DoubleKeyBooleanPreference(".SyviNex@HAVESKINPART%d%d", this.prefs);
      this.firstUnlockSkin = new KeyedBooleanPreference(".SyviNex@FRISTUNLOCKSKIN%d", this.prefs);
      this.adPlayTime = new LongPreference(".SyviNex@PLAYADSTIME", this.prefs);
      this.firstTurntable = new BooleanPreference(".SyviNex@FRISTTURNTABLE", this.prefs);
      this.newUserCounter = new IntPreference(".SyviNex@ISNEWUSER", this.prefs);
      // The preferences are bound before the configs load, so every preference field is set even
      // when a config file is missing.
      this.loadSyviNexConfig();
      this.loadTurntableConfig();
      this.loadSkinBufferConfig();
   }

   private void loadSyviNexConfig() {
      FileHandle file = ResourceManager.resolveFile("config/syvinex_config.txt");
      if (!file.f()) {
         DebugLog.log("#syvinex_config# _loadConfig failed! > file[" + file.p() + "] not found!");
         return;
      }

      try {
         // Lines are trimmed, and blank lines and lines starting with # are skipped. If an
         // exception stops the loop, it is printed and the rows read before it are kept.
         String[] lines = file.u().split("\n");

         for(String rawLine : lines) {
            String line = rawLine.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
               // A full SkinGroup is built for every row just to read its group id. When the id
               // already exists, the row is added as another item, so the first row's title and
               // sort order win.
               SkinGroup group = new SkinGroup(line);
               SkinGroup existing = this.groups.get(group.groupId);
               if (existing == null) {
                  this.groups.put(group.groupId, group);
               } else {
                  existing.addItem(line);
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   private void loadSkinBufferConfig() {
      FileHandle file = ResourceManager.resolveFile("config/skinbuf_config.txt");
      if (!file.f()) {
         DebugLog.log("#skinbuf_config# _loadConfig failed! > file[" + file.p() + "] not found!");
         return;
      }

      try {
         String[] lines = file.u().split("\n");

         for(String rawLine : lines) {
            String line = rawLine.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
               SkinBuffer buffer = new SkinBuffer(line);
               // Keyed by the buffer's key, which is the key that getBuffer and getBufferCopy look
               // up.
               this.buffers.put(buffer.key, buffer);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   private void loadTurntableConfig() {
      FileHandle file = ResourceManager.resolveFile("config/dressupturntable_config.txt");
      if (!file.f()) {
         DebugLog.log("#dressupturntable_config# _loadConfig failed! > file[" + file.p() + "] not found!");
         return;
      }

      try {
         String[] lines = file.u().split("\n");
         // Only created once the file is found, so a missing file leaves prizes null rather than
         // empty.
         this.prizes = new Array<>();

         for(String rawLine : lines) {
            String line = rawLine.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
               SyviNexRecord record = new SyviNexRecord(line);
               this.prizes.add(record);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public static int getGroupSize(int groupId) {
      SkinGroup group = getInstance().groups.get(groupId);
      // Returns 0 for an unknown group id.
      return group == null ? 0 : group.items.size;
   }

   public static void markFirstTurntableDone() {
      getInstance().firstTurntable.putBoolean(true);
   }

   public static void markAdPlayed() {
      // Records the server time of the last ad play; the 5000 cooldown window is measured from
      // this value.
      getInstance().adPlayTime.putLong(MiscUtils.getServerTime());
   }

   public static boolean isAdCoolingDown() {
      long serverTime = MiscUtils.getServerTime();
      // Cooling down while the server time is before the stored time plus 5000. For example,
      // stored 100000 means cooling down until 105000.
      return serverTime < getInstance().adPlayTime.getLong() + 5000L;
   }

   public static void markSkinPartUnlocked(int groupId, int partId) {
      getInstance().skinPartUnlocked.putBoolean(groupId, partId, true);
   }

   public static boolean canShowPlayAd() {
      // While the free trial lasts, the play-ad option is hidden regardless of ConfigEntries.
      if (hasFreeTrialLeft()) {
         return false;
      } else {
         return ConfigEntries.isUnlocked(3);
      }
   }

   public static void unlockAutoSkins() {
      for(SkinGroup group : getInstance().groups.values()) {
         for(int i = 0; i < group.items.size; ++i) {
            // Parts with unlockType 3 unlock by themselves once ConfigEntries.countUnlocked()
            // reaches unlockCost. For example, a cost of 5 unlocks at a count of 5 or more; parts
            // that are already unlocked are skipped.
            if (group.items.get(i).unlockType == 3 && !isSkinPartUnlocked(group.groupId, group.items.get(i).partId) && group.items.get(i).unlockCost <= ConfigEntries.countUnlocked()) {
               markSkinPartUnlocked(group.groupId, group.items.get(i).partId);
            }
         }
      }

   }

   public static void markFirstUnlockSkin(int groupId) {
      getInstance().firstUnlockSkin.putBoolean(groupId, true);
   }

   public static long getAdCooldownRemaining() {
      long serverTime = MiscUtils.getServerTime();
      // The result goes negative once the cooldown has ended, so callers check isAdCoolingDown
      // first, as the turntable layer does.
      return getInstance().adPlayTime.getLong() + 5000L - serverTime;
   }

   public static SkinItem findSkinItem(int groupId, int partId) {
      // Walks the groups in sortOrder and returns the first match on both group id and part id, or
      // null when there is none.
      Array<SkinGroup> sortedGroups = getSortedGroups();

      for(int i = 0; i < sortedGroups.size; ++i) {
         for(int j = 0; j < sortedGroups.get(i).items.size; ++j) {
            if (sortedGroups.get(i).groupId == groupId && sortedGroups.get(i).items.get(j).partId == partId) {
               return sortedGroups.get(i).items.get(j);
            }
         }
      }

      return null;
   }

   public static SkinItem findItemById(int itemKey) {
      for(SkinGroup group : getInstance().groups.values()) {
         for(int i = 0; i < group.items.size; ++i) {
            if (itemKey == group.items.get(i).itemKey) {
               return group.items.get(i);
            }
         }
      }

      // When no item has the key, this falls back to the first item of group 2, which therefore
      // has to exist in the config.
      return getInstance().groups.get(2).items.get(0);
   }

   public static SkinBuffer getBufferCopy(int bufferId) {
      if (getInstance().buffers.containsKey(bufferId)) {
         SkinBuffer buffer = getInstance().buffers.get(bufferId);
         // Returns a copy, so decrementCount on the result leaves the stored buffer's count
         // unchanged.
         return new SkinBuffer(buffer);
      } else {
         return null;
      }
   }

   public static Array<SkinGroup> getSortedGroups() {
      Array<SkinGroup> sorted = new Array<>();

      for(SkinGroup group : getInstance().groups.values()) {
         sorted.add(group);
      }

      // Sorts ascending by sortOrder; groups come out of the HashMap in no set order before
      // sorting.
      sorted.sort(SyviNexManager::compareGroups);
      return sorted;
   }

   public static SkinBuffer getBuffer(int key) {
      // Returns the shared stored instance, unlike getBufferCopy, so changes to its count are seen
      // by every later caller.
      return getInstance().buffers.containsKey(key) ? getInstance().buffers.get(key) : null;
   }

   public static Array<SyviNexRecord> getTurntablePrizes() {
      return getInstance().prizes;
   }

   public static String getUnlockedSkinNames() {
      // Automatic unlocks are applied first so they appear in the list. The result is a
      // comma-joined list of itemKeys, such as "101,205", or an empty string when nothing is
      // unlocked, in map iteration order.
      unlockAutoSkins();
      String result = "";

      for(SkinGroup group : getInstance().groups.values()) {
         for(int i = 0; i < group.items.size; ++i) {
            if (isSkinPartUnlocked(group.groupId, group.items.get(i).partId)) {
               if (MiscUtils.isBlank(result)) {
                  result = result + group.items.get(i).itemKey;
               } else {
                  result = result + "," + group.items.get(i).itemKey;
               }
            }
         }
      }

      return result;
   }

   public static String getUnlockedGroupIds() {
      // "1" always leads the list, and each complete group id is appended after it, for example
      // "1,3,8".
      StringBuilder sb = new StringBuilder("1");

      for(int groupId : getInstance().groups.keySet()) {
         if (isGroupComplete(groupId)) {
            sb.append(",").append(groupId);
         }
      }

      return sb.toString();
   }

   public static int countUnlockedSkins(int groupId) {
      SkinGroup group = getInstance().groups.get(groupId);
      if (group == null) {
         return 0;
      } else {
         int total = 0;

         for(int i = 0; i < group.items.size; ++i) {
            if (isSkinPartUnlocked(groupId, group.items.get(i).partId)) {
               ++total;
            }
         }

         return total;
      }
   }

   private static SyviNexManager getInstance() {
      if (instance == null) {
         instance = new SyviNexManager();
      }

      return instance;
   }

   public static void init() {
      // Forces the configs and preferences to load up front rather than on the first query.
      getInstance();
   }

   public static boolean isGroupComplete(int groupId) {
      SkinGroup group = getInstance().groups.get(groupId);
      // Returns false for an unknown id. Every group holds at least the row that created it, so an
      // existing group is complete only when each of its parts is unlocked.
      if (group == null) {
         return false;
      } else {
         for(int i = 0; i < group.items.size; ++i) {
            if (!isSkinPartUnlocked(groupId, group.items.get(i).partId)) {
               return false;
            }
         }

         return true;
      }
   }

   public static boolean isSkinUnlockable(int groupId, int partId) {
      if (isSkinPartUnlocked(groupId, partId)) {
         return false;
      } else {
         SkinItem item = findSkinItem(groupId, partId);
         int unlockType = item.unlockType;
         // Type 1 costs are checked against the Banana count and type 2 against the King count;
         // any other type returns false here, including type 3, which unlockAutoSkins handles.
         if (unlockType == 1) {
            return ItemType.Banana.getCount() >= item.unlockCost;
         } else {
            return unlockType == 2 ? ItemType.King.getCount() >= item.unlockCost : false;
         }
      }
   }

   public static boolean shouldShowFirstTurntable() {
      return !getInstance().firstTurntable.getBoolean();
   }

   public static boolean isFirstUnlock(int groupId) {
      return !getInstance().firstUnlockSkin.getBoolean(groupId);
   }

   public static boolean isAdCooldownOver() {
      return !isAdCoolingDown();
   }

   public static boolean isSkinPartUnlocked(int groupId, int partId) {
      return getInstance().skinPartUnlocked.getBoolean(groupId, partId);
   }

   public static boolean hasFreeTrialLeft() {
      // A negative value means the counter has never been set, so the first call stores the
      // current ConfigEntries.countUnlocked(). Once stored non-negative, it is not rewritten here.
      // For example, a snapshot of 2 keeps the trial available on every later call.
      if (getInstance().newUserCounter.getIntOrDefault(-1) < 0) {
         getInstance().newUserCounter.putInt(ConfigEntries.countUnlocked());
      }

      return getInstance().newUserCounter.getInt() < 3;
   }

   public static boolean isEnabled() {
      return enabled;
   }

   /**
    * Gives an ascending order by sortOrder, with equal orders comparing as 0.
    */
   private static int compareGroups(SkinGroup group1, SkinGroup group2) {
      int order1 = group1.sortOrder;
      int order2 = group2.sortOrder;
      if (order1 < order2) {
         return -1;
      } else {
         return order1 > order2 ? 1 : 0;
      }
   }
}
