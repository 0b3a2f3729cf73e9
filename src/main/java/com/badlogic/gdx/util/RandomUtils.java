/*
 * Random helpers over one shared, time-seeded generator.
 */
package com.badlogic.gdx.util;

import java.util.Random;

public class RandomUtils {
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 * Returns a value from the smaller bound up to, but not including, the larger.
	 */
	public static float randomFloat(float a, float b) {
		if (a == b)
			return a;
		if (a > b) {
		} else {
			float t = a;
			a = b;
			b = t;
		}
		return (a - b) * RandomUtils.random.nextFloat() + b;
	}

	/**
	 * Weights {1,3} sum to 4; a draw of 0 gives index 0, and draws 1 to 3 give index 1.
	 */
	public static int weightedRandomIndex(int[] weights){
		int n = 0;
		for (int i = 0 ; i < weights.length ; ++i){
			n += weights[i];
		}
		n = randomIndex(n);
		int start = 0;
		for (int i = 0 ; i < weights.length ; ++i){
			start += weights[i];
			if (n < start){
				return i;
			}
		}
		return 0;
	}
	public static int randomIndex(int i){
		if (i <= 0)return 0;
		return randomInt(0,i-1);
	}
	/**
	 * Both bounds are inclusive, in either order.
	 */
	public static int randomInt(int i1, int i2) {
		int t;
		if (i1 == i2) {
			return i1;
		}
		if (i1 > i2) {
		} else {
			t = i1;
			i1 = i2;
			i2 = t;
		}
		t = RandomUtils.random.nextInt();
		++i1;
		return Math.abs(t % (i1 - i2)) + i2;
	}
	
	
}
