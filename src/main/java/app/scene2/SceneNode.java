/*
 * Scene graph node with a local position, rotation and scale, its local and world matrices, skin
 * bindings and an ordered child list. Parent links change only through insertChild and
 * removeChild, and insertChild rejects cycles. updateTransforms visits a parent before its
 * children, so each world matrix reads an already refreshed parent matrix. updateSkins reads those
 * world matrices, so it belongs after updateTransforms.
 */
package app.scene2;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ArrayMap;

import app.collection.ArrayList2;
import app.collection.ConcurrentException;

import geometry.Quaternion;
import geometry.Vector3;

/**
 * Represents a node in the scene hierarchy.
 * <p>
 * A SceneNode holds a position, rotation and scale relative to its
 * parent, computes its local and world transforms and manages
 * its children nodes.
 */
public class SceneNode {
	
    /**
     * 节点名
     */
	public String name;
    /**
     * Set only by insertChild and cleared by removeChild; it is null for a root.
     */
    protected SceneNode parent;
    public boolean dirty;
    
	/** 为真且有父节点时，世界矩阵由父节点的世界矩阵与本地矩阵相乘得到 */
	public boolean visible = true;
	
    /**本节点相对父节点的位置*/
    public final Vector3 position = new Vector3();
    /**本节点相对父节点的旋转*/
    public final Quaternion rotation = new Quaternion(0, 0, 0, 1);
    /**本节点相对父节点的缩放*/
    public final Vector3 scale = new Vector3(1, 1, 1);
    /**本节点的本地变换矩阵：从局部空间到父空间的变换*/
    public final Matrix4 localTransform = new Matrix4();
    /**本节点的模型世界矩阵：从局部空间到世界空间的变换*/
    public final Matrix4 worldTransform = new Matrix4();
    /**本节点绑定的蒙皮列表*/
	public ArrayList2<SkinBinding> skins = new ArrayList2<>(2);
    private final ArrayList2<SceneNode> children = new ArrayList2<>(2);
    
    /**
     * 按名字查找节点列表中的特定节点
     * @param nodes 节点列表
     * @param name 节点名
     * @param recursive 是否递归查找子节点列表
     * @param ignoreCase 是否忽略节点名的大小写
     * @return 返回满足名字的节点
     */
    public static SceneNode find(
    		ArrayList2<SceneNode> nodes, String name, boolean recursive, boolean ignoreCase){
    	
        // The whole list is checked before any recursion, so a direct match wins over a deeper
        // one. For example, with nodes [A(child x), x], a search for x returns the second entry.
        // Recursion then goes depth first in list order. The result is null when nothing matches
        // or the list is empty, and a node with a null name throws.
        int m = nodes.size;
        SceneNode result = null;
        
        if (ignoreCase) {
            for (int i = 0; i < m; i++) {
            	SceneNode node = nodes.get(i);
                if (node.name.equalsIgnoreCase(name)) {
                    result = node;
                    return result;
                }
            }
        }else {
            for (int i = 0; i < m; i++) {
            	SceneNode node = nodes.get(i);
                if (node.name.equals(name)) {
                    result = node;
                    return result;
                }
            }
        }

        if (recursive) {
            for (int i = 0; i < m; i++) {
                result = SceneNode.find(nodes.get(i).children, name, true, ignoreCase);
                if (result!=null) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 添加一个子节点，返回子节点加入的编号
     */
    public <T extends SceneNode> int addChild(T node) {
    	// An index of -1 always takes insertChild's append branch, so the returned value is the
    	// child count before the add.
    	return insertChild(-1, node);
    }
    
    /**
     * 更新绑定了骨骼结构的节点相应地数据
     * @param recursive
     */
    public void updateSkins(boolean recursive) {
    	for(SkinBinding skin:skins) {
			Matrix4[] matrices = skin.matrices;
			ArrayMap<SceneNode, Matrix4> bindWorlds = skin.bindPoses;
			// Skins with missing data, or with a bind map and matrix array of different lengths,
			// are skipped rather than partly updated.
			if(bindWorlds==null || matrices==null) continue;
			int sz = bindWorlds.size;
			if(sz!=matrices.length) continue;
	    	for(int i=0; i<sz; i++) {
	    		// Writes into the existing matrices[i] object, using the i-th bound node's world
	    		// matrix and its bind matrix. Entries must therefore be non-null, and the world
	    		// matrices must already be current.
	    		matrices[i].h(bindWorlds.keys[i].worldTransform).d(bindWorlds.values[i]);
	    	}
		}
		if(recursive) {
			for(SceneNode child:children) {
				child.updateSkins(true);
			}
		}
    }
    
	/**
	 * 获取结点的局部(本地)坐标。
	 */
    public Matrix4 getLocalTransform() {
        if (!dirty) {
        	localTransform.j(position, rotation, scale);
        }
        return localTransform;
    }
    
    /**
     * 更新结点及其子结点的本地矩阵、世界矩阵。
     * @param recursive
     */
    public void updateTransforms(boolean recursive) {
    	getLocalTransform();
    	getWorldTransform();
    	if(recursive) {
    		for(SceneNode child:children) {
        		child.updateTransforms(true);
        	}
    	}
    }
    
    /**
     * 获取最终的世界矩阵
     */
    public Matrix4 getWorldTransform() {
    	// parent.worldTransform is read as stored, not recomputed, so the parent must be updated
    	// first, as updateTransforms does.
    	if(visible && parent!=null) {
    		worldTransform.h(parent.worldTransform).d(localTransform);
    	}else {
    		worldTransform.h(localTransform);
    	}
    	return worldTransform;
    }

    public <T extends SceneNode> boolean removeChild(T child){
        // The parent link is cleared only when the child was actually found in this list.
        boolean removed = children.removeValue(child, true);
        if(!removed) return false;
        child.parent = null;
        return true;
    }

    /**
     * 获取该节点的父结点
     */
    public SceneNode getParent() {
        return parent;
    }
	
    /**
     * 在指定位置index添加一个子节点
     */
    public <T extends SceneNode> int insertChild(int index, T child){
        // check for circular connections:
        SceneNode temp = this;
        // Walks from this node up to the root and throws if child is this node or any ancestor,
        // for example when a root is added under its own grandchild.
        while (temp!=null) {
            if (temp==child) {
                throw new ConcurrentException("Cannot add a parent as a child");
            }
            temp = temp.getParent();
        }

        // remove child from possible old parent
        SceneNode oldParent = child.getParent();
        // Detaching first means that re-adding a child to the same parent moves it, and the index
        // then applies to the list after removal.
        if (oldParent!=null) {
            // remove child node from its current parent node
            if (!oldParent.removeChild(child)) {
                throw new ConcurrentException("Could not remove child from its current parent");
            }
        }

        // add the new parent
        if (index>=0 && index<children.size) {
            children.insert(index, child);
        }else {
        	index = children.size;
            children.add(child);
        }
        child.parent = this;

        return index;
    }
}
