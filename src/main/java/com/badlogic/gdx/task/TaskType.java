/*
 * Maps numeric type ids to kinds of task goal. Each type keeps one progress counter in
 * GameProgressPreferences.taskProgress, keyed by its id, and every task of that type shares it.
 */
package com.badlogic.gdx.task;

import com.badlogic.gdx.preference.data.GameProgressPreferences;

public enum TaskType {
    None( 0 ),
    Pass_X_Level( 1 ),
    Watch_X_Ads( 2 ),
    Get_X_Bananas( 3 ),
    Kill_X_Enemy( 4 );

    private int id;

    TaskType(int id) {
        this.id = id;
    }

    /**
     * An unknown id falls back to None. For example, fromId(7) returns None, whose counter is key
     * 0.
     */
    public static TaskType fromId( int taskTypeId ) {
        TaskType taskType = None;
        for( TaskType type : values() ) {
            if( type.getId() == taskTypeId ) {
                taskType = type;
                break;
            }
        }
        return taskType;
    }

    public void resetProgress() {
        GameProgressPreferences.taskProgress.putInt(id, 0);
    }

    public int getProgress() {
        return GameProgressPreferences.taskProgress.getInt(id);
    }

    public int getId() {
        return id;
    }

    public void incrementProgress()  {
        addProgress(1);
    }
    /**
     * Adds the count without any cap, so progress can go past a task's target count.
     */
    public void addProgress( int count )  {
        GameProgressPreferences.taskProgress.addInt(id, count );
    }
}
