package com.badlogic.gdx.util;

import com.badlogic.gdx.Application;

public class r {
    public static boolean a(){
        return com.badlogic.gdx.Gdx.app.getType() == Application.ApplicationType.iOS;
    }
}
