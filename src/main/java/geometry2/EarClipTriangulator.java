/*
 * Triangulates a polygon, given as a flat array of x,y floats, by clipping ears one at a time,
 * then merges the triangles into larger convex polygons. triangulate yields triples of vertex
 * indices. partition reads such triples against the same vertex array in three passes: it fans
 * consecutive triangles that share a first vertex, absorbs leftover triangles across a polygon's
 * closing edge, and drops emptied entries. Every list, pool and result lives in instance fields
 * reused across calls, so the objects returned are shared and one instance should run one call at
 * a time.
 */
package geometry2;

import f3.a_2;
import f3.d_2;
import f3.g_2;
import f3.s_2;
import f3.x_2;

class EarClipTriangulator {
	/**
	 * partition returns this polygons list itself and triangulate returns the triangles field
	 * itself, so a later call works on the very objects an earlier caller holds.
	 */
	private final a_2<g_2> polygons = new a_2();
	private final a_2<x_2> indicesArray = new a_2();
	private final x_2 indices = new x_2();
	private final d_2 vertexIsConcave = new d_2();
	private final x_2 triangles = new x_2();
	private final s_2<g_2> polygonPool = new s_2<g_2>() {
		@Override
		protected g_2 c() {
			return new g_2(16);
		}
	};
	private final s_2<x_2> indicesPool = new s_2<x_2>() {
		@Override
		protected x_2 c() {
			return new x_2(16);
		}
	};

	// Merges the triangles of a triangulation into convex polygons.
	public a_2<g_2> partition(g_2 polygon, x_2 triangulatedIndices) {
		float[] vertices = polygon.a;
		a_2<g_2> polygons = this.polygons;
		this.polygonPool.b(polygons);
		polygons.clear();
		a_2<x_2> indicesArray = this.indicesArray;
		this.indicesPool.b(indicesArray);
		indicesArray.clear();
		x_2 convexPolygonsIndices = this.indicesPool.d();
		convexPolygonsIndices.c();
		g_2 convexPolygon = this.polygonPool.d();
		convexPolygon.e();
		short[] triangulatedIndicesArray = triangulatedIndices.a;
		int triangulatedIndicesCount = triangulatedIndices.b;
		// Holds the doubled first index of the fan being built; -1 matches no index read from
		// non-negative input, so the first triangle always opens a new fan.
		int convexPolygonsIndices_first = -1;
		int convexPolygonDirection = 0;

		int polygonsCount;
		for(polygonsCount = 0; polygonsCount < triangulatedIndicesCount; polygonsCount += 3) {
			// Indices are shifted left once because each vertex takes two floats; the shifted
			// values are also what is stored in the index lists and compared later, e.g. vertex 3
			// is kept as 6.
			int i1 = triangulatedIndicesArray[polygonsCount] << 1;
			int i2 = triangulatedIndicesArray[polygonsCount + 1] << 1;
			int i3 = triangulatedIndicesArray[polygonsCount + 2] << 1;
			float p1x = vertices[i1];
			float p1y = vertices[i1 + 1];
			float p2x = vertices[i2];
			float p2y = vertices[i2 + 1];
			float p3x = vertices[i3];
			float p3y = vertices[i3 + 1];
			boolean merged = false;
			// A triangle sharing the first vertex is appended if the polygon stays convex.
			if (convexPolygonsIndices_first == i1) {
				int offset = convexPolygon.b - 4;
				float[] p = convexPolygon.a;
				// Both turns must match the fan's direction: at the old last vertex toward p3, and
				// at p3 back onto the first edge. On a unit square with vertices 0 (0,0), 1 (0,1),
				// 2 (1,1), 3 (1,0) and triangles 3,0,1 then 3,1,2, the fan opens with direction 1,
				// the second triangle starts at 3 again, both tests give 1, and (1,1) joins to
				// make the whole square.
				if (orientation(p[offset], p[offset + 1], p[offset + 2], p[offset + 3], p3x, p3y) == convexPolygonDirection && orientation(p3x, p3y, p[0], p[1], p[2], p[3]) == convexPolygonDirection) {
					convexPolygon.a(p3x);
					convexPolygon.a(p3y);
					convexPolygonsIndices.a(i3);
					merged = true;
				}
			}

			if (!merged) {
				// A fan with a positive b is kept as a result; the empty one taken before the loop
				// is handed back to the pools instead.
				if (convexPolygon.b > 0) {
					polygons.a(convexPolygon);
					indicesArray.a(convexPolygonsIndices);
				} else {
					this.polygonPool.a(convexPolygon);
					this.indicesPool.a(convexPolygonsIndices);
				}

				convexPolygon = this.polygonPool.d();
				convexPolygon.e();
				convexPolygon.a(p1x);
				convexPolygon.a(p1y);
				convexPolygon.a(p2x);
				convexPolygon.a(p2y);
				convexPolygon.a(p3x);
				convexPolygon.a(p3y);
				convexPolygonsIndices = this.indicesPool.d();
				convexPolygonsIndices.c();
				convexPolygonsIndices.a(i1);
				convexPolygonsIndices.a(i2);
				convexPolygonsIndices.a(i3);
				// The fan's direction is fixed by its first triangle and every later merge must
				// match it; collinear points also count as 1.
				convexPolygonDirection = orientation(p1x, p1y, p2x, p2y, p3x, p3y);
				convexPolygonsIndices_first = i1;
			}
		}

		// The last open fan is only flushed here, after the loop ends.
		if (convexPolygon.b > 0) {
			polygons.a(convexPolygon);
			indicesArray.a(convexPolygonsIndices);
		}

		// Fixed before the absorb pass, which empties entries but never adds any to polygons.
		polygonsCount = polygons.c;

		// Absorb remaining triangles that share an edge with a polygon while it stays convex.
		int i;
		for(i = 0; i < polygonsCount; ++i) {
			x_2 concavePolygonIndices = indicesArray.get(i);
			// Entries with an index list of b zero, already absorbed into another polygon, are
			// skipped.
			if (concavePolygonIndices.b != 0) {
				short first = concavePolygonIndices.e(0);
				short last = concavePolygonIndices.e(concavePolygonIndices.b - 1);
				g_2 polygon2 = polygons.get(i);
				int offset = polygon2.b - 4;
				float[] polygon2Vertices = polygon2.a;
				float secondToLastVertexX = polygon2Vertices[offset];
				float secondToLastVertexY = polygon2Vertices[offset + 1];
				float lastVertexX = polygon2Vertices[offset + 2];
				float lastVertexY = polygon2Vertices[offset + 3];
				float firstVertexX = polygon2Vertices[0];
				float firstVertexY = polygon2Vertices[1];
				float secondVertexX = polygon2Vertices[2];
				float secondVertexY = polygon2Vertices[3];
				// The reference direction comes from the closing corner: second-to-last vertex,
				// last vertex, then first vertex.
				int polygon2Direction = orientation(secondToLastVertexX, secondToLastVertexY, lastVertexX, lastVertexY, firstVertexX, firstVertexY);

				for(int i2 = 0; i2 < polygonsCount; ++i2) {
					if (i2 != i) {
						x_2 nextConcavePolygonIndices = indicesArray.get(i2);
						// Only entries holding exactly three indices, single triangles left by the
						// fan pass, are candidates.
						if (nextConcavePolygonIndices.b == 3) {
							short nextFirst = nextConcavePolygonIndices.e(0);
							short nextSecond = nextConcavePolygonIndices.e(1);
							short nextThird = nextConcavePolygonIndices.e(2);
							g_2 polygon3 = polygons.get(i2);
							float polygon3LastX = polygon3.g(polygon3.b - 2);
							float polygon3LastY = polygon3.g(polygon3.b - 1);
							// The triangle must start on this polygon's first index and continue
							// to its last, so it lies across the closing edge and its third vertex
							// would sit between the last and first vertices.
							if (nextFirst == first && nextSecond == last) {
								int direction1 = orientation(secondToLastVertexX, secondToLastVertexY, lastVertexX, lastVertexY, polygon3LastX, polygon3LastY);
								int direction2 = orientation(polygon3LastX, polygon3LastY, firstVertexX, firstVertexY, secondVertexX, secondVertexY);
								// Both new corners, at the old last vertex and at the inserted
								// vertex before the first edge, must turn the polygon's way for it
								// to stay convex.
								if (direction1 == polygon2Direction && direction2 == polygon2Direction) {
									polygon3.e();
									nextConcavePolygonIndices.c();
									polygon2.a(polygon3LastX);
									polygon2.a(polygon3LastY);
									concavePolygonIndices.a(nextThird);
									// Shifting the tracked corner lets a further triangle be
									// tested against the new last vertex, and resetting i2 rescans
									// the other entries after the change.
									secondToLastVertexX = lastVertexX;
									secondToLastVertexY = lastVertexY;
									lastVertexX = polygon3LastX;
									lastVertexY = polygon3LastY;
									i2 = 0;
								}
							}
						}
					}
				}
			}
		}

		// Runs from the end and passes entries whose polygon has b of zero, the triangles handed
		// to e above, to k and back to the pools with their index lists.
		for(i = polygons.c - 1; i >= 0; --i) {
			g_2 currentPolygon = polygons.get(i);
			if (currentPolygon.b == 0) {
				polygons.k(i);
				this.polygonPool.a(currentPolygon);
				x_2 vertices2 = indicesArray.k(i);
				this.indicesPool.a(vertices2);
			}
		}

		return polygons;
	}

	// Ear clipping triangulation; returns triangle indices into the polygon's vertices.
	public x_2 triangulate(g_2 polygon) {
		float[] vertices = polygon.a;
		// Two floats per vertex, so a b of 12 gives six vertices.
		int vertexCount = polygon.b >> 1;
		x_2 indexArray = this.indices;
		indexArray.c();
		short[] indices = indexArray.h(vertexCount);

		for(short i = 0; i < vertexCount; ++i) {
			indices[i] = i;
		}

		d_2 isConcaveArray = this.vertexIsConcave;
		boolean[] isConcave = isConcaveArray.c(vertexCount);

		// Every vertex is classified once here; afterwards only the two neighbours of a clipped
		// vertex are reclassified.
		for(int i = 0; i < vertexCount; ++i) {
			isConcave[i] = isVertexConcave(i, vertexCount, vertices, indices);
		}

		x_2 triangles = this.triangles;
		triangles.c();
		// The argument is four times the triangle count n-2, floored at 0, e.g. 16 for six
		// vertices.
		triangles.d(Math.max(0, vertexCount - 2) << 2);

		// Each pass clips one ear and lowers vertexCount by one until three remain; with fewer
		// than three vertices, neither this loop nor the closing step adds any triangle.
		while(vertexCount > 3) {
			// The walk starts at position 0 with its ring neighbours, so the last position comes
			// first as previous.
			int previousIndex = vertexCount - 1;
			int currentIndex = 0;
			int nextIndex = 1;

			// Find an ear: a convex vertex whose triangle contains no concave vertex.
			do {
				if (!isConcave[currentIndex]) {
					boolean concaveVertexFound = false;
					int i1 = indices[previousIndex] << 1;
					int i2 = indices[currentIndex] << 1;
					int i3 = indices[nextIndex] << 1;
					float p1x = vertices[i1];
					float p1y = vertices[i1 + 1];
					float p2x = vertices[i2];
					float p2y = vertices[i2 + 1];
					float p3x = vertices[i3];
					float p3y = vertices[i3 + 1];

					// Only concave vertices can lie inside a convex ear, so others are skipped;
					// the scan wraps around and covers every position except the candidate's
					// three.
					for(int ii = (nextIndex + 1) % vertexCount; ii != previousIndex; ii = (ii + 1) % vertexCount) {
						if (isConcave[ii]) {
							int i = indices[ii] << 1;
							float vx = vertices[i];
							float vy = vertices[i + 1];
							// A vertex counts as inside when all three edge tests pass, so one
							// lying on an edge also rejects the ear.
							if (isConvex(p3x, p3y, p1x, p1y, vx, vy) && isConvex(p1x, p1y, p2x, p2y, vx, vy) && isConvex(p2x, p2y, p3x, p3y, vx, vy)) {
								concaveVertexFound = true;
								break;
							}
						}
					}

					if (!concaveVertexFound) {
						break;
					}
				}

				// nextIndex reaching 0 means the walk passed the last position without an ear; the
				// fallback steps back from there to the nearest non-concave position, stopping at
				// 0, and clips it anyway so the loop always progresses.
				if (nextIndex == 0) {
					do {
						if (!isConcave[currentIndex]) {
							break;
						}
						--currentIndex;
					} while(currentIndex > 0);
					break;
				}

				previousIndex = currentIndex;
				currentIndex = nextIndex;
				nextIndex = (nextIndex + 1) % vertexCount;
			} while(true);

			// Emitted as previous, ear, next around the current ring; the unit square above clips
			// vertex 0 first and emits 3,0,1.
			triangles.b(indices[(vertexCount + currentIndex - 1) % vertexCount]);
			triangles.b(indices[currentIndex]);
			triangles.b(indices[(currentIndex + 1) % vertexCount]);
			indexArray.f(currentIndex);
			isConcaveArray.a(currentIndex);
			--vertexCount;
			// The clipped vertex's neighbours under the reduced count: with 5 vertices and ear 4,
			// the count becomes 4, previousIndex2 is 3 and nextIndex2 wraps to 0.
			int previousIndex2 = (vertexCount + currentIndex - 1) % vertexCount;
			int nextIndex2 = currentIndex == vertexCount ? 0 : currentIndex;
			isConcave[previousIndex2] = isVertexConcave(previousIndex2, vertexCount, vertices, indices);
			isConcave[nextIndex2] = isVertexConcave(nextIndex2, vertexCount, vertices, indices);
		}

		// The last three positions are emitted as previous, current, next with current at 0, the
		// same order used inside the loop.
		if (vertexCount == 3) {
			triangles.b(indices[2]);
			triangles.b(indices[0]);
			triangles.b(indices[1]);
		}

		return triangles;
	}

	private static boolean isConvex(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
		// The sum is twice the signed area of the turn, non-negative for clockwise or collinear
		// points in a y-up frame: (0,0),(0,1),(1,0) gives 1 and passes, while (0,0),(1,0),(0,1)
		// gives -1 and fails.
		return p1x * (p3y - p2y) + p2x * (p1y - p3y) + p3x * (p2y - p1y) >= 0.0F;
	}

	/**
	 * Returns only the sign of the same sum isConvex tests, with zero counted as 1:
	 * (0,0),(1,0),(0,1) gives -1 and (0,0),(0,1),(1,0) gives 1.
	 */
	private static int orientation(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
		p2x -= p1x;
		p2y -= p1y;
		float area = p3x * p2y - p3y * p2x + p2x * p1y - p1x * p2y;
		return area >= 0.0F ? 1 : -1;
	}

	private static boolean isVertexConcave(int vertexIndex, int vertexCount, float[] vertices, short[] indices) {
		// Neighbours are read through indices modulo vertexCount, so the ring wraps; a collinear
		// corner passes isConvex and is therefore not concave.
		int previousIndex = indices[(vertexIndex + vertexCount - 1) % vertexCount] << 1;
		int currentIndex = indices[vertexIndex] << 1;
		int nextIndex = indices[(vertexIndex + 1) % vertexCount] << 1;
		float p1x = vertices[previousIndex];
		float p1y = vertices[previousIndex + 1];
		float p2x = vertices[currentIndex];
		float p2y = vertices[currentIndex + 1];
		float p3x = vertices[nextIndex];
		float p3y = vertices[nextIndex + 1];
		return !isConvex(p1x, p1y, p2x, p2y, p3x, p3y);
	}
}
