/*
 * Lazily created singleton that owns a libGDX AssetManager and resolves file names through a chain
 * of file sources switched by static flags. A region is looked up by id first in a cache, then in
 * each registered atlas in order, and finally as a standalone texture. When no file is found, a
 * placeholder texture is used instead. Callers get a fresh TextureRegion copy each time. The class
 * also keeps plain and keyed disposables plus lazily built blank and missing textures.
 * disposeInstance releases all of these, after which the next call builds a new instance with a
 * new AssetManager.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 提供图片获取与图集资源加载
 */

public class ResourceManager {

    /**
     * Created on the first but() call and cleared by disposeInstance.
     */
    private static ResourceManager instance;

    /**
     * Built in the constructor with fileResolver, so every asset this manager loads is located
     * through resolveFileInternal.
     */
    com.badlogic.gdx.assets.AssetManager assetManager;

    com.badlogic.gdx.graphics.Texture blankTexture;

    com.badlogic.gdx.graphics.Texture missingTexture;

    com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable blankDrawable;

    /**
     * Disposables stored by key. addUniqueDisposable rejects a repeated key, while putDisposable
     * replaces the old value and disposes it.
     */
    Map<Object, com.badlogic.gdx.utils.Disposable> keyedDisposables = new HashMap<>();

    /**
     * A HashSet, so adding the same object twice keeps one entry and disposes it once.
     */
    Set<com.badlogic.gdx.utils.Disposable> disposables = new HashSet<>();

    /**
     * Maps each id to the region found for it, so each id is searched in atlases, or loaded as a
     * texture, only once until dispose.
     */
    Map<String, TextureRegion> regionCache = new HashMap<>();

    /**
     * As an instance field initialiser, this resolver is assigned before the constructor body
     * passes it to the AssetManager.
     */
    com.badlogic.gdx.assets.loaders.FileHandleResolver fileResolver = new com.badlogic.gdx.assets.loaders.FileHandleResolver() {
        @Override
        public com.badlogic.gdx.files.FileHandle resolve(String fileName) {
            return resolveFileInternal(fileName);
        }
    };

    /**
     * 预加载图集路径
     */
    com.badlogic.gdx.utils.Array<String> atlasPaths = new com.badlogic.gdx.utils.Array<>();

    /**
     * Each drawable wraps the region copy that findRegion returned the first time its name was
     * asked for.
     */
    Map<String, com.badlogic.gdx.scenes.scene2d.utils.Drawable> drawableCache = new HashMap<>();

    public static TextureRegion getRegion(String id){
        return but().findRegion(id);
    }

    /**
     * 尝试读取本地内容
     */
    public static com.badlogic.gdx.graphics.Texture getTexture(String fileName) {

        return but().loadTexture(fileName);
    }

    public static com.badlogic.gdx.graphics.Texture getBlankTexture() {

        return but().loadBlankTexture();
    }

    public static com.badlogic.gdx.graphics.Texture getMissingTexture() {

        return but().loadMissingTexture();
    }

    public static com.badlogic.gdx.scenes.scene2d.utils.Drawable getBlankDrawable() {
        return but().createBlankDrawable();
    }

    public static TextureRegion getDefaultDrawable() {

        // Builds a new 1x1 white texture on every call, unlike the cached blank texture.
        return createSolidDrawable(com.badlogic.gdx.graphics.Color.WHITE);
    }

    public static void setAssetManager(com.badlogic.gdx.assets.AssetManager assetManager) {
        // Creates the singleton first if needed, so the constructor's own AssetManager is built
        // before being replaced here.
        but().assetManager = assetManager;
    }

    public static void setFileResolver(com.badlogic.gdx.assets.loaders.FileHandleResolver fileResolver) {
        // The AssetManager keeps the resolver object it was built with. This only changes
        // resolveFile and its callers, not asset loading.
        but().fileResolver = fileResolver;
    }

    public static ResourceManager but() {

        // After disposeInstance, the next call here builds a fresh instance.
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    private ResourceManager() {

        assetManager = new com.badlogic.gdx.assets.AssetManager(fileResolver);
    }


    /**
     * Folder for the local step of resolveFileInternal: a name "a.png" is tried as
     * "resource/a.png".
     */
    public static String resourceFolder = "resource";

    /**
     * Each flag turns one step of resolveFileInternal on or off. They are static, so they take
     * effect on the next lookup for any instance.
     */
    public static boolean useClasspath = true;
    public static boolean useInternal = true;
    public static boolean useExternal = true;
    public static boolean useLocal = true;

    private void dispose2() {

        regionCache.clear();
        atlasPaths.clear();

        // Each disposable is disposed inside its own try, so one that throws does not stop the
        // rest.
        for (com.badlogic.gdx.utils.Disposable disposable : disposables) {

            try {

                disposable.dispose();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        disposables.clear();

        // Null values, which putDisposable allows, are skipped.
        for (Map.Entry<Object, com.badlogic.gdx.utils.Disposable> entry : keyedDisposables.entrySet()) {

            com.badlogic.gdx.utils.Disposable disposable = entry.getValue();
            if (disposable != null) {
                try {

                    disposable.dispose();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
        keyedDisposables.clear();

        if (blankTexture != null) {
            blankTexture.dispose();
            blankTexture = null;
        }

        if (missingTexture != null) {
            missingTexture.dispose();
            missingTexture = null;
        }

        // Disposing the AssetManager unloads every asset it holds, including the atlases, textures
        // and sounds other managers fetched from it.
        if (assetManager != null) {

            assetManager.dispose();
            assetManager = null;
        }

        // disposeInstance also clears it; either way the next but() call builds a new instance.
        instance = null;
    }

    private com.badlogic.gdx.scenes.scene2d.utils.Drawable loadDrawable(String name) {

        com.badlogic.gdx.scenes.scene2d.utils.Drawable drawable = drawableCache.get(name);
        if (drawable == null) {

            // findRegion returns a fresh copy, so this drawable has its own region object.
            drawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(findRegion(name));
            drawableCache.put(name, drawable);
        }
        return drawable;
    }

    private com.badlogic.gdx.scenes.scene2d.utils.Drawable createBlankDrawable() {

        if (blankDrawable == null) {

            blankDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(new TextureRegion(loadBlankTexture()));
        }
        return blankDrawable;
    }

    /**
     * Tries up to four handles in order and returns the first that exists: Gdx.files.a,
     * Gdx.files.e, a FileHandle under resourceFolder, then Gdx.files.c. If none exists, it returns
     * the last handle tried, or null when all four flags are false.
     */
    private com.badlogic.gdx.files.FileHandle resolveFileInternal(String fileName) {

        com.badlogic.gdx.files.FileHandle temp = null;
        if (useInternal) {
            temp = com.badlogic.gdx.Gdx.files.a(fileName);
            if (temp.exists()) {
                return temp;
            }
        }
        if (useExternal) {
            temp = com.badlogic.gdx.Gdx.files.e(fileName);
            if (temp.exists()) {
                return temp;
            }
        }
        if (useLocal) {
            // A plain FileHandle uses the path as given, so it is relative to the process working
            // directory.
            temp = new com.badlogic.gdx.files.FileHandle(resourceFolder + "/" + fileName);
            if (temp.exists()) {
                return temp;
            }
        }
        if (useClasspath) {
            temp = com.badlogic.gdx.Gdx.files.c(fileName);
            if (temp.exists()) {
                return temp;
            }
        }

        return temp;
    }

    private com.badlogic.gdx.graphics.Texture loadMissingTexture() {

        // Built once and returned for every texture name that cannot be resolved.
        if (missingTexture == null) {
            missingTexture = new com.badlogic.gdx.graphics.Texture(
                com.badlogic.gdx.Gdx.files.f("no_pic.png")
            );
        }
        return missingTexture;
    }

    private com.badlogic.gdx.graphics.Texture loadBlankTexture() {

        if (blankTexture == null) {

            // An 8x8 RGBA pixmap with white set as its colour becomes the texture. The pixmap is
            // disposed right after, because the Texture constructor has already uploaded its data.
            com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(8, 8, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
            pixmap.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            pixmap.n();
            blankTexture = new com.badlogic.gdx.graphics.Texture(pixmap);
            pixmap.dispose();
        }
        return blankTexture;
    }

    /**
     * Records the path in atlasPaths so findRegion searches it, and queues the path if it is not
     * loaded yet. findRegion walks atlases in registration order, so for a duplicate region name
     * the earlier atlas wins.
     */
    private void registerAtlas(String fileName, boolean loadNow) {

        if (assetManager.isLoaded(fileName, com.badlogic.gdx.graphics.g2d.TextureAtlas.class)) {

            if (!atlasPaths.contains(fileName, false)) {

                atlasPaths.add(fileName);
            }
        } else {

            atlasPaths.add(fileName);
            assetManager.load(fileName, com.badlogic.gdx.graphics.g2d.TextureAtlas.class);
        }

        // With loadNow false the atlas may stay queued; findRegionInAtlas finishes it when a
        // lookup first needs it.
        if (loadNow && !assetManager.isLoaded(fileName, com.badlogic.gdx.graphics.g2d.TextureAtlas.class)) {
            assetManager.finishLoadingAsset(fileName);
        }
    }

    /**
     * Example: an id "ui/btn.png" that is not cached, and is found in no atlas as "ui/btn.png" or
     * "ui/btn", is loaded as a texture. That region is cached, so later calls skip the search.
     */
    private TextureRegion findRegion(String id) {

        TextureRegion region = regionCache.get(id);
        if (region != null) {
            // A copy is returned each time, so a caller that flips or crops its region does not
            // change the cached one.
            return new TextureRegion(region);
        }

        for (String path : atlasPaths) {

            region = findRegionInAtlas(id, path);
            if (region != null) {

                regionCache.put(id, region);
                return new TextureRegion(region);
            }
        }

        com.badlogic.gdx.graphics.Texture texture = loadTexture(id);
        // A region over the missing texture is cached too, so a file added later is not picked up
        // for this id until dispose.
        region = new TextureRegion(texture);

        regionCache.put(id, region);

        return new TextureRegion(region);
    }

    private com.badlogic.gdx.graphics.Texture loadTexture(String fileName) {

        // A texture already loaded under this name is returned without touching the file system.
        if (assetManager.isLoaded(fileName, com.badlogic.gdx.graphics.Texture.class)) {
            return assetManager.get(fileName, com.badlogic.gdx.graphics.Texture.class);
        }
        com.badlogic.gdx.files.FileHandle texHandle = resolveFile(fileName);

        // An unresolved file is logged and answered with the missing texture rather than an
        // exception.
        if (!texHandle.exists()) {
            GameGlobals.debugLog.log("ResourceManager", "No texture named [" + fileName + "] found!");
            return loadMissingTexture();
        } else {
            assetManager.load(fileName, com.badlogic.gdx.graphics.Texture.class);
            assetManager.finishLoadingAsset(fileName);
            return assetManager.get(fileName, com.badlogic.gdx.graphics.Texture.class);
        }
    }

    private TextureRegion findRegionInAtlas(String id, String atlasPath) {

        // Finishes atlases registered with loadNow false. This blocks the calling thread until the
        // atlas is read.
        if (!assetManager.isLoaded(atlasPath, com.badlogic.gdx.graphics.g2d.TextureAtlas.class)) {
            assetManager.load(atlasPath, com.badlogic.gdx.graphics.g2d.TextureAtlas.class);
            assetManager.finishLoadingAsset(atlasPath);
        }
        com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = assetManager.get(atlasPath, com.badlogic.gdx.graphics.g2d.TextureAtlas.class);
        if (atlas == null) {
            return null;
        }
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region = atlas.findRegion(id);
        // A second try drops the extension, so "icons/star.png" is also searched as "icons/star".
        // An id without a dot gets only the first lookup.
        if (region == null && id.lastIndexOf('.') >= 0) {
            // 按去掉扩展名的名称再查找一次
            region = atlas.findRegion(id.substring(0, id.lastIndexOf('.')));
        }
        if (region != null) {
            return region;
        }
        return null;
    }

    public static void addDisposable(com.badlogic.gdx.utils.Disposable disposable) {

        ResourceManager manager = but();
        // Everything added here is disposed by disposeInstance.
        manager.disposables.add(disposable);
    }

    /**
     * addUniqueDisposable> 加入资源缓存，如有相同key重复添加则抛出异常
     */
    public static void addUniqueDisposable(Object keyName, com.badlogic.gdx.utils.Disposable disposable) throws RuntimeException {

        Map<Object, com.badlogic.gdx.utils.Disposable> cacheMap = but().keyedDisposables;
        // A key that is mapped to null still counts as used and is rejected.
        if (cacheMap.containsKey(keyName)) {
            throw new RuntimeException("A Disposable cache already used key :" + keyName);
        }
        cacheMap.put(keyName, disposable);
    }

    /**
     * putDisposable> 使用相同key添加资源缓存，如已存在则销毁引用再替换
     */
    public static void putDisposable(Object keyName, com.badlogic.gdx.utils.Disposable disposable) {

        Map<Object, com.badlogic.gdx.utils.Disposable> cacheMap = but().keyedDisposables;
        if (cacheMap.containsKey(keyName)) {

            com.badlogic.gdx.utils.Disposable oldContent = cacheMap.get(keyName);
            // The old value is disposed only when it is a different object, so putting the same
            // object again under its key keeps it alive.
            if (oldContent != null && oldContent != disposable) {

                oldContent.dispose();
            }
        }
        cacheMap.put(keyName, disposable);
    }

    /**
     * addAtlas> 加载新图集，并直接作为图片资源缓存
     */
    public static void addAtlas(String fileName, boolean loadNow) {
        but().registerAtlas(fileName, loadNow);
    }


    public static com.badlogic.gdx.assets.AssetManager getAssetManager() {
        return but().assetManager;
    }

    public static com.badlogic.gdx.files.FileHandle getFileHandle(String fileName) {

        // Calls resolveFileInternal directly, not the replaceable fileResolver that resolveFile
        // uses.
        return but().resolveFileInternal(fileName);
    }

    public static void disposeInstance() {

        if (instance != null) {

            instance.dispose2();
            instance = null;
        }
    }

    public static com.badlogic.gdx.utils.Disposable getKeyedDisposable(String keyName) {

        return but().keyedDisposables.get(keyName);
    }

    public static com.badlogic.gdx.scenes.scene2d.utils.Drawable getCachedDrawable(String fileName) {

        return but().loadDrawable(fileName);
    }

    public static TextureRegion createSolidDrawable(com.badlogic.gdx.graphics.Color color) {

        // Each call builds a new 1x1 texture of the given colour. It is neither cached nor
        // registered, so the caller owns it.
        com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(1, 1, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.n();

        com.badlogic.gdx.graphics.Texture texture = new com.badlogic.gdx.graphics.Texture(pixmap);
        texture.x(com.badlogic.gdx.graphics.Texture.TextureFilter.Nearest, com.badlogic.gdx.graphics.Texture.TextureFilter.Nearest);
        pixmap.dispose();
        return new TextureRegion(texture);
    }

    public static com.badlogic.gdx.graphics.g2d.BitmapFont getDefaultFont() {

        // The font sits under a fixed key, so it is built once per instance and disposed with it.
        // A different type stored under that key makes the cast throw.
        com.badlogic.gdx.graphics.g2d.BitmapFont font = (com.badlogic.gdx.graphics.g2d.BitmapFont) ResourceManager.getKeyedDisposable("customGdxDefaultFont");
        if (font == null) {
            font = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.f("s_sans_68.fnt"));
            ResourceManager.putDisposable("customGdxDefaultFont", font);
        }
        return font;
    }

    public static com.badlogic.gdx.files.FileHandle resolveFile(String fileName) {

        return getFileResolver().resolve(fileName);
    }

    public static com.badlogic.gdx.assets.loaders.FileHandleResolver getFileResolver() {
        return but().fileResolver;
    }

}
