/*
 * Builds particle effects and Spine actors on top of the AssetManager held by ResourceManager. A
 * particle path is loaded synchronously, and each emitter's image paths are replaced by regions
 * found under "particles/" plus an optional folder prefix. A fresh ParticleEffect copy of the
 * cached effect is then returned, and createParticleEffect and createParticleActor wrap that copy
 * in groups. For Spine, an atlas path is derived from the skeleton name by swapping its last five
 * characters. That atlas is queued with a logging callback, finished on request, and then
 * SkeletonCache is asked for the actor.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.extendcls.DriverGroup;
import com.badlogic.gdx.extendcls.PhysicsGroup;
import com.badlogic.gdx.spine.utils.SkeletonCache;
import com.badlogic.gdx.spine.utils.SpineActor;
import com.badlogic.gdx.util.GameUiUtils;

import java.io.File;

/**
 * EffectManager特效管理类
 *
 */

public enum EffectManager {

    /**
     * The only constant. The static methods reach defaultSprite through it, so the sprite's region
     * is loaded when the enum is first initialised, which happens on the first call to any
     * EffectManager method.
     */
    INSTANCE;
    /**************************************************************************************
     * 特效作为Actor所支持的类型：
     * 		ParticleEffect(粒子特效)
     *      Skeleton(Spine动画)
     *
     *ParticleEffect在使用前必须先loadParticleEffect方法来处理加载
     **************************************************************************************/

    /**
     * EffectManager 默认sprite
     */
    private final com.badlogic.gdx.graphics.g2d.Sprite defaultSprite =
            new com.badlogic.gdx.graphics.g2d.Sprite(GameUiUtils.loadRegion("particles/gk-tis111uang.png"));

    /**************************************************************************************
     * Particle 特效处理：
     * 针对于ParticleEffect（粒子资源）的一些预处理方法，主要是Sprite精灵图的加载。
     **************************************************************************************/

    public static PhysicsGroup createParticleEffect(String effectPath) {
        // Each call gets its own ParticleEffect copy from loadParticleEffect, so groups built from
        // the same path do not share emitter state.
        PhysicsGroup effectsGroup = new PhysicsGroup(EffectManager.loadParticleEffect(effectPath));
        return effectsGroup;
    }

    public static DriverGroup createParticleActor(String effectPath) {
        DriverGroup pa = new DriverGroup(loadParticleEffect(effectPath));
        return pa;
    }

    /**
     * 加载并读取特效文件中的内嵌图
     * 可读取多层文件夹中的内嵌图片文件
     */
    public static com.badlogic.gdx.graphics.g2d.ParticleEffect loadParticleEffect(String effectName) {

        // An empty prefix means image files are looked up directly under "particles/".
        return loadParticleEffectWithPrefix(effectName, "");
    }

    public static com.badlogic.gdx.graphics.g2d.ParticleEffect loadParticleEffectWithPrefix(String effectName, String dirPrefix) {

        // Loading blocks here: finishLoadingAsset waits for this one asset, so the get below finds
        // it loaded.
        if (!ResourceManager.getAssetManager().isLoaded(effectName, com.badlogic.gdx.graphics.g2d.ParticleEffect.class)) {
            ResourceManager.getAssetManager().load(effectName, com.badlogic.gdx.graphics.g2d.ParticleEffect.class);
            ResourceManager.getAssetManager().finishLoadingAsset(effectName);
        }
        com.badlogic.gdx.graphics.g2d.ParticleEffect originEffect = ResourceManager.getAssetManager().get(effectName, com.badlogic.gdx.graphics.g2d.ParticleEffect.class);

        //修改内嵌Sprite获取款式，可识别文件夹路径作为资源路径前缀
        for (int t = 0; t < originEffect.getEmitters().size; t++) {

            com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter = originEffect.getEmitters().get(t);
            // Only emitters that list image paths get new sprites, and their stored paths are
            // reduced to the bare file name, so any folders written in the effect file are
            // ignored.
            if (emitter.getImagePaths().size > 0) {

                com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.Sprite> spriteList = new com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.Sprite>();
                for (String imagePath : emitter.getImagePaths()) {

                    // Backslashes become slashes first so File.getName also strips Windows-style
                    // folders. For example, fx\sub\spark.png with prefix "fire/" becomes
                    // "particles/fire/spark.png".
                    String pathKey = imagePath.replace('\\', '/');
                    File imgFile = new File(pathKey);
                    String imageName = imgFile.getName();
                    String targetName = "particles/" + dirPrefix + imageName;

                    spriteList.add(new com.badlogic.gdx.graphics.g2d.Sprite(GameUiUtils.loadRegion(targetName)));
                }
                // This changes the emitters of the effect held by the AssetManager, so every later
                // call for the same path starts from these sprites.
                emitter.setSprites(spriteList);
            }
            com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.Sprite> sprites = emitter.getSprites();
            // An emitter left with an empty sprite list gets the shared default sprite so it has
            // at least one. A null list is left as it is.
            if (sprites != null && sprites.isEmpty()) {
                sprites.add(INSTANCE.defaultSprite);
            }
        }

        // Returning a copy keeps per-instance emitter state, such as position and timing, apart
        // from the cached asset.
        return new com.badlogic.gdx.graphics.g2d.ParticleEffect(originEffect);
    }

    /**************************************************************************************
     * Spine 特效处理：包括Atlas图集加载和SkeletonCache缓存两个部分，这两个部分都需要预先加载并
     * 对应skeletonName名处理获取，使用loadSpineSkeleton对以上两个资源处理和获取。
     **************************************************************************************/

    public static com.badlogic.gdx.graphics.g2d.TextureAtlas getAtlas(String skeletonName) {

        com.badlogic.gdx.assets.AssetManager assetManager = ResourceManager.getAssetManager();

        String atlasName = EffectManager.getAtlasPath(skeletonName);
        // Returns null while the atlas is only queued or not known at all. This method never
        // starts a load.
        if (assetManager.isLoaded(atlasName)) {
            return assetManager.get(atlasName, com.badlogic.gdx.graphics.g2d.TextureAtlas.class);
        }
        return null;
    }

    /**
     * getAtlasPath> 生成带有SpineCache的Atlas文件路径，预设为当前skeletonName加_texture.atlas
     */
    public static String getAtlasPath(String skeletonName) {
        // Drops the last five characters of the name: "spine/hero.json" gives
        // "spine/hero_texture.atlas". A name shorter than five characters makes substring throw.
        return skeletonName.substring(0, skeletonName.length() - 5) + "_texture.atlas";
    }

    /**
     * getAtlasFolderPath> spine工程中，图片文件目录规则
     */
    public static String getAtlasFolderPath(String skeletonName) {
        // Same trimming as getAtlasPath: "spine/hero.json" gives "spine/hero_texture/".
        return skeletonName.substring(0, skeletonName.length() - 5) + "_texture/";
    }

    /**
     * loadAtlas> 资源加载步骤：先use 再按需load
     */
    public static void loadAtlas(String path, boolean loadNow) {

        // contains is true once the path is queued, loading or loaded. A path is therefore queued
        // only once, and the existence check is skipped on later calls.
        if (!ResourceManager.getAssetManager().contains(path)) {

            com.badlogic.gdx.files.FileHandle f1 = ResourceManager.resolveFile(path);
            // A missing file returns without queuing anything, so the next call for that path
            // checks the file again.
            if (f1 == null || !f1.exists()) {
                System.out.println("File[" + path + "] not exists! break loadAtlas.");
                return;
            } else {
                System.out.println("File[" + path + "] exists!");
            }

            com.badlogic.gdx.assets.AssetLoaderParameters wrapper = new com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter();
            // The AssetManager calls this when the atlas finishes loading. It only logs.
            wrapper.loadedCallback = (assets, fileName, type) -> {
                EffectManager.logLoadDone(assets, fileName, type);
            };

            ResourceManager.getAssetManager().load(path, com.badlogic.gdx.graphics.g2d.TextureAtlas.class, wrapper);
        }
        // With loadNow false the atlas loads only when the AssetManager is updated or finished.
        // With true, this call blocks until the atlas is ready.
        if (loadNow && !ResourceManager.getAssetManager().isLoaded(path, com.badlogic.gdx.graphics.g2d.TextureAtlas.class)) {

            ResourceManager.getAssetManager().finishLoadingAsset(path);
        }
    }

    /**
     * loadSpineSkeleton> 加载Spine骨骼动画
     */
    public static SpineActor loadSpineSkeleton(String skeletonName) {

        // The atlas has to be loaded before SkeletonCache builds the actor, so it is forced with
        // loadNow true.
        EffectManager.loadAtlasByName(skeletonName, true);
        SpineActor skeleton = SkeletonCache.loadSkeleton(skeletonName);
        skeleton.setup(1, true);
        return skeleton;
    }

    /**
     * loadAtlasByName> skeletonName对应的Atlas预加载方法
     */
    public static void loadAtlasByName(String skeletonName, boolean loadNow) {

        String atlasName = EffectManager.getAtlasPath(skeletonName);

        EffectManager.loadAtlas(atlasName, loadNow);
    }


    /**
     * The parameters match the loaded-callback signature; only the file name is used.
     */
    private static void logLoadDone(com.badlogic.gdx.assets.AssetManager assetManager, String fileName, Class aClass) {
        System.out.println("RES[" + fileName + "] loadDone!");
    }
}
