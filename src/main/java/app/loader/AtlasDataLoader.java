/*
 * Loads a TextureAtlas in two calls that share the atlasData field. getDependencies parses the
 * atlas description and requests one Texture per page. load then attaches the loaded textures to
 * those pages and builds the atlas. Because the parsed data sits in a single field between the two
 * calls, getDependencies must run for a file before its load, and one instance handles one atlas
 * at a time.
 */
package app.loader;

import app.loader.TextureLoader.TextureLoaderParameter;

import assets.AssetDescriptor;
import assets.AssetManager;

import collection.ArrayList2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;

import files.FileHandle;

import graphics.Texture;

public class AtlasDataLoader extends SyncAssetLoader<TextureAtlas, AtlasDataLoader.AtlasDataParameter>{
	
	/**
	 * Parsed description kept from getDependencies until load, which sets it back to null once the
	 * atlas is built.
	 */
	TextureAtlasData atlasData;

	public AtlasDataLoader(FileResolver resolver) {
	    super(resolver);
	}
	
	@Override
	public TextureAtlas load(AssetManager manager, String fileName, FileHandle file, AtlasDataParameter parameter) {
	    for (Page page : atlasData.getPages()) {
	    	// The regex matches one backslash, so a page path like images\a.png is looked up as
	    	// images/a.png.
	    	page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
	    }
	
	    TextureAtlas atlas = new TextureAtlas(atlasData);
	    atlasData = null;
	    return atlas;
	}
	
	@Override
	public ArrayList2<AssetDescriptor> getDependencies(String fileName, FileHandle file,AtlasDataParameter parameter) {
	 	// Page image files are resolved relative to the folder holding the atlas file.
	 	FileHandle imgDir = file.parent();
	
	    if (parameter != null)
	    	atlasData = new TextureAtlasData(file, imgDir, parameter.flip);
	    else
	    	atlasData = new TextureAtlasData(file, imgDir, false);
	
		ArrayList2<AssetDescriptor> dependencies = new ArrayList2<AssetDescriptor>();
	    for (Page page : atlasData.getPages()) {
			TextureLoaderParameter params = new TextureLoaderParameter();
			params.data = page.format;
			params.useMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			dependencies.add(new AssetDescriptor<Texture>(page.textureFile, Texture.class, params));
	    }
	
	    return dependencies;
	}

	public static class AtlasDataParameter extends assets.AssetLoaderParameters<TextureAtlas> {
		public boolean flip = false;
	}
}
