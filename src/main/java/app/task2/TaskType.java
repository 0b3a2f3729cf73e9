/*
 * Maps task kinds to integer codes and keeps one progress counter per kind in
 * GameStorageKeys.taskProKey, indexed by that code; the task manager compares these counters with
 * each task's target.
 */
package app.task2;

import game.data.GameStorageKeys;

public enum TaskType {
    None(0),
    Pass_X_Level(1),
    Watch_X_Ads(2),
    Get_X_Bananas(3),
    Kill_X_Enemy(4);

    private int value;

    TaskType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes map to None, so their progress goes to index 0.
     */
    public static TaskType fromValue(int value) {
        TaskType found = TaskType.None;
        for (TaskType type : values()) {
            if (type.getValue() == value) {
                found = type;
                break;
            }
        }
        return found;
    }

    public void resetProgress() {
        GameStorageKeys.taskProKey.set(value, 0);
    }

    public int getProgress() {
        return GameStorageKeys.taskProKey.get(value);
    }

    public int getValue() {
        return value;
    }

    public void increment() {
        addProgress(1);
    }

    public void addProgress(int amount) {
        GameStorageKeys.taskProKey.add(value, amount);
    }
}
