package app.scene2;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ArrayMap;

/**
 * 蒙皮绑定：节点与其绑定矩阵，以及由二者计算出的矩阵。
 */
public class SkinBinding {
	/**节点及其绑定矩阵*/
	public ArrayMap<SceneNode, Matrix4> bindPoses;
	/**计算出的矩阵*/
	public Matrix4[] matrices;
}
