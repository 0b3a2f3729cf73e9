/*
 * Parses one tab-separated config line into a fixed task record: id, text, type, target count,
 * cooldown hours, reward amount and a reward string that is turned into items on demand.
 * Completing a task resets the progress kept for its type and clears its stored status and timer.
 */
package app.task2;

import app.progress.InventoryItem;

import app.util.ArrayParser;
import app.util.GameUtils;

public class TaskEntry {
    private final int id,type,count,time,reward;
    private final String str;
    private final String conditionText;
    public TaskEntry(String line) {
        // Columns: 0 id, 1 text, 2 type, 3 target count, 4 cooldown hours, 5 reward amount, 6
        // reward string. Missing number columns become 0, and a literal backslash-n in the text
        // becomes a real newline.
        String[] tokens = line.split("\t");
        id = ArrayParser.parseInt(tokens, 0, 0);
        conditionText = ArrayParser.getString(tokens, 1).replace("\\n", "\n");
        type = ArrayParser.parseInt(tokens, 2, 0);
        count = ArrayParser.parseInt(tokens, 3, 0);
        time = ArrayParser.parseInt(tokens, 4, 0);
        reward = ArrayParser.parseInt(tokens, 5, 0);
        str = ArrayParser.getString(tokens, 6);
    }

    public int getCooldownHours() {
        return time;
    }

    public String getDescription() {
        return conditionText;
    }

    public int getId() {
        return id;
    }

    public int getRewardAmount() {
        return reward;
    }

    public int getTargetCount() {
        return count;
    }

    /**
     * The reward string is parsed again on every call.
     */
    public collections.ArrayList2<InventoryItem> getRewards() {
        return GameUtils.parsePoints(str);
    }

    public int getTaskType() {
        return type;
    }

    /**
     * The type is looked up through TaskManager by id rather than taken from this entry's own type
     * field.
     */
    public void completeTask() {
        TaskType.fromValue(TaskManager.getTaskTypeOf(id)).resetProgress();
        TaskManager.resetTask(id);
    }
}
