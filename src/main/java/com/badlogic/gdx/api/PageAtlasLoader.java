/*
 * Synchronous TextureAtlas loader that splits its work across two calls sharing instance fields.
 * getDependencies parses the atlas file into pageData and returns one Texture descriptor per page,
 * placed under the atlas file's folder with that page's format, mipmap and filter settings. load
 * then looks up each page's texture and builds the atlas from pageData. Because this state lives
 * in fields, load relies on getDependencies having just run for the same file, and one instance
 * handles one atlas at a time.
 */
package com.badlogic.gdx.api;

import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;

public class PageAtlasLoader extends SynchronousAssetLoader<com.badlogic.gdx.graphics.g2d.TextureAtlas,TextureAtlasLoader.TextureAtlasParameter>{
	public PageAtlasLoader(com.badlogic.gdx.assets.loaders.FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public com.badlogic.gdx.utils.Array<com.badlogic.gdx.assets.AssetDescriptor> getDependencies(String fileName, com.badlogic.gdx.files.FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
		// Folder part including the slash: "ui/main.atlas" gives "ui/", and a name with no slash
		// gives "" because lastIndexOf returns -1.
		pathPrefix = fileName.substring(0, fileName.lastIndexOf('/') + 1);
		com.badlogic.gdx.files.FileHandle atlasArchive = new com.badlogic.gdx.files.FileHandle(pathPrefix);

		// With no parameter, the pages are not flipped.
		if(parameter != null) {
            pageData = new com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData(file, atlasArchive, parameter.flip);
        }else{
            pageData = new com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData(file, atlasArchive, false);
        }

		com.badlogic.gdx.utils.Array<com.badlogic.gdx.assets.AssetDescriptor> dependencies = new com.badlogic.gdx.utils.Array<com.badlogic.gdx.assets.AssetDescriptor>();

        for (com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page page : pageData.a() ) {
			TextureLoader.TextureParameter parameters = new TextureLoader.TextureParameter();
			parameters.format = page.format;
			parameters.genMipMaps = page.useMipMaps;
			parameters.minFilter = page.minFilter;
			parameters.magFilter = page.magFilter;

			String path = pathPrefix.concat(page.textureFile.m());
			dependencies.a(new com.badlogic.gdx.assets.AssetDescriptor<>(path, Texture.class, parameters));
		}

		return dependencies;
	}

	com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData pageData;
	String pathPrefix;
	@Override
	public com.badlogic.gdx.graphics.g2d.TextureAtlas load(com.badlogic.gdx.assets.AssetManager assetManager, String fileName, com.badlogic.gdx.files.FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
		for (com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page page : pageData.a() ) {
			// Backslashes become forward slashes, so "ui\main.png" becomes "ui/main.png" and
			// Windows-style separators stay out of the lookup path.
			String texturePath = page.textureFile.p().replaceAll("\\\\", "/");
			// Prints each page path to standard output as it loads.
			System.out.println("!!GetPagePath:"+texturePath);
			page.texture = assetManager.E(texturePath, Texture.class);
		}
		return new com.badlogic.gdx.graphics.g2d.TextureAtlas(pageData);
	}
}
