/*
 * Loads a Texture in two steps that share one TextureLoadState. loadAsync gets the pixel data and
 * prepares it, and loadSync turns it into a texture and applies filters and wrap modes. A
 * parameter can supply ready TextureData, which skips reading the file, or an existing Texture,
 * which is reloaded instead of a new one being made. Because the state object is reused, loadAsync
 * for a file must come before its loadSync, and only one texture loads at a time.
 */
package app.loader;

public class TextureLoader extends AssetLoader<graphics.Texture, TextureLoader.TextureLoaderParameter> {
	
	static public class TextureLoadState {
		String fileName;
        graphics.TextureData data;
        graphics.Texture texture;
    }
	
	public static class TextureLoaderParameter extends assets.AssetLoaderParameters<graphics.Texture> {
		public graphics.Pixmap.Format data = null;
        public boolean useMipMaps = false;
        public graphics.Texture texture = null;
        public graphics.TextureData textureData = null;
        public graphics.Texture.TextureFilter minFilter = graphics.Texture.TextureFilter.Nearest;;
        /**
         * Copied from minFilter when the object is built, so setting only minFilter later leaves
         * magFilter at Nearest; wrapV copies wrapU the same way.
         */
        public graphics.Texture.TextureFilter magFilter = minFilter;
        public graphics.Texture.TextureWrap wrapU = graphics.Texture.TextureWrap.ClampToEdge;
        public graphics.Texture.TextureWrap wrapV = wrapU;
	}

	TextureLoadState loadState = new TextureLoadState();;
	
	
	public TextureLoader(FileResolver resolver) {
		super(resolver);
	}
	
	@Override
	public void loadAsync (assets.AssetManager manager, String fileName, files.FileHandle file, TextureLoaderParameter parameter) {
        loadState.fileName = fileName;

        if (parameter != null && parameter.textureData != null) {
            graphics.TextureData textureData = parameter.textureData;
            loadState.data = textureData;
            loadState.texture = parameter.texture;
        } else {
            graphics.Pixmap.Format format = null;
            boolean genMipMaps = false;
            loadState.texture = null;

        	if (parameter != null) {
                format = parameter.data;
                genMipMaps = parameter.useMipMaps;
                loadState.texture = parameter.texture;
            }
        	
            loadState.data = graphics.TextureData.Factory.loadFromFile(file, format, genMipMaps);
        }

        // Data that is not yet prepared gets prepared here, so loadSync receives prepared data.
        if (!loadState.data.isPrepared()) loadState.data.prepare();
    }

	@Override
	public graphics.Texture loadSync (assets.AssetManager manager, String fileName, files.FileHandle file, TextureLoaderParameter parameter) {
        if (loadState == null) return null;

        graphics.Texture texture = loadState.texture;
        if (texture != null) {
            texture.load(loadState.data);
        } else {
            texture = new graphics.Texture(loadState.data);
        }

        // Filters and wrap modes are set only when a parameter is given; with no parameter they
        // are left untouched.
        if (parameter != null) {
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapU, parameter.wrapV);
        }

        return texture;
    }

	@Override
	public collection.ArrayList2<assets.AssetDescriptor> getDependencies (String fileName, files.FileHandle file, TextureLoaderParameter parameter) {
        return null;
    }

}
