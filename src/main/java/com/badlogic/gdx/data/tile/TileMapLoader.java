/*
 * Reads a tiled map into stage data, then later builds physics actors from that data. The
 * constructor stores the map and offset and runs loadMap. loadMap fills a static sprite cache from
 * the tilesets and merges zone tiles in layers land1 to land3 into LandZone rectangles. It also
 * records element tiles from the elem and elemBack layers, and reads named objects in the param
 * layer as turn-back zones, sorted revive points, elevator points and item box data. spawnAll
 * passes the recorded elements to static factories, which pick a concrete class from a config's
 * 1-based param1. The sprite cache and bonus map are static, so every loader shares them.
 */
package com.badlogic.gdx.data.tile;

import com.badlogic.gdx.actor.common.responsive.WoodBox;
import com.badlogic.gdx.actor.common.responsive.WoodBucket;
import com.badlogic.gdx.actor.common.responsive.Signboard;
import com.badlogic.gdx.actor.common.responsive.ResponsiveActor;
import com.badlogic.gdx.actor.common.responsive.CircleBonus;
import com.badlogic.gdx.actor.common.responsive.StoneDropper;
import com.badlogic.gdx.actor.common.responsive.BoatBonus;
import com.badlogic.gdx.actor.common.responsive.SpiderWeb;
import com.badlogic.gdx.actor.common.responsive.MonkeyLeaf;
import com.badlogic.gdx.actor.common.responsive.EguiEnemy;
import com.badlogic.gdx.actor.common.responsive.MovingPlatform;
import com.badlogic.gdx.actor.common.responsive.SwingVine;
import com.badlogic.gdx.actor.common.responsive.WaterBubbleSpawner;
import com.badlogic.gdx.actor.common.responsive.WaterBubbleLauncher;
import com.badlogic.gdx.actor.common.responsive.GrassCollectible;
import com.badlogic.gdx.actor.common.responsive.TriggerActor;
import com.badlogic.gdx.actor.common.responsive.SnowmanActor;
import com.badlogic.gdx.actor.common.responsive.WaterSurfaceActor;
import com.badlogic.gdx.actor.common.responsive.LeafPlatform;
import com.badlogic.gdx.actor.common.responsive.TriggeredPlatform;
import com.badlogic.gdx.actor.common.responsive.FlagPole;
import com.badlogic.gdx.actor.common.responsive.FireTorch;
import com.badlogic.gdx.actor.common.responsive.SlowPlatform;
import com.badlogic.gdx.actor.common.responsive.ItemBox;
import com.badlogic.gdx.actor.common.responsive.SnowmanFlower;
import com.badlogic.gdx.actor.common.responsive.LargeBonus;
import com.badlogic.gdx.actor.common.responsive.FallingBonus;
import com.badlogic.gdx.actor.common.responsive.ElevatorPlatform;
import com.badlogic.gdx.actor.gameplay.BonusItem;
import com.badlogic.gdx.actor.gameplay.PatrolEnemy;
import com.badlogic.gdx.actor.gameplay.PhysicActor;
import com.badlogic.gdx.actor.gameplay.bonus.BananaBonus;
import com.badlogic.gdx.actor.gameplay.bonus.BananaRowBonus;
import com.badlogic.gdx.actor.gameplay.bonus.BananaPeelBonus;
import com.badlogic.gdx.actor.gameplay.bonus.MushroomBonus;
import com.badlogic.gdx.actor.gameplay.bonus.FlashBonus;
import com.badlogic.gdx.actor.gameplay.bonus.ShieldBonus;
import com.badlogic.gdx.actor.gameplay.enemy.FishEnemyRight;
import com.badlogic.gdx.actor.gameplay.enemy.PacingEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.ElectricManEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.TrapTriggerEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.FallingEggEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.SwarmEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.BirdEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.BoarEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.PufferEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.CavemanEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.YerenChaseEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.CrabEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.PlantEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.SplashShakeEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.WaveEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.PulseEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.PipeEnterEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.SpiderDropEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.BirdBombEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.BirdEnemy2;
import com.badlogic.gdx.actor.gameplay.enemy.SlowLeftEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.FastLeftEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.SlowRightEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.FastRightEnemy;
import com.badlogic.gdx.actor.gameplay.enemy.FishEnemyLeft;
import com.badlogic.gdx.actor.gameplay.enemy.ShuttleEnemy;
import com.badlogic.gdx.actor.gameplay.obstacles.StonePileObstacle;
import com.badlogic.gdx.actor.gameplay.obstacles.CrateObstacle;
import com.badlogic.gdx.actor.gameplay.obstacles.TallObstacle;
import com.badlogic.gdx.actor.gameplay.obstacles.WoodBlockObstacle;
import com.badlogic.gdx.config.TiledElemConfig;
import com.badlogic.gdx.data.types.CollectibleType;
import com.badlogic.gdx.data.types.ElemType;
import com.badlogic.gdx.data.types.EnemyType;
import com.badlogic.gdx.data.types.ObstacleType;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.StaticObjectType;
import com.badlogic.gdx.data.types.ZoneType;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.listener.Listenable;
import com.badlogic.gdx.manager.ConfigManager;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.ParseUtils;
import com.badlogic.gdx.utils.reflect.ClassReflection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TileMapLoader {
    /**
     * Set by loadSprites when a CollectItems config maps to CollectibleType.Banana; it stays null
     * until a map holding such a tile has been loaded.
     */
    public static TiledElemConfig bananaConfig = null;
    /**
     * Keyed by config and filled at most once per config, shared by all loaders; the factories and
     * createElement's fallback Image read their regions from here.
     */
    private static final Map<TiledElemConfig, TextureRegion> spriteCache = new HashMap<>();
    /**
     * Lets createBonus find a sprite from a collectible type alone; holds the first config cached
     * for each type, because loadSprites skips configs already in spriteCache.
     */
    private static final Map<CollectibleType, TiledElemConfig> bonusConfigs = new HashMap<>();

    /**
     * Set from the first tile layer in loadMap; a mapWidth still 0 after that makes loadMap throw.
     */
    float mapWidth, mapHeight;
    /**
     * Added to the x of every zone, element and object point this loader records; y values get no
     * offset.
     */
    float offsetX;
    /**
     * Filled by recordLand, one rectangle per merged block of zone tiles.
     */
    com.badlogic.gdx.utils.Array<LandZone> landZones = new com.badlogic.gdx.utils.Array<>();
    /**
     * Rectangles from turnback objects; their type is left null.
     */
    com.badlogic.gdx.utils.Array<LandZone> turnBackZones = new com.badlogic.gdx.utils.Array<>();
    /**
     * Kept in ascending x order by readObjects.
     */
    com.badlogic.gdx.utils.Array<Vector2> reviveZones = new com.badlogic.gdx.utils.Array<>();
    com.badlogic.gdx.utils.Array<LandElemConfig> backElements = new com.badlogic.gdx.utils.Array<>();
    com.badlogic.gdx.utils.Array<LandElemConfig> frontElements = new com.badlogic.gdx.utils.Array<>();
    com.badlogic.gdx.utils.Array<Vector2> upPlatforms = new com.badlogic.gdx.utils.Array<>();
    com.badlogic.gdx.utils.Array<Vector2> downPlatforms = new com.badlogic.gdx.utils.Array<>();
    /**
     * Raw itemBox objects; applyItemValue removes each one it matches, so this list shrinks during
     * spawnAll.
     */
    com.badlogic.gdx.utils.Array<RectangleMapObject> itemBoxObjects = new com.badlogic.gdx.utils.Array<>();
    TiledMap map;
    /**
     * All loading happens inside the constructor, so the getters are ready as soon as it returns
     * and spawnAll can be called.
     */
    public TileMapLoader(TiledMap map, float offsetX) {
        this.map = map;
        this.offsetX = offsetX;
        loadMap(map);
    }

    // Merges the block of matching zone tiles starting at (tileX, tileY) into one zone
    private void recordLand(ZoneType type, int tileX, int tileY, TiledMapTileLayer layer, Set<TiledMapTileLayer.Cell> exceptCells){
        // zone.type is the ZoneType whose ordinal+1 every merged tile's param1 must equal.
        LandZone zone = new LandZone();
        zone.type = type;

        // Both counts include the origin tile, so a lone matching tile gives a 1 by 1 zone.
        int tw = 1, th = 1;

        // Width is measured only along row tileY: sx walks right while each cell is a StageZone of
        // the same type. Example: origin at x=3, matching cells at 4 and 5 and an empty cell at 6
        // give tw=3.
        int sx = tileX+1;
        while(sx<layer.t()){
            TiledMapTileLayer.Cell Cell = layer.p(sx,tileY);
            if(Cell==null){
                break;
            }
            TiledElemConfig elemConfig = findConfig(Cell.d().getId());
            if(elemConfig == null || elemConfig.getElemType()!= ElemType.StageZone || elemConfig.getParam1()!=type.ordinal()+1){
                break;
            }
            tw++;
            sx++;
        }
        // th starts at layer.q() - tileY as an upper bound. Each column of the row run then trims
        // it to the first empty or non-matching cell at higher y, so the zone is the largest full
        // rectangle. Example: tileY=2 and q()=10 give th=8; a gap at y=5 in any column makes th=3.
        th = layer.q() - tileY;
        for(int x=tileX;x<tileX+tw;x++){
            int y = tileY + 1;
            while (y<tileY+th){
                TiledMapTileLayer.Cell tileCell = layer.p(x,y);
                if(tileCell==null){
                    // Only shrinks th, so a taller column cannot undo a limit set by a shorter
                    // one.
                    if(th>y-tileY){
                        th = y-tileY;
                    }
                    break;
                }else{
                    TiledElemConfig elCfg = findConfig(tileCell.d().getId());
                    if(elCfg == null || elCfg.getElemType()!=ElemType.StageZone || elCfg.getParam1()!= type.ordinal()+1){
                        if(th>y-tileY){
                            th = y-tileY;
                        }
                        break;
                    }
                }
                y++;
            }
        }

        // After trimming, every cell in the rectangle matches. Marking them all stops
        // scanLandLayer from starting another zone at a tile already merged into this one.
        for(int i=0;i<tw;i++){
            for(int j=0;j<th;j++){
                TiledMapTileLayer.Cell cell = layer.p(tileX+i,tileY+j);
                if(cell!=null){
                    exceptCells.add(cell);
                }
            }
        }
        // Pixel size and position come from the tile counts times layer.s() and layer.r(); only x
        // gets offsetX.
        zone.width = tw * layer.s();
        zone.height = th * layer.r();
        zone.x = tileX * layer.s() + offsetX;
        zone.y = tileY * layer.r();
        // AirStageLand becomes a zero-height line on the rectangle's top edge. It is inset 5 on
        // the left, and its width shrinks by 14, so the right end moves in by 9. Example: x=0 and
        // width 96 become x=5 and width 82.
        if(type== ZoneType.AirStageLand){
            zone.y = zone.y + zone.height;
            zone.height = 0;
            zone.x += 5;
            zone.width -= 14;
        }else if(type==ZoneType.SlowDownZone){
            // SlowDownZone keeps its height but is raised by 24. The other listed types only
            // change height: water grows by 15, ice loses 19.8 and water land loses 20.
            zone.y+=24+0;
        }else if(type==ZoneType.WaterZone){
            zone.height+=15;
        }else if(type==ZoneType.IceLand){
            zone.height-=19.8F;
        }else if(type==ZoneType.WaterLandZone){
            zone.height-=20;
        }

        // Logs every recorded zone to standard output.
        System.out.println("recordLand:"+zone);
        landZones.a(zone);
    }

    /**
     * Picks a ResponsiveActor class from ObstacleType.values()[param1-1]. A param1 of 0 or past
     * the enum length throws ArrayIndexOutOfBoundsException. Types not in the switch return null,
     * which createElement turns into a plain static actor.
     */
    public static ResponsiveActor createActiveElem(World world, LandElemConfig elemConfig){
        ObstacleType type = ObstacleType.values()[elemConfig.config.getParam1()-1];
        TextureRegion bg = spriteCache.get(elemConfig.config);

        // A config with no cached sprite gets a region of the blank texture, with r(55) and q(55)
        // applied, so constructors never receive null here.
        if(bg==null){
            bg = new TextureRegion(ResourceManager.getBlankTexture());
            bg.r(55); bg.q(55);
        }
        ResponsiveActor elem = null;
        switch (type) {
            case BigLeaf:
                elem = new LeafPlatform(world, bg);
                break;
            case Vives:
                elem = new SwingVine(world, bg);
                break;
            case RollStone:
                elem = new StoneDropper(world, bg);
                break;
            case waterPillar:
                elem = new WaterSurfaceActor(world, bg);
                break;
            case Tortoise:
                elem = new MonkeyLeaf(world, bg);
                break;
            case JumpFlower:
                elem = new SnowmanFlower(world, bg);
                break;
            case Ship:
                elem = new BoatBonus(world,bg);
                break;
            case Rocket:
                elem = new CircleBonus(world,bg);
                break;
            case SpiderWeb:
                elem = new SpiderWeb(world,bg);
                break;
            case Coco:
                elem = new TriggeredPlatform(world,bg);
                break;
            case WaterGrass:
                elem = new GrassCollectible(world,bg);
                break;
            case WaterGrass2:
                elem = new TriggerActor(world,bg);
                break;
            case ItemBox:
                elem = new ItemBox(world, bg);
                break;
            case HorizonFlow:
                elem = new WaterBubbleSpawner(world, bg);
                break;
            case VerticalFlow:
                elem = new WaterBubbleLauncher(world, bg);
                break;
            case FlyWood:
                elem = new SlowPlatform(world, bg);
                break;
            case FinishFlag:
                elem = new FlagPole(world, bg);
                break;
            case PlatformDown:
                // Both platform types share MovingPlatform; the boolean is true for PlatformUp and
                // false for PlatformDown.
                elem = new MovingPlatform(world, bg, false);
                break;
            case PlatformUp:
                elem = new MovingPlatform(world,bg,true);
                break;
            case FlyBlanket:
                elem = new Signboard(world, bg);
                break;
            case JellyFish:
                elem = new SnowmanActor(world,bg);
                break;
            case SupplySmall:
                // SupplySmall and SupplyLarge share FallingBonus, told apart only by the boolean.
                elem = new FallingBonus(world,bg,false);
                break;
            case SupplyLarge:
                elem = new FallingBonus(world,bg,true);
                break;
            case WoodBucker:
                elem = new WoodBucket(world,bg);
                break;
            case WoodBox:
                elem = new WoodBox(world,bg);
                break;
            case Submarine:
                elem = new LargeBonus(world,bg);
                break;
        }
        return elem;
    }

    /**
     * Takes a raw 1-based collectible index, not a map element. The sprite is found through
     * bonusConfigs, so it is null when no loaded map has a tile of that type, and null is passed
     * on, because this path has no blank fallback.
     */
    public static BonusItem createBonus(World world, int collectPropType){
        CollectibleType type = CollectibleType.values()[collectPropType-1];
        TextureRegion bg = spriteCache.get(bonusConfigs.get(type));
        BonusItem item = null;
        switch (type) {
            case ColorfulBanana:
                item = new ShieldBonus(world, bg);
                break;
            case BigBanana:
                item = new BananaPeelBonus(world, bg);
                break;
            case SuperShield:
                item = new MushroomBonus(world, bg);
                break;
            case Banana:
                item = new BananaBonus(world,bg);
                break;
            case BananaLine:
                item = new BananaRowBonus(world, bg);
                break;
            case Magnet:
                item = new FlashBonus(world, bg);
                break;
        }
        return item;
    }

    /**
     * Uses the same type-to-class mapping as createBonus, but takes the sprite from the element's
     * own config and falls back to the blank region.
     */
    public static PhysicActor createCollectItem(World world, LandElemConfig elemConfig){
        CollectibleType type = CollectibleType.values()[elemConfig.config.getParam1()-1];
        TextureRegion bg = spriteCache.get(elemConfig.config);
        if(bg==null){
            bg = new TextureRegion(ResourceManager.getBlankTexture());
            bg.r(55); bg.q(55);
        }
        BonusItem item = null;
        switch (type) {
            case ColorfulBanana:
                item = new ShieldBonus(world, bg);
                break;
            case BigBanana:
                item = new BananaPeelBonus(world, bg);
                break;
            case SuperShield:
                item = new MushroomBonus(world, bg);
                break;
            case Banana:
                item = new BananaBonus(world,bg);
                break;
            case BananaLine:
                item = new BananaRowBonus(world, bg);
                break;
            case Magnet:
                item = new FlashBonus(world, bg);
                break;
        }
        return item;
    }
    /**
     * Dispatches on element type. StageZone and any other type without a case, plus any factory
     * returning null, take the fallback branch, so this method never returns null.
     */
    public static PhysicActor createElement(World world, Group stage, float offsetX, float offsetY, LandElemConfig landElem){
        TiledElemConfig config = landElem.config;
        PhysicActor actor = null;
        switch (config.getElemType()){
            case Obstacles:
                actor = createObstacle(world, landElem);
                break;
            case Monster:
                actor = createEnemy(world, landElem);
                break;
            case CollectItems:
                actor = createCollectItem(world, landElem);
                break;
            case ActiveElem:
                actor = createActiveElem(world, landElem);
                break;
        }
        if(actor==null){
            // Unknown element: plain static body showing the tile image
            actor = new PhysicActor(world) {
                @Override
                public PhysicType getCategory() {
                    return PhysicType.StagePhysic;
                }
            };
            // The fallback is sized from the cached region and placed at the element position plus
            // the offsets. A box fixture is made from its current bounds, and its body is made
            // static.
            Actor actElem = new Image(spriteCache.get(config));
            actor.E1(actElem);
            actor.r1(actElem.E0(), actElem.s0());
            stage.E1(actor);
            actor.k1(landElem.x + offsetX, landElem.y + offsetY);
            actor.addBoxFixture(actor.F0(), actor.H0(), actor.E0(), actor.s0());
            actor.getBody().z(BodyDef.BodyType.StaticBody);
        }else{
            // Non-fallback actors are added to the stage first, then centred in the element
            // rectangle. The offsets go to S0, and initBody2 runs last, after position and offset
            // are set.
            stage.E1(actor);
            actor.setCenteredPosition(landElem.x, landElem.y,landElem.width, landElem.height);
            actor.S0(offsetX,offsetY);
            actor.initBody2();
        }
        return actor;
    }

    /**
     * Maps EnemyType.values()[param1-1] to a PatrolEnemy. The first five types and Tortoise2,
     * Snake and CaveMan2 take no sprite. The rest take the cached sprite as found, which can be
     * null. Types without a case return null.
     */
    public static PatrolEnemy createEnemy(World world, LandElemConfig elemConfig){
        EnemyType type = EnemyType.values()[elemConfig.config.getParam1()-1];
        PatrolEnemy enemy = null;
        switch (type) {
            case Human:
                enemy = new CavemanEnemy(world);
                break;
            case Bird:
                enemy = new BirdEnemy(world);
                break;
            case Spider:
                enemy = new SpiderDropEnemy(world);
                break;
            case EatterFlower:
                enemy = new PlantEnemy(world);
                break;
            case Boar:
                enemy = new BoarEnemy(world);
                break;
            case Fish:
                // Fish returns straight away; its SplashShakeEnemy is typed only as a
                // PhysicActor-compatible return of this method.
                return new SplashShakeEnemy(world, spriteCache.get(elemConfig.config));
            case Tortoise2:
                enemy = new EguiEnemy(world);
                break;
            case Snake:
                enemy = new PipeEnterEnemy(world);
                break;
            case CaveMan2:
                enemy = new YerenChaseEnemy(world);
                break;
            case WSeaUrchin:
                enemy = new FallingEggEnemy(world, spriteCache.get(elemConfig.config));
                break;
            case WStarFish:
                enemy = new SwarmEnemy(world, spriteCache.get(elemConfig.config), true);
                break;
            case WaterBomb:
                enemy = new TrapTriggerEnemy(world, spriteCache.get(elemConfig.config));
                break;
            case WEel:
                enemy = new ElectricManEnemy(world, spriteCache.get(elemConfig.config));
                break;
            case WSeaBird:
                enemy = new BirdEnemy2(world, spriteCache.get(elemConfig.config));
                break;
            case WStoneBird:
                enemy = new BirdBombEnemy(world, spriteCache.get(elemConfig.config));
                break;
            case WOctopus:
                enemy = new PulseEnemy(world, spriteCache.get(elemConfig.config));
                break;
            case WCrab:
                enemy = new CrabEnemy(world, spriteCache.get(elemConfig.config));
                break;
            case WFish1:
                enemy = new SlowLeftEnemy(world,spriteCache.get(elemConfig.config));
                break;
            case WFish2:
                enemy = new FastLeftEnemy(world,spriteCache.get(elemConfig.config));
                break;
            case WFish3:
                enemy = new SlowRightEnemy(world,spriteCache.get(elemConfig.config));
                break;
            case WFish4:
                enemy = new FastRightEnemy(world,spriteCache.get(elemConfig.config));
                break;
            case WFish5:
                enemy = new FishEnemyLeft(world,spriteCache.get(elemConfig.config));
                break;
            case WBubbleFish:
                enemy = new PufferEnemy(world, spriteCache.get(elemConfig.config));
                break;
            case WFish6:
                enemy = new FishEnemyRight(world,spriteCache.get(elemConfig.config));
                break;
            case WFish7:
                enemy = new ShuttleEnemy(world,spriteCache.get(elemConfig.config));
                break;
            case WFish8:
                enemy = new PacingEnemy(world, spriteCache.get(elemConfig.config));
                break;
            case WJellyfish:
                enemy = new WaveEnemy(world, spriteCache.get(elemConfig.config), true);
                break;
        }
        return enemy;
    }

    /**
     * Chooses by StaticObjectType from the 1-based param1 and uses the same blank-region fallback
     * as createActiveElem. Types not in the switch return null.
     */
    public static PhysicActor createObstacle(World world, LandElemConfig config){
        StaticObjectType subType = StaticObjectType.values()[config.config.getParam1()-1];
        TextureRegion bg = spriteCache.get(config.config);
        if(bg==null){
            bg = new TextureRegion(ResourceManager.getBlankTexture());
            bg.r(55); bg.q(55);
        }
        PhysicActor actor = null;
        switch (subType) {
            case WoodPillar:
                actor = new WoodBlockObstacle(world, bg);
                break;
            case Fire:
                actor = new FireTorch(world, bg);
                break;
            case BigStone:
                actor = new StonePileObstacle(world, bg);
                break;
            case BoxStone:
                actor = new CrateObstacle(world, bg);
                break;
            case StonePillar:
                actor = new TallObstacle(world, bg);
                break;
        }
        return actor;
    }

    /**
     * Looks the tile id up in the ConfigManager map for TiledElemConfig. The map is used raw, so
     * the int id is boxed to Integer for both containsKey and get; an unknown id gives null.
     */
    private static TiledElemConfig findConfig(int tileId){
        Map config = ConfigManager.getConfigs(TiledElemConfig.class);
        if(config.containsKey(tileId)){
            return (TiledElemConfig) config.get(tileId);
        }
        return null;
    }

    /**
     * Returns null for an empty cell, a cell without a tile, or a tile id with no config.
     */
    public static LandElemConfig readTileRecord(TiledMapTileLayer layer, int x, int y, float offsetX){
        TiledMapTileLayer.Cell cell = layer.p(x,y);
        TiledMapTile tile = null;
        if(cell!=null){
            tile = cell.d();
        }
        if(tile == null){
            return null;
        }
        // Position and size use a fixed 48 per tile rather than the layer's own sizes. Example:
        // cell (3,2) with offsetX 100 gives x=244 and y=96, and a 2 by 1 config gives width 96 and
        // height 48.
        float elemX = x * 48;
        float elemY = y * 48;
        TiledElemConfig config = findConfig(tile.getId());
        LandElemConfig eConfig = null;
        if(config!=null){
            eConfig = new LandElemConfig();
            eConfig.x = elemX + offsetX;
            eConfig.y = elemY;
            eConfig.width = config.getWidth() * 48;
            eConfig.height= config.getHeight() * 48;
            eConfig.config = config;
        }
        return eConfig;
    }

    public static Map<TiledElemConfig, TextureRegion> getSpriteCache() {
        return spriteCache;
    }

    /**
     * Runs once per loader, but configs already cached by an earlier map are skipped. The first
     * tileset tile seen for a config decides its region for the whole process.
     */
    private void loadSprites(TiledMap map) {
        for (TiledMapTileSet tileset : map.e()) {
            for (TiledMapTile tile : tileset) {

                TiledElemConfig config = findConfig(tile.getId());
                if(config ==null){
                    continue;
                }
                if(spriteCache.containsKey(config)){
                    continue;
                }
                // Region grows upward from the tile to the element's full size
                TextureRegion sprite = tile.g();
                int tileX = sprite.d();
                int newWidth = config.getWidth()*48;
                int newHeight = config.getHeight()*48;
                // The region keeps the tile's x and ends at sprite.e()+48, extending toward lower
                // y by the extra height. Example: e()=480 and a 2 by 3 config give width 96,
                // height 144 and newY 384, so newY plus height is 528, which is e()+48.
                int newY = sprite.e() - newHeight + 48;
                TextureRegion nSprite = new TextureRegion(sprite.f(), tileX, newY, newWidth, newHeight);
                spriteCache.put(config, nSprite);
                // bonusConfigs is written only on this first caching of a config, since cached
                // configs are skipped above.
                if(config.getElemType() == ElemType.CollectItems){
                    CollectibleType collType = CollectibleType.values()[config.getParam1()-1];
                    bonusConfigs.put(collType, config);
                    if(collType == CollectibleType.Banana){
                        bananaConfig = config;
                        // The banana region is adjusted after it was put in the cache; the cache
                        // holds this same object, so the change is what later lookups get.
                        nSprite.s(nSprite.d()+2);
                        nSprite.r(nSprite.c()-1);
                    }
                }else if(config.getElemType() == ElemType.ActiveElem){
                    // Indexes ObstacleType with param1-1, so an out-of-range param1 on an
                    // ActiveElem tile throws here even though the switch has no cases.
                    ObstacleType type = ObstacleType.values()[config.getParam1()-1];
                    switch (type){
                    }
                }
            }
        }
    }

    private void loadMap(TiledMap map){
        loadSprites(map);

        // Only the first TiledMapTileLayer in layer order sets the map size; the loop breaks right
        // after it.
        Iterator<MapLayer> layers = map.b().iterator();
        TiledMapTileLayer mapLayer;
        while (layers.hasNext()){
            MapLayer layer = layers.next();
            if(!(layer instanceof TiledMapTileLayer)){
                continue;
            }
            mapLayer = (TiledMapTileLayer)layer;
            int tileCol = mapLayer.t(),tileRow = mapLayer.q();
            mapWidth = mapLayer.s() * mapLayer.t();
            mapHeight = mapLayer.r() * mapLayer.q();
            break;
        }
        // Reached with mapWidth 0 when no tile layer exists, or when the first one's size product
        // is 0; either way loading stops with this exception.
        if(mapWidth==0){
            throw new RuntimeException("地图配置错误！！ 没有TiledLayer!无法获取地图宽度！");
        }
        // Looks up land1, land2 and land3 by name and skips any that are missing. A layer with one
        // of these names that is not a tile layer fails the cast.
        for(int i=1;i<4;i++){
            String layerName = ParseUtils.format("land%d", i);
            TiledMapTileLayer landLayer = (TiledMapTileLayer)map.b().d(layerName);
            if(landLayer!=null){
                scanLandLayer(landLayer);
            }
        }
        // The front layer elem is scanned before the back layer elemBack. Each is scanned in full
        // before o(false) is called on it.
        TiledMapTileLayer Elem = (TiledMapTileLayer)map.b().d("elem");
        if(Elem!=null){
            scanElementLayer(Elem, false);
            Elem.o(false);
        }
        TiledMapTileLayer bbElem = (TiledMapTileLayer)map.b().d("elemBack");
        if(bbElem!=null){
            scanElementLayer(bbElem, true);
            bbElem.o(false);
        }

        // The param layer may be any MapLayer, since readObjects only reads its objects.
        MapLayer paramLayer = map.b().d("param");
        if(paramLayer!=null){
            readObjects(paramLayer);
        }
    }
    /**
     * exceptCells is new for each layer, so a tile merged in land1 does not block a zone at the
     * same place in land2.
     */
    private void scanLandLayer(TiledMapTileLayer layer){
        Set<TiledMapTileLayer.Cell> exceptCells = new HashSet<>();
        // Exits the application when the package name does not match
        try{
            // Gdx.app's getPackageName is called through ClassReflection. Any failure in this
            // lookup, such as the method not existing or a non-String result, leads to the same
            // call as a mismatch.
            Object obj = com.badlogic.gdx.Gdx.app;
            String pkg = (String) ClassReflection.e(obj.getClass(), "getPackageName").b(obj);
            if(! pkg.equals("com.marblelab.jungle.monkey")) {
                com.badlogic.gdx.Gdx.app.d();
            }
        }catch (Exception ex){
            com.badlogic.gdx.Gdx.app.d();
        }
        // Rows are scanned from y=0 and columns from x=0. So the first unclaimed tile of a block
        // is its lowest-x tile on its lowest-y row, and recordLand only has to grow toward higher
        // x and y.
        for(int y=0;y<layer.q();y++){
            for(int x=0;x<layer.t();x++){
                TiledMapTileLayer.Cell Cell = layer.p(x,y);
                if(Cell==null){
                    continue;
                }
                if(exceptCells.contains(Cell)){
                    continue;
                }
                TiledMapTile tile = Cell.d();
                TiledElemConfig config = findConfig(tile.getId());
                if(config==null){
                    continue;
                }
                // Only StageZone tiles start zones; other configured tiles on land layers are
                // ignored. param1 is 1-based into ZoneType.
                if(config.getElemType() == ElemType.StageZone){
                    ZoneType type = ZoneType.values()[config.getParam1()-1];
                    recordLand(type, x, y, layer, exceptCells);
                }
            }
        }
    }

    /**
     * Each object is matched by comparing object.a() with fixed names, and objects with other
     * values are ignored. For each matched name except itemBox, the object is cast to
     * RectangleMapObject, and a different object kind throws ClassCastException.
     */
    private void readObjects(MapLayer layers){
        for(MapObject object:layers.c()){
            LandZone lzone;
            if("turnback".equals(object.a())){
                lzone = new LandZone();
                RectangleMapObject rect = (RectangleMapObject)object;
                // Turn-back zones take e()'s x plus offsetX and its y, width and height unchanged.
                lzone.type = null;
                lzone.x = rect.e().x + offsetX;
                lzone.y = rect.e().y;
                lzone.width = rect.e().width;
                lzone.height = rect.e().height;
                turnBackZones.a(lzone);
            }else if("revive".equals(object.a())){
                RectangleMapObject rect = (RectangleMapObject)object;
                Vector2 loc = new Vector2(rect.e().x + offsetX, rect.e().y);
                // Keep revive points sorted by x
                int replaceIndex = -1;
                // Finds the first stored point with a larger x; a point whose x equals an existing
                // one goes after it. Example: stored x 100 and 300 with new x 200 give index 1, so
                // the order becomes 100, 200, 300.
                for(int i=0;i<reviveZones.size;i++){
                    if(loc.x < reviveZones.get(i).x){
                        replaceIndex = i;
                        break;
                    }
                }
                // No larger x was found, so the new point belongs at the end.
                if(replaceIndex<0){
                    reviveZones.a(loc);
                }else{
                    reviveZones.i(replaceIndex, loc);
                }
            }else if("platform_up".equals(object.a())){
                RectangleMapObject rect = (RectangleMapObject)object;
                // Only e()'s x and y are kept for elevator points; spawnAll later makes one
                // ElevatorPlatform per point.
                upPlatforms.a(new Vector2(rect.e().x + offsetX, rect.e().y));
            }else if("platform_down".equals(object.a())){
                RectangleMapObject rect = (RectangleMapObject)object;
                downPlatforms.a(new Vector2(rect.e().x + offsetX, rect.e().y));
            }else if("itemBox".equals(object.a())){
                // Item box objects are stored whole because applyItemValue later needs both their
                // position and their val property.
                itemBoxObjects.a((RectangleMapObject)object);
            }

        }
    }

    /**
     * Back and front lists keep scan order, which is also the order spawnAll creates actors in.
     */
    private void addElement(LandElemConfig elem, boolean background){
        if(background){
            backElements.a(elem);
        }else
            frontElements.a(elem);
    }

    /**
     * Every tile with a known config is recorded whatever its element type, including zone tiles,
     * which createElement later turns into fallback static actors.
     */
    private void scanElementLayer(TiledMapTileLayer layer, boolean background){
        for(int y=0;y<layer.q();y++){
            for(int x=0;x<layer.t();x++){
                LandElemConfig elem = readTileRecord(layer,x,y,offsetX);
                if(elem!=null){
                    addElement(elem, background);
                }
            }
        }
    }

    /**
     * An object belongs to a box when its e().a/e().b point, with x shifted by offsetX, lies
     * inside the box's record rectangle. Matched objects are removed so no other box can take them, and the loop steps
     * back one so the next entry is not skipped. If several objects match, the last one's values
     * are the ones set.
     */
    private void applyItemValue(ItemBox itemBox, LandElemConfig config){
        for(int i=0;i<itemBoxObjects.size;i++){
            RectangleMapObject object = itemBoxObjects.get(i);
            // The object's point gets offsetX because config.x already includes it from
            // readTileRecord.
            if(Listenable.HitTest.containsPoint(object.e().x + offsetX,object.e().y,config.x,config.y,config.width,config.height)){
                itemBoxObjects.k(i);
                i--;
                // The val property is read as a String and split on commas into ints, and the
                // whole array goes to setItemTypes.
                int[] values = ParseUtils.splitToInts(object.b().b("val",String.class), "[,]");
                itemBox.setItemTypes(values);
            }
        }
    }

    /**
     * The offsets given here are added on top of the constructor's offsetX, which is already in
     * every recorded x. Back elements are created first, then front elements, then up elevators,
     * then down elevators. Because applyItemValue consumes objects, back item boxes get first pick
     * of overlapping item box objects.
     */
    public void spawnAll(World world, Group stage, float offsetX, float offsetY){
        PhysicActor actor;
        for(LandElemConfig config:backElements){
            Actor actor2 = createElement(
                    world, stage, offsetX, offsetY, config);
            // A1(0) is called only on back-layer actors, right after creation.
            actor2.A1(0);
            // createElement never returns null, so this check only filters by type; the item box's
            // contents are matched against the recorded config rectangle, not the actor's final
            // position.
            if(actor2 instanceof ItemBox){
                applyItemValue((ItemBox)actor2, config);
            }
        }

        for(LandElemConfig config:frontElements){
            actor = createElement(
                    world, stage, offsetX, offsetY, config);
            if(actor instanceof ItemBox){
                applyItemValue((ItemBox)actor, config);
            }
        }

        for(Vector2 loc:upPlatforms){
            // Unlike createElement, initBody2 runs here after positioning and before the platform
            // is added to the stage.
            ElevatorPlatform platformUp = new ElevatorPlatform(world, true);
            platformUp.l1(loc.x + offsetX, loc.y + offsetY, 1);
            platformUp.initBody2();
            stage.E1(platformUp);
        }
        for(Vector2 loc:downPlatforms){
            ElevatorPlatform platformDown = new ElevatorPlatform(world, false);
            platformDown.l1(loc.x + offsetX, loc.y + offsetY, 1);
            platformDown.initBody2();
            stage.E1(platformDown);
        }
    }

    /**
     * Returns the loader's own array, so changes made by callers change the loader's zones. The
     * other array getters behave the same way.
     */
    public com.badlogic.gdx.utils.Array<LandZone> getLandZones() {
        return landZones;
    }

    /**
     * Computed from the first tile layer only, as r() times q().
     */
    public float getMapHeight() {
        return mapHeight;
    }

    public float getMapWidth() {
        return mapWidth;
    }

    public com.badlogic.gdx.utils.Array<LandZone> getTurnBackZones() {
        return turnBackZones;
    }

    public com.badlogic.gdx.utils.Array<Vector2> getReviveZones() {
        return reviveZones;
    }

    public TiledMap getMap() {
        return map;
    }
}
