/*
 * Lazily created singleton holding shop items parsed from config/shop_config.txt plus
 * preference-backed counters and timestamps. Every static entry point goes through getInstance,
 * whose first call builds the preferences and loads the config. Items are grouped by getPrice()
 * into groups 1 and 2. On a new server day, resetDailyIfNeeded zeroes playIndex for special items
 * in both groups. recordAdTime, getAdTime and getAdCountdown keep separate timestamps for type 1
 * and type 2.
 */
package app.scene;

import app.core.ResourceManager;
import app.prefs.IntPreference;
import app.prefs.LongPreference;
import app.prefs.PrefStore;
import app.shop.ShopItem;
import app.util.DebugLog;
import app.util.ServerClock;
import app.util.SpriteFactory;

public class ShopManager {
    f3.a_2<ShopItem> goods = new f3.a_2<>();
    /**
     * Created on the first getInstance call and reused by every static method afterwards.
     */
    static ShopManager instance;

    o.n store;
    IntPreference playIndex;
    LongPreference dayTime;
    LongPreference giftAdTime;
    LongPreference playAdTime;

    public ShopManager() {
        store = PrefStore.create();
        // playIndex is read and written per item id, and its key pattern carries a %d for that id.
        playIndex = new IntPreference(".shop@PLAYINDEX%d", store);
        dayTime = new LongPreference(".shop@DAYTIME", store);
        giftAdTime = new LongPreference(".shop@GIFTPLAYADTIME", store);
        playAdTime = new LongPreference(".shop@PLAYADTIME", store);
        loadConfig();
    }

    public static void refreshDaily() {
        getInstance().resetDailyIfNeeded();
    }

    /**
     * Stores now before resetting, so a second call on the same day does nothing.
     */
    private void resetDailyIfNeeded() {
        if (!SpriteFactory.isSameDay(ServerClock.now(), getInstance().dayTime.get())) {
            getInstance().dayTime.put(ServerClock.now());
            addOwnedItems();
        }
    }

    /**
     * True when the stored playAdTime falls on a different day from ServerClock.now().
     */
    public static boolean isPlayAdPending() {
        return !SpriteFactory.isSameDay(getInstance().playAdTime.get(), ServerClock.now());
    }

    /**
     * Sets playIndex to 0 for each special item in groups 1 and 2; non-special items keep their
     * counts.
     */
    private void addOwnedItems() {
        f3.a_2<ShopItem> giftItems = getGoodsByType(1);
        for (int i = 0; i < giftItems.c; i++) {
            if (giftItems.get(i).isSpecial()) {
                getInstance().playIndex.put(giftItems.get(i).getId(), 0);
            }
        }
        f3.a_2<ShopItem> adItems = getGoodsByType(2);
        for (int i = 0; i < adItems.c; i++) {
            if (adItems.get(i).isSpecial()) {
                getInstance().playIndex.put(adItems.get(i).getId(), 0);
            }
        }
    }

    /**
     * Any type other than 1 or 2 yields 0.
     */
    public static long getAdTime(int i) {
        if (i == 1) {
            return getInstance().giftAdTime.get();
        }
        if (i == 2) {
            return getInstance().playAdTime.get();
        }
        return 0;
    }

    /**
     * A stored zero is first set to now, so the first call starts the timer; types other than 1 or
     * 2 return an empty string.
     */
    public static String getAdCountdown(int i) {
        long t = ServerClock.now();
        if (i == 1) {
            if (getInstance().giftAdTime.get() == 0) {
                getInstance().giftAdTime.put(t);
            }
            return SpriteFactory.formatCountdown(SpriteFactory.toSeconds(getInstance().giftAdTime.get()) - t);
        }
        if (i == 2) {
            if (getInstance().playAdTime.get() == 0) {
                getInstance().playAdTime.put(t);
            }
            return SpriteFactory.formatCountdown(SpriteFactory.toSeconds(getInstance().playAdTime.get()) - t);
        }
        return "";
    }

    public static int getPlayIndex(int id) {
        return getInstance().playIndex.get(id);
    }

    /**
     * Matches type against getPrice(); e.g. items whose price is 1 form group 1. Builds a new
     * array on every call.
     */
    public static f3.a_2<ShopItem> getGoodsByType(int type) {
        f3.a_2<ShopItem> rst = new f3.a_2<>();
        for (int i = 0; i < getInstance().goods.c; i++) {
            if (getInstance().goods.get(i).getPrice() == type) {
                rst.a(getInstance().goods.get(i));
            }
        }
        return rst;
    }

    static ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    /**
     * The first call only ensures construction; the day check is the same as refreshDaily.
     */
    public static void reloadDaily() {
        ShopManager.getInstance();
        getInstance().resetDailyIfNeeded();
    }

    /**
     * Skips blank lines and lines starting with #, building one ShopItem per remaining line. A
     * parse exception stops the loop but keeps the items already read; a missing file logs its
     * path and leaves goods empty.
     */
    private void loadConfig() {
        String path = "config/shop_config.txt";
        i1.a_2 cf = ResourceManager.resolveTextureFile(path);
        if (cf.f()) {
            try {
                String content = cf.u();
                String[] datas = content.split("\n");
                for (String line : datas) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        ShopItem goodMd = new ShopItem(line);
                        goods.a(goodMd);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String msg = "#shop_config# _loadConfig failed! > " + "file[" + cf.p() + "] not found!";
            DebugLog.log(msg);
        }
    }

    /**
     * Adds 1 to that item's playIndex count.
     */
    public static void addPlayIndex(int id) {
        getInstance().playIndex.add(id, 1);
    }

    /**
     * Types other than 1 or 2 are ignored.
     */
    public static void recordAdTime(int type) {
        long now = ServerClock.now();
        if (type == 1) {
            getInstance().giftAdTime.put(now);
        } else if (type == 2) {
            getInstance().playAdTime.put(now);
        }
    }
}
