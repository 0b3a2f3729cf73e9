/*
 * A 2D scene item placed by texture, integer x, y and layer. Equality and hashing both use only
 * texture identity, layer, x and y, so name, offset and screenPos never affect them. draw derives
 * offset and screenPos from the texture's transform for that cell.
 */
package app.scene2;

import app.graphics.SceneTexture;
import app.math.Transform;

import geometry.Vector3;

public class SceneItem {
	
	public String name;
	
	public final Vector3 offset = new Vector3();
	
	public final Vector3 screenPos = new Vector3();
	
	public SceneTexture texture;
	
	public int x;
	public int y;
	public int layer;

	@Override
	public boolean equals(Object obj) {
		if(obj==null) {
			return false;
		}else if(obj==this) {
			return true;
		}else if(!(obj instanceof SceneItem)) {
			return false;
		}else {
			SceneItem other = (SceneItem)obj;
			return SceneItem.this.isSameAs(other);
		}
	}
	
	@Override
	public int hashCode() {
		int h = System.identityHashCode(texture);
		h = 31*h + layer;
		h = 31*h + x;
		h = 31*h + y;
		return h;
	}
	
	/**
	 * 该SceneItem是否与other一样
	 */
	public boolean isSameAs(SceneItem other) {
		return other==this ||(other!=null
				&&other.texture==this.texture && other.layer==this.layer
				&&other.x==this.x&&other.y==this.y);
	}
	
	/**
	 * One scratch Transform shared by every SceneItem. Each draw overwrites it before reading it,
	 * so its contents never outlive one call.
	 */
	private static final Transform tempMatrix = new Transform();
	
	/**
	 * 根据贴图与x、y计算offset和screenPos
	 */
	public void draw() {
		// texture must be set before draw, because it is dereferenced here.
		SceneTexture tex = this.texture;
		Transform mtx = tempMatrix;
		tex.computeTransform(mtx, x, y);
		mtx.getTranslation(offset);
		
		mtx.getPosition(screenPos).scale(0.5f);
		screenPos.floor();
	}
}
