/*
 * Triangulates a simple polygon given as a flat x,y float array by ear clipping, returning
 * triangles as point indices. triangulate reorders point indices into clockwise order, stores a
 * sign per vertex in earStates (1 convex, -1 reflex, 0 collinear), then clipEars repeatedly takes
 * the first vertex whose triangle contains no other relevant vertex, emits it and drops it from
 * the parallel pointIndices and earStates lists. The lists, the cached arrays and the returned
 * triangles object are instance state, so each call overwrites the result of the previous one.
 */
package geometry;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ShortArray;

/**
 * 耳切三角剖分器 算法
 */
public class EarClippingTriangulator {
	/**
	 * Working ring of point indices; shrinks by one entry per clipped ear and stays parallel to
	 * earStates.
	 */
	private final ShortArray pointIndices = new ShortArray();

	private final IntArray earStates = new IntArray();

	private short[] indices;

	private float[] vertices;

	private int vertexCount;

	private final ShortArray triangles = new ShortArray();

	/**
	 * 是否顺时针
	 * @param vertices    顶点表
	 * @param offset      偏移量
	 * @param vertexCount 坐标数组长度
	 * @return 是否
	 */
	private static boolean isClockwise(float[] vertices, int offset, int vertexCount) {
		// The parameter is a float count, not a point count; two floats or fewer is at most one
		// point.
		if (vertexCount <= 2) {
			return false;
		}
		// Shoelace sum over consecutive edges plus the closing edge; a negative total means
		// clockwise in a y-up frame. Example: square (0,0),(1,0),(1,1),(0,1) sums to 2, so it is
		// not clockwise.
		float area = 0;
		for (int p1 = offset, end = offset + vertexCount - 3; p1 < end; p1 += 2) {
			float p1x = vertices[p1];
			float p1y = vertices[p1 + 1];
			float p2x = vertices[p1 + 2];
			float p2y = vertices[p1 + 3];
			area += p1x * p2y - p2x * p1y;
		}
		float lastX = vertices[offset + vertexCount - 2];
		float lastY = vertices[offset + vertexCount - 1];
		float firstX = vertices[offset];
		float firstY = vertices[offset + 1];
		return area + lastX * firstY - firstX * lastY < 0;
	}

	/**
	 * 三角形符号
	 * @param p1 多边形上其中一点
	 * @return 前一点、该点、后一点三者的方向符号 (1, -1 或 0)
	 */
	private int triangleSign(int p1) {
		int p2 = previous(p1);
		int p3 = next(p1);
		short[] indices = this.indices;
		p1 = indices[p1] << 1;
		p2 = indices[p2] << 1;
		p3 = indices[p3] << 1;
		float[] vertices = this.vertices;
		// Passes previous, current, next; the expression in sign is the negated cross product, so
		// for the clockwise ring a convex vertex yields 1, a reflex one -1 and a collinear one 0.
		return EarClippingTriangulator.sign(vertices[p2], vertices[p2 + 1], vertices[p1], vertices[p1 + 1], vertices[p3],
				vertices[p3 + 1]);
	}

	/**
	 * 计算第三点位于第一点到第二点连线的哪一侧
	 * @param p1x 第一点X
	 * @param p1y 第一点Y
	 * @param p2x 第二点X
	 * @param p2y 第二点Y
	 * @param p3x 第三点X
	 * @param p3y 第三点Y
	 * @return 1:右方向 -1:左方向 0:共线
	 */
	private static int sign(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
		return (int) Math.signum(p1x * (p3y - p2y) + p2x * (p1y - p3y) + p3x * (p2y - p1y));
	}

	/**
	 * 耳切
	 * @param p1 多边形上其中一点
	 */
	private void clipEar(int p1) {
		int p2 = previous(p1);
		int p3 = next(p1);
		short[] indices = this.indices;
		ShortArray triangles = this.triangles;
		// Triangle is emitted as previous, ear, next, keeping the clockwise winding of the ring.
		triangles.add(indices[p2]);
		triangles.add(indices[p1]);
		triangles.add(indices[p3]);
		// Both lists are shifted by the same removal, so after this every position past p1 names
		// the following vertex.
		this.pointIndices.removeIndex(p1);
		this.earStates.removeIndex(p1);
		this.vertexCount--;
	}

	/**
	 * 寻找耳朵
	 * @return 不受其余点影响的第一点
	 */
	private int findEar() {
		int vertexCount = this.vertexCount;
		for (int p1 = 0; p1 < vertexCount; p1++) {
			if (this.isEar(p1)) {
				return p1;
			}
		}
		int[] earStates = this.earStates.items;
		// 找不到耳朵时，返回第一个状态不为 -1 的点
		for (int p1 = 0; p1 < vertexCount; p1++) {
			if (earStates[p1] != -1) {
				return p1;
			}
		}
		return 0;
	}

	/**
	 * 判断这个点坐标有没有受到其他的点影响
	 * @param p1 多边形上某一点
	 * @return 若所有点坐标都没影响则为 true，否则false
	 */
	private boolean isEar(int p1) {
		int[] earStates = this.earStates.items;
		// A reflex vertex can never be an ear.
		if (earStates[p1] == -1) {
			return false;
		}
		int previousIndex = this.previous(p1);
		int nextIndex = this.next(p1);
		int p2;
		int p3;
		int p4;
		short[] indices = this.indices;
		p1 = indices[p1] << 1;
		p2 = indices[previousIndex] << 1;
		p3 = indices[nextIndex] << 1;
		float[] vertices = this.vertices;
		float p1x = vertices[p1];
		float p1y = vertices[p1 + 1];
		float p2x = vertices[p2];
		float p2y = vertices[p2 + 1];
		float p3x = vertices[p3];
		float p3y = vertices[p3 + 1];
		// Walks every vertex other than the candidate triangle's three, skipping convex ones, so
		// only reflex and collinear vertices are tested for containment.
		for (int i = this.next(nextIndex); i != previousIndex; i = this.next(i)) {
			if (earStates[i] == 1) {
				continue;
			}
			p4 = indices[i] << 1;
			float p4x = vertices[p4];
			float p4y = vertices[p4 + 1];
			// 判断 p4 点是否位于三角形内（含边上）
			if (EarClippingTriangulator.sign(p3x, p3y, p2x, p2y, p4x, p4y) < 0) {// 不在三角形内
				continue;
			}
			if (EarClippingTriangulator.sign(p2x, p2y, p1x, p1y, p4x, p4y) < 0) {
				continue;
			}
			if (EarClippingTriangulator.sign(p1x, p1y, p3x, p3y, p4x, p4y) < 0) {
				continue;
			}
			return false;
		}
		return true;
	}

	private int next(int p1) {
		// Wraps around the current, shrinking vertexCount.
		return (p1 + 1) % this.vertexCount;
	}

	private int previous(int p1) {
		return (p1 == 0 ? this.vertexCount : p1) - 1;
	}

	private void clipEars() {
		int[] earStates = this.earStates.items;
		while (this.vertexCount > 3) {
			int earIndex = this.findEar();
			this.clipEar(earIndex);
			// Computed after clipEar has decremented vertexCount. The follower of the clipped
			// vertex has shifted into earIndex, or wrapped to 0 when the last position was
			// clipped. Example: five vertices, clip position 4, so previous is 3 and the follower
			// is 0.
			int p1 = this.previous(earIndex);
			if (earIndex == this.vertexCount) {
				earIndex = 0;
			}
			// 重新计算耳朵两侧相邻点的方向符号
			earStates[p1] = this.triangleSign(p1);
			earStates[earIndex] = this.triangleSign(earIndex);
		}
		// The last three points form the final triangle; with fewer than three points from the
		// start nothing is emitted.
		if (this.vertexCount == 3) {
			ShortArray triangles = this.triangles;
			short[] indices = this.indices;
			triangles.add(indices[0]);
			triangles.add(indices[1]);
			triangles.add(indices[2]);
		}
	}

	public ShortArray triangulate(float[] vertices) {
		// Treats the whole array as the polygon.
		return this.triangulate(vertices, 0, vertices.length);
	}

	/**
	 * 三角剖分
	 * @param vertices 点坐标列对
	 * @param offset   偏移量
	 * @param length   数组长度
	 * @return 三角形短整型数组
	 */
	public ShortArray triangulate(float[] vertices, int offset, int length) {
		this.vertices = vertices;
		// Point indices are stored as short, so offset / 2 plus the point count must stay within
		// short range; offset is taken as even.
		int vertexCount = length / 2;
		this.vertexCount = vertexCount;
		int pointOffset = offset / 2;
		ShortArray pointIndices = this.pointIndices;
		pointIndices.clear();
		pointIndices.ensureCapacity(vertexCount);
		// Capacity is reserved first and the size set directly so the backing array can be filled
		// by position; the cached indices array is that backing array.
		pointIndices.size = vertexCount;
		short[] indices = pointIndices.items;
		this.indices = indices;
		// Both branches yield a clockwise ring. Output indices count points from the array start:
		// with offset 4, the first point is index 2.
		if (EarClippingTriangulator.isClockwise(vertices, offset, length)) {// 若是顺时针
			for (short i = 0; i < vertexCount; i++) {
				indices[i] = (short) (pointOffset + i);
			}
		} else {
			int lastIndex = vertexCount - 1;
			for (int i = 0; i < vertexCount; i++) {
				indices[i] = (short) (pointOffset + lastIndex - i);
			}
		}
		IntArray earStates = this.earStates;
		earStates.clear();
		earStates.ensureCapacity(vertexCount);
		// 计算每个点的方向符号
		for (int i = 0; i < vertexCount; i++) {
			earStates.add(this.triangleSign(i));
		}
		ShortArray triangles = this.triangles;
		triangles.clear();
		// A polygon of n points produces n - 2 triangles, so 3(n - 2) shorts are reserved.
		vertexCount -= 2;
		triangles.ensureCapacity(Math.max(0, vertexCount) * 3);
		this.clipEars();
		return triangles;
	}
}
