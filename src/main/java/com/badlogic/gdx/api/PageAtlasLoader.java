package com.badlogic.gdx.api;

import com.badlogic.gdx.assets.loaders.n;
import com.badlogic.gdx.assets.loaders.o;
import com.badlogic.gdx.assets.loaders.p;
import com.badlogic.gdx.graphics.m;

/**
 * Atlas loader whose page textures are requested through the given resolver. a() fills pageData
 * and pathPrefix and c() reads them back, so one instance can handle only one atlas at a time, and
 * c() needs a() to have run first.
 */
public class PageAtlasLoader extends n<com.badlogic.gdx.graphics.g2d.n,o.a>{
	public PageAtlasLoader(com.badlogic.gdx.assets.loaders.e resolver) {
		super(resolver);
	}

	@Override
	public com.badlogic.gdx.utils.a<com.badlogic.gdx.assets.a> a(String fileName, com.badlogic.gdx.files.a file, o.a parameter) {
		// The trailing slash is kept: "ui/skin.atlas" gives "ui/", and a name without a slash
		// gives "".
		pathPrefix = fileName.substring(0, fileName.lastIndexOf('/') + 1);
		com.badlogic.gdx.files.a atlasArchive = new com.badlogic.gdx.files.a(pathPrefix);

		if(parameter != null) {
            pageData = new com.badlogic.gdx.graphics.g2d.n.d(file, atlasArchive, parameter.b);
        }else{
            pageData = new com.badlogic.gdx.graphics.g2d.n.d(file, atlasArchive, false);
        }

		com.badlogic.gdx.utils.a<com.badlogic.gdx.assets.a> dependencies = new com.badlogic.gdx.utils.a<com.badlogic.gdx.assets.a>();

        // Each page becomes a dependency under the prefix, carrying that page's own loading
        // parameters.
        for (com.badlogic.gdx.graphics.g2d.n.d.a page : pageData.a() ) {
			p.b parameters = new p.b();
			parameters.b_3 = page.d;
			parameters.c_3 = page.c;
			parameters.f = page.e;
			parameters.g = page.f;

			String path = pathPrefix.concat(page.a.m());
			dependencies.a(new com.badlogic.gdx.assets.a<>(path, m.class, parameters));
		}

		return dependencies;
	}

	com.badlogic.gdx.graphics.g2d.n.d pageData;
	String pathPrefix;
	@Override
	public com.badlogic.gdx.graphics.g2d.n c(com.badlogic.gdx.assets.e assetManager, String fileName, com.badlogic.gdx.files.a file, o.a parameter) {
		for (com.badlogic.gdx.graphics.g2d.n.d.a page : pageData.a() ) {
			// Backslashes are turned into forward slashes before the asset manager lookup.
			String texturePath = page.a.p().replaceAll("\\\\", "/");
			System.out.println("!!GetPagePath:"+texturePath);
			page.b = assetManager.E(texturePath, m.class);
		}
		return new com.badlogic.gdx.graphics.g2d.n(pageData);
	}
}
