/*
 * Keeps ad images in a cache folder under the app's data directory and hands them out as
 * TextureRegions. Files get there in two ways: by copying a bundled asset, or by downloading on a
 * background thread. After either one succeeds, the caller's preference key is set to the given
 * value. Textures load synchronously through one AssetCache, which ResourceManager holds under a
 * fixed key. The static map holds the regions built from them, keyed by the same path that
 * buildAdFilePath produces, so lookups, loads and the existence checks all agree on one name.
 */
package app.ads;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.loader.FileResolver;

import app.files.FileHandle;

import app.core.Texture;

import app.system.AppContext;
import app.system.Platform;
import app.system.Prefs;

import app.assets.AssetCache;

import app.core.ResourceManager;

public class AdImageLoader {
   /**
    * Keyed by the full cache path from buildAdFilePath, not by ad id. Entries are added by
    * getAdTexture.
    */
   public static HashMap<String,TextureRegion> map = new HashMap();

   /**
    * Copies the bundled adimages/<name> asset into the cache folder, unless a non-empty copy
    * already exists. All exceptions are logged and swallowed, so the caller gets no signal of
    * failure.
    */
   public static void AD_COPY(String adId, String prefKey, int prefValue, AdType type) {
      Prefs settings = AdLoader.getSettings();

      try {
         FileHandle source = ResourceManager.resolveTextureFile("adimages/" + buildAdFileName(adId, type));
         if(!source.exists()) {
            if(AdLoader.debugLog) {
               AppContext.platform.log("AdImageLoader", "copyAdImg error " + adId + " " + type + " // File not in assets.");
            }

            return;
         }

         File file = new File(buildAdFilePath(adId, type));
         // An existing non-empty file counts as already copied, and in that case the preference is
         // not written again.
         if(file.exists() && file.length() != 0L) {
            if(AdLoader.debugLog) {
               AppContext.platform.log("AdImageLoader", "copyed " + adId + " " + type);
            }

            return;
         }

         File parentFile = file.getParentFile();
         if(!parentFile.exists()) {
            parentFile.mkdirs();
         }

         file.createNewFile();
         source.copyTo(new FileHandle(file));
         // Reached only when copyTo did not throw, so the preference marks a completed copy.
         settings.put(prefKey, prefValue);
         settings.flush();
      } catch (Exception e) {
         AppContext.platform.error("AdImageLoader", "copyAdImg error " + adId + " " + type, e);
      }
   }

   /**
    * True if a region was already built, or if a non-empty file is on disk. Whether that file
    * decodes as an image is not checked.
    */
   public static boolean isAdImageCached(String adId, AdType type) {
      String path = buildAdFilePath(adId, type);
      if(map.containsKey(path)) {
         return true;
      } else {
         File file = new File(path);
         return file.exists() && file.length() > 0L;
      }
   }

   public static AssetCache getAdCache() {
      // The cache is made once and stored with ResourceManager, so later calls get the same
      // instance.
      AssetCache cache = (AssetCache)ResourceManager.getDisposable("adAssetRMCache");
      if(cache == null) {
         cache = new AssetCache(new FileResolver() {
            @Override
            public FileHandle resolve(String fileName) {
               // The resolver looks at the plain file system first and falls back to
               // ResourceManager.resolve when the file is empty or reading its length throws.
               FileHandle file = AppContext.fileSystem.getFile(fileName);

               try {
                  if(file.length() > 0L) {
                     return file;
                  }
               } catch (Exception e) {
                  ;
               }

               return ResourceManager.resolve(fileName);
            }
         });
         ResourceManager.addDisposable("adAssetRMCache", cache);
      }

      return cache;
   }

   /**
    * Example: adId "com.foo.bar" with bannerAd gives "com_foo_bar_banner.jpg". fullAd adds
    * "_full_" and AdState.fxChannel. Any other type ends in ".png". A null id yields an empty
    * name, so the path is the bare directory.
    */
   public static String buildAdFileName(String adId, AdType type) {
      String fileName;
      if(adId == null) {
         fileName = "";
      } else if(type == AdType.bannerAd) {
         fileName = adId.replace(".", "_") + "_banner.jpg";
      } else if(type == AdType.nativeAd) {
         fileName = adId.replace(".", "_") + "_native.jpg";
      } else if(type == AdType.fullAd) {
         fileName = adId.replace(".", "_") + "_full_" + AdState.fxChannel + ".jpg";
      } else {
         fileName = adId.replace(".", "_") + ".png";
      }

      return fileName;
   }

   public static String buildAdFilePath(String adId, AdType type) {
      // Backslashes become forward slashes, then "//" collapses to "/", so
      // "data//.adcachedata/x.png" becomes "data/.adcachedata/x.png".
      return getAdDirectory().concat(buildAdFileName(adId, type)).replaceAll("\\\\", "/").replaceAll("//", "/");
   }

   /**
    * Loads synchronously: finish blocks until this one file is loaded, and later calls reuse the
    * cached texture.
    */
   public static Texture loadAdTexture(String fileName) {
      AssetCache cache = getAdCache();
      if(!cache.isLoaded(fileName, Texture.class)) {
         cache.load(fileName, Texture.class);
         cache.finish(fileName);
      }

      return (Texture)cache.get(fileName, Texture.class);
   }

   public static String getAdDirectory() {
      return AppContext.fileSystem.getDataDir() + "/.adcachedata/";
   }

   /**
    * Returns null when the file is absent or when anything thrown during loading is caught.
    * Otherwise it returns a region over the whole texture and remembers it in map.
    */
   public static TextureRegion getAdTexture(String adId, AdType type) {
      String path = buildAdFilePath(adId, type);

      try {
         if(map.containsKey(path)) {
            return map.get(path);
         }

         AssetCache cache = getAdCache();
         if(!cache.isLoaded(path, Texture.class)) {
            // Checking the absolute path first makes a missing file return null quietly, instead
            // of going through the cache's load.
            if(!AppContext.fileSystem.getAbsoluteFile(path).exists()) {
               return null;
            }

            cache.load(path, Texture.class);
            cache.finish(path);
         }

         Texture texture = (Texture)cache.get(path, Texture.class);
         TextureRegion region = new TextureRegion(texture);
         map.put(path, region);
         return region;
      } catch (Throwable e) {
         AppContext.platform.error("AdImageLoader", "getTextureFromAsset error " + path, e);
         return null;
      }
   }

   /**
    * The old file is deleted synchronously, before the thread starts, so isAdImageCached reports
    * false until a new download is saved.
    */
   public static void downloadAdImage(String adId, String prefKey, int prefValue, AdType type) {
      String path = buildAdFilePath(adId, type);
      File file = new File(path);
      if(file.exists()) {
         file.delete();
      }

      // The download runs on its own thread; the file is saved when the server answers with 200.
      new Thread(new Runnable() {
         @Override
         public void run() {
            String url = "";
            HttpURLConnection connection = null;

            try {
               url = "https://ads.example/adpics/" + AdImageLoader.buildAdFileName(adId, type);
               if(AppContext.platform.getType() == Platform.Type.iOS) {
                  url = url.replace("https://", "https://");
                  // iOS downloads come from the adiospics folder instead of adpics.
                  url = url.replace("adpics", "adiospics");
               }

               connection = (HttpURLConnection)new URL(url).openConnection();
               connection.setConnectTimeout(10000);
               connection.setReadTimeout(10000);
               int responseCode = connection.getResponseCode();
               if(responseCode == 200) {
                  InputStream inputStream = connection.getInputStream();
                  // The content length is passed on as the expected size; it is -1 when the server
                  // sends none.
                  AdImageLoader.saveAdImage(path, connection.getContentLength(), inputStream, prefKey, prefValue);
               } else if(AdLoader.debugLog) {
                  AppContext.platform.log("AdImageLoader", "down fail " + url + " " + responseCode);
               }
            } catch (Exception e) {
               // Deletes any partly written file, so a failed download does not leave a non-empty
               // file that would pass isAdImageCached.
               file.delete();
               AppContext.platform.error("AdImageLoader", "down fail " + url + e.getMessage(), e);
            } finally {
               try {
                  // getInputStream can throw here, for example after a non-200 reply, and the
                  // empty catch absorbs that.
                  if(connection != null && connection.getInputStream() != null) {
                     connection.getInputStream().close();
                  }
               } catch (Exception e) {
                  ;
               }
            }
         }
      }).start();
   }

   /**
    * Reads until end of stream in 1 KB chunks and returns everything as one array, so the whole
    * image is held in memory.
    */
   private static byte[] readStream(InputStream stream) throws Exception {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];

      while(true) {
         int read = stream.read(buffer);
         if(read == -1) {
            output.close();
            return output.toByteArray();
         }

         output.write(buffer, 0, read);
      }
   }

   private static void saveAdImage(String path, long length, InputStream stream, String prefKey, int prefValue) throws IOException {
      Prefs settings = AdLoader.getSettings();
      File file = new File(path);
      // The write is skipped when a file already has the expected length. Since downloadAdImage
      // deletes the file first, this normally writes.
      if(!file.exists() || file.length() != length) {
         File parentFile = file.getParentFile();
         if(!parentFile.exists()) {
            parentFile.mkdirs();
         }

         file.createNewFile();
         FileOutputStream output = new FileOutputStream(path);

         try {
            output.write(readStream(stream));
            output.flush();
            output.close();
            // The preference is set only after the bytes are written and the stream is closed. On
            // any failure the file is deleted and the preference is left unchanged.
            settings.put(prefKey, prefValue);
            settings.flush();
            if(AdLoader.debugLog) {
               AppContext.platform.log("AdImageLoader", "save okay " + path + " len:" + length);
            }
         } catch (Exception e) {
            try {
               output.close();
            } catch (IOException closeError) {
               ;
            }

            file.delete();
            AppContext.platform.error("AdImageLoader", "save fail " + path, e);
         }
      }

   }
}
