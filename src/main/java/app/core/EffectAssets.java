/*
 * Loads particle effects through the shared asset loader, re-points each emitter's image list at
 * files under particles/, and hands back a new ParticleEffect built from the loaded one, either
 * bare or wrapped in a TransformGroup or an AnimationActor. It also derives a texture atlas path
 * and a texture folder path from an effect path by swapping its last five characters for a suffix.
 * It can queue that atlas in the loader, optionally blocking until it is loaded. Spine actors are
 * built only after their atlas has been finished this way.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.util.SpriteFactory;

import geometry2.SpineActor;

import geometry2.SpineActorFactory;

import app.loader.AtlasDataLoader;

import assets.AssetStore;
import assets.LoadParameters;

import collections.ArrayList2;

import files.FileRef;

import ui.groups.AnimationActor;

import ui.groups.TransformGroup;

import java.io.File;

public enum EffectAssets {
    INSTANCE;

    /**
     * Shared fallback sprite, built once when the enum constant is initialised; it is added to any
     * emitter whose h() list is empty.
     */
    private final Sprite particleTexture = new Sprite(
            SpriteFactory.loadTexture("particles/gk-tis111uang.png"));

    public static TransformGroup createParticleActor(String effectPath) {
        return new TransformGroup(loadParticleEffect(effectPath));
    }

    public static AnimationActor createParticleWidget(String effectPath) {
        return new AnimationActor(loadParticleEffect(effectPath));
    }

    /**
     * An empty prefix means image names are looked up directly under particles/.
     */
    public static ParticleEffect loadParticleEffect(String effectPath) {
        return loadParticleEffectWithPrefix(effectPath, "");
    }

    /**
     * The effect is loaded synchronously the first time a path is asked for, so the get call below
     * always finds it. The image rewrite is applied to the loader's instance on every call before
     * the new ParticleEffect is constructed from it.
     */
    public static ParticleEffect loadParticleEffectWithPrefix(String effectPath, String filePrefix) {
        if (!ResourceManager.getLoader().isLoaded(effectPath, ParticleEffect.class)) {
            ResourceManager.getLoader().load(effectPath, ParticleEffect.class);
            ResourceManager.getLoader().finishLoadingAsset(effectPath);
        }

        ParticleEffect effect = ResourceManager.getLoader().get(effectPath, ParticleEffect.class);
        for (int i = 0; i < effect.b().size; i++) {
            ParticleEmitter emitter = (ParticleEmitter) effect.b().get(i);
            // Emitters that list no image paths keep their current sprites.
            if (emitter.g().size > 0) {
                // Re-point every emitter image to the particles folder, keeping only the file name
                ArrayList2<Sprite> textures = new ArrayList2<>();
                for (String texturePath : emitter.g()) {
                    // Backslashes are turned into slashes first so getName drops Windows-style
                    // folders too; e.g. "fx\\spark.png" with prefix "hd_" becomes
                    // "particles/hd_spark.png".
                    String resolvedPath = "particles/" + filePrefix + new File(texturePath.replace('\\', '/')).getName();
                    textures.add(new Sprite(SpriteFactory.loadTexture(resolvedPath)));
                }
                emitter.y(textures);
            }
            // A null h() list is left as it is; only an existing empty list receives the fallback
            // sprite.
            if (emitter.h() != null && emitter.h().isEmpty()) {
                emitter.h().add(INSTANCE.particleTexture);
            }
        }

        return new ParticleEffect(effect);
    }

    /**
     * Only returns an atlas the loader already holds by name; it never starts a load and gives
     * null otherwise.
     */
    public static TextureAtlas findAtlas(String effectPath) {
        AssetStore loader = ResourceManager.getLoader();
        String atlasPath = getAtlasPath(effectPath);
        if (loader.isLoadedByName(atlasPath)) {
            return loader.get(atlasPath, TextureAtlas.class);
        }
        return null;
    }

    /**
     * Cuts exactly five characters off the end, e.g. "fx/boom.json" becomes
     * "fx/boom_texture.atlas"; a path shorter than five characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String getAtlasPath(String effectPath) {
        return effectPath.substring(0, effectPath.length() - 5) + "_texture.atlas";
    }

    /**
     * Same cut as getAtlasPath: "fx/boom.json" becomes "fx/boom_texture/".
     */
    public static String getTextureDir(String effectPath) {
        return effectPath.substring(0, effectPath.length() - 5) + "_texture/";
    }

    private static void logLoadDone(AssetStore loader, String assetPath, Class type) {
        System.out.println("RES[" + assetPath + "] loadDone!");
    }

    /**
     * Queues the atlas only when the loader doesn't know the name yet. A missing file logs and
     * returns before the blocking step. When the flag is true and the atlas isn't loaded, it
     * blocks until it is; when false, finishing is left to the loader.
     */
    public static void loadAtlas(String atlasPath, boolean async) {
        if (!ResourceManager.getLoader().contains(atlasPath)) {
            FileRef file = ResourceManager.resolveTextureFile(atlasPath);
            if (file == null || !file.exists()) {
                System.out.println("File[" + atlasPath + "] not exists! break loadAtlas.");
                return;
            }
            System.out.println("File[" + atlasPath + "] exists!");
            LoadParameters parameter = new AtlasDataLoader.AtlasDataParameter();
            // The callback only prints a completion line for the asset path.
            parameter.loadedCallback = (loader, assetPath, type) -> logLoadDone(loader, assetPath, type);
            ResourceManager.getLoader().loadWithParameters(atlasPath, TextureAtlas.class, parameter);
        }
        if (async && !ResourceManager.getLoader().isLoaded(atlasPath, TextureAtlas.class)) {
            ResourceManager.getLoader().finishLoadingAsset(atlasPath);
        }
    }

    /**
     * The atlas is loaded with the blocking flag before the actor is created; animation 1 is then
     * started looping.
     */
    public static SpineActor loadEffectInstance(String skeletonPath) {
        loadAtlasFromEffect(skeletonPath, true);
        SpineActor actor = SpineActorFactory.create(skeletonPath);
        actor.playAnimation(1, true);
        return actor;
    }

    public static void loadAtlasFromEffect(String effectPath, boolean async) {
        loadAtlas(getAtlasPath(effectPath), async);
    }
}
