/*
 * Tracks lives through the save file's life entry, with 5 as the full value, and a LifeRecordTime
 * stamp; every change is saved at once.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.util.ServerClock;

public class LifeUtils {
    /**
     * Does nothing when full. Otherwise it applies add(1) and zeroes the stamp if the entry
     * reaches 5, or else moves the stamp 300,000 ms later, for example from 1000 to 301000.
     */
    public static void useLife(){
        if(isFull())return;
        SaveDataManager.getLifeEntry().add(1);
        if(isFull()){
            SaveDataManager.setLifeRecordTime(0);
        }else {
            SaveDataManager.setLifeRecordTime(SaveDataManager.getLifeRecordTime() + 5 * 60 * 1000);
        }
        SaveDataManager.saveToFile();
    }

    /**
     * The stamp is set to ServerClock.now() only when the entry starts out full, before
     * subtract(1).
     */
    public static void addLife(){
        if(isFull())SaveDataManager.setLifeRecordTime(ServerClock.now());
        SaveDataManager.getLifeEntry().subtract(1);
        SaveDataManager.saveToFile();
    }

    /**
     * A stored value above 5 is reported as 5.
     */
    public static int getLifeCount() {
        int lifeCount = SaveDataManager.getLifeEntry().value();
        return isFull()?5:lifeCount;
    }

    public static String getLifeText(){
        if(isFull())return "MAX";
        return "noData" ;
    }

    public static int getMissingLives() {
        return 5 - getLifeCount();
    }

    public static boolean isFull(){
        return SaveDataManager.getLifeEntry().value() >=5;
    }
}
