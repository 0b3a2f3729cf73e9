package app.progress;

import app.util.RandomUtils;

public class ItemStats {
    double base = 0;
    double error = 0;

    public ItemStats() {
    }
    
    // Keeps the value as a random part plus the remainder; get() adds them back
    public void set(int value) {
        base = RandomUtils.randomFloat(value, value / 2);
        error = value - base;
    }

    public void add(int i) {
        set(get() + i);
    }

    public void substract(int i) {
        set(get() - i);
    }

    public int get() {
        // Truncating cast. add and substract both go through get(), so every change splits the new
        // total again.
        return (int) (base + error);
    }

    public ItemStats(int i) {
        set(i);
    }
}
