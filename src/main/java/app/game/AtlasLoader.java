/*
 * Loads a texture atlas in two calls. getDependencies parses the atlas data and lists each page's
 * texture as a dependency. loadSync then takes those textures from the manager and builds the
 * atlas. folder and data carry state between the two calls, so each getDependencies must come
 * before its loadSync, and one instance holds only one atlas at a time.
 */
package app.game;

import app.assets.AssetDescriptor;
import app.assets.AssetManager;
import app.common.ArrayList2;
import app.files.FileHandle;
import app.graphics.Texture;
import app.loader.AtlasDataLoader;
import app.loader.FileResolver;
import app.loader.SyncAssetLoader;
import app.loader.TextureLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AtlasLoader extends SyncAssetLoader<TextureAtlas, AtlasDataLoader.AtlasDataParameter> {
	String folder;
	TextureAtlas.TextureAtlasData data;
	public AtlasLoader(FileResolver resolver) {
		super(resolver);
	}

	@Override
	public ArrayList2<AssetDescriptor> getDependencies(String fileName, FileHandle file, AtlasDataLoader.AtlasDataParameter param) {
		// Keeps the trailing slash: "ui/pack.atlas" gives "ui/". A name with no slash gives "",
		// since lastIndexOf returns -1.
		folder = fileName.substring(0, fileName.lastIndexOf('/') + 1);
		// This handle serves as the image directory the atlas data resolves page file names
		// against.
		FileHandle atlasFile = new FileHandle(folder);
		if (param != null) {
			data = new TextureAtlas.TextureAtlasData(file, atlasFile, param.flip);
		}
		else {
			data = new TextureAtlas.TextureAtlasData(file, atlasFile, false);
		}

		ArrayList2<AssetDescriptor> dependencies = new ArrayList2<AssetDescriptor>();

		for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
			TextureLoader.TextureLoaderParameter loadParams = new TextureLoader.TextureLoaderParameter();
			loadParams.data = page.format;
			loadParams.useMipMaps = page.useMipMaps;
			loadParams.minFilter = page.minFilter;
			loadParams.magFilter = page.magFilter;
			// The dependency key is the atlas folder plus the page file's bare name, so textures
			// are requested from the atlas's own folder.
			String name = folder.concat(page.textureFile.name());
			dependencies.add(new AssetDescriptor<Texture>(name, Texture.class, loadParams));
		}

		return dependencies;
	}

	@Override
	public TextureAtlas loadSync(AssetManager manager, String fileName, FileHandle file, AtlasDataLoader.AtlasDataParameter param) {
		for (TextureAtlas.TextureAtlasData.Page page : this.data.getPages()) {
			String filename = page.textureFile.path();
			// replaceAll takes a regex, so the four-backslash literal matches one backslash and
			// turns Windows separators into slashes before the manager lookup.
			filename = filename.replaceAll("\\\\", "/");
			System.out.println("!!GetPagePath:" + filename);
			page.texture = manager.get(filename, Texture.class);
		}

		TextureAtlas atlas = new TextureAtlas(this.data);

		return atlas;
	}
}
