/*
 * Loads a media.MediaAsset in two steps that hand over through the loadedData field. loadAsync
 * creates the asset from the file through AppContext.mediaFactory, and loadSync returns it and
 * clears the field.
 */
package app.loader;

import core.AppContext;

public class TextureDataLoader extends AssetLoader<media.MediaAsset, TextureDataLoader.TextureDataParameter> {
	private media.MediaAsset loadedData;

	public TextureDataLoader(FileResolver resolver) {
	    super(resolver);
	}

	@Override
	public void loadAsync(assets.AssetManager manager, String filePath, files.FileHandle file, TextureDataParameter parameter) {
	    loadedData = AppContext.mediaFactory.create(file);
	}

	@Override
	public media.MediaAsset loadSync(assets.AssetManager manager, String filePath, files.FileHandle file, TextureDataParameter parameter) {
	    media.MediaAsset data = loadedData;
	        
	    loadedData = null;
	            
	    return data;
	}

	@Override
	public collection.ArrayList2<assets.AssetDescriptor> getDependencies(String fileName, files.FileHandle file, TextureDataParameter parameter) {
	    // Returns null rather than an empty list, because this asset requests no other assets.
	    return null;
	}
	        
	public static class TextureDataParameter extends assets.AssetLoaderParameters<media.MediaAsset> {
	}
}
