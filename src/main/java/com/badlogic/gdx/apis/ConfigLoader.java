package com.badlogic.gdx.apis;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a config file for reading.
 */
public interface ConfigLoader {
    InputStream getInputStream(FileHandle file) throws IOException;
}
