package com.badlogic.gdx.api;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * File handle that forwards every overridden call to delegate and changes only s(), whose stream
 * is wrapped in DecryptingInputStream. This wrapper's own base fields stay unset, so a base method
 * not overridden here would not act on the delegate's file. Any newly needed method must be
 * forwarded too.
 */
public class ForwardingFileHandle extends com.badlogic.gdx.files.a {
    com.badlogic.gdx.files.a delegate;
    public ForwardingFileHandle(com.badlogic.gdx.files.a fileHandle) {
        delegate = fileHandle;
    }

    @Override
    public com.badlogic.gdx.files.a a(String name) {
        return delegate.a(name);
    }

    @Override
    public com.badlogic.gdx.files.a y(String name) {
        return delegate.y(name);
    }

    @Override
    public com.badlogic.gdx.e.a z() {
        return delegate.z();
    }

    @Override
    public OutputStream A(boolean append) {
        return delegate.A(append);
    }

    @Override
    public void B(InputStream input, boolean append) {
        delegate.B(input, append);
    }

    @Override
    public void C(String string, boolean append, String charset) {
        delegate.C(string, append, charset);
    }

    @Override
    public Writer D(boolean append, String charset) {
        return delegate.D(append, charset);
    }

    @Override
    public void d(com.badlogic.gdx.files.a dest) {
        delegate.d(dest);
    }

    @Override
    public boolean equals(Object obj) {
        return delegate.equals(obj);
    }

    @Override
    public String g() {
        return delegate.g();
    }

    @Override
    public File h() {
        return delegate.h();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public long j() {
        return delegate.j();
    }

    @Override
    public String m() {
        return delegate.m();
    }

    @Override
    public String n() {
        return delegate.n();
    }

    @Override
    public com.badlogic.gdx.files.a o() {
        return delegate.o();
    }

    @Override
    public String p() {
        return delegate.p();
    }

    @Override
    public String q() {
        return delegate.q();
    }

    /**
     * The only place contents change: everything read through this stream is decoded. Writes
     * through A, B, C and D go straight to the delegate unencoded.
     */
    @Override
    public InputStream s() {
        return new DecryptingInputStream(delegate.s());
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public com.badlogic.gdx.files.a[] k() {
        return delegate.k();
    }

    @Override
    public boolean f() {
        return delegate.f();
    }

    @Override
    public boolean i() {
        return delegate.i();
    }

    @Override
    public void l() {
        delegate.l();
    }
}
