/*
 * Reads a tile map into level data, then turns that data into Box2D-backed actors. The constructor
 * runs loadMap, which does several things. It caches one image region per element config in static
 * maps and takes the map size from the first tiled layer. It merges zone cells of the land1 to
 * land3 layers into LandElem rectangles and reads the elem and elemBack layers into ElemInfo
 * lists. It also reads the param layer's objects into turnback, revive, platform and item box
 * records. spawnAll runs after construction and consumes those lists, using the static factories,
 * which map a config's param1, counted from 1, onto enum ordinals to pick the actor class.
 */
package app.level;

import app.core.ConfigManager;
import app.core.ResourceManager;
import app.hazard.BalloonGrow;
import app.hazard.BirdAttack;
import app.hazard.BirdFlyer;
import app.hazard.BoarCharger;
import app.hazard.CavemanEnemy;
import app.hazard.CavemanJumper;
import app.hazard.EatableFlower;
import app.hazard.ElectricBarrier;
import app.hazard.FallingEgg;
import app.hazard.FishLeft;
import app.hazard.FishLeftFast;
import app.hazard.FishPatrolLeft;
import app.hazard.FishPatrolRight;
import app.hazard.FishRight;
import app.hazard.FishShuttle;
import app.hazard.FishSwing;
import app.hazard.LongFishRight;
import app.hazard.PangxieEnemy;
import app.hazard.RingSpawner;
import app.hazard.RisingBird;
import app.hazard.SplashDropper;
import app.hazard.SpawnMonster;
import app.hazard.SpikeTrap;
import app.hazard.SpineCharacter;
import app.hazard.ZhizhuSpider;
import app.hazard.ZyOscillator;
import app.input.EntityRegistry;
import app.level2.BoatBonus;
import app.level2.BonusPlatform;
import app.level2.BreakableWoodBox;
import app.level2.ElevatorPlatform;
import app.level2.FallingStone;
import app.level2.FallingTrap;
import app.level2.FlameSprite;
import app.level2.FlowerSpring;
import app.level2.GoalFlag;
import app.level2.GrassPatch;
import app.level2.ItemBox;
import app.level2.LeafPlatform;
import app.level2.MonkeyLeaf;
import app.level2.ObjectBase;
import app.level2.PressSwitch;
import app.level2.RandomItemBlock;
import app.level2.RisingPlatform;
import app.level2.SinkingPlatform;
import app.level2.SnowmanBouncer;
import app.level2.SpineEggActor;
import app.level2.SpiderWeb;
import app.level2.TimedHcItem;
import app.level2.VineSwing;
import app.level2.WaterFlowEmitter;
import app.level2.WaterFountain;
import app.level2.WaterSpray;
import app.level2.WoodBucket;
import app.ui.widget.SpriteHolder;
import app.util.ParseUtils;

import tilemap.Tile;
import tilemap.TileGroup;
import tilemap.TileMap;
import tilemap.TiledLayer;

import com.badlogic.gdx.graphics.g2d.m_2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

import collection.ArrayList2;

import game.entity.BonusBox;
import game.entity.PhysicActor;
import game.entity.WalkingEnemy;
import game.entity.physic.BananaType;
import game.entity.physic.ElemCategory;
import game.entity.physic.ElementType;
import game.entity.physic.EnemyType;
import game.entity.physic.ObstacleType;
import game.entity.physic.PhysicObjectType;
import game.entity.physic.ZoneType;

import game.objects.BananaBonus;
import game.objects.BananaPeel;
import game.objects.BananaRain;
import game.objects.GlowStar;
import game.objects.Mushroom;
import game.objects.ShieldGlow;

import geometry.Point;

import config.MapTileConfig;

import reflection.Reflect;

import level.DoubleBlockObstacle;
import level.StoneLevelOne;
import level.WideObstacle;
import level.WoodPostObstacle;

import platform.AppContext;

import scene.ActorGroup;
import scene.StageActor;

import widgets.ImageActor;

import mapdata.LevelLayer;
import mapdata.LevelObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StageBuilder {
    /**
     * Shared by every instance and filled once per config by loadRegions; the static factories
     * read it, so they only find a region for configs that appeared in a map already loaded by
     * some StageBuilder.
     */
    private static final Map<MapTileConfig, m_2> elemRegions = new HashMap<>();
    /**
     * Config last recorded for each collectable kind, so createCollectItemType can find a region
     * from the kind alone.
     */
    private static final Map<BananaType, MapTileConfig> collectItemTypes = new HashMap<>();
    /**
     * Config of the plain Banana collectable, set by loadRegions; stays null until a loaded map
     * contains that tile.
     */
    public static MapTileConfig bananaElem;
    /**
     * Zone rectangles built from the land layers, in pixels with offsetX already added to x.
     */
    ArrayList2<LandElem> landRecords = new ArrayList2<>();
    /**
     * Areas from param objects typed turnback; their type is left null.
     */
    ArrayList2<LandElem> turnbackRecords = new ArrayList2<>();
    /**
     * Revive points, kept in ascending x order by loadParams.
     */
    ArrayList2<Point> reviveRecords = new ArrayList2<>();
    /**
     * Elements read from the elemBack layer, because loadMap calls collectElems with front true
     * for that layer; spawnAll creates these first and gives them z index 0.
     */
    ArrayList2<ElemInfo> frontElems = new ArrayList2<>();
    /**
     * Elements read from the elem layer (collectElems with front false).
     */
    ArrayList2<ElemInfo> backElems = new ArrayList2<>();
    ArrayList2<Point> platformUpPoints = new ArrayList2<>();
    ArrayList2<Point> platformDownPoints = new ArrayList2<>();
    /**
     * Param objects typed itemBox; removeItemsInside removes each one once a spawned ItemBox
     * covers it.
     */
    ArrayList2<SpriteHolder> itemBoxes = new ArrayList2<>();
    TileMap mapData;
    /**
     * Width and height come from the first tiled layer only, as tile size times cell count, and do
     * not include offsetX.
     */
    float mapWidth;
    float mapHeight;
    /**
     * Horizontal shift added to every x recorded from the map.
     */
    float offsetX;

    /**
     * All parsing happens here; construction throws a RuntimeException when the map has no tiled
     * layer that yields a width.
     */
    public StageBuilder(TileMap levelMap, float offsetX) {
        this.mapData = levelMap;
        this.offsetX = offsetX;
        loadMap(levelMap);
    }

    /**
     * Grows a rectangle from the zone cell (cellX, cellY). It first extends along the row while
     * cells hold the same zone, then extends down to the shortest matching column. It marks the
     * covered cells as used so recordLands skips them, and stores the result in pixels with
     * per-zone adjustments. A cell matches when its config is a StageZone whose param1 equals the
     * zone ordinal plus one.
     */
    private void recordLand(ZoneType zoneType, int cellX, int cellY, TiledLayer layer, Set<TiledLayer.Cell> usedCells) {
        LandElem landInfo = new LandElem();
        landInfo.type = zoneType;

        // extend to the right while the same zone continues
        int sizeX = 1;
        for (int x = cellX + 1; x < layer.getCols(); x++) {
            TiledLayer.Cell cell = layer.getCell(x, cellY);
            if (cell == null) {
                break;
            }

            MapTileConfig elemConfig = findElemType(cell.getTile().getId());
            if (elemConfig == null || elemConfig.getElement() != ElemCategory.StageZone
                    || elemConfig.getParam1() != zoneType.ordinal() + 1) {
                break;
            }
            sizeX++;
        }

        // shrink the height to the shortest column of the zone
        int sizeY = layer.getRows() - cellY;
        for (int x = cellX; x < cellX + sizeX; x++) {
            for (int y = cellY + 1; y < cellY + sizeY; y++) {
                TiledLayer.Cell cell = layer.getCell(x, y);
                if (cell == null) {
                    // Only ever shrinks: y - cellY is the number of matching cells above this one
                    // in the column.
                    if (sizeY > y - cellY) {
                        sizeY = y - cellY;
                    }
                    break;
                }

                MapTileConfig elemConfig = findElemType(cell.getTile().getId());
                if (elemConfig == null || elemConfig.getElement() != ElemCategory.StageZone
                        || elemConfig.getParam1() != zoneType.ordinal() + 1) {
                    if (sizeY > y - cellY) {
                        sizeY = y - cellY;
                    }
                    break;
                }
            }
        }

        // Every non-null cell inside the final rectangle is marked. Cells below the cut in taller
        // columns stay unmarked, so recordLands can start another rectangle there.
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                TiledLayer.Cell cell = layer.getCell(cellX + x, cellY + y);
                if (cell != null) {
                    usedCells.add(cell);
                }
            }
        }

        landInfo.width = sizeX * layer.getTileWidth();
        landInfo.height = sizeY * layer.getTileHeight();

        // Only x gets offsetX; y is the plain row position.
        landInfo.posX = cellX * layer.getTileWidth() + offsetX;
        landInfo.posY = cellY * layer.getTileHeight();
        // AirStageLand becomes a zero-height strip moved to posY plus the old height, 5 px in on
        // the left and 14 px narrower. Example: 3 cells of 48 px starting at column 2 with offsetX
        // 0 give x 101 and width 130.
        if (zoneType == ZoneType.AirStageLand) {
            landInfo.posY += landInfo.height;
            landInfo.height = 0;

            landInfo.posX += 5;
            landInfo.width -= 14;
        } else if (zoneType == ZoneType.SlowDownZone) {
            landInfo.posY += 24;
        } else if (zoneType == ZoneType.WaterZone) {
            landInfo.height += 15;
        } else if (zoneType == ZoneType.IceLand) {
            landInfo.height -= 19.8f;
        }else if (zoneType == ZoneType.WaterLandZone) {
            landInfo.height -= 20;
        }
        // Logs each rectangle through LandElem.toString.
        System.out.println("recordLand:" + landInfo);
        landRecords.add(landInfo);
    }

    /**
     * Picks the ActiveElem actor class from param1, a 1-based index into ElementType; a param1 of
     * 0 or past the enum size throws ArrayIndexOutOfBoundsException. Without a cached region it
     * builds a new one from the blank texture on every call. Unlisted ElementType values return
     * null, which makes createElem fall back to a plain static image body.
     */
    public static ObjectBase createActiveElem(World world, ElemInfo elemInfo) {
        ElementType elementType = ElementType.values()[elemInfo.elemType.getParam1() - 1];
        m_2 sourceRegion = elemRegions.get(elemInfo.elemType);
        if (sourceRegion == null) {
            sourceRegion = new m_2(ResourceManager.getBlankTexture());
            sourceRegion.r(55);
            sourceRegion.q(55);
        }
        switch (elementType) {
            case BigLeaf:
                return new LeafPlatform(world, sourceRegion);
            case FlyBlanket:
                return new PressSwitch(world, sourceRegion);
            case FlyWood:
                return new SinkingPlatform(world, sourceRegion);
            case WoodBox:
                return new BreakableWoodBox(world, sourceRegion);
            case WoodBucker:
                return new WoodBucket(world, sourceRegion);
            case SpiderWeb:
                return new SpiderWeb(world, sourceRegion);
            case Vives:
                return new VineSwing(world, sourceRegion);
            case RollStone:
                return new FallingStone(world, sourceRegion);
            case Coco:
                return new FallingTrap(world, sourceRegion);
            case Tortoise:
                return new MonkeyLeaf(world, sourceRegion);
            case PlatformUp:
                return new RisingPlatform(world, sourceRegion, true);
            case PlatformDown:
                return new RisingPlatform(world, sourceRegion, false);
            case JumpFlower:
                return new FlowerSpring(world, sourceRegion);
            case waterPillar:
                return new WaterFountain(world, sourceRegion);
            case FinishFlag:
                return new GoalFlag(world, sourceRegion);
            case Rocket:
                return new BonusPlatform(world, sourceRegion);
            case WaterGrass:
                return new GrassPatch(world, sourceRegion);
            case WaterGrass2:
                return new TimedHcItem(world, sourceRegion);
            case HorizonFlow:
                return new WaterFlowEmitter(world, sourceRegion);
            case VerticalFlow:
                return new WaterSpray(world, sourceRegion);
            case Ship:
                return new BoatBonus(world, sourceRegion);
            case JellyFish:
                return new SnowmanBouncer(world, sourceRegion);
            case Submarine:
                return new app.level2.BonusBox(world, sourceRegion);
            case SupplySmall:
                return new RandomItemBlock(world, sourceRegion, false);
            case SupplyLarge:
                return new RandomItemBlock(world, sourceRegion, true);
            case ItemBox:
                return new ItemBox(world, sourceRegion);
        }
        return null;
    }

    /**
     * Builds a collectable from a 1-based BananaType index with no ElemInfo, using the region of
     * the config loadRegions recorded for that kind. There is no blank-texture fallback here, and
     * HashMap returns null for a missing or null key, so the region is null when no loaded map
     * held that kind.
     */
    public static BonusBox createCollectItemType(World world, int type) {
        BananaType bc = BananaType.values()[type - 1];
        m_2 sourceRegion = elemRegions.get(collectItemTypes.get(bc));
        switch (bc) {
            case Banana:
                return new BananaBonus(world, sourceRegion);
            case BigBanana:
                return new BananaPeel(world, sourceRegion);
            case BananaLine:
                return new BananaRain(world, sourceRegion);
            case ColorfulBanana:
                return new ShieldGlow(world, sourceRegion);
            case SuperShield:
                return new Mushroom(world, sourceRegion);
            case Magnet:
                return new GlowStar(world, sourceRegion);
        }
        return null;
    }

    /**
     * Same kind-to-class mapping as createCollectItemType, but the kind and region come from the
     * element's own config, with the blank-texture fallback when no region is cached.
     */
    public static PhysicActor createCollectItem(World world, ElemInfo elemInfo) {
        BananaType bc = BananaType.values()[elemInfo.elemType.getParam1() - 1];
        m_2 sourceRegion = elemRegions.get(elemInfo.elemType);
        if (sourceRegion == null) {
            sourceRegion = new m_2(ResourceManager.getBlankTexture());
            sourceRegion.r(55);
            sourceRegion.q(55);
        }
        switch (bc) {
            case Banana:
                return new BananaBonus(world, sourceRegion);
            case BigBanana:
                return new BananaPeel(world, sourceRegion);
            case BananaLine:
                return new BananaRain(world, sourceRegion);
            case ColorfulBanana:
                return new ShieldGlow(world, sourceRegion);
            case SuperShield:
                return new Mushroom(world, sourceRegion);
            case Magnet:
                return new GlowStar(world, sourceRegion);
        }
        return null;
    }

    /**
     * Dispatches on the config's category; categories not handled here, and factories that return
     * null, end in the fallback static image body. The two branches place the actor differently.
     * The fallback adds both offsets to the position itself. A factory-made actor instead gets the
     * raw position and size, plus separate offsets through setOffset before initBody2.
     */
    public static PhysicActor createElem(World world,ActorGroup actorGroup, float offsetX,float offsetY, ElemInfo elemInfo) {
        MapTileConfig mapTileConfig = elemInfo.elemType;
        PhysicActor elemObj = null;
        switch (mapTileConfig.getElement()) {
            case Obstacles:
                elemObj = createObstacle(world, elemInfo);
                break;
            case ActiveElem:
                elemObj = createActiveElem(world, elemInfo);
                break;
            case CollectItems:
                elemObj = createCollectItem(world, elemInfo);
                break;
            case Monster:
                elemObj = createMonster(world, elemInfo);
                break;
        }

        if (elemObj == null) {
            // plain static body showing the tile image
            elemObj = new PhysicActor(world) {
                @Override
                public PhysicObjectType getActor() {
                    return PhysicObjectType.StagePhysic;
                }
            };
            // The fallback is sized from the cached image rather than from elemInfo width and
            // height; the box body is created from the final position and size.
            StageActor sprite = new ImageActor(elemRegions.get(mapTileConfig));
            elemObj.addActor(sprite);
            elemObj.setSize(sprite.getWidth(), sprite.getHeight());
            actorGroup.addActor(elemObj);
            elemObj.setPosition(elemInfo.posX + offsetX, elemInfo.posY + offsetY);
            elemObj.createBoxBody(elemObj.getX(), elemObj.getY(), elemObj.getWidth(), elemObj.getHeight());
            elemObj.getBody2().z(BodyDef.BodyType.StaticBody);
        } else {
            actorGroup.addActor(elemObj);
            // Factory actors take their position and size from the map data; offsets stay separate
            // and are handed over through setOffset before initBody2 builds the body.
            elemObj.setBoundsFromCorner(elemInfo.posX, elemInfo.posY, elemInfo.width, elemInfo.height);
            elemObj.setOffset(offsetX, offsetY);
            elemObj.initBody2();
        }

        return elemObj;
    }

    /**
     * Maps param1, a 1-based EnemyType index, to an enemy class. Some enemies take only the world;
     * the others also receive the cached region, which can be null because there is no fallback
     * here. Unlisted types return null.
     */
    public static WalkingEnemy createMonster(World world, ElemInfo elemInfo) {
        EnemyType extraType = EnemyType.values()[elemInfo.elemType.getParam1() - 1];
        switch (extraType) {
            case EatterFlower:
                return new EatableFlower(world);
            case Fish:
                return new SplashDropper(world, elemRegions.get(elemInfo.elemType));
            case Human:
                return new CavemanEnemy(world);
            case Spider:
                return new ZhizhuSpider(world);
            case Bird:
                return new BirdAttack(world);
            case Boar:
                return new BoarCharger(world);
            case CaveMan2:
               return new CavemanJumper(world);
            case Snake:
                return new SpineCharacter(world);
            case Tortoise2:
               return new SpineEggActor(world);
            case WCrab:
                return new PangxieEnemy(world, elemRegions.get(elemInfo.elemType));
            case WaterBomb:
                return new SpikeTrap(world, elemRegions.get(elemInfo.elemType));
            case WBubbleFish:
                return new BalloonGrow(world, elemRegions.get(elemInfo.elemType));
            case WEel:
                return new ElectricBarrier(world, elemRegions.get(elemInfo.elemType));
            case WStoneBird:
                return new BirdFlyer(world, elemRegions.get(elemInfo.elemType));
            case WSeaBird:
                return new RisingBird(world, elemRegions.get(elemInfo.elemType));
            case WStarFish:
                return new RingSpawner(world, elemRegions.get(elemInfo.elemType), true);
            case WJellyfish:
                return new SpawnMonster(world, elemRegions.get(elemInfo.elemType), true);
            case WOctopus:
                return new ZyOscillator(world, elemRegions.get(elemInfo.elemType));
            case WSeaUrchin:
                return new FallingEgg(world, elemRegions.get(elemInfo.elemType));
            case WFish1:
                return new FishLeft(world, elemRegions.get(elemInfo.elemType));
            case WFish2:
                return new FishLeftFast(world, elemRegions.get(elemInfo.elemType));
            case WFish3:
                return new FishRight(world, elemRegions.get(elemInfo.elemType));
            case WFish4:
                return new LongFishRight(world, elemRegions.get(elemInfo.elemType));
            case WFish5:
                return new FishPatrolLeft(world, elemRegions.get(elemInfo.elemType));
            case WFish6:
                return new FishPatrolRight(world, elemRegions.get(elemInfo.elemType));
            case WFish7:
                return new FishShuttle(world, elemRegions.get(elemInfo.elemType));
            case WFish8:
                return new FishSwing(world, elemRegions.get(elemInfo.elemType));
        }
        return null;
    }

    /**
     * Same pattern for Obstacles: 1-based ObstacleType index, blank-texture fallback region, and
     * null for unlisted types.
     */
    public static PhysicActor createObstacle(World world, ElemInfo elemInfo) {
        ObstacleType extraType = ObstacleType.values()[elemInfo.elemType.getParam1() - 1];
        m_2 sourceRegion = elemRegions.get(elemInfo.elemType);
        if (sourceRegion == null) {
            sourceRegion = new m_2(ResourceManager.getBlankTexture());
            sourceRegion.r(55);
            sourceRegion.q(55);
        }
        switch (extraType) {
            case BigStonePlatform:
                return new StoneLevelOne(world, sourceRegion);
            case StonePillar:
                return new WideObstacle(world, sourceRegion);
            case WoodPillar:
                return new WoodPostObstacle(world, sourceRegion);
            case BoxStone:
                return new DoubleBlockObstacle(world, sourceRegion);
            case CampFire:
                return new FlameSprite(world, sourceRegion);
        }
        return null;
    }

    /**
     * Looks the tile id up in the MapTileConfig table from ConfigManager; null means the tile is
     * not a level element, and every caller then skips the cell.
     */
    private static MapTileConfig findElemType(int tileId) {
        Map<Integer, MapTileConfig> elemMap = ConfigManager.getConfigs(MapTileConfig.class);
        if (elemMap.containsKey(tileId)) {
            return elemMap.get(tileId);
        }
        return null;
    }

    /**
     * Turns one cell into an ElemInfo, or null for an empty cell or a tile without config.
     * Position and size use a fixed 48-pixel cell rather than the layer's tile size, and width and
     * height come from the config in cells. Example: cell (3, 2) holding a 2x1 element with
     * offsetX 100 gives x 244, y 96, width 96 and height 48.
     */
    public static ElemInfo readElemData(TiledLayer layer, int cellX, int cellY, float offsetX) {
        TiledLayer.Cell cell = layer.getCell(cellX, cellY);
        Tile tile = cell != null ? cell.getTile() : null;
        if (tile == null) {
            return null;
        }

        float x = cellX * 48;
        float y = cellY * 48;
        MapTileConfig elemConf = findElemType(tile.getId());
        if (elemConf == null) {
            return null;
        }

        ElemInfo elemInfo = new ElemInfo();
        elemInfo.posX = x + offsetX;
        elemInfo.posY = y;
        elemInfo.width = (elemConf.getWidth()) * 48;
        elemInfo.height = (elemConf.getHeight()) * 48;
        elemInfo.elemType = elemConf;
        return elemInfo;
    }

    /**
     * Returns the shared static map itself, so a caller's changes reach every factory.
     */
    public static Map<MapTileConfig, m_2> getRegions() {
        return elemRegions;
    }

    /**
     * Caches one region per element config from all tile groups of the map; a config already
     * cached from an earlier map keeps its first region. For collectables it also records the
     * config per BananaType and remembers the plain banana config.
     */
    private void loadRegions(TileMap mapData) {
        for (TileGroup tileGroup : mapData.getGroups()) {
            for (Tile tile : tileGroup) {
                MapTileConfig elemConf = findElemType(tile.getId());
                if (elemConf != null && !elemRegions.containsKey(elemConf)) {
                    // the tile image is anchored at its bottom cell, grow it upwards to the element size
                    m_2 sourceRegion = tile.getRegion();
                    int sourceX = sourceRegion.d();
                    int sourceY = sourceRegion.e();

                    int sourceW = elemConf.getWidth() * 48;
                    int sourceH = elemConf.getHeight() * 48;
                    // Example: an element 3 cells high gives sourceH 144, so the start moves by
                    // 144 - 48 = 96 pixels and the region covers the tile's own cell plus two
                    // more.
                    sourceY = sourceY - sourceH + 48;
                    sourceRegion = new m_2(sourceRegion.f(), sourceX, sourceY, sourceW, sourceH);
                    elemRegions.put(elemConf, sourceRegion);
                    if (elemConf.getElement() == ElemCategory.CollectItems) {
                        BananaType bt = BananaType.values()[elemConf.getParam1() - 1];
                        collectItemTypes.put(bt, elemConf);
                        if (bt == BananaType.Banana) {
                            bananaElem = elemConf;

                            sourceRegion.s(sourceRegion.d() + 2);
                            sourceRegion.r(sourceRegion.c() - 1);
                        }
                    } else if (elemConf.getElement() == ElemCategory.ActiveElem) {
                        ElementType et = ElementType.values()[elemConf.getParam1() - 1];
                        et.ordinal();
                    }
                }
            }
        }
    }

    /**
     * Order matters. Regions are cached before anything reads elemRegions, and the size is taken
     * before land and elements are read. Only the first TiledLayer sets mapWidth and mapHeight;
     * the loop stops there.
     */
    private void loadMap(TileMap mapData) {
        this.loadRegions(mapData);
        for (LevelLayer layer : mapData.getLayers()) {
            if (!(layer instanceof TiledLayer)) {
                continue;
            }

            TiledLayer tiledLayer = (TiledLayer) layer;
            int cols = tiledLayer.getCols();
            int rows = tiledLayer.getRows();
            mapWidth = tiledLayer.getTileWidth() * cols;
            mapHeight = tiledLayer.getTileHeight() * rows;
            break;
        }
        if (mapWidth == 0) {
            throw new RuntimeException("地图配置错误！！ 没有TiledLayer!无法获取地图宽度！");
        }

        // Land layers are looked up by the names land1, land2 and land3; a missing name is
        // skipped, and each found layer is cast to TiledLayer.
        for (int i = 1; i < 4; i++) {
            TiledLayer landLayer = (TiledLayer) mapData.getLayers().get(ParseUtils.format("land%d", i));
            if (landLayer != null) {
                recordLands(landLayer);
            }
        }

        // Element layers are hidden after reading, so their tiles are not drawn next to the actors
        // spawnAll creates from them.
        TiledLayer elemLayer = (TiledLayer) mapData.getLayers().get("elem");
        if (elemLayer != null) {
            collectElems(elemLayer, false);
            elemLayer.setVisible(false);
        }

        TiledLayer elemBackLayer = (TiledLayer) mapData.getLayers().get("elemBack");
        if (elemBackLayer != null) {
            collectElems(elemBackLayer, true);
            elemBackLayer.setVisible(false);
        }

        // The param layer may be any LevelLayer; only its objects are read.
        LevelLayer paramLayer = mapData.getLayers().get("param");
        if (paramLayer != null) {
            loadParams(paramLayer);
        }
    }

    /**
     * Scans row by row from left to right, so the first cell found for a zone is its top-left
     * corner. Cells claimed by an earlier rectangle are skipped, and tiles that are not StageZone
     * are ignored.
     */
    private void recordLands(TiledLayer landLayer) {
        Set<TiledLayer.Cell> usedCells = new HashSet<>();
        // exit when the application runs under another package name
        try {
            String name = (String) Reflect.getMethod(AppContext.app.getClass(), "getPackageName").invoke(AppContext.app);
            if (!name.equals("com.example.game")) {
                AppContext.app.exit();
            }
        } catch (Exception ee) {
            AppContext.app.exit();
        }
        for (int row = 0; row < landLayer.getRows(); row++) {
            for (int col = 0; col < landLayer.getCols(); col++) {
                TiledLayer.Cell cell = landLayer.getCell(col, row);
                if (cell == null || usedCells.contains(cell)) {
                    continue;
                }
                MapTileConfig tmpConf = findElemType(cell.getTile().getId());
                if (tmpConf != null && tmpConf.getElement() == ElemCategory.StageZone) {
                    // The ZoneType is chosen by param1, counted from 1.
                    recordLand(ZoneType.values()[tmpConf.getParam1() - 1], col, row, landLayer, usedCells);
                }
            }
        }
    }

    /**
     * Sorts param objects by their type string. Objects of the five handled types are cast to
     * SpriteHolder, and other types are ignored. Every x gets offsetX; y is taken unchanged.
     */
    private void loadParams(LevelLayer paramLayer) {
        for (LevelObject mapObj : paramLayer.getObjects()) {
            if ("turnback".equals(mapObj.getType())) {
                SpriteHolder tmpSpr = (SpriteHolder) mapObj;
                LandElem landInfo = new LandElem();
                // No zone type here; toString prints it as null.
                landInfo.type = null;

                landInfo.posX = tmpSpr.getSprite().posX + offsetX;
                landInfo.posY = tmpSpr.getSprite().posY;
                landInfo.width = tmpSpr.getSprite().width;
                landInfo.height = tmpSpr.getSprite().height;

                turnbackRecords.add(landInfo);
            } else if ("revive".equals(mapObj.getType())) {
                SpriteHolder tmpSpr = (SpriteHolder) mapObj;
                Point tmpPoint = new Point(tmpSpr.getSprite().posX + offsetX, tmpSpr.getSprite().posY);

                // keep revive points sorted by x
                int targetIndex = -1;
                // Inserts before the first point with a larger x, or appends. Equal x values keep
                // their reading order. Example: points read at x 300, 100, 200 end up as 100, 200,
                // 300.
                for (int i = 0; i < reviveRecords.size; i++) {
                    if (tmpPoint.x < reviveRecords.get(i).x) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex < 0) {
                    reviveRecords.add(tmpPoint);
                } else {
                    reviveRecords.insert(targetIndex, tmpPoint);
                }
            } else if ("platform_up".equals(mapObj.getType())) {
                SpriteHolder tmpSpr = (SpriteHolder) mapObj;
                Point tmpPoint = new Point(tmpSpr.getSprite().posX + offsetX, tmpSpr.getSprite().posY);
                platformUpPoints.add(tmpPoint);
            } else if ("platform_down".equals(mapObj.getType())) {
                SpriteHolder tmpSpr = (SpriteHolder) mapObj;
                Point tmpPoint = new Point(tmpSpr.getSprite().posX + offsetX, tmpSpr.getSprite().posY);
                platformDownPoints.add(tmpPoint);
            } else if ("itemBox".equals(mapObj.getType())) {
                // The whole object is kept, because removeItemsInside later reads its position and
                // val property.
                itemBoxes.add((SpriteHolder) mapObj);
            }
        }
    }

    /**
     * front true goes to frontElems, false to backElems.
     */
    private void addElem(ElemInfo elemInfo, boolean front) {
        if (front) {
            frontElems.add(elemInfo);
        } else {
            backElems.add(elemInfo);
        }
    }

    /**
     * readElemData runs for every cell, so each configured cell yields its own element at that
     * cell's position.
     */
    private void collectElems(TiledLayer elemLayer, boolean front) {
        for (int row = 0; row < elemLayer.getRows(); row++) {
            for (int col = 0; col < elemLayer.getCols(); col++) {
                ElemInfo elemInfo = readElemData(elemLayer, col, row, offsetX);
                if (elemInfo != null) {
                    addElem(elemInfo, front);
                }
            }
        }
    }

    /**
     * Handles every param item box whose position, plus offsetX, lies inside the element
     * rectangle. Each such box is removed from itemBoxes so no later ItemBox claims it. Its val
     * property, split into ints by ParseUtils with the pattern [,], is passed to setItems.
     */
    private void removeItemsInside(ItemBox itemBox, ElemInfo elemInfo) {
        for (int i = 0; i < itemBoxes.size; i++) {
            SpriteHolder box = itemBoxes.get(i);
            if (EntityRegistry.RectOverlap.containsPoint(box.getSprite().posX + offsetX, box.getSprite().posY, elemInfo.posX, elemInfo.posY, elemInfo.width, elemInfo.height)) {
                itemBoxes.removeAt(i);
                // Steps back after removeAt, so the entry shifted into index i is checked as well.
                i--;

                itemBox.setItems(ParseUtils.splitToInts(box.getProperties().getProperty("val", String.class), "[,]"));
            }
        }
    }

    /**
     * Creates actors in a fixed order: frontElems, backElems, then rising and then sinking
     * elevator platforms. The offsets given here come on top of the offsetX already stored in the
     * recorded positions. ItemBoxes claim their contents from itemBoxes, so a second call finds
     * the claimed boxes gone.
     */
    public void spawnAll(World world, ActorGroup actorGroup, float offsetX, float offsetY) {
        for (ElemInfo elemInfo : frontElems) {
            StageActor actor=createElem(world, actorGroup, offsetX, offsetY, elemInfo);
            // Only actors from frontElems get z index 0; actors from backElems keep the order in
            // which they were added.
            actor.setZIndex(0);
            if (actor instanceof ItemBox) {
                removeItemsInside((ItemBox) actor, elemInfo);
            }
        }

        for (ElemInfo elemInfo : backElems) {
            PhysicActor actor=createElem(world, actorGroup, offsetX, offsetY, elemInfo);
            if (actor instanceof ItemBox) {
                removeItemsInside((ItemBox) actor, elemInfo);
            }
        }

        for (Point tmpPoint : platformUpPoints) {
            ElevatorPlatform platform = new ElevatorPlatform(world, true);
            // Platform points already include the constructor's offsetX. Unlike createElem, the
            // body is initialised before the platform joins the group.
            platform.place(tmpPoint.x + offsetX, tmpPoint.y + offsetY, 1);
            platform.initBody2();
            actorGroup.addActor(platform);
        }

        for (Point tmpPoint : platformDownPoints) {
            ElevatorPlatform platform = new ElevatorPlatform(world, false);
            platform.place(tmpPoint.x + offsetX, tmpPoint.y + offsetY, 1);
            platform.initBody2();
            actorGroup.addActor(platform);
        }
    }

    /**
     * Returns the stored list itself, not a copy; the same holds for the other list getters.
     */
    public ArrayList2<LandElem> getLandRecords() {
        return landRecords;
    }

    public float getMapHeight() {
        return mapHeight;
    }

    public float getMapWidth() {
        return mapWidth;
    }

    public ArrayList2<LandElem> getTurnbackRecords() {
        return turnbackRecords;
    }

    public ArrayList2<Point> getReviveRecords() {
        return reviveRecords;
    }

    public TileMap getMapData() {
        return mapData;
    }

}
