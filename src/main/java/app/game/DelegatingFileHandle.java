/*
 * FileHandle that forwards each overridden call to a wrapped handle, except read(), which returns
 * the delegate's stream inside a DecryptingInputStream. Callers get decoded content while names,
 * paths, listings and writes are the delegate's own.
 */
package app.game;

import app.files.FileHandle;
import app.platform.Files;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

public class DelegatingFileHandle extends FileHandle {
	/**
	 * Gets every forwarded call; only methods overridden here reach it.
	 */
	FileHandle delegate;

	public DelegatingFileHandle(FileHandle delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public FileHandle child(String name) {
		// child, parent, sibling and list return the delegate's plain handles, so reads through
		// them are not decoded.
		return delegate.child(name);
	}

	@Override
	public OutputStream write(boolean append) {
		// Writes go straight to the delegate with no matching encoding, so written bytes come back
		// transformed on read().
		return delegate.write(append);
	}

	@Override
	public void write(InputStream input, boolean append) {
		delegate.write(input, append);
	}

	@Override
	public void writeString(String string, boolean append, String charset) {
		delegate.writeString(string, append, charset);
	}

	@Override
	public Writer writer(boolean append, String charset) {
		return delegate.writer(append, charset);
	}

	@Override
	public void copyTo(FileHandle dest) {
		delegate.copyTo(dest);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashing come from the delegate, so the wrapper hashes like the file it
		// wraps.
		return delegate.equals(obj);
	}

	@Override
	public boolean exists() {
		return delegate.exists();
	}

	@Override
	public String extension() {
		return delegate.extension();
	}

	@Override
	public File file() {
		return delegate.file();
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public boolean isDirectory() {
		return delegate.isDirectory();
	}

	@Override
	public long length() {
		return delegate.length();
	}

	@Override
	public FileHandle[] list() {
		return delegate.list();
	}

	@Override
	public void mkdirs() {
		delegate.mkdirs();
	}

	@Override
	public String name() {
		return delegate.name();
	}

	@Override
	public String nameWithoutExtension() {
		return delegate.nameWithoutExtension();
	}

	@Override
	public FileHandle parent() {
		return delegate.parent();
	}

	@Override
	public String path() {
		return delegate.path();
	}

	@Override
	public String pathWithoutExtension() {
		return delegate.pathWithoutExtension();
	}

	@Override
	public InputStream read() {
		// Each call opens a new delegate stream with its own buffer and keyIndex starting at zero.
		return new DecryptingInputStream(delegate.read());
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public FileHandle sibling(String name) {
		return delegate.sibling(name);
	}

	@Override
	public Files.FileType type() {
		return delegate.type();
	}

}
