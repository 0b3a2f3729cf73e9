package com.badlogic.gdx.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

public class ResourceCache {
    public static Map<String, Preferences> registry;

    // Opens each preferences file once and caches it by name
    public static Preferences get(String name) {
        Preferences resource = registry.get(name);
        if (resource == null) {
            resource = Gdx.app.getPreferences(name);
            registry.put(name, resource);
        }
        return resource;
    }
}
