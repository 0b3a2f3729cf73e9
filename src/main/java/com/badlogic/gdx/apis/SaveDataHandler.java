package com.badlogic.gdx.apis;

import com.badlogic.gdx.data.ValueStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads the binary save data.
 */
public interface SaveDataHandler {
    void save(ValueStore store, OutputStream out);

    ValueStore load(InputStream in);
}
