/*
 * Stores ad images as files in a per-app cache directory and turns them into TextureRegions. Each
 * ad name and AdType map to one file name. The file is filled either from a bundled asset by
 * copyAdImage or from the ad server by downloadAdImage, whose background thread hands the response
 * to saveImageStream. After a copy or save succeeds, the new version number goes into settings
 * under the caller's version key, which AdLoader compares on its next online load. Textures come
 * from one AssetManager kept in ResourceManager, and regions are memoised in imageCache by full
 * path.
 */
package com.badlogic.gdx.oldad;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AdImageLoader {
    /**
     * Keyed by the full path from getAdImagePath, not by ad name; entries are added only by
     * getAdRegion, and AdLoader.initAds replaces the whole map.
     */
    public static HashMap<String, TextureRegion> imageCache = new HashMap<String, TextureRegion>();

    /**
     * Used by the offline load to fill the cache file from the bundled "adimages/" asset of the
     * same file name. It returns without recording a version when localAsset.f() is false or the
     * cache file already has content. Any exception is passed to Gdx.app.c with the ad name and
     * type.
     */
    public static void copyAdImage(final String adName, final String adVersionKey, final int newVersion, final AdType adType) {
        Preferences settings = AdLoader.getSettings();
        try {
            com.badlogic.gdx.files.FileHandle localAsset = ResourceManager.resolveFile("adimages/" + getAdImageFileName(adName, adType));
            if (!localAsset.f()) {
                if (AdLoader.debugEnabled) {
                    com.badlogic.gdx.Gdx.app.log("AdImageLoader", "copyAdImg error " + adName + " " + adType + " // File not in assets.");
                }

                return;
            }
            File to = new File(getAdImagePath(adName, adType));
            // A zero-length file, such as one left by an interrupted write, does not count as
            // present and gets overwritten; a non-empty one keeps whatever version was recorded
            // before.
            if (to.exists() && to.length() != 0L) {
                if (AdLoader.debugEnabled) {
                    com.badlogic.gdx.Gdx.app.log("AdImageLoader", "copyed " + adName + " " + adType);
                }

                return;
            }

            // The cache directory may not exist yet on first run.
            File parent = to.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            to.createNewFile();
            localAsset.d(new com.badlogic.gdx.files.FileHandle(to));
            // The version is recorded only after the copy call returned without throwing, so a
            // failed copy is tried again at the next load.
            settings.e(adVersionKey, newVersion);
            settings.flush();
        } catch (Exception e) {
            com.badlogic.gdx.Gdx.app.c("AdImageLoader", "copyAdImg error " + adName + " " + adType, e);
        }
    }

    /**
     * An image counts as cached when a region for its path is in memory or its file exists with at
     * least one byte; an empty file reads as missing, so AdLoader downloads it again.
     */
    public static boolean isImageCached(String adName, AdType adType) {
        String imgPath = getAdImagePath(adName, adType);
        if (imageCache.containsKey(imgPath))
            return true;
        File file = new File(imgPath);
        if (file.exists() && file.length() > 0L) {
            return true;
        }
        return false;
    }

    /**
     * Returns the AssetManager stored in ResourceManager under "adAssetRMCache", creating and
     * registering it on the first call so that later calls, getTexture and getAdRegion share its
     * loaded textures.
     */
    public static com.badlogic.gdx.assets.AssetManager getAssetCache() {
        com.badlogic.gdx.assets.AssetManager cache = (com.badlogic.gdx.assets.AssetManager)ResourceManager.getKeyedDisposable("adAssetRMCache");
        if (cache == null) {
            cache = new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.FileHandleResolver() {
                @Override
                public com.badlogic.gdx.files.FileHandle resolve(String fileName) {
                    // Keeps the handle from Gdx.files.f when fh.j() is positive; a non-positive
                    // result or any exception falls back to ResourceManager.getFileHandle.
                    com.badlogic.gdx.files.FileHandle fh = com.badlogic.gdx.Gdx.files.f(fileName);

                    try {
                        if (fh.j() > 0L) {
                            return fh;
                        }
                    } catch (Exception e) {
                    }

                    return ResourceManager.getFileHandle(fileName);
                }
            });
            ResourceManager.addUniqueDisposable("adAssetRMCache", cache);
        }

        return cache;
    }

    /**
     * Dots become underscores and the type picks the suffix: "com.a.b" as bannerAd gives
     * "com_a_b_banner.jpg", as fullAd with fxChannel 3 gives "com_a_b_full_3.jpg", and iconAd
     * falls through to "com_a_b.png". A null name gives "", so the path is just the cache
     * directory.
     */
    public static String getAdImageFileName(String adName, AdType adType) {
        if (adName == null) {
            return "";
        } else if (adType == AdType.bannerAd) {
            return adName.replace(".", "_") + "_banner.jpg";
        } else if (adType == AdType.nativeAd) {
            return adName.replace(".", "_") + "_native.jpg";
        } else if (adType == AdType.fullAd) {
            return adName.replace(".", "_") + "_full_" + DeviceInfo.fxChannel + ".jpg";
        }
        return adName.replace(".", "_") + ".png";
    }

    public static String getAdImagePath(String adName, AdType adType) {
        // replaceAll takes regexes: "\\\\" matches one backslash and turns it into "/", then "//"
        // is folded into "/". For example, "/data/" + "/.studiogamedata/" + "a.png" becomes
        // "/data/.studiogamedata/a.png".
        return getCacheDir().concat(getAdImageFileName(adName, adType)).replaceAll("\\\\", "/").replaceAll("//", "/");
    }

    /**
     * Unlike getAdRegion, adName is used as the asset name as given, resolved by the shared
     * resolver, and nothing is memoised in imageCache. When h0 is false for it, i0 and w are
     * called before E returns the Texture.
     */
    public static Texture getTexture(String adName) {

        com.badlogic.gdx.assets.AssetManager assets = getAssetCache();

        if (!assets.h0(adName, Texture.class)) {
            assets.i0(adName, Texture.class);
            assets.w(adName);
        }

        return assets.E(adName, Texture.class);
    }

    /**
     * The trailing slash lets getAdImagePath append the file name directly.
     */
    public static String getCacheDir() {
        return com.badlogic.gdx.Gdx.files.d() + "/.studiogamedata/";
    }

    /**
     * Checks imageCache first, then the shared AssetManager. A path not yet known to the manager
     * is loaded only when Gdx.files.c(imgPath).f() is true; otherwise null comes back. Any
     * Throwable is passed to Gdx.app.c, and null is returned unless the region had already been
     * built.
     */
    public static TextureRegion getAdRegion(String adName, AdType adType) {
        String imgPath = getAdImagePath(adName, adType);
        TextureRegion region = null;
        try {
            if (imageCache.containsKey(imgPath))
                return imageCache.get(imgPath);

            com.badlogic.gdx.assets.AssetManager assets = getAssetCache();

            if (!assets.h0(imgPath, Texture.class)) {
                com.badlogic.gdx.files.FileHandle localAsset = com.badlogic.gdx.Gdx.files.c(imgPath);
                if (!localAsset.f()) {
                    return null;
                }
                assets.i0(imgPath, Texture.class);
                assets.w(imgPath);
            }

            Texture texture = assets.E(imgPath, Texture.class);

            region = new TextureRegion(texture);
            // Later calls for the same path return this region without touching the AssetManager.
            imageCache.put(imgPath, region);
            return region;
        } catch (Throwable e) {
            com.badlogic.gdx.Gdx.app.c("AdImageLoader", "getTextureFromAsset error " + imgPath, e);
        }
        return region;

    }

    /**
     * The old file is deleted on the calling thread before the download starts, so isImageCached
     * reports false for it until saveImageStream finishes, unless imageCache still holds the path.
     * Each call starts its own thread, with 10-second connect and read timeouts.
     */
    public static void downloadAdImage(final String adName, final String adVersionKey, final int newVersion, final AdType adType) {
        final String imgPath = getAdImagePath(adName, adType);
        final File existFile = new File(imgPath);
        if (existFile.exists()) {
            existFile.delete();
        }
        (new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String imageUrl = "";
                try {
                    imageUrl = "https://api1.adserver.example/adpics/" + getAdImageFileName(adName, adType);

                    // iOS builds take images from a different path segment on the server.
                    if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.iOS) {
                        imageUrl = imageUrl.replace("https://", "https://");
                        imageUrl = imageUrl.replace("adpics", "adiospics");
                    }

                    URL url = new URL(imageUrl);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 only logs in debug mode and records no version, so
                    // the next online load tries again.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        // The Content-Length header becomes the expected size for
                        // saveImageStream's early-return check.
                        saveImageStream(imgPath, connection.getContentLength(), inputStream, adVersionKey, newVersion);
                    } else {
                        if (AdLoader.debugEnabled) {
                            com.badlogic.gdx.Gdx.app.log("AdImageLoader", "down fail " + imageUrl + " " + responseCode);
                        }
                    }

                } catch (Exception e) {
                    // Removes whatever partial file exists when the request or the save throws.
                    existFile.delete();
                    com.badlogic.gdx.Gdx.app.c("AdImageLoader", "down fail " + imageUrl + e.getMessage(), e);
                } finally {
                    try {
                        if (connection != null && connection.getInputStream() != null) {
                            connection.getInputStream().close();
                        }
                    } catch (Exception e) {
                    }
                }

            }
        })).start();
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, so the whole image
     * is held at once.
     */
    private static byte[] readAllBytes(InputStream inputStream) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len;
        while ((len = inputStream.read(bytes)) != -1) {
            buffer.write(bytes, 0, len);
        }
        buffer.close();
        return buffer.toByteArray();
    }

    /**
     * Returns early when the file already exists with exactly size bytes; downloadAdImage deletes
     * the file first, so this matters only if the file was written again in between. On success
     * the version goes to settings; on failure the stream is closed, the file deleted and the
     * version left unchanged.
     */
    private static void saveImageStream(String imagePath, long size, InputStream ins, String adVersionKey, int newVersion) throws IOException {
        Preferences settings = AdLoader.getSettings();
        File to = new File(imagePath);
        if (to.exists() && to.length() == size) {
            return;
        }

        File parent = to.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        to.createNewFile();
        FileOutputStream fos = new FileOutputStream(imagePath);
        try {
            // The whole body is read before anything is written, so a read error leaves the file
            // empty, and the catch then deletes it.
            byte[] buff = readAllBytes(ins);

            fos.write(buff);
            fos.flush();
            fos.close();
            settings.e(adVersionKey, newVersion);
            settings.flush();

            if (AdLoader.debugEnabled) {
                com.badlogic.gdx.Gdx.app.log("AdImageLoader", "save okay " + imagePath + " len:" + size);
            }
        } catch (Exception e) {
            try {
                fos.close();
            } catch (IOException closeError) {
            }
            to.delete();
            com.badlogic.gdx.Gdx.app.c("AdImageLoader", "save fail " + imagePath, e);
        }
    }
}
