/*
 * Reports whether the running libGDX application is the iOS backend.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.Application;

public class PlatformUtils {
    public static boolean isIOS(){
        return com.badlogic.gdx.Gdx.app.getType() == Application.ApplicationType.iOS;
    }
}
