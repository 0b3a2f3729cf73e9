package com.badlogic.gdx.util;

import com.badlogic.gdx.a;

public class r {
    public static boolean a(){
        return com.badlogic.gdx.f.a.getType() == a.a_2.iOS;
    }
}
