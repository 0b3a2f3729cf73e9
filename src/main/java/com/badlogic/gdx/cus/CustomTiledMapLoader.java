/*
 * Loads Tiled maps through the game's resource resolver, finding tileset images with a fallback to
 * the map's directory. load stores that directory in mapDir before building the map, and the inner
 * ImageResolver reads mapDir as images are requested.
 */
package com.badlogic.gdx.cus;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.util.GameUiUtils;
import com.badlogic.gdx.util.ParseUtils;

public class CustomTiledMapLoader extends TmxMapLoader {

    public CustomTiledMapLoader() {
        super(ResourceManager.getFileResolver());
    }

    String mapDir;

    public com.badlogic.gdx.maps.tiled.TiledMap load(String filePath) {
        // filePath needs a '/', since lastIndexOf returns -1 otherwise and substring throws
        // outside the try; "maps/level1.tmx" gives mapDir "maps".
        mapDir = filePath.substring(0, filePath.lastIndexOf('/'));
        // Load errors are rethrown, so a failed load never returns a stale or null map.
        try {
            // root is parsed before loadTiledMap, which builds the map from it.
            root = xml.parse(ResourceManager.resolveFile(filePath));
            map = loadTiledMap(ResourceManager.resolveFile(filePath), null, new ImageResolver());
        } catch (Exception e) {
            throw new RuntimeException("Failed to load map: " + filePath, e);
        }
        return map;
    }

    public class ImageResolver extends com.badlogic.gdx.maps.ImageResolver.DirectImageResolver {
        public ImageResolver() {
            super(null);
        }

        @Override
        public TextureRegion getImage(String name) {
            TextureRegion tr = GameUiUtils.loadRegion(name);
            if (tr.f() != ResourceManager.getMissingTexture()) {
                return tr;
            }
            // Fall back to the map's own directory; on desktop the first path segment is dropped
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // Example: mapDir "maps" and name "../tiles/a.png" give "maps/tiles/a.png"; a name
                // with no '/' is kept whole.
                return GameUiUtils.loadRegion(ParseUtils.format("%s/%s", mapDir, name.substring(name.indexOf('/') + 1)));
            } else {
                return GameUiUtils.loadRegion(ParseUtils.format("%s/%s", mapDir, name));
            }
        }
    }

}
