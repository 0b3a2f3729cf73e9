/*
 * Reads task definitions from config/task_config.txt and keeps three active task slots, stored in
 * preferences as a comma-separated id list, with status and timer values stored per task id under
 * indexed keys. refreshTasks drives the cycle. A status 0 task whose type counter reaches its
 * target becomes status 1. A status 2 task whose cooldown has passed is replaced by a randomly
 * picked task of a different type, which starts with its progress and stored values reset. All
 * public entry points are static over a lazily created instance, and the task list is only offered
 * once isUnlocked passes.
 */
package app.task2;

import app.core.ResourceManager;

import app.util.ArrayParser;
import app.util.DebugLog;
import app.util.RandomUtils;
import app.util.ServerClock;

import syvinex.SyviNexManager;

import app.reward.RewardUnlocks;

import files.FileRef;

import prefs.IndexedIntPref;
import prefs.IndexedLongPref;
import prefs.PrefsSource;
import prefs.StringPref;

import platform.Prefs;

public class TaskManager {
    private static TaskManager instance;
    private collections.ArrayList2<TaskEntry> taskConfigs;
    private collections.ArrayList2<TaskEntry> currentTasks;
    private final Prefs prefs = PrefsSource.open();
    private final StringPref currentTaskList = new StringPref(".task@CURTASKLISTSTR", prefs);
    private final IndexedIntPref taskStatus = new IndexedIntPref(".task@TASKSTATUS%d", prefs);
    private final IndexedLongPref taskEndTime = new IndexedLongPref(".task@TASKENDTIME%d", prefs);
    /**
     * One shared array: loadCurrentTaskIds fills it and returns it, so callers that hold its
     * result are writing into these slots.
     */
    private final int[] currentTaskIds = new int[3];

    public TaskManager() {
        loadConfig();
    }

    /**
     * Stays locked while free turns remain; after that it depends on reward unlock 3.
     */
    public static boolean isUnlocked() {
        if (SyviNexManager.hasFreeTurnsLeft()) {
            return false;
        }
        return RewardUnlocks.isUnlocked(3);
    }

    /**
     * Sets both stored values for the id back to 0.
     */
    public static void resetTask(int taskId) {
        getInstance().taskStatus.set(taskId, 0);
        getInstance().taskEndTime.set(taskId, 0L);
    }

    // Picks a random task whose type differs from every task already chosen
    private int pickRandomTaskId(int[] currentTaskIds) {
        // Picks among the configs whose type differs from every slot, or among all configs when
        // none does. Empty slots hold 0, which counts as type 0.
        int[] candidates = new int[taskConfigs.size];
        int count = 0;
        for (int j = 0; j < taskConfigs.size; j++) {
            boolean clash = false;
            for (int reservedId : currentTaskIds) {
                // Example: slots hold ids whose types are 2, 0 and 0; every config of type 2 or
                // type 0 is then skipped, including those of its own type.
                if (getTaskTypeOf(reservedId) == getTaskTypeOf(taskConfigs.get(j).getId())) {
                    clash = true;
                    break;
                }
            }
            if (!clash) {
                candidates[count++] = j;
            }
        }
        // Falls back to any config when all types clash, so a repeated type is possible.
        int index = count == 0 ? RandomUtils.randomInt(0, taskConfigs.size - 1) : candidates[RandomUtils.randomInt(0, count - 1)];
        return taskConfigs.get(index).getId();
    }

    // Cooldown is stored in hours
    public static long getTaskDeadline(int taskId) {
        // The stored value is the time startTaskTimer recorded; e.g. with a cooldown of 24 the
        // deadline is that time plus 86,400,000 ms.
        return getInstance().taskEndTime.get(taskId) + getTaskConfig(taskId).getCooldownHours() * 3600000L;
    }

    public static TaskEntry getTaskConfig(int taskId) {
        for (int i = 0; i < getInstance().taskConfigs.size; i++) {
            if (getInstance().taskConfigs.get(i).getId() == taskId) {
                return getInstance().taskConfigs.get(i);
            }
        }
        // An unknown id falls back to the first config.
        return getInstance().taskConfigs.get(0);
    }

    public static long getStoredEndTime(int taskId) {
        return getInstance().taskEndTime.get(taskId);
    }

    /**
     * With no saved list, slots are filled one at a time, and each pick sees the ids chosen before
     * it; the result is saved at once. Otherwise saved entries are parsed, and missing ones become
     * 0.
     */
    private int[] loadCurrentTaskIds() {
        if (currentTaskList.get() == null || currentTaskList.get().isEmpty()) {
            for (int i = 0; i < currentTaskIds.length; i++) {
                int taskId = pickRandomTaskId(currentTaskIds);
                currentTaskIds[i] = taskId;
            }
            saveCurrentTaskIds();
        } else {
            String[] list = currentTaskList.get().split(",");
            for (int i = 0; i < currentTaskIds.length; i++) {
                currentTaskIds[i] = ArrayParser.parseInt(list, i, 0);
            }
        }
        return currentTaskIds;
    }

    /**
     * Returns null while locked. The same list object is refreshed in place, so callers holding it
     * see the new entries.
     */
    public static collections.ArrayList2<TaskEntry> getCurrentTasks() {
        if (!isUnlocked()) {
            return null;
        }
        if (getInstance().currentTasks == null) {
            getInstance().currentTasks = new collections.ArrayList2<>();
        }

        int[] taskIds = getInstance().loadCurrentTaskIds();
        for (int i = 0; i < taskIds.length; i++) {
            if (getInstance().currentTasks.size <= i) {
                getInstance().currentTasks.add(getTaskConfig(taskIds[i]));
            } else {
                getInstance().currentTasks.set(i, getTaskConfig(taskIds[i]));
            }
        }
        return getInstance().currentTasks;
    }

    public static int getTaskStatus(int taskId) {
        return getInstance().taskStatus.get(taskId);
    }

    /**
     * Unknown ids give 0, the same code as the None type.
     */
    public static int getTaskTypeOf(int taskId) {
        for (int i = 0; i < getInstance().taskConfigs.size; i++) {
            if (getInstance().taskConfigs.get(i).getId() == taskId) {
                return getInstance().taskConfigs.get(i).getTaskType();
            }
        }
        return 0;
    }

    private static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    /**
     * Calls refreshTasks first, so statuses may change and tasks may be replaced as a side effect.
     */
    public static boolean hasCompletedTask() {
        refreshTasks();
        int[] taskIds = getInstance().loadCurrentTaskIds();
        for (int taskId : taskIds) {
            if (getTaskStatus(taskId) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lines are trimmed, and blank or '#' lines are skipped. A missing file leaves taskConfigs
     * null; a bad line stops parsing and keeps the entries read so far.
     */
    private void loadConfig() {
        FileRef file = ResourceManager.resolveTextureFile("config/task_config.txt");
        if (!file.exists()) {
            DebugLog.log("#task_config# _loadConfig failed! > file[" + file.path() + "] not found!");
            return;
        }

        try {
            taskConfigs = new collections.ArrayList2<>();
            String[] lines = file.readString().split("\n");
            for (String str : lines) {
                str = str.trim();
                if (!str.isEmpty() && !str.startsWith("#")) {
                    TaskEntry taskEntry = new TaskEntry(str);
                    taskConfigs.add(taskEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An id not in the slots replaces slot 0. The old id is still present while picking, so the
     * new task's type also differs from the one it replaces where the config allows.
     */
    public static int replaceTask(int oldTaskId) {
        int[] taskIds = getInstance().loadCurrentTaskIds();
        int index = 0;
        for (int i = 0; i < taskIds.length; i++) {
            if (oldTaskId == taskIds[i]) {
                index = i;
                break;
            }
        }
        int newTaskId = getInstance().pickRandomTaskId(taskIds);
        taskIds[index] = newTaskId;
        // Resets the new task's type progress, status and timer so it starts fresh.
        getTaskConfig(newTaskId).completeTask();

        for (int i = 0; i < taskIds.length; i++) {
            getInstance().currentTaskIds[i] = taskIds[i];
        }
        getInstance().saveCurrentTaskIds();
        return newTaskId;
    }

    /**
     * Example: slots [4, 7, 9] are stored as "4,7,9".
     */
    private void saveCurrentTaskIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < currentTaskIds.length; i++) {
            sb.append(currentTaskIds[i]);
            sb.append(i == currentTaskIds.length - 1 ? "" : ",");
        }
        currentTaskList.set(sb.toString());
    }

    /**
     * Records the current server time, which cooldowns are later measured from.
     */
    public static void startTaskTimer(int taskId) {
        getInstance().taskEndTime.set(taskId, ServerClock.now());
    }

    public static void setTaskStatus(int taskId, int status) {
        getInstance().taskStatus.set(taskId, status);
    }

    // Status 0: in progress, 1: goal reached, 2: claimed and cooling down
    public static void refreshTasks() {
        collections.ArrayList2<TaskEntry> tasks = getCurrentTasks();
        if (tasks == null) {
            return;
        }

        for (int i = 0; i < tasks.size; i++) {
            TaskEntry task = tasks.get(i);
            int taskId = task.getId();
            int targetCount = task.getTargetCount();
            int cooldownHours = task.getCooldownHours();
            int status = getTaskStatus(taskId);

            if (status == 0) {
                // Progress comes from the counter shared by every task of the same type.
                int progress = TaskType.fromValue(getTaskTypeOf(taskId)).getProgress();
                if (progress >= targetCount) {
                    setTaskStatus(taskId, 1);
                }
                continue;
            }

            if (status == 2) {
                // The cast makes the multiplication long, so large hour counts don't overflow int;
                // e.g. 12 hours adds 43,200,000 ms.
                long completeTime = getStoredEndTime(taskId) + (long) cooldownHours * 3600000L;
                if (completeTime <= ServerClock.now()) {
                    replaceTask(taskId);
                }
            }
        }
    }
}
