/*
 * Keeps one lazily created cache that parses Spine skeleton JSON once per path and wraps the
 * result in SpineActor instances. Those actors share a single SkeletonRenderer and the configured
 * PolygonSpriteBatch. While a file is read, the static attachment loader asks the current
 * RegionProvider for each texture region. The default provider opens the atlas named after the
 * skeleton path and falls back to a standalone texture per attachment path. Atlases and textures
 * are held as Disposables keyed by path until dispose releases them.
 */
package com.badlogic.gdx.spine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.Texture;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SkeletonCache implements Disposable {
	
	/**
	 * Shared by every load. Its region and mesh factories resolve regions against the static data
	 * field, so that field's name must be set before a read starts.
	 */
	static final com.esotericsoftware.spine.attachments.AttachmentLoader attachmentLoader;
	static final SkeletonJson skeletonLoader;
	static final SkeletonRenderer skeletonPool;
	private static SkeletonCache instance;
	/** Stands for the skeleton being loaded while its attachments are created. */
	static SkeletonData data;
	public static final DefaultAtlasLoader defaultLoader;
	
	static {		
		attachmentLoader = new com.esotericsoftware.spine.attachments.AttachmentLoader() {
			
			@Override
			public PointAttachment newPointAttachment(Skin skin, String name) {
				return new PointAttachment(name);
			}

			@Override
			public RegionAttachment newRegionAttachment(Skin skin, String regionName, String attachmentPath) {
				com.badlogic.gdx.graphics.g2d.TextureRegion region = requireRegion(data, skin, regionName, attachmentPath);
				RegionAttachment attachment = new RegionAttachment(regionName);
				attachment.n(region);
				return attachment;
			}

			@Override
			public com.esotericsoftware.spine.attachments.MeshAttachment newMeshAttachment(Skin skin, String attachmentName,
					String boundingBoxName) {
				com.badlogic.gdx.graphics.g2d.TextureRegion region = requireRegion(data, skin, attachmentName, boundingBoxName);
				com.esotericsoftware.spine.attachments.MeshAttachment attachment = new com.esotericsoftware.spine.attachments.MeshAttachment(attachmentName);
				attachment.u(region);
				return attachment;
			}

			@Override
			public com.esotericsoftware.spine.attachments.BoundingBoxAttachment newBoundingBoxAttachment(Skin skin, String name) {
				return new com.esotericsoftware.spine.attachments.BoundingBoxAttachment(name);
			}

			@Override
			public com.esotericsoftware.spine.attachments.ClippingAttachment newClippingAttachment(Skin skin, String name) {
				return new com.esotericsoftware.spine.attachments.ClippingAttachment(name);
			}

			@Override
			public com.esotericsoftware.spine.attachments.PathAttachment newPathAttachment(Skin skin, String name) {
				return new com.esotericsoftware.spine.attachments.PathAttachment(name);
			}
			
			// Wraps the provider lookup; a null region throws with both names in the message,
			// which aborts the whole skeleton read. newRegionAttachment passes its region name in
			// the boundingBoxName slot.
			public com.badlogic.gdx.graphics.g2d.TextureRegion requireRegion (SkeletonData data, Skin skin, String boundingBoxName, String attachmentPath) {
				com.badlogic.gdx.graphics.g2d.TextureRegion region = SkeletonCache.findRegion(data, skin, boundingBoxName, attachmentPath);
				if (region == null) throw new RuntimeException("Region not found in atlas: " + attachmentPath + " (region attachment: " + boundingBoxName + ")");
				return region;
			}
		};
		skeletonLoader = new SkeletonJson(attachmentLoader);
		skeletonPool = new SkeletonRenderer();
		defaultLoader = new DefaultAtlasLoader();
	}

	/**
	 * Parsed data is keyed by the exact path string given, so two different spellings of one file
	 * are parsed separately.
	 */
	Map<String, SkeletonData> skeletonDatas = new HashMap();
	PolygonSpriteBatch textureLoader;
	/**
	 * When true, dispose releases textureLoader.
	 */
	boolean ownsAtlas = false;
	RegionProvider regionProvider;
	
	/**
	 * A new instance never has a batch yet, so construction always creates one and marks it owned;
	 * configure can replace it later.
	 */
	private SkeletonCache() {
		if (textureLoader == null) {
			textureLoader = new PolygonSpriteBatch();
			ownsAtlas = true;
		}
		regionProvider = defaultLoader;
	}
	
	/**
	 * Replaces the batch handed to actors created afterwards, and dispose decides whether
	 * dispose() releases it. Actors created earlier keep their old batch.
	 */
	public static void configure(PolygonSpriteBatch loader, boolean dispose) {
		getInstance().textureLoader = loader;
		getInstance().ownsAtlas = dispose;
	}
	
	public static void setRegionProvider (RegionProvider provider) {
		getInstance().regionProvider = provider;
	}
	
	/**
	 * Not synchronized; the first caller creates the instance.
	 */
	public static SkeletonCache getInstance() {
		if (instance == null) {
			instance = new SkeletonCache();
		}
		return instance;
	}
	
	public static void putSkeletonData(String path, SkeletonData skeletonData) {
		getInstance().skeletonDatas.put(path, skeletonData);
	}
	
	public static SpineActor loadSkeleton(String path) {
		SkeletonData data = getSkeletonData(path);
		// Each actor gets its own Skeleton and AnimationState over the shared data, together with
		// the shared renderer.
		SpineActor skeleton = new SpineActor(skeletonPool, new Skeleton(data), new com.esotericsoftware.spine.AnimationState(new com.esotericsoftware.spine.AnimationStateData(data)));
		skeleton.polygonBatch = getInstance().textureLoader;
		return skeleton;
	}
	
	public static FileHandle resolveFile(String path) {
		return getInstance().regionProvider.getFile(path);
	}
	
	/**
	 * On a cache miss, the static data is renamed to the path before reading, because the default
	 * provider derives the atlas path from that name.
	 */
	public static SkeletonData getSkeletonData(String path) {
		SkeletonData skeletonData = getInstance().skeletonDatas.get(path);
		if (skeletonData == null) {
			// The region providers find the atlas by the path, read as the data's name.
			data = new SkeletonData();
			data.setName(path);
			// A read failure, including a missing region, propagates and leaves nothing cached for
			// the path.
			skeletonData = skeletonLoader.readSkeletonData(resolveFile(path));
			putSkeletonData(path, skeletonData);
		}
		return skeletonData;
	}
	
	public static com.badlogic.gdx.graphics.g2d.TextureRegion findRegion (SkeletonData skeletonData, Skin skin, String boundingBoxName, String attachmentPath) {
		return getInstance().regionProvider.findRegion(skeletonData, skin, boundingBoxName, attachmentPath);
	}
	
	/**
	 * Creates an owned {@link k} if none is set.
	 */
	public static void ensureDefaults() {
		// dispose nulls an owned batch, so this restores one before loading again.
		if (getInstance().textureLoader == null) {
			configure(new PolygonSpriteBatch(), true);
		}
	}
	
	@Override
	public void dispose() {
		if (ownsAtlas && textureLoader != null) {
			textureLoader.dispose();
			textureLoader = null;
		}
		skeletonDatas.clear();
		defaultLoader.dispose();
	}
	
	public static interface RegionProvider {
		public FileHandle getFile(String path);
		public com.badlogic.gdx.graphics.g2d.TextureRegion findRegion(SkeletonData skeletonData, Skin skin, String boundingBoxName, String attachmentPath);
	}
	
	/**
	 * Keeps atlases keyed by atlas path and fallback textures keyed by attachment path in one map
	 * of Disposables.
	 */
	public static class DefaultAtlasLoader implements RegionProvider, Disposable {
		Map<String, Disposable> loaders = new HashMap();
		Map<String, String> atlasPaths = new HashMap();
		TextureAtlas atlas;
		
		@Override
		public com.badlogic.gdx.graphics.g2d.TextureRegion findRegion(SkeletonData skeletonData, Skin skin, String boundingBoxName, String attachmentPath) {
			// The atlas path is derived once per skeleton name and remembered in atlasPaths.
			String dataName = skeletonData.getName();
			String atlasPath = atlasPaths.get(dataName);
			if (atlasPath == null) {
				atlasPath = getAtlasPath(skeletonData.getName());
				putAtlasPath(dataName, atlasPath);
			}
			atlas = loadAtlas(atlasPath);
			com.badlogic.gdx.graphics.g2d.TextureRegion region = atlas != null ? atlas.c(attachmentPath) : null;
			// When the atlas gives no region, the attachment path itself is opened as a texture
			// file. The first call stores it under that path, and later calls cast the stored
			// Disposable back to Texture.
			if (region == null) {
				if (!loaders.containsKey(attachmentPath)) {
					region = new com.badlogic.gdx.graphics.g2d.TextureRegion(new Texture(getFile(attachmentPath)));
					putLoader(attachmentPath, region.f());
				} else {
					region = new com.badlogic.gdx.graphics.g2d.TextureRegion((Texture)loaders.get(attachmentPath));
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
			// Each disposal is wrapped so that one failure does not stop the rest.
			for (Disposable loader : loaders.values()) {
				try {
					loader.dispose();
				} catch (Exception e) {
					
				}
			}
			loaders.clear();
		}
		
		public String getAtlasPath(String skeletonDataPath) {
			// Replaces the last extension with .atlas: "spine/hero.json" becomes
			// "spine/hero.atlas", "hero" becomes "hero.atlas", and ".json", whose dot is at index
			// 0, becomes ".json.atlas".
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
		
		/**
		 * The first call for a path builds the atlas and stores it under that path. Later calls
		 * return the stored atlas and ignore atlasFile.
		 */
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
