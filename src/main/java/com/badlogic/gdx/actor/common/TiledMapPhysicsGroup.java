/*
 * Builds static Box2D bodies for a tiled map's land and turn-back zones, and renders the map from
 * its own camera. The constructor stores the loader and world and creates the renderer on the
 * caller's batch. createPhysics must then be called: it walks the loader's land zones, routes each
 * one by type through addTilePhysics, and adds a sensor box for each turn-back zone. Each fixture
 * carries a DefaultContactListener, or its StageBodyData subclass, as user data; it holds the
 * PhysicType and the pixel bounds. setCameraPosition moves the camera that draw renders through.
 */
package com.badlogic.gdx.actor.common;

import com.badlogic.gdx.data.DefaultContactListener;
import com.badlogic.gdx.data.tile.LandElem;
import com.badlogic.gdx.data.tile.TileMapLoader;
import com.badlogic.gdx.data.types.PhysicType;
import com.badlogic.gdx.data.types.ZoneType;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.physics.PhysicsUnits;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

/**
 * ♫ 加载地图物理瓦片
 */
public class TiledMapPhysicsGroup extends Actor {

    private final TileMapLoader mapData;
    private final World world;
    private final OrthographicCamera camera;
    private final com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer mapRenderer;
    /**
     * Every body made by createChainBody or createBoxBody is added here; nothing in this class
     * removes them.
     */
    private final Array<Body> bodies = new Array<>();

    /**
     * 此构造方法会创建一个初始的Map画布,作为Actor()向上层传递绘制信息
     * 
     * @param mapData 地图加载数据对象
     * @param batch 绘制画笔
     * @param world 物理世界
     * @param initialCameraX 相机视口宽度
     * @param initialCameraY 相机视口高度
     */
    public TiledMapPhysicsGroup(TileMapLoader mapData, Batch batch, World world, float initialCameraX, float initialCameraY) {
        this.mapData = mapData;
        TiledMap tiledMap = mapData.getMap();
        this.world = world;
        r1(mapData.getMapWidth(), mapData.getMapHeight());
        // A unit scale of 1.0 maps one map pixel to one world unit when rendering. The renderer
        // draws with the batch passed in rather than creating its own.
        this.mapRenderer = new com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer(tiledMap, 1.0f, batch);
        // The viewport is sized from the two initial values. The camera stays at its default
        // position until setCameraPosition is called.
        this.camera = new OrthographicCamera(initialCameraX, initialCameraY);
    }

    /** 
     * ♫ 创建各地形对象 
     */
    private void addTilePhysics(LandElem tileData) {
        // Only the six listed zone types get a body; any other type reaches default and is
        // skipped. WaterZone and SlowDownZone become sensors, which report contacts but never push
        // bodies apart. The three solid-ground types share StagePhysic.
        switch (tileData.type) {
            case AirStageLand:
                createTileBody(tileData, PhysicType.StageAirLandPhysic, false);
                break;
            case BaseStageLand:
            case WaterLandZone:
            case WaterStoneZone:
                createTileBody(tileData, PhysicType.StagePhysic, false);
                break;
            case IceLand:
                createTileBody(tileData, PhysicType.StageIceLand, false);
                break;
            case WaterZone:
                createTileBody(tileData, PhysicType.StageWater, true);
                break;
            case SlowDownZone:
                createTileBody(tileData, PhysicType.StageSlowDownZone, true);
                break;
            default:
                break;
        }
    }

    /**
     * ♫ 创建地形刚体数据体
     * 
     * @param tileData 瓦片数据信息
     * @param physicType 物理类型枚举
     * @param isSensor 是否传感器
     */
    private void createTileBody(LandElem tileData, PhysicType physicType, boolean isSensor) {
        // Only AirStageLand takes the chain path; every other type gets a box, sensors included.
        // For example, a WaterZone tile reaches createBoxBody with isSensor true.
        if (tileData.type == ZoneType.AirStageLand) {
            createChainBody(tileData, physicType, isSensor);
        } else {
            createBoxBody(tileData, physicType, isSensor);
        }
    }

    /**
     * 创建链条形状的物理刚体（用于空中平台）
     */
    private void createChainBody(LandElem tileData, PhysicType physicType, boolean isSensor) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        float x = tileData.x;
        float y = tileData.y;
        // The two points make one horizontal segment as long as the tile's width, starting at the
        // local origin, so the chain has no height.
        float[] points = new float[]{0, 0, tileData.width, 0};
        // libGDX 1.12.1's Polygon refuses fewer than 3 points, so the two points come through
        // getVertices.
        Polygon poly = new Polygon() { @Override public float[] getVertices() { return points; } };
        // poly.d is given the tile position shifted by F0() and H0(). The body position is then
        // read back from poly.b() and poly.c() and converted with PhysicsUnits.toWorldUnits.
        poly.d(x + this.F0(), y + this.H0());
        bodyDef.position.f(PhysicsUnits.toWorldUnits(poly.b()), PhysicsUnits.toWorldUnits(poly.c()));
        Body body = this.world.createBody(bodyDef);
        bodies.add(body);
        float[] worldVertices = new float[poly.a().length];
        // maxX and maxY start at 0, so negative values never lower them. They track the largest
        // raw values from poly.a(), not the converted ones.
        float maxX = 0, maxY = 0;
        // Vertices are converted in x,y pairs, so the array length must be even.
        for (int i = 0; i < worldVertices.length; i += 2) {
            worldVertices[i] = PhysicsUnits.toWorldUnits(poly.a()[i]);
            worldVertices[i + 1] = PhysicsUnits.toWorldUnits(poly.a()[i + 1]);
            if (maxX < poly.a()[i]) {
                maxX = poly.a()[i];
            }
            if (maxY < poly.a()[i + 1]) {
                maxY = poly.a()[i + 1];
            }
        }
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = isSensor;
        ChainShape shape = new ChainShape();
        shape.d(worldVertices);
        fixtureDef.shape = shape;
        float x2 = poly.b(), y2 = poly.c();
        // bounds takes poly.b() and poly.c() as its corner, and the largest raw values found in
        // the loop as its width and height.
        Rectangle bounds = new Rectangle(x2, y2, maxX, maxY);
        StageBodyData contactListener = new StageBodyData(physicType, bounds);
        float[] verticesCopy = Arrays.copyOf(poly.a(), poly.a().length);
        new com.badlogic.gdx.math.Polyline(verticesCopy);
        // The StageBodyData user data is what contact handling reads to recover this edge's
        // PhysicType and bounds.
        body.createFixture(fixtureDef).setUserData(contactListener);
        shape.a();
    }

    /** 
     * 创建矩形形状的物理刚体
     */
    private void createBoxBody(LandElem tileData, PhysicType physicType, boolean isSensor) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // bounds stays in pixels, shifted by F0() and H0(); only the body position and the
        // half-extents are converted.
        Rectangle bounds = new Rectangle(tileData.x + F0(), tileData.y + H0(), tileData.width, tileData.height);
        float w = PhysicsUnits.toWorldUnits(bounds.d()) / 2;
        float h = PhysicsUnits.toWorldUnits(bounds.c()) / 2;
        // Box2D places a box by its centre. The body sits at the converted corner plus w and h,
        // and setAsBox below uses the same w and h as half-extents, so the box's lower-left corner
        // lands on the converted bounds corner.
        bodyDef.position.f(PhysicsUnits.toWorldUnits(bounds.x) + w, PhysicsUnits.toWorldUnits(bounds.y) + h);
        Body body = world.createBody(bodyDef);
        bodies.add(body);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = isSensor;
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w, h);
        fixtureDef.shape = shape;

        // 设置刚体数据
        DefaultContactListener contactListener = new DefaultContactListener(physicType, bounds);
        // This one listener instance is attached to both the box fixture and the top edge below,
        // so a contact with either reports the same type and bounds.
        body.createFixture(fixtureDef).setUserData(contactListener);
        shape.a();

        // 顶部边缘，两端各向外延伸
        EdgeShape edgeShape = new EdgeShape();
        // The edge sits half the pixel height plus 1 pixel above the body centre, converted to
        // world units.
        float safeDistance = PhysicsUnits.toWorldUnits(bounds.height / 2 + 1.0f);
        float range = 46f;// 延伸范围
        float left = -w;
        float right = w;
        edgeShape.set(left, safeDistance, right, safeDistance);
        // The points given to i and j lie at the edge's height, range (46 pixels, converted)
        // beyond each end.
        edgeShape.i(-w - PhysicsUnits.toWorldUnits(range), safeDistance);
        edgeShape.j(w + PhysicsUnits.toWorldUnits(range), safeDistance);
        // fixtureDef is reused, so the edge keeps the same isSensor flag as the box.
        fixtureDef.shape = edgeShape;
        body.createFixture(fixtureDef).setUserData(contactListener);
        edgeShape.a();
    }

    /** ♫ 创建地图所有数据对象 */
    public void createPhysics() {
        // 创建地图地形
        for (LandElem tileData : mapData.getLandZones()) {
            addTilePhysics(tileData);
        }
        // 创建地图转身怪物区域
        for (LandElem tileData : mapData.getTurnBackZones()) {
            // Turn-back zones bypass the type switch and always become sensor boxes tagged
            // EnemyMonsterTurnBackSign.
            createBoxBody(tileData, PhysicType.EnemyMonsterTurnBackSign, true);
        }
    }

    /** ♫ 更新摄像机位置 */
    public void setCameraPosition(float x, float y) {
        // The z coordinate is always set to 0.
        camera.position.l(x, y, 0);
        camera.d();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.a();
        // The renderer uses this class's camera, not the stage's, and parentAlpha is ignored.
        mapRenderer.F(camera);
        mapRenderer.n();
        batch.Y();
    }

    /**
     * Adds no behaviour to DefaultContactListener. Chain fixtures carry this type as user data,
     * while box fixtures carry the base class.
     */
    public static class StageBodyData extends DefaultContactListener {
        public StageBodyData(PhysicType type, Rectangle bounds) {
            super(type, bounds);
        }
    }
}
