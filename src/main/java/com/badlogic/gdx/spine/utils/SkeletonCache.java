package com.badlogic.gdx.spine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.spine.attachments.h;
import com.badlogic.gdx.spine.attachments.i;
import com.badlogic.gdx.spine.n;
import com.badlogic.gdx.spine.o;
import com.badlogic.gdx.spine.p;
import com.badlogic.gdx.spine.q;
import com.badlogic.gdx.spine.r;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of skeleton data keyed by path, with the texture loader and region provider
 * used for loading. Every static helper goes through the one lazily created instance.
 */
public class SkeletonCache implements Disposable {
	
	static final com.badlogic.gdx.spine.attachments.b attachmentLoader;
	static final p skeletonLoader;
	static final q skeletonPool;
	private static SkeletonCache instance;
	public static final DefaultAtlasLoader defaultLoader;
	
	static {		
		// Must be assigned before skeletonLoader, which is built around it below.
		attachmentLoader = new com.badlogic.gdx.spine.attachments.b() {
			
			@Override
			public h a(o data, r skin, String name) {
				return new h(name);
			}

			@Override
			public i b(o data, r skin, String regionName, String attachmentPath) {
				com.badlogic.gdx.graphics.g2d.o region = requireRegion(data, skin, regionName, attachmentPath);
				i attachment = new i(regionName);
				attachment.n(region);
				return attachment;
			}

			@Override
			public com.badlogic.gdx.spine.attachments.f c(o data, r skin, String attachmentName,
					String boundingBoxName) {
				com.badlogic.gdx.graphics.g2d.o region = requireRegion(data, skin, attachmentName, boundingBoxName);
				com.badlogic.gdx.spine.attachments.f attachment = new com.badlogic.gdx.spine.attachments.f(attachmentName);
				attachment.u(region);
				return attachment;
			}

			@Override
			public com.badlogic.gdx.spine.attachments.d d(o data, r skin, String name) {
				return new com.badlogic.gdx.spine.attachments.d(name);
			}

			@Override
			public com.badlogic.gdx.spine.attachments.e e(o data, r skin, String name) {
				return new com.badlogic.gdx.spine.attachments.e(name);
			}

			@Override
			public com.badlogic.gdx.spine.attachments.g f(o data, r skin, String name) {
				return new com.badlogic.gdx.spine.attachments.g(name);
			}
			
			// The last argument is the atlas lookup key. A missing region aborts the load instead
			// of producing an attachment without one.
			public com.badlogic.gdx.graphics.g2d.o requireRegion (o data, r skin, String boundingBoxName, String attachmentPath) {
				com.badlogic.gdx.graphics.g2d.o region = SkeletonCache.findRegion(data, skin, boundingBoxName, attachmentPath);
				if (region == null) throw new RuntimeException("Region not found in atlas: " + attachmentPath + " (region attachment: " + boundingBoxName + ")");
				return region;
			}
		};
		skeletonLoader = new p(attachmentLoader);
		skeletonPool = new q();
		defaultLoader = new DefaultAtlasLoader();
	}

	Map<String, o> skeletonDatas = new HashMap();
	k textureLoader;
	boolean ownsAtlas = false;
	RegionProvider regionProvider;
	
	private SkeletonCache() {
		// On first construction the field is still null, so the cache starts with a loader it owns
		// and will dispose.
		if (textureLoader == null) {
			textureLoader = new k();
			ownsAtlas = true;
		}
		regionProvider = defaultLoader;
	}
	
	/**
	 * The loader already held is not disposed here; the flag decides whether dispose() releases
	 * the new one.
	 */
	public static void configure(k loader, boolean dispose) {
		getInstance().textureLoader = loader;
		getInstance().ownsAtlas = dispose;
	}
	
	public static void setRegionProvider (RegionProvider provider) {
		getInstance().regionProvider = provider;
	}
	
	public static SkeletonCache getInstance() {
		if (instance == null) {
			instance = new SkeletonCache();
		}
		return instance;
	}
	
	public static void putSkeletonData(String path, o skeletonData) {
		getInstance().skeletonDatas.put(path, skeletonData);
	}
	
	/**
	 * All skeletons from one path share the cached data, each wrapped in new n and b objects. The
	 * loader reference is copied now, so a later configure() does not reach existing skeletons.
	 */
	public static b loadSkeleton(String path) {
		o data = getSkeletonData(path);
		b skeleton = new b(skeletonPool, new n(data), new com.badlogic.gdx.spine.b(new com.badlogic.gdx.spine.c(data)));
		skeleton.D = getInstance().textureLoader;
		return skeleton;
	}
	
	public static FileHandle resolveFile(String path) {
		return getInstance().regionProvider.getFile(path);
	}
	
	/**
	 * Loaded once per path through the current region provider; later calls return the same
	 * instance even if the provider changes.
	 */
	public static o getSkeletonData(String path) {
		o skeletonData = getInstance().skeletonDatas.get(path);
		if (skeletonData == null) {
			skeletonData = skeletonLoader.g(path, resolveFile(path));
			putSkeletonData(path, skeletonData);
		}
		return skeletonData;
	}
	
	public static com.badlogic.gdx.graphics.g2d.o findRegion (o skeletonData, r skin, String boundingBoxName, String attachmentPath) {
		return getInstance().regionProvider.findRegion(skeletonData, skin, boundingBoxName, attachmentPath);
	}
	
	/**
	 * Creates an owned {@link k} if none is set.
	 */
	public static void ensureDefaults() {
		// Only needed after dispose() cleared an owned loader or configure() passed null.
		if (getInstance().textureLoader == null) {
			configure(new k(), true);
		}
	}
	
	@Override
	public void dispose() {
		if (ownsAtlas && textureLoader != null) {
			textureLoader.dispose();
			textureLoader = null;
		}
		skeletonDatas.clear();
		// defaultLoader is static, so its atlases and textures are released even when a custom
		// provider is in use.
		defaultLoader.dispose();
	}
	
	public static interface RegionProvider {
		public FileHandle getFile(String path);
		public com.badlogic.gdx.graphics.g2d.o findRegion(o skeletonData, r skin, String boundingBoxName, String attachmentPath);
	}
	
	public static class DefaultAtlasLoader implements RegionProvider, Disposable {
		Map<String, Disposable> loaders = new HashMap();
		Map<String, String> atlasPaths = new HashMap();
		TextureAtlas atlas;
		
		@Override
		public com.badlogic.gdx.graphics.g2d.o findRegion(o skeletonData, r skin, String boundingBoxName, String attachmentPath) {
			// Atlas paths are cached by k(), so each data object's atlas path is derived once.
			String dataName = skeletonData.k();
			String atlasPath = atlasPaths.get(dataName);
			if (atlasPath == null) {
				atlasPath = getAtlasPath(skeletonData.k());
				putAtlasPath(dataName, atlasPath);
			}
			atlas = loadAtlas(atlasPath);
			com.badlogic.gdx.graphics.g2d.o region = atlas != null ? atlas.c(attachmentPath) : null;
			if (region == null) {
				// A region absent from the atlas falls back to a texture read from attachmentPath
				// itself; f() of that region is kept so dispose() releases it.
				if (!loaders.containsKey(attachmentPath)) {
					region = new com.badlogic.gdx.graphics.g2d.o(new m(getFile(attachmentPath)));
					putLoader(attachmentPath, region.f());
				} else {
					region = (com.badlogic.gdx.graphics.g2d.o)loaders.get(attachmentPath);
				}
			}
			return region;
		}
		
		public void putLoader(String path, Disposable loader) {
			loaders.put(path, loader);
		}
		
		@Override
		public void dispose() {
			atlasPaths.clear();
			// A failing dispose is ignored so the rest are still released.
			for (Disposable loader : loaders.values()) {
				try {
					loader.dispose();
				} catch (Exception e) {
					
				}
			}
			loaders.clear();
		}
		
		public String getAtlasPath(String skeletonDataPath) {
			// Swaps the last extension: "hero.json" and "hero" both give "hero.atlas", while
			// ".json" (dot at 0) gives ".json.atlas".
			int index = skeletonDataPath.lastIndexOf('.');
			if (index > 0) {
				return skeletonDataPath.substring(0, index) + ".atlas";
			}
			return skeletonDataPath + ".atlas";
		}
		
		@Override
		public FileHandle getFile(String filePath) {
			return Gdx.files.a(filePath);
		}
		
		public TextureAtlas loadAtlas(String atlasPath) {
			return getOrLoadAtlas(atlasPath, getFile(atlasPath));
		}
		
		public TextureAtlas getOrLoadAtlas(String atlasPath, FileHandle atlasFile) {
			TextureAtlas atlas;
			if (loaders.containsKey(atlasPath)) {
				atlas = (TextureAtlas)loaders.get(atlasPath);
			} else {
				atlas = new TextureAtlas(atlasFile);
				putLoader(atlasPath, atlas);
			}
			return atlas;
		}
		
		public void putAtlasPath(String name, String atlasPath) {
			atlasPaths.put(name, atlasPath);
		}
	}
}
