/*
 * FileHandle wrapper that forwards path, metadata, listing and write calls to a wrapped handle and
 * changes only reading: read() returns the wrapped handle's stream inside a DecryptingInputStream.
 * AssetSetup's resolver wraps MD5-named handles in it, so assets loaded through read() are
 * decoded, while writes go to the wrapped handle unchanged. Methods not overridden here run on
 * this object's own inherited FileHandle state rather than on the delegate's.
 */
package com.badlogic.gdx.api;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

public class ForwardingFileHandle extends com.badlogic.gdx.files.FileHandle {
    com.badlogic.gdx.files.FileHandle delegate;
    /**
     * The superclass part stays default-constructed; the path and metadata overrides below report
     * the wrapped handle's values instead.
     */
    public ForwardingFileHandle(com.badlogic.gdx.files.FileHandle fileHandle) {
        delegate = fileHandle;
    }

    /**
     * child, sibling, parent and list return the wrapped handle's results as they are, not wrapped
     * again, so reading through them gets no decoding here.
     */
    @Override
    public com.badlogic.gdx.files.FileHandle child(String name) {
        return delegate.a(name);
    }

    @Override
    public com.badlogic.gdx.files.FileHandle sibling(String name) {
        return delegate.y(name);
    }

    @Override
    public com.badlogic.gdx.Files.FileType type() {
        return delegate.z();
    }

    @Override
    public OutputStream write(boolean append) {
        return delegate.A(append);
    }

    @Override
    public void write(InputStream input, boolean append) {
        // Writes pass straight to the wrapped handle with no encoding step.
        delegate.B(input, append);
    }

    @Override
    public void writeString(String string, boolean append, String charset) {
        delegate.C(string, append, charset);
    }

    @Override
    public Writer writer(boolean append, String charset) {
        return delegate.D(append, charset);
    }

    @Override
    public void copyTo(com.badlogic.gdx.files.FileHandle dest) {
        delegate.d(dest);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash follow the wrapped handle.
        return delegate.equals(obj);
    }

    @Override
    public String extension() {
        return delegate.g();
    }

    @Override
    public File file() {
        return delegate.h();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public long length() {
        return delegate.j();
    }

    @Override
    public String name() {
        return delegate.m();
    }

    @Override
    public String nameWithoutExtension() {
        return delegate.n();
    }

    @Override
    public com.badlogic.gdx.files.FileHandle parent() {
        return delegate.o();
    }

    @Override
    public String path() {
        return delegate.p();
    }

    @Override
    public String pathWithoutExtension() {
        return delegate.q();
    }

    @Override
    public InputStream read() {
        // Builds a new decoding stream on each call, so each read starts again at the first key
        // character.
        return new DecryptingInputStream(delegate.s());
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public com.badlogic.gdx.files.FileHandle[] list() {
        return delegate.k();
    }

    @Override
    public boolean exists() {
        return delegate.f();
    }

    @Override
    public boolean isDirectory() {
        return delegate.i();
    }

    @Override
    public void mkdirs() {
        delegate.l();
    }
}
