/*
 * Builds static Box2D bodies for a level's terrain zones and turn-back markers, and draws the
 * level's tile map through its own camera. The constructor sizes the actor to the map and creates
 * the tile renderer and camera. buildStages must then be called to turn each land record into a
 * body, using a chain or a box shape depending on the zone type. Each fixture carries a
 * ContactHandler holding its physics type and its pixel-space bounds. setCameraPosition steers
 * which part of the map render draws.
 */
package game.stage;

import app.progress.ContactHandler;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.level.LandElem;
import app.level.StageBuilder;

import app.map.TileMap;

import game.entity.physic.PhysicObjectType;
import game.entity.physic.ZoneType;

import app.render.RenderBatch;

import app.scene.Actor;

import app.util.ArrayList2;

import app.view.ViewCamera;

import game.render.TileRenderer;
import game.units.UnitConverter;

import geometry.Bounds;
import geometry.VertexPath;

import java.util.Arrays;

public class PhysicsStage extends Actor {
	/**
	 * Every body created by createChainBody or createBoxBody is appended here.
	 */
	private final ArrayList2<Body> bodies = new ArrayList2<>();
    private final StageBuilder level;
    private final World world;
    private final TileRenderer stageRenderer;
    private final ViewCamera viewport;
	/**
	 * w and h size the camera's view; the batch passed in is shared with the tile renderer.
	 */
	public PhysicsStage(StageBuilder level,RenderBatch batch,World world,float w,float h){
        this.level = level;
        TileMap mapData = level.getMapData();
        this.world = world;
        setSize(level.getMapWidth(),level.getMapHeight());
        stageRenderer = new TileRenderer(mapData,1,batch);
        viewport = new ViewCamera(w,h);
	}
    /**
     * Maps each zone type to a physics type and a sensor flag. Slow-down and water zones become
     * sensors, which report overlaps without colliding, while the other listed land types are
     * solid. A type not listed in the switch creates no body.
     */
    private void createZone(LandElem land){
        switch(land.type){
            case AirStageLand:
                createZoneBody(land,PhysicObjectType.StageAirLandPhysic,false);
                break;
            case BaseStageLand:case WaterLandZone:case WaterStoneZone:
                createZoneBody(land,PhysicObjectType.StagePhysic,false);
                break;
            case IceLand:
                createZoneBody(land,PhysicObjectType.StageIceLand,false);
                break;
            case SlowDownZone:
                createZoneBody(land,PhysicObjectType.StageSlowDownZone,true);
                break;
            case WaterZone:
                createZoneBody(land,PhysicObjectType.StageWater,true);
                break;
        }
    }
    private void createZoneBody(LandElem land,PhysicObjectType type,boolean sensor){
        // Only air-stage land becomes a chain line; every other zone type becomes a box.
        if(land.type == ZoneType.AirStageLand){
            createChainBody(land,type,sensor);
        }else{
            createBoxBody(land,type,sensor);
        }
    }
    private void createChainBody(LandElem land,PhysicObjectType type,boolean sensor){
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        float x = land.posX,y = land.posY;

        // Air land is a single flat segment as long as the land's width, with no height.
        float[] vertices = {0,0,land.width,0};
        VertexPath path = new VertexPath(vertices);
        // Adds the actor's position, so land coordinates are relative to this stage.
        path.setPosition(x+getX(),y+getY());

        bodyDef.position.set(UnitConverter.toWorld(path.getX()),UnitConverter.toWorld(path.getY()));
        Body body = world.createBody(bodyDef);
        bodies.add(body);

        // The comparisons keep the largest x and y seen, never below 0. Those values become the
        // width and height of the stored Bounds in pixel units, while raw holds the world-unit
        // copy that is handed to the chain.
        float minx = 0,miny = 0;
        float[] raw = new float[path.getVertices().length];
        for(int i=0;i<path.getVertices().length;i+=2){
            raw[i] = UnitConverter.toWorld(path.getVertices()[i]);
            raw[i+1] = UnitConverter.toWorld(path.getVertices()[i+1]);
            if(minx < path.getVertices()[i]){
                minx = path.getVertices()[i];
            }
            if(miny < path.getVertices()[i+1]){
                miny = path.getVertices()[i+1];
            }
        }
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = sensor;

        ChainShape shape = new ChainShape();
        shape.createChain(raw);
        fixtureDef.shape = shape;

        Bounds item = new Bounds(path.getX(),path.getY(),minx,miny);
        StageBody data = new StageBody(type,item);
        float[] copyVertices = Arrays.copyOf(path.getVertices(), path.getVertices().length);
        VertexPath path1 = new VertexPath(copyVertices);
        body.createFixture(fixtureDef).setUserData(data);

        // Disposing is possible once the fixture exists, because Box2D copies the shape data into
        // the fixture.
        shape.dispose();
    }
    private void createBoxBody(LandElem land,PhysicObjectType type,boolean sensor){
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // The Bounds are in pixel units, with their corner at the land position plus the stage
        // offset.
        Bounds bound = new Bounds(land.posX+getX(),land.posY+getY(),land.width,land.height);
        // Box2D boxes are centred and sized by half-extents, so the body sits at the corner plus
        // half the size. For a 64×32 box at (0,0), the half-extents are toWorld(64)/2 and
        // toWorld(32)/2, and the centre lies at those same values.
        float wx = UnitConverter.toWorld(bound.getWidth())/2;
        float wy = UnitConverter.toWorld(bound.getHeight())/2;

        bodyDef.position.set(UnitConverter.toWorld(bound.x)+wx,UnitConverter.toWorld(bound.y)+wy);

        Body body = world.createBody(bodyDef);
        bodies.add(body);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = sensor;
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(wx,wy);
        fixtureDef.shape = shape;
        // The box and its top edge share one ContactHandler, so a contact on either reports the
        // same type and bounds.
        ContactHandler data = new ContactHandler(type,bound);
        body.createFixture(fixtureDef).setUserData(data);
        shape.dispose();

        // Edge along the top of the box, with ghost vertices reaching past both sides
        EdgeShape edge = new EdgeShape();
        // The edge's y is relative to the box centre. For a height of 32 it is toWorld(1+16) =
        // toWorld(17), compared with a half-height of toWorld(32)/2.
        float gv = UnitConverter.toWorld(1+bound.height/2);
        float midY = gv;
        float startX = -wx;
        float endX = wx;
        edge.set(startX,midY,endX,midY);


        // Ghost vertices reach 46 pixels past each end. Box2D uses them only to smooth contacts at
        // the segment ends, so the collidable segment stays as wide as the box.
        float startVisualX = startX-UnitConverter.toWorld(46);
        float endVisualX = UnitConverter.toWorld(46)+endX;

        edge.setVertex0(startVisualX,midY);
        edge.setVertex3(endVisualX,midY);

        // The same FixtureDef is reused, so the edge keeps the box's sensor flag.
        fixtureDef.shape = edge;
        body.createFixture(fixtureDef).setUserData(data);
        edge.dispose();
    }
	/**
	 * The actor's position is read while bodies are built, so it must be set first; calling this
	 * twice creates duplicate bodies.
	 */
	public void buildStages(){
		for(LandElem item:level.getLandRecords()){
            createZone(item);
        }
        for(LandElem item1 :level.getTurnbackRecords()){
            // Turn-back markers always become sensor boxes.
            createBoxBody(item1, PhysicObjectType.EnemyMonsterTurnBackSign,true);
        }
	}
	public void setCameraPosition(float x,float y){
		// The camera's z is fixed at 0; update is called so the new position takes effect before
		// the next render.
		viewport.position.set(x,y,0);
		viewport.update();
	}
    @Override
    public void render(RenderBatch batch, float parentAlpha) {
        // The tile renderer is first limited to the camera's view and then drawn, and the batch is
        // left ended when this method returns.
        batch.enableBlending();
        stageRenderer.updateBounds(viewport);
        stageRenderer.render();
        batch.end();
    }
    /**
     * Used as the user data of chain fixtures; it adds no behaviour to ContactHandler, only a
     * distinct class.
     */
    public static class StageBody extends ContactHandler{
	    public StageBody(PhysicObjectType type,Bounds bound){
	        super(type,bound);
        }
    }
}
