/*
 * Draws values from one shared Random seeded with the clock when the class loads. randomFloat and
 * randomInt accept bounds in either order by swapping them. weightedRandomIndex picks a point
 * below the weight total through randomIndex, then walks the running sum to the slot holding that
 * point.
 */
package com.badlogic.gdx.util;

import java.util.Random;

public class RandomHelper {
    private final static Random random = new Random(System.currentTimeMillis());

    public static float randomFloat(float from, float to) {
        if (from == to) {
            return from;
        }
        if (from > to) {
            float t = to;
            to = from;
            from = t;
        }
        float interval = to - from;
        return random.nextFloat() * interval + from;
    }

    /**
     * MUST BE POSITIVE NUMBERS
     */
    public static int weightedRandomIndex(int[] weights) {
        int total = 0;
        for (int i = 0; i < weights.length; i++) {
            total += weights[i];
        }
        int index = randomIndex(total);
        int sum = 0;
        for (int i = 0; i < weights.length; i++) {
            sum += weights[i];
            // Weights {1, 3}: total 4, point 0 returns 0 and points 1 to 3 return 1.
            if (index < sum) {
                return i;
            }
        }
        return 0;
    }

    //0 - (maxInclusive - 1)
    public static int randomIndex(int maxInclusive) {
        if(maxInclusive<=0){
            return 0;
        }
        return randomInt(0, maxInclusive - 1);
    }

    public static int randomInt(int from, int to) {
        if (from == to) {
            return from;
        }
        if (from > to) {
            int t = to;
            to = from;
            from = t;
        }
        int interval = to - from;
        // Math.abs folds the negative remainders, so results span from to to, both inclusive.
        return Math.abs(random.nextInt() % (interval + 1)) + from;
    }
}
