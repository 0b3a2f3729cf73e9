/*
 * Replaces the shared asset manager with one whose resolver maps most asset paths to the uppercase
 * MD5 hex of the path. It wraps those handles so their contents are decoded when read. Audio files
 * and anything under adimages/ or particles/ keep their plain names and raw bytes. The old manager
 * is disposed first, then the resolver and a new manager built on it are installed. A
 * PageAtlasLoader sharing the same resolver is attached for TextureAtlas, so atlas pages resolve
 * the same way.
 */
package com.badlogic.gdx.api;

import com.badlogic.gdx.manager.ResourceManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AssetSetup {
    public static void setupAssets(){
        com.badlogic.gdx.assets.loaders.FileHandleResolver resolver = new com.badlogic.gdx.assets.loaders.FileHandleResolver() {

            // caches the MD5 name computed for each path
            Map<String, String> cache = new HashMap<>();
            // Hashes the path bytes in the platform default charset and caches the 32-character
            // hex per path. If MD5 is unavailable the path itself is returned, and because nothing
            // is cached, hashing is retried on the next call.
            private String md5Hex(String relPath){

                String val = cache.get(relPath);
                if(val==null){
                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        byte[] byteDigest = md.digest(relPath.getBytes());
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < byteDigest.length; i++) {
                            // Masking turns the signed byte into 0..255, so byte -1 becomes 255
                            // and prints as FF, high nibble first.
                            int uintVal = (int)byteDigest[i] & 0xff;
                            stringBuilder.append("0123456789ABCDEF".toCharArray()[(uintVal>>>4) & 0xf]);
                            stringBuilder.append("0123456789ABCDEF".toCharArray()[uintVal & 0xf]);
                        }
                        val = stringBuilder.toString();

                        cache.put(relPath, val);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    if(val==null)
                        return relPath;
                }
                return val;
            }

            @Override
            public com.badlogic.gdx.files.FileHandle resolve(String s) {
                if(s.endsWith(".mp3")
                        || s.endsWith(".ogg")
                        || s.endsWith(".wav")
                        || s.startsWith("adimages/")
                        || s.startsWith("particles/")
                        ) {
                    return ResourceManager.getFileHandle(s);
                }else {
                    // Only these hashed-name handles are wrapped, so only they are decoded on
                    // read.
                    return new ForwardingFileHandle(ResourceManager.getFileHandle(md5Hex(s)));
                }
            }
        };

        ResourceManager.getAssetManager().dispose();

        ResourceManager.setFileResolver(resolver);
        ResourceManager.setAssetManager(new com.badlogic.gdx.assets.AssetManager(resolver));

        ResourceManager.getAssetManager().l0(com.badlogic.gdx.graphics.g2d.TextureAtlas.class,
                new PageAtlasLoader(resolver));
    }
}
