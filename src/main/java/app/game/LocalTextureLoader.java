/*
 * ParticleEffect that records the folder of its source file and skips emitter image loading. Any
 * texture request logs the folder and file and returns the resource manager's missing texture
 * instead of reading the file.
 */
package app.game;

import app.core.ResourceManager;
import app.files.FileHandle;
import app.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class LocalTextureLoader extends ParticleEffect {
	String folder;
	public LocalTextureLoader(String filename) {
		// Backslashes are normalised first, so "fx\spark.p" and "fx/spark.p" both give folder
		// "fx/"; a bare name gives "".
		filename = filename.replaceAll("\\\\", "/");
		int sep = filename.lastIndexOf('/');
		if (sep >= 0) {
			folder = filename.substring(0, sep + 1);
		}
		else {
			folder = "";
		}
	}

	@Override
	public void loadEmitterImages(TextureAtlas atlas, String name) {
	}

	@Override
	public void loadEmitterImages(FileHandle imageFile) {
	}

	@Override
	protected Texture loadTexture(FileHandle file) {
		System.out.println("LoadTexture[" + folder + "]:" + file);
		return ResourceManager.getMissingTexture();
	}
}
