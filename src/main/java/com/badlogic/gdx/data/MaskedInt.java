/*
 * Keeps an int split across two doubles, a random share and the remainder, whose sum value()
 * truncates back to int; each change re-splits through set.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.util.RandomUtils;

public class MaskedInt {
    double delta;
    double masked;

    public MaskedInt() {
    }

    public MaskedInt(int value) {
        set(value);
    }

    public void add(int val) {
        set(value() + val);
    }

    public void set(int val) {
        masked = RandomUtils.randomFloat(val, val / 2);
        delta = val - masked;
    }

    public void subtract(int val) {
        set(value() - val);
    }

    public int value() {
        return (int) (masked + delta);
    }
}
