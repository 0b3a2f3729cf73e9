/*
 * Builds a ui.Skin from a skin file on top of a TextureAtlas loaded beforehand. getDependencies
 * requests the atlas. loadSync fetches it from the manager, wraps it in a Skin, adds any extra
 * named objects and then reads the skin file into it. Both methods derive the atlas path the same
 * way, so the path requested as a dependency is the one fetched later.
 */
package app.loader;

public class AtlasLoader extends AssetLoader<ui.Skin, AtlasLoader.AtlasLoaderParameter> {
	
	public AtlasLoader (FileResolver resolver) {
		super(resolver);
	}
	
	/**
	 * No background work: all loading happens in loadSync.
	 */
	@Override
	public void loadAsync (assets.AssetManager manager, String fileName, files.FileHandle file, AtlasLoaderParameter parameter) {
	}

	@Override
	public ui.Skin loadSync (assets.AssetManager manager, String fileName, files.FileHandle file, AtlasLoaderParameter parameter) {
		// By default the file's extension is swapped for .atlas, so ui/skin.json becomes
		// ui/skin.atlas; a non-null atlasPath in the parameter replaces this.
		String atlasPath = file.pathWithoutExtension()+".atlas";
		com.badlogic.gdx.utils.ObjectMap<String, Object> properties = null;
		
		if (parameter != null) {
			if (parameter.atlasPath != null) {
				atlasPath = parameter.atlasPath;
			}
			if (parameter.properties != null) {
				properties = parameter.properties;
			}
		}
		
		com.badlogic.gdx.graphics.g2d.TextureAtlas originalAtlas = manager.get(atlasPath, com.badlogic.gdx.graphics.g2d.TextureAtlas.class);
		ui.Skin atlas = wrapAtlas(originalAtlas);
		
		// Extra objects are added before the skin file is read into the skin.
		if (properties != null) {
			for (com.badlogic.gdx.utils.ObjectMap.Entry<String, Object> entry : properties.entries()) {
	            atlas.add(entry.key, entry.value);
	        }
		}
		
		atlas.load(file);
		
		return atlas;
	}
	
	/**
	 * Overridable hook for building a different Skin around the same atlas.
	 */
	protected ui.Skin wrapAtlas(com.badlogic.gdx.graphics.g2d.TextureAtlas atlas) {
		return new ui.Skin(atlas);
	}

	@Override
	public collection.ArrayList2<assets.AssetDescriptor> getDependencies (String fileName, files.FileHandle file, AtlasLoaderParameter parameter) {
		collection.ArrayList2<assets.AssetDescriptor> dependencies = new collection.ArrayList2<>();
		
		String atlasPath = null;
		if (parameter != null) {
			atlasPath = parameter.atlasPath;
		}
		if (atlasPath == null) {
			atlasPath = file.pathWithoutExtension()+".atlas";
		}
		else {
			dependencies.add(new assets.AssetDescriptor<>(atlasPath, com.badlogic.gdx.graphics.g2d.TextureAtlas.class));
			return dependencies;
		}
		
		dependencies.add(new assets.AssetDescriptor<>(atlasPath, com.badlogic.gdx.graphics.g2d.TextureAtlas.class));
		return dependencies;
	}

	public static class AtlasLoaderParameter extends assets.AssetLoaderParameters<ui.Skin> {
		public final String atlasPath;
		public final com.badlogic.gdx.utils.ObjectMap<String, Object> properties;
		
		public AtlasLoaderParameter() {
			this(null, null);
		}
	
		public AtlasLoaderParameter(String atlasPath, com.badlogic.gdx.utils.ObjectMap<String, Object> properties) {
			this.atlasPath = atlasPath;
			this.properties = properties;
		}
	}

}
