/*
 * Lazily creates one shared instance that loads three tab-separated config files (skin groups,
 * turntable slots and buffs) and keeps ownership and timing flags in the preferences from
 * PrefsFactory. Every public method is static and goes through getInstance, so the first call to
 * any of them triggers all the loading; init only forces that to happen early. Ownership is stored
 * per (group id, variant) pair. The ad cooldown is a stored timestamp plus 5000 ms.
 */
package syvinex;

import app.core.ResourceManager;
import app.progress.ItemType;
import app.reward.PlayerProgress;
import app.util.DebugLog;
import app.util.GameUtils;
import o.n;
import prefs.BoolFlagPref;
import prefs.IntFlagPref;
import prefs.IntPref;
import prefs.LongPref;
import prefs.PairFlagPref;
import prefs.PrefsFactory;

import java.util.HashMap;
import java.util.Map;

public class SyviNexManager {
    public static boolean enabled = true;
    private static SyviNexManager instance;
    /**
     * Keyed by SkinGroup.id. HashMap order is unspecified, so callers that need a stable order use
     * getSortedGroups.
     */
    private final Map<Integer, SkinGroup> groups = new HashMap<Integer, SkinGroup>();
    /**
     * Keyed by buffId, not by the row id; a later row with the same buffId replaces an earlier
     * one.
     */
    private final Map<Integer, SkinBuff> buffs = new HashMap<Integer, SkinBuff>();
    /**
     * Stays null if the turntable file is missing, because the list is only created after the file
     * check passes.
     */
    private f3.a_2<TurntableSlot> turntableSlots;
    private final n storage = PrefsFactory.getPrefs();

    // skin 相关记录
    private final PairFlagPref skinPartRecord = new PairFlagPref(".SyviNex@HAVESKINPART%d%d", storage);
    private final IntFlagPref firstUnlockRecord = new IntFlagPref(".SyviNex@FRISTUNLOCKSKIN%d", storage);
    /**
     * Holds the GameUtils.nowMillis value from the last recordAdPlayTime; the cooldown checks
     * compare against it plus 5000.
     */
    private final LongPref adPlayTimeRecord = new LongPref(".SyviNex@PLAYADSTIME", storage);
    private final BoolFlagPref firstTurntableRecord = new BoolFlagPref(".SyviNex@FRISTTURNTABLE", storage);
    /**
     * Holds the player level captured on the first hasFreeTurnsLeft call; a getOr(-1) result below
     * zero means nothing has been recorded yet.
     */
    private final IntPref newUserRecord = new IntPref(".SyviNex@ISNEWUSER", storage);

    public SyviNexManager() {
        // Each loader handles its own missing file by logging and returning, which leaves its
        // collection empty or, for turntableSlots, null.
        loadSyvinexConfig();
        loadTurntableConfig();
        loadSkinbufConfig();
    }

    private void loadSyvinexConfig() {
        final String addr = "config/syvinex_config.txt";
        final i1.a_2 file = ResourceManager.resolveTextureFile(addr);
        if (!file.f()) {
            DebugLog.log("#syvinex_config# _loadConfig failed! > file["+file.p()+"] not found!");
            return;
        }

        try {
            // 以工具类读取文件
            final String[] lines = file.u().split("\n");
            for (String line: lines) {
                line = line.trim(); // 去掉前后空格（如有）
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Every line is first parsed as a SkinGroup. If its id is new, that group, with
                // this line as its first item, is stored; otherwise only the line is appended to
                // the existing group. Example: lines with ids 2, 2 and 5 give group 2 with two
                // items and group 5 with one.
                final SkinGroup group = new SkinGroup(line);
                SkinGroup currentGroup = groups.get(group.id);
                if (currentGroup == null) {
                    groups.put(group.id, group);
                } else {
                    currentGroup.addLine(line);
                }
            }
        } catch (Exception e) {
            // Any exception stops reading the rest of the file; entries added before it stay.
            e.printStackTrace();
        }
    }

    private void loadSkinbufConfig() {
        final String addr = "config/skinbuf_config.txt";
        final i1.a_2 file = ResourceManager.resolveTextureFile(addr);
        if (!file.f()) {
            DebugLog.log("#skinbuf_config# _loadConfig failed! > file["+file.p()+"] not found!");
            return;
        }

        try {
            // 以工具类读取文件
            final String[] lines = file.u().split("\n");
            for (String line: lines) {
                line = line.trim(); // 去掉前后空格（如有）
                if (line.isEmpty() || line.startsWith("#")) continue;
                final SkinBuff buff = new SkinBuff(line);
                // Blank and # lines were skipped above, so each remaining line yields exactly one
                // map entry.
                buffs.put(buff.buffId, buff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTurntableConfig() {
        final String addr = "config/dressupturntable_config.txt";
        final i1.a_2 file = ResourceManager.resolveTextureFile(addr);
        if (!file.f()) {
            DebugLog.log("#dressupturntable_config# _loadConfig failed! > file["+file.p()+"] not found!");
            return;
        }

        try {
            // 以工具类读取文件
            final String[] lines = file.u().split("\n");
            turntableSlots = new f3.a_2<TurntableSlot>();
            for (String line: lines) {
                line = line.trim(); // 去掉前后空格（如有）
                if (line.isEmpty() || line.startsWith("#")) continue;
                final TurntableSlot slot = new TurntableSlot(line);
                turntableSlots.a(slot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getItemCount(int groupId) {
        SkinGroup group = getInstance().groups.get(groupId);
        if (group == null) return 0;
        // Returns items.c of the group, or 0 for an unknown group id.
        return group.items.c;
    }

    public static void setFirstTurntableDone() {
        getInstance().firstTurntableRecord.set(true);
    }

    public static void recordAdPlayTime() {
        getInstance().adPlayTimeRecord.set(GameUtils.nowMillis());
    }

    public static boolean isAdCoolingDown() {
        // True for 5000 ms after the last recordAdPlayTime. Example: recorded at 10000 and now
        // 12000 gives 12000 < 15000, so it is still cooling down.
        return GameUtils.nowMillis() < getInstance().adPlayTimeRecord.get()+5_000;
    }

    public static void markSkinPartOwned(int groupId, int itemId) {
        getInstance().skinPartRecord.set(groupId, itemId, true);
    }

    public static boolean canPlayFreeSyvinex() {
        // Returns false while hasFreeTurnsLeft is true or PlayerProgress.isAtLeast(3) is false.
        // hasFreeTurnsLeft also records the level on its first call.
        if (hasFreeTurnsLeft()) return false;
        if (!PlayerProgress.isAtLeast(3)) return false;
        return true;
    }

    /**
     * Marks owned every unlockType 3 item that is not owned yet and whose cost is at most the
     * current level. Example: cost 5 is granted at level 6 but not at level 4. Other unlock types
     * are left alone.
     */
    public static void autoUnlockSkins() {
        for (SkinGroup group: getInstance().groups.values()) {
            for (int i=0; i<group.items.c; ++i) {
                if (group.items.get(i).unlockType != 3) continue;
                if (!isSkinPartOwned(group.id, group.items.get(i).variant) && group.items.get(i).cost <= PlayerProgress.getLevel()) {
                    markSkinPartOwned(group.id, group.items.get(i).variant);
                }
            }
        }
    }

    public static void markFirstUnlock(int groupId) {
        getInstance().firstUnlockRecord.set(groupId, true);
    }

    public static long getAdCooldownRemaining() {
        long current = GameUtils.nowMillis();
        return getInstance().adPlayTimeRecord.get()+5_000-current;
    }

    public static SkinItem findItem(int groupId, int dressId) {
        // Scans the sorted groups but matches only the group with groupId, comparing dressId with
        // variant rather than with id. Returns null when nothing matches.
        f3.a_2<SkinGroup> sortedGroups = getSortedGroups();

        for (int i=0; i<sortedGroups.c; ++i) {
            for (int j=0; j<sortedGroups.get(i).items.c; ++j) {
                if (sortedGroups.get(i).id == groupId && sortedGroups.get(i).items.get(j).variant == dressId) return sortedGroups.get(i).items.get(j);
            }
        }
        return null;
    }
    public static SkinItem findItemById(int id) {
        for (SkinGroup group: getInstance().groups.values()) {
            for (int i=0; i< group.items.c; ++i) {
                if (id == group.items.get(i).id) return group.items.get(i);
            }
        }
        // When no item has this id, the first item of group 2 is returned instead.
        return getInstance().groups.get(2).items.get(0);
    }

    public static SkinBuff getBuffCopy(int buffId) {
        if (getInstance().buffs.containsKey(buffId)) {
            SkinBuff buff = getInstance().buffs.get(buffId);
            // Returns a copy, so callers can consume() without changing the shared count.
            return new SkinBuff(buff); // 返回个复本(数量是会变化的)
        }
        return null;
    }

    public static f3.a_2<SkinGroup> getSortedGroups() {
        f3.a_2<SkinGroup> sortedGroups = new f3.a_2<>();
        for (SkinGroup group: getInstance().groups.values()) {
            sortedGroups.a(group);
        }
        // Sorts by ascending order value through compareByOrder.
        sortedGroups.sort((item1, item2) -> compareByOrder(item1, item2));
        return sortedGroups;
    }

    public static SkinBuff getBuff(int buffId) {
        if (getInstance().buffs.containsKey(buffId)) {
            // Returns the shared instance itself, so consume() on it also changes what later
            // getBuffCopy calls return.
            return getInstance().buffs.get(buffId);
        }
        return null;
    }

    public static f3.a_2<TurntableSlot> getTurntableSlots() {
        return getInstance().turntableSlots;
    }

    public static String getOwnedSkinNames() {
        // Runs autoUnlockSkins first, so items granted by level appear in the result. The result
        // is a comma-separated list of skinId values such as "12,15", with no leading comma before
        // the first id.
        autoUnlockSkins();
        String furList = "";
        for (SkinGroup group: getInstance().groups.values()) {
            for (int i=0; i<group.items.c; ++i) {
                if (isSkinPartOwned(group.id, group.items.get(i).variant)) {
                    if (GameUtils.isBlank(furList)) {
                        furList += group.items.get(i).skinId;
                    } else {
                        furList += "," + group.items.get(i).skinId;
                    }
                }
            }
        }
        return furList;
    }

    public static String getOwnedGroupIds() {
        // Always starts with 1, then appends each group id whose items are all owned, in HashMap
        // key order, for example "1,3,7".
        StringBuilder groupList = new StringBuilder("1");
        for (int groupId: getInstance().groups.keySet()) {
            if (isGroupComplete(groupId)) {
                groupList.append(",").append(groupId);
            }
        }
        return groupList.toString();
    }

    public static int countOwnedInGroup(int groupId) {
        SkinGroup group = getInstance().groups.get(groupId);
        if (group==null) return 0;
        int count=0;
        for (int i=0; i<group.items.c; ++i) {
            if (isSkinPartOwned(groupId, group.items.get(i).variant)) ++count;
        }
        return count;
    }

    private static SyviNexManager getInstance() {
        // The first caller builds the instance, which loads all three configs in the constructor.
        if (instance == null) {
            instance = new SyviNexManager();
        }
        return instance;
    }

    public static void init() {
        getInstance(); // 触发创建
    }

    public static boolean isGroupComplete(int groupId) {
        final SkinGroup item = getInstance().groups.get(groupId);
        if (item == null) return false;
        for (int i=0; i<item.items.c; ++i) {
            if (!isSkinPartOwned(groupId, item.items.get(i).variant)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isItemUnlockable(int groupId, int dressId) {
        // An owned item is never unlockable. Otherwise unlockType 1 compares cost with the Banana
        // count and type 2 with the King count; any other type, including 3, returns false.
        if (isSkinPartOwned(groupId, dressId)) return false;
        final SkinItem item = findItem(groupId, dressId);
        if (item.unlockType == 1) {
            return ItemType.Banana.getCount()>=item.cost;
        } else if (item.unlockType == 2) {
            return ItemType.King.getCount()>=item.cost;
        }
        return false;
    }

    public static boolean needsFirstTurntable() {
            return !getInstance().firstTurntableRecord.get();
    }

    public static boolean needsFirstUnlock(int groupId) {
            return !getInstance().firstUnlockRecord.get(groupId);
    }

    public static boolean isAdAvailable() {
        return !isAdCoolingDown();
    }

    public static boolean isSkinPartOwned(int groupId, int dressId) {
        return getInstance().skinPartRecord.get(groupId, dressId);
    }

    // 以首次检查时记录的等级判断是否为新用户
    public static boolean hasFreeTurnsLeft() {
        // Only the first call stores the level. Later calls compare that stored level with 3, not
        // the current level, so a player first seen at level 2 keeps getting true.
        if (getInstance().newUserRecord.getOr(-1) < 0) getInstance().newUserRecord.set(PlayerProgress.getLevel()); // 第一次开启记录
        return getInstance().newUserRecord.get()<3;
    }
    public static boolean isEnabled() {
        return enabled;
    }

    private static int compareByOrder(SkinGroup item1, SkinGroup item2) {
        int order1 = item1.order;
        int order2 = item2.order;
        // Uses comparisons instead of order1 - order2, which avoids int overflow for extreme
        // values.
        if (order1 < order2) {
            return -1;
        } else if (order1 > order2) {
            return 1;
        } else {
            return 0;
        }
    }
}
