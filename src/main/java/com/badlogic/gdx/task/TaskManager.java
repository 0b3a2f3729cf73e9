package com.badlogic.gdx.task;

import com.badlogic.gdx.actives.dress_up.SyviNexManager;
import com.badlogic.gdx.manager.ConfigEntries;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.preference.core.KeyedIntPreference;
import com.badlogic.gdx.preference.core.KeyedLongPreference;
import com.badlogic.gdx.preference.core.PreferenceStores;
import com.badlogic.gdx.preference.core.StringPreference;
import com.badlogic.gdx.util.ArgParser;
import com.badlogic.gdx.util.DebugLog;
import com.badlogic.gdx.util.RandomUtils;
import com.badlogic.gdx.util.ServerClock;
import com.badlogic.gdx.utils.Array;

public class TaskManager {
    private static TaskManager instance;

    private Array<TaskEntry> taskEntries;
    private Array<TaskEntry> activeTasks;

    private final Preferences config = PreferenceStores.getTask();
    private final StringPreference activeTaskIdsStore = new StringPreference( ".task@CURTASKLISTSTR", config);  // 当前任务列表
    private final KeyedIntPreference statusStore = new KeyedIntPreference( ".task@TASKSTATUS%d", config );
    private final KeyedLongPreference endTimeStore = new KeyedLongPreference( ".task@TASKENDTIME%d", config ); // 任务计时起点 (毫秒)  加上间隔时长后任务会刷新

    /**
     * Ids of the three offered tasks, persisted as a comma-separated string in activeTaskIdsStore.
     */
    private final int[] activeTaskIds = new int[3];

    public TaskManager() {
        loadConfig();
    }
    /**
     * Locked while a dress-up free trial remains, whatever the config says.
     */
    public static boolean isUnlocked() {
        if( SyviNexManager.hasFreeTrialLeft() ) return false;
        return ConfigEntries.isUnlocked(3);
    }

    /**
     * Back to status 0 with a start time of 0.
     */
    public static void clearTaskState( int taskId ) {
        getInstance().statusStore.putInt(taskId, 0);
        getInstance().endTimeStore.putLong(taskId, 0);
    }

    /**
     * Picks only among entries whose type differs from the type of every id in presetTask, or
     * among all entries when none does. Unfilled
     * slots hold 0, and getTaskType(0) is 0 unless an entry has id 0, so type-0 entries are
     * rejected while such slots remain.
     */
    private int pickRandomTaskId(int[] presetTask) {
        int[] candidates = new int[taskEntries.size];
        int count = 0;
        for (int j = 0; j < taskEntries.size; j++) {
            int type = getTaskType(taskEntries.get(j).getId());
            boolean clash = false;
            for (int i : presetTask) {
                if (getTaskType(i) == type) {
                    clash = true;
                    break;
                }
            }
            if (!clash) {
                candidates[count++] = j;
            }
        }
        if (count == 0) {
            return taskEntries.get(RandomUtils.randomInt(0, taskEntries.size - 1)).getId();
        }
        int randomIndex = candidates[RandomUtils.randomInt(0, count - 1)];
        return taskEntries.get(randomIndex).getId();
    }

    /**
     * Start time plus the interval in ms. The int hours widen to long before multiplying. Example:
     * start 1,000,000 with 2 hours gives 1,000,000 + 7,200,000 = 8,200,000.
     */
    public static long getTaskDeadline( int taskId ) {
        long endTime = getInstance().endTimeStore.getLong(taskId);
        long duration = getTaskEntry(taskId).getIntervalHours() * 3600000L;
        return endTime + duration;
    }

    public static TaskEntry getTaskEntry(int taskId) {
        for (int i = 0; i < getInstance().taskEntries.size; i++) {
            if (getInstance().taskEntries.get(i).getId() == taskId) {
                return getInstance().taskEntries.get(i);
            }
        }

        // An unknown id falls back to the first entry rather than null.
        return getInstance().taskEntries.get(0);
    }

    public static long getTaskEndTime(int taskId) {
        return getInstance().endTimeStore.getLong(taskId);
    }

    /**
     * With nothing stored, fills the slots in order so each pick differs in type from the ones
     * before it where the config allows, then saves. Otherwise re-reads the stored string, with 0 for missing positions.
     * Returns the member array itself, not a copy.
     */
    private int[] loadActiveTaskIds() {
        if( activeTaskIdsStore.getString() == null || activeTaskIdsStore.getString().isEmpty() ) {
            for (int i = 0; i < activeTaskIds.length; i++) {
                int task = pickRandomTaskId(activeTaskIds);
                activeTaskIds[i] = task;
            }
            saveActiveTaskIds();
        } else {
            String[] parts = activeTaskIdsStore.getString().split( "," );
            for (int i = 0; i < activeTaskIds.length; i++) {
                activeTaskIds[i] = ArgParser.getInt( parts, i, 0 );
            }
        }
        return activeTaskIds;
    }

    /**
     * Null while tasks are locked. The list object is created once and the same one is returned on
     * every call.
     */
    public static Array<TaskEntry> getActiveTasks() {
        if( !isUnlocked() ) return null;

        if( getInstance().activeTasks == null ) {
            getInstance().activeTasks = new Array<TaskEntry>();
        }

        int[] taskIds = getInstance().loadActiveTaskIds();
        for( int i = 0; i < taskIds.length; i++ ) {
            if( getInstance().activeTasks.size <= i ) {
                getInstance().activeTasks.a( getTaskEntry( taskIds[i] ));
            } else {
                getInstance().activeTasks.p( i, getTaskEntry( taskIds[i] ));
            }
        }

        return getInstance().activeTasks;
    }

    public static int getTaskStatus(int taskId) {
        return getInstance().statusStore.getInt(taskId);
    }

    /**
     * 0 for an unknown id, which TaskType.fromId maps to None.
     */
    public static int getTaskType( int taskId ) {
        for( int i = 0; i < getInstance().taskEntries.size; i ++ ) {
            if( getInstance().taskEntries.get(i).getId() == taskId ) {
                return getInstance().taskEntries.get(i).getTypeId();
            }
        }
        return 0;
    }

    /**
     * First use constructs the manager, which reads the task config.
     */
    private static TaskManager getInstance() {
        if( instance == null ) {
            instance = new TaskManager();
        }
        return instance;
    }

    public static void initialize() {
        getInstance();
    }

    /**
     * Updates first, so tasks that reached their target and expired claimed tasks are settled
     * before looking for status 1 (reward claimable).
     */
    public static boolean hasCompletedTask() {
        TaskManager.updateTasks();
        int[] taskIds = getInstance().loadActiveTaskIds();        // 取得领任务界面可以领奖励的任务
        for( int i : taskIds) {
            if( getTaskStatus(i) == 1 ) {
                return true;
            }
        }
        return false;
    }

    private void loadConfig()  {
        com.badlogic.gdx.files.FileHandle file = ResourceManager.resolveFile( "config/task_config.txt" );
        // Without the file, taskEntries stays null.
        if( !file.f() ) {
            DebugLog.log( "#task_config# _loadConfig failed! > file[" + file.p() + "] not found!" );
            return;
        }

        try {
            taskEntries = new Array<TaskEntry>();
            // Entries parsed before an exception stay in the list.
            String[] lines = file.u().split( "\n" );
            for( String line : lines ) {
                // trim also strips tabs, so an empty first column would shift every field one
                // place left.
                line = line.trim();

                // Skip the non-data line
                if( line.isEmpty() || line.startsWith( "#" ) )
                    continue;

                TaskEntry entry = new TaskEntry( line );
                taskEntries.a( entry );
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the given task with a random one and returns the new id. The old id is still in
     * taskIds while picking, so the new type differs from the replaced task and from both others
     * where the config allows.
     * resetTask leaves the new task's start time at 0.
     */
    public static int rotateTask( int previousTaskId ) {
        int[] taskIds = getInstance().loadActiveTaskIds();
        // Slot of the given task; the first slot when it is not active
        int index = 0;
        for( int i = 0; i < taskIds.length; i ++ ) {
            if( previousTaskId == taskIds[i] ) {
                index = i;
                break;
            }
        }
        int taskId = getInstance().pickRandomTaskId(taskIds);
        taskIds[index] = taskId;
        TaskEntry taskEntry = getTaskEntry(taskId);
        taskEntry.resetTask();
        for( int i = 0; i < taskIds.length; i ++ ) {
            getInstance().activeTaskIds[i] = taskIds[i];
        }
        getInstance().saveActiveTaskIds();
        return taskId;
    }

    private void saveActiveTaskIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for( int i = 0; i < activeTaskIds.length; i ++ ) {
            stringBuilder.append(activeTaskIds[i]).append(i == activeTaskIds.length - 1 ? "" : ",");
        }
        activeTaskIdsStore.putString( stringBuilder.toString() );
    }

    /**
     * Start of the interval. A claimed task rotates once intervalHours have passed after this
     * time.
     */
    public static void markTaskStarted( int taskId ) {
        getInstance().endTimeStore.putLong( taskId, ServerClock.now() );
    }

    public static void setTaskStatus( int taskId, int status ) {
        getInstance().statusStore.putInt( taskId, status );
    }

    // 0 未完成 1可领取 2已领取，可进行下一个任务了
    public static void updateTasks() {
        // Null means tasks are locked and there is nothing to update.
        final Array<TaskEntry> taskEntries = getActiveTasks();
        if( taskEntries == null ) return;

        for( int i = 0; i < taskEntries.size; i++ ) {
            TaskEntry taskEntry = taskEntries.get(i);
            int id = taskEntry.getId();
            int targetCount = taskEntry.getTargetCount();
            int intervalHours = taskEntry.getIntervalHours();
            int status = getTaskStatus(id);
            // Progress is counted per type. Tasks picked by pickRandomTaskId have distinct types
            // where the config allows, so they do not share a counter.
            if (status == 0) {
                TaskType taskOfId = TaskType.fromId(getTaskType(id));
                if (taskOfId.getProgress() >= targetCount) {
                    setTaskStatus(id, 1);
                }
            } else if (status == 2) {
                long timeMillis = ServerClock.now();
                long endTime = TaskManager.getTaskEndTime(id);
                long deadline = endTime + intervalHours * 3600000L;
                if (deadline <= timeMillis) {
                    TaskManager.rotateTask(id);
                }
            }
        }
    }
}
