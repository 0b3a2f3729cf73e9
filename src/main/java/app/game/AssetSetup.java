/*
 * Installs a file resolver that maps most asset names to hex digest names and wraps those files in
 * a handle whose reads are decoded, then rebuilds the resource loader around that resolver. Custom
 * loaders are registered for texture atlases and particle effects. Names ending .ogg or .wav, or
 * under adimages/, keep their plain names and raw reads.
 */
package app.game;

import app.assets.AssetManager;
import app.core.ResourceManager;
import app.files.FileHandle;
import app.loader.FileResolver;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AssetSetup {

	public static void init() {
		
		FileResolver resolver = new FileResolver() {
			// Memo of asset name to digest name for this resolver, so each name is hashed once.
			Map<String, String> cache = new HashMap<String, String>();
			private String hashName(String name) {
				String writeName = cache.get(name);
				if (writeName == null) {
	                try {
	                    MessageDigest md = MessageDigest.getInstance("");
	                    byte[] digestedBytes = md.digest(name.getBytes());
	                    StringBuilder builder = new StringBuilder();
	                    for (int i = 0; i < digestedBytes.length; i++) {
	                        // Masking turns the signed byte into 0 to 255 before splitting it into
	                        // two uppercase hex digits, high nibble first: 0x3C becomes "3C".
	                        int byt = digestedBytes[i] & 0xff;
	                        builder.append("0123456789ABCDEF".charAt(byt >>> 4 & 0xf));
	                        builder.append("0123456789ABCDEF".charAt(byt & 0xf));
	                    }
	                    writeName = builder.toString();
	                    cache.put(name, writeName);
	                } catch (NoSuchAlgorithmException e) {
	                    e.printStackTrace();
	                }
					if (writeName == null) {
						writeName = name;
					}
				}
				return writeName;
			}
			
			@Override
			public FileHandle resolve(String name) {
				if (!name.endsWith("") 
						&& !name.endsWith(".ogg")
						&& !name.endsWith(".wav")
						&& !name.startsWith("adimages/")
						) {
					// Only this branch wraps the handle, so only hashed names are read through the
					// decoder.
					FileHandle file = ResourceManager.resolve(hashName(name));
					return new DelegatingFileHandle(file);
				}
				else {
					return ResourceManager.resolve(name);
				}
			}
		};
		
		// The old loader is cleared before it is replaced, and the resolver is set first so the
		// new AssetManager and both custom loaders all resolve names the same way.
		ResourceManager.getLoader().clear();
		ResourceManager.setResolver(resolver);
		ResourceManager.setLoader(new AssetManager(resolver));
		ResourceManager.getLoader().setLoader(TextureAtlas.class, new AtlasLoader(resolver));
		ResourceManager.getLoader().setLoader(ParticleEffect.class, new BitmapFontLoader(resolver));
	}
}
