/*
 * Derives the six bounding planes of a view volume from a combined projection-view matrix. The
 * eight corners of the clip-space cube, kept as a flat coordinate array, are copied into a scratch
 * buffer, projected through the inverse matrix into world space, and then each plane is built from
 * three of those corners. planes and transformedCorners are per-instance results that each update
 * overwrites.
 */
package geometry;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;

/**
 * 视锥体
 */
public class Frustum {
	/** 裁剪空间中的八个顶点 */
	protected static final Vector3[] corners = new Vector3[] {
			// near clip plane
			new Vector3(-1, -1, -1), new Vector3(+1, -1, -1), new Vector3(+1, +1, -1), new Vector3(-1, +1, -1),
			// far clip plane
			new Vector3(-1, -1, +1), new Vector3(+1, -1, +1), new Vector3(+1, +1, +1), new Vector3(-1, +1, +1), };

	/**
	 * 顶点坐标值，24个浮点坐标
	 */
	protected static final float[] cornerCoords;
	static {
		// Flattens corners in x, y, z order to match the stride-3 layout that Matrix4.prj reads.
		cornerCoords = new float[corners.length * 3];
		int idx = 0;
		for (Vector3 corner: corners) {
			cornerCoords[idx++] = corner.x;
			cornerCoords[idx++] = corner.y;
			cornerCoords[idx++] = corner.z;
		}
		Vector3 vec = new Vector3();
	}

	/**
	 * Order filled by update: near, far, left, right, top, bottom.
	 */
	public final Plane[] planes = new Plane[6];
	public final Vector3[] transformedCorners = new Vector3[] { new Vector3(), new Vector3(), new Vector3(),
			new Vector3(), new Vector3(), new Vector3(), new Vector3(), new Vector3() };
	/**
	 * Scratch copy, because projection overwrites its input array in place.
	 */
	protected final float[] pointsBuffer = new float[cornerCoords.length];
	/** Per-instance scratch matrix holding the inverse of the combined matrix. */
	protected final Matrix4 invProjView = new Matrix4();

	{
		// Planes are allocated once here and only reset in update.
		for (int i = 0; i < 6; i++) {
			planes[i] = new Plane(new Vector3(), 0);
		}
	}

	/**
	 * 从合并矩阵计算视锥体
	 * @param combinedProjView 合并矩阵
	 */
	public void update(Matrix4 combinedProjView) {
		// Restores clip-space corners each call, since the previous projection left world
		// coordinates in the buffer.
		System.arraycopy(cornerCoords, 0, pointsBuffer, 0, cornerCoords.length);
		// 用合并矩阵的逆矩阵投影八个顶点
		invProjView.set(combinedProjView).inv();
		// Projects 8 points at stride 3 with the perspective divide, giving world-space frustum
		// corners.
		Matrix4.prj(invProjView.val, pointsBuffer, 0, 8, 3);
		int idx = 0;
		for (Vector3 corner: transformedCorners) {
			corner.x = pointsBuffer[idx++];
			corner.y = pointsBuffer[idx++];
			corner.z = pointsBuffer[idx++];
		}
		// Corners 0 to 3 lie on the near face and 4 to 7 on the far face, so each triple picks
		// three corners of one face in a fixed winding.
		planes[0].set(transformedCorners[1], transformedCorners[0], transformedCorners[2]);
		planes[1].set(transformedCorners[4], transformedCorners[5], transformedCorners[7]);
		planes[2].set(transformedCorners[0], transformedCorners[4], transformedCorners[3]);
		planes[3].set(transformedCorners[5], transformedCorners[1], transformedCorners[6]);
		planes[4].set(transformedCorners[2], transformedCorners[3], transformedCorners[6]);
		planes[5].set(transformedCorners[4], transformedCorners[0], transformedCorners[1]);
	}
}
