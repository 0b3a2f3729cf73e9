/*
 * Turns one tab-separated config row into a read-only task definition. The columns are, in order:
 * id, description, type id, target count, interval hours, reward amount and reward string. The
 * reward string is kept raw and is parsed only when asked for. resetTask starts the task over by
 * clearing its type's progress counter and then the status and start time that TaskManager stores
 * for this id.
 */
package com.badlogic.gdx.task;

import com.badlogic.gdx.data.OwnedItem;
import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.util.MiscUtils;
import com.badlogic.gdx.utils.Array;

public class TaskEntry
{
    private final int intervalHours;
    private final String description;
    private final int id;
    private final int rewardAmount;
    private final int targetCount;
    private final String rewards;
    private final int typeId;

    public TaskEntry( String line )
    {
        // String.split drops trailing empty strings, so a row that ends in empty columns gives a
        // shorter array, and ArgParser has to handle the missing indexes.
        String[] parts = line.split( "\t" );
        this.id = ArgParser.getInt( parts, 0, 0 );
        // A literal backslash-n in the config text becomes a real line break, so a description can
        // span several lines while staying on one row.
        this.description = ArgParser.getString( parts, 1 ).replace( "\\n", "\n" );
        this.typeId = ArgParser.getInt( parts, 2, 0 );
        this.targetCount = ArgParser.getInt( parts, 3, 0 );
        this.intervalHours = ArgParser.getInt( parts, 4, 0 );
        this.rewardAmount = ArgParser.getInt( parts, 5, 0 );
        this.rewards = ArgParser.getString( parts, 6 );
    }

    public int getIntervalHours() {
        return intervalHours;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getTargetCount() {
        return targetCount;
    }

    /**
     * Only the raw string is stored, so MiscUtils parses it again on every call.
     */
    public Array<OwnedItem> getRewards() {
        return MiscUtils.parseItemPairs(rewards);
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Progress is counted per type rather than per task, so this also resets any other active task
     * that has the same type.
     */
    public void resetTask() {
        TaskType taskType = TaskType.fromId(TaskManager.getTaskType(id));
        taskType.resetProgress();
        TaskManager.clearTaskState(id);
    }
}
