/*
 * Loads a particle effect as a LocalTextureLoader, picking the image source in order: a named
 * atlas with a prefix, then an explicit images directory, and otherwise the effect file's own
 * folder.
 */
package app.game;

import app.assets.AssetManager;
import app.files.FileHandle;
import app.loader.FileResolver;
import app.loader.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class BitmapFontLoader extends ParticleEffectLoader {

	public BitmapFontLoader(FileResolver resolver) {
		super(resolver);
	}

	@Override
	public ParticleEffect loadSync(AssetManager manager, String fileName,
				FileHandle file, ParticleEffectLoader.ParticleEffectParameter parameter) {
		ParticleEffect bitmapFont = new LocalTextureLoader(fileName);
		if (parameter != null && parameter.atlasFile != null) {
			// manager.get needs the atlas to be loaded already, so it has to be declared as a
			// dependency elsewhere.
			bitmapFont.load(file, manager.get(parameter.atlasFile, TextureAtlas.class), parameter.atlasPrefix);
		}
		else if (parameter != null && parameter.imagesDir != null) {
			bitmapFont.load(file, parameter.imagesDir);
		}
		else {
			// A null parameter also lands here.
			bitmapFont.load(file, file.parent());
		}
		return bitmapFont;
	}
}
