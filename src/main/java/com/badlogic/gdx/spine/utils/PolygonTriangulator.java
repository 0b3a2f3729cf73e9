/*
 * Splits polygons into triangles by ear clipping and regroups triangle lists into convex polygons.
 * triangulate takes a flat x,y float list, flags each vertex by its turn direction, repeatedly
 * clips a slot whose triangle contains no flagged vertex, and returns vertex index triples.
 * decomposeConvex walks such triples, grows fans that share a first vertex while every turn keeps
 * one winding, then appends leftover single triangles to matching polygons. Both methods reuse
 * instance arrays and pools, so each result stays valid only until the next call on the same
 * instance.
 */
package com.badlogic.gdx.spine.utils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;

class PolygonTriangulator {
	/**
	 * Parallel lists: entry i of polygons holds x,y pairs and entry i of polygonIndices holds the
	 * matching vertex offsets. Both are freed to the pools at the start of each decomposeConvex
	 * call.
	 */
	private final Array<FloatArray> polygons = new Array<>();
	private final Array<ShortArray> polygonIndices = new Array<>();
	/**
	 * Scratch state for triangulate. The triangles field is itself the returned object, so callers
	 * must copy it before calling again.
	 */
	private final ShortArray indices = new ShortArray();
	private final BooleanArray bits = new BooleanArray();
	private final ShortArray triangles = new ShortArray();
	/**
	 * Pooled float lists are created with capacity 16, room for eight points.
	 */
	private final Pool<FloatArray> polygonPool = new Pool() {
		@Override
		protected FloatArray newObject() {
			return new FloatArray(16);
		}
	};
	private final Pool<ShortArray> indicesPool = new Pool() {
		@Override
		protected ShortArray newObject() {
			return new ShortArray(16);
		}
	};

	/**
	 * Reads the vertex at ring slot index and its two neighbours, wrapping both ends with modulo,
	 * and flags it when the three points fail isCounterClockwise. Offsets are shifted left once
	 * because each vertex takes two floats. With vertexCount 5, index 0 takes its previous vertex
	 * from slot 4.
	 */
	private static boolean isEar(int index, int vertexCount, float[] vertices, short[] vertexIndices) {
		int previous = vertexIndices[(vertexCount + index - 1) % vertexCount] << 1;
		int current = vertexIndices[index] << 1;
		int next = vertexIndices[(index + 1) % vertexCount] << 1;
		float previousX = vertices[previous];
		float previousY = vertices[previous + 1];
		float currentX = vertices[current];
		float currentY = vertices[current + 1];
		float nextX = vertices[next];
		float nextY = vertices[next + 1];
		return !isCounterClockwise(previousX, previousY, currentX, currentY, nextX, nextY);
	}

	/**
	 * Expects triangleArray in groups of three vertex indices into vertexArray. The returned list
	 * and its polygons are pool-owned and are recycled on the next call.
	 */
	public Array<FloatArray> decomposeConvex(FloatArray vertexArray, ShortArray triangleArray) {
		float[] vertices = vertexArray.items;
		Array<FloatArray> convexPolygons = this.polygons;
		this.polygonPool.freeAll(convexPolygons);
		convexPolygons.clear();
		Array<ShortArray> convexIndices = this.polygonIndices;
		this.indicesPool.freeAll(convexIndices);
		convexIndices.clear();
		ShortArray currentIndices = this.indicesPool.obtain();
		currentIndices.c();
		FloatArray currentPolygon = this.polygonPool.obtain();
		currentPolygon.e();
		short[] triangleIndices = triangleArray.items;
		int indexCount = triangleArray.size;
		// -1 never equals a real offset, so the first triangle always starts a new polygon.
		int lastFirstIndex = -1;
		int lastWinding = 0;

		for (int i = 0; i < indexCount; i += 3) {
			int first = triangleIndices[i] << 1;
			int second = triangleIndices[i + 1] << 1;
			int third = triangleIndices[i + 2] << 1;
			float x1 = vertices[first];
			float y1 = vertices[first + 1];
			float x2 = vertices[second];
			float y2 = vertices[second + 1];
			float x3 = vertices[third];
			float y3 = vertices[third + 1];
			boolean merged;
			// A triangle fanning from the same first vertex may extend the current polygon if it stays convex.
			if (lastFirstIndex == first) {
				// offset points at the polygon's last two points. The new point must turn the same
				// way after the last edge and before the closing edge back to the first two
				// points, or the polygon would stop being convex.
				int offset = currentPolygon.size - 4;
				float[] points = currentPolygon.items;
				int winding1 = orientation(points[offset], points[offset + 1], points[offset + 2], points[offset + 3], x3, y3);
				int winding2 = orientation(x3, y3, points[0], points[1], points[2], points[3]);
				if (winding1 == lastWinding && winding2 == lastWinding) {
					currentPolygon.a(x3);
					currentPolygon.a(y3);
					// Index lists hold float offsets (vertex index times two), not vertex indices;
					// the comparisons in the second pass rely on that.
					currentIndices.a(third);
					merged = true;
				} else {
					merged = false;
				}
			} else {
				merged = false;
			}

			if (!merged) {
				// Only the initial empty polygon reaches the else branch, and it goes straight
				// back to its pools.
				if (currentPolygon.size > 0) {
					convexPolygons.add(currentPolygon);
					convexIndices.add(currentIndices);
				} else {
					this.polygonPool.free(currentPolygon);
					this.indicesPool.free(currentIndices);
				}

				currentPolygon = this.polygonPool.obtain();
				currentPolygon.e();
				currentPolygon.a(x1);
				currentPolygon.a(y1);
				currentPolygon.a(x2);
				currentPolygon.a(y2);
				currentPolygon.a(x3);
				currentPolygon.a(y3);
				currentIndices = this.indicesPool.obtain();
				currentIndices.c();
				currentIndices.a(first);
				currentIndices.a(second);
				currentIndices.a(third);
				// The winding of a new polygon's first triangle becomes the reference that every
				// later turn must match.
				lastWinding = orientation(x1, y1, x2, y2, x3, y3);
				lastFirstIndex = first;
			}
		}

		if (currentPolygon.size > 0) {
			convexPolygons.add(currentPolygon);
			convexIndices.add(currentIndices);
		}

		// Try to append leftover single triangles that share an edge with each polygon.
		int polygonCount = convexPolygons.size;
		// For each polygon, another entry that is still a single triangle qualifies when its first
		// two offsets equal this polygon's first and last offsets. Its third point is appended
		// only if both new turns keep the polygon's closing winding.
		for (int i = 0; i < polygonCount; i++) {
			ShortArray mergedIndices = convexIndices.get(i);
			if (mergedIndices.size != 0) {
				short firstIndex = mergedIndices.e(0);
				short lastIndex = mergedIndices.e(mergedIndices.size - 1);
				FloatArray polygon = convexPolygons.get(i);
				int offset = polygon.size - 4;
				float[] points = polygon.items;
				float prevPrevX = points[offset];
				float prevPrevY = points[offset + 1];
				float prevX = points[offset + 2];
				float prevY = points[offset + 3];
				float firstX = points[0];
				float firstY = points[1];
				float secondX = points[2];
				float secondY = points[3];
				int winding = orientation(prevPrevX, prevPrevY, prevX, prevY, firstX, firstY);

				for (int other = 0; other < polygonCount; other++) {
					if (other != i) {
						ShortArray otherIndices = convexIndices.get(other);
						if (otherIndices.size == 3) {
							short otherFirst = otherIndices.e(0);
							short otherSecond = otherIndices.e(1);
							short otherThird = otherIndices.e(2);
							FloatArray otherPolygon = convexPolygons.get(other);
							float x = otherPolygon.g(otherPolygon.size - 2);
							float y = otherPolygon.g(otherPolygon.size - 1);
							if (otherFirst == firstIndex && otherSecond == lastIndex) {
								int winding1 = orientation(prevPrevX, prevPrevY, prevX, prevY, x, y);
								int winding2 = orientation(x, y, firstX, firstY, secondX, secondY);
								if (winding1 == winding && winding2 == winding) {
									// The absorbed triangle is emptied rather than removed, which
									// keeps positions in both lists stable during the scan; the
									// pass below drops it.
									otherPolygon.e();
									otherIndices.c();
									polygon.a(x);
									polygon.a(y);
									mergedIndices.a(otherThird);
									prevPrevY = prevY;
									prevPrevX = prevX;
									// Resets the scan counter after each merge.
									other = 0;
									prevX = x;
									prevY = y;
								}
							}
						}
					}
				}
			}
		}

		// Walks backwards so that removeIndex does not shift entries that are still unvisited.
		// Emptied pairs go back to their pools.
		for (int i = convexPolygons.size - 1; i >= 0; i--) {
			FloatArray polygon = convexPolygons.get(i);
			if (polygon.size == 0) {
				convexPolygons.removeIndex(i);
				this.polygonPool.free(polygon);
				ShortArray removedIndices = convexIndices.removeIndex(i);
				this.indicesPool.free(removedIndices);
			}
		}

		return convexPolygons;
	}

	/**
	 * Returns index triples into the polygon's points, written into the shared triangles field.
	 * vertexIndices maps ring slots to original vertex numbers and starts as the identity.
	 */
	public ShortArray triangulate(FloatArray polygon) {
		float[] vertices = polygon.items;
		int vertexCount = polygon.size >> 1;
		ShortArray indices = this.indices;
		indices.c();
		short[] vertexIndices = indices.h(vertexCount);
		for (short i = 0; i < vertexCount; i++) {
			vertexIndices[i] = i;
		}

		BooleanArray earBits = this.bits;
		boolean[] isEar = earBits.c(vertexCount);
		for (int i = 0; i < vertexCount; i++) {
			isEar[i] = isEar(i, vertexCount, vertices, vertexIndices);
		}

		ShortArray triangles = this.triangles;
		triangles.c();
		// The argument is four times the triangle count n-2, for example 16 for a six-vertex
		// polygon. Fewer than two vertices gives 0.
		triangles.d(Math.max(0, vertexCount - 2) << 2);

		// Each pass clips one slot, so an n-vertex polygon yields n-2 triangles.
		while (vertexCount > 3) {
			int previous = vertexCount - 1;
			int earIndex = 0;
			int next = 1;
			while (true) {
				// Leaving blocked early means a flagged vertex lies inside the candidate triangle,
				// so the walk moves on. The plain break at the end accepts the candidate.
				blocked: {
					if (!isEar[earIndex]) {
						int p1 = vertexIndices[previous] << 1;
						int p2 = vertexIndices[earIndex] << 1;
						int p3 = vertexIndices[next] << 1;
						float p1x = vertices[p1];
						float p1y = vertices[p1 + 1];
						float p2x = vertices[p2];
						float p2y = vertices[p2 + 1];
						float p3x = vertices[p3];
						float p3y = vertices[p3 + 1];
						// Checks only flagged vertices outside the candidate's three slots, going
						// once around the ring from after next to before previous.
						for (int other = (next + 1) % vertexCount; other != previous; other++, other %= vertexCount) {
							if (isEar[other]) {
								int v = vertexIndices[other] << 1;
								float vx = vertices[v];
								float vy = vertices[v + 1];
								// All three tests are non-strict, so a flagged vertex lying on an
								// edge also blocks the candidate.
								if (isCounterClockwise(p3x, p3y, p1x, p1y, vx, vy) && isCounterClockwise(p1x, p1y, p2x, p2y, vx, vy) && isCounterClockwise(p2x, p2y, p3x, p3y, vx, vy)) {
									break blocked;
								}
							}
						}
						break;
					}
				}
				// Advances the three-slot window by one. Once next has wrapped to 0, every slot
				// has been tried.
				if (next != 0) {
					int following = (next + 1) % vertexCount;
					previous = earIndex;
					earIndex = next;
					next = following;
					continue;
				}
				// No candidate found: scan backwards for the first unflagged vertex.
				while (isEar[earIndex] && --earIndex > 0) {}
				break;
			}

			triangles.b(vertexIndices[(vertexCount + earIndex - 1) % vertexCount]);
			triangles.b(vertexIndices[earIndex]);
			triangles.b(vertexIndices[(earIndex + 1) % vertexCount]);
			indices.f(earIndex);
			earBits.a(earIndex);
			vertexCount--;
			// The ring is one shorter now, and previousIndex is computed with the new count. For
			// example, five slots with earIndex 4 give count 4 and previousIndex 3, and earIndex
			// wraps to 0.
			int previousIndex = (vertexCount + earIndex - 1) % vertexCount;
			if (earIndex == vertexCount) {
				earIndex = 0;
			}

			// Only the two neighbours of the clipped vertex have new triples, so only they are
			// re-flagged.
			isEar[previousIndex] = isEar(previousIndex, vertexCount, vertices, vertexIndices);
			isEar[earIndex] = isEar(earIndex, vertexCount, vertices, vertexIndices);
		}

		// The final triangle is emitted starting from slot 2.
		if (vertexCount == 3) {
			triangles.b(vertexIndices[2]);
			triangles.b(vertexIndices[0]);
			triangles.b(vertexIndices[1]);
		}

		return triangles;
	}

	/**
	 * The expression is the negated cross product of p2-p1 and p3-p1. For (0,0),(1,0),(0,1) it is
	 * -1, so the result is false; collinear points give true.
	 */
	private static boolean isCounterClockwise(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
		return p1x * (p3y - p2y) + p2x * (p1y - p3y) + p3x * (p2y - p1y) >= 0.0F;
	}

	/**
	 * Rearranges the same negated cross product as isCounterClockwise, so it returns 1 exactly
	 * when that method returns true and -1 otherwise. For example, (0,0),(1,0),(0,1) gives -1.
	 */
	private static int orientation(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
		int winding = -1;
		float dx = p2x - p1x;
		float dy = p2y - p1y;
		if (p3x * dy - p3y * dx + dx * p1y - p1x * dy >= 0.0F) {
			winding = 1;
		}

		return winding;
	}
}
