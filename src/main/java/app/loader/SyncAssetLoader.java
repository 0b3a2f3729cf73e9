/*
 * Asynchronous loader base whose subclasses do their whole load in one load call that returns the
 * asset.
 */
package app.loader;

public abstract class SyncAssetLoader<T, P extends assets.AssetLoaderParameters<T>> extends AsynchronousAssetLoader<T, P>{
	
	public SyncAssetLoader(FileResolver resolver) {
        super(resolver);
    }

	public abstract T load(assets.AssetManager manager, String fileName, files.FileHandle file, P parameter);

}
