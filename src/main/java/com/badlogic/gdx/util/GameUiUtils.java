/*
 * Static scene2d helpers cover several jobs: loading regions, drawables and images through
 * ResourceManager with a texture filter applied; resizing and placing actors; and building labels,
 * nine-patch images, frame animations and a red-dot image. They also format durations, compare and
 * bound days, and render glyph regions into a frame buffer to build a bitmap font. The loaders
 * call the texture's x with the filter only when c() or e() differs from it. isSameDay writes into
 * the shared today and input calendars on every call.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.FrameAnimationActor;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.manager.GameGlobals;
import com.badlogic.gdx.manager.IntegrityChecker;
import com.badlogic.gdx.manager.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.ui.AspectFitDrawable;
import com.badlogic.gdx.utils.Scaling;

import java.util.Calendar;

public class GameUiUtils {
   /**
    * Read by loadRegion, loadLabel and buildBitmapFont, so reassigning it changes the filter
    * applied by every later load through them.
    */
   public static com.badlogic.gdx.graphics.Texture.TextureFilter defaultFilter = com.badlogic.gdx.graphics.Texture.TextureFilter.Nearest;

   public static TextureRegion loadRegion(final String path) {
      return loadRegionWithFilter(path, defaultFilter);
   }

   /**
    * Integer division truncates: if c() is 100 and gridColCount is 3, w is 33 and colIndex 2
    * starts at d() plus 66, leaving one unit uncovered. The indices are not range-checked.
    */
   public static TextureRegion cropGridRegion(TextureRegion region, int gridColCount, int gridRowCount, int colIndex, int rowIndex) {
      int w = region.c() / gridColCount;
      int h = region.b() / gridRowCount;
      int x = region.d() + colIndex * w;
      int y = region.e() + rowIndex * h;
      return new TextureRegion(region.f(), x, y, w, h);
   }

   public static TextureRegion loadRegionWithFilter(String key, com.badlogic.gdx.graphics.Texture.TextureFilter filter) {
      TextureRegion result = com.badlogic.gdx.manager.ResourceManager.getRegion(key);
      // A null filter returns the region without touching its texture.
      if (filter != null) {
         GLTexture texture = result.f();
         if (texture.c() != filter || texture.e() != filter) texture.x(filter, filter);
      }
      return result;
   }

   public static void scaleToHeight(Actor actor, float height) {
      // Example: an s0() of 50 and a height of 100 give a multiplier of 2, which scaleBy applies
      // to both E0() and s0(), keeping their ratio. An s0() of 0 makes the multiplier infinite.
      scaleBy(actor, height / actor.s0());
   }

   public static void scaleBy(Actor actor, float multiplier) {
      actor.r1(actor.E0() * multiplier, actor.s0() * multiplier);
   }

   public static void scaleToWidth(Actor actor, float width) {
      scaleBy(actor, width / actor.E0());
   }

   public static void sizeToPreferred(Label o) {
      o.r1(o.q(), o.E());
   }

   public static void setLabelColor(Label label, com.badlogic.gdx.graphics.Color color) {
      // The passed Color instance itself is assigned, not a copy, so later changes to that object
      // reach this style.
      label.J1().fontColor = color;
   }

   public static void fillScreen(Actor actor) {
      actor.r1(GameGlobals.stage.p0(), GameGlobals.stage.m0());
   }

   public static String formatDuration(long millis) {
      // Example: 90,061,000 ms is 90061 s, giving second 1, minute 1 and hour 25. Since 25 > 24,
      // it returns "1D:01h". Exactly 24 hours stays in clock form as "24:00:00".
      int totalSeconds = (int) (millis / 1000L);
      int second = totalSeconds % 60;
      int minute = totalSeconds / 60 % 60;
      int hour = totalSeconds / 3600;
      if (hour > 24) {
         int day = hour / 24;
         hour = hour % 24;
         return ParseUtils.format("%dD:%02dh", day, hour);
      }
      return ParseUtils.format("%02d:%02d:%02d", hour, minute, second);
   }

   public static void arrangeHorizontally(float width, float centerX, float y, Actor... actor) {
      if (actor.length == 0) return;
      // Each actor gets a slot of width / count, and start centres the indices. Three actors over
      // width 300 at centerX 0 give padding 100 and start 1, so x is -100, 0 and 100.
      float padding = width / actor.length;
      float start = actor.length / 2.0f - 0.5F;
      for (int i = 0; i < actor.length; i++) {
         actor[i].l1((i - start) * padding + centerX, y, 1);
      }
   }

   public static com.badlogic.gdx.graphics.g2d.BitmapFont loadPngRegion(String key) {
      // The extension after the last dot is replaced, so "fonts/a.fnt" pairs with "fonts/a.png". A
      // key without a dot makes substring throw StringIndexOutOfBoundsException.
      int dotIndex = key.lastIndexOf('.');
      return createRegion(key, key.substring(0, dotIndex).concat(".png"));
   }

   /**
    * The image goes through loadRegion, so defaultFilter is applied to its texture.
    */
   public static com.badlogic.gdx.graphics.g2d.BitmapFont createRegion(String key, String file) {
      return new com.badlogic.gdx.graphics.g2d.BitmapFont(
              com.badlogic.gdx.manager.ResourceManager.resolveFile(key),
              loadRegion(file));
   }

   public static void centerOn(Actor actor, Actor host) {
      // Unlike centerOnActor, this adds no host.F0() or host.H0() offset.
      actor.l1(host.E0() / 2.0F, host.s0() / 2.0F, 1);
   }

   public static void centerOnActor(Actor actor, Actor host) {
      actor.l1(
              host.F0() + host.E0() / 2.0F,
              host.H0() + host.s0() / 2.0F,
              1);
   }

   public static void centerOnActorWithOffset(Actor actor, Actor host, float offsetX, float offsetY) {
      actor.l1(
              host.F0() + host.E0() / 2.0F + offsetX,
              host.H0() + host.s0() / 2.0F + offsetY,
              1);
   }

   public static com.badlogic.gdx.scenes.scene2d.utils.Drawable loadLabel(String path) {
      // The cast throws ClassCastException if the cached drawable isn't a TextureRegionDrawable.
      // The same filter check as in loadRegionWithFilter follows, using defaultFilter.
      TextureRegionDrawable drawable = (TextureRegionDrawable) ResourceManager.getCachedDrawable(path);

      GLTexture texture = drawable.q().f();
      if (texture.c() != defaultFilter || texture.e() != defaultFilter)
         texture.x(defaultFilter, defaultFilter);
      return drawable;
   }


   public static com.badlogic.gdx.graphics.Color rgbColor(int r, int g, int b) {
      // Channels are divided by 255 without clamping, so 255, 128, 0 gives 1, about 0.502 and 0,
      // with alpha fixed at 1.
      return new com.badlogic.gdx.graphics.Color(r / 255f, g / 255f, b / 255f, 1f);
   }

   public static Actor createActionActor(CallAction action) {
      Actor actor = new Actor();
      actor.e0(Actions.F(action, Actions.t()));
      return actor;
   }

   public static FrameAnimationActor createAnimation(String pattern, int start, int end, float interval) {
      com.badlogic.gdx.utils.Array<TextureRegion> regions = new com.badlogic.gdx.utils.Array<>();
      // end is exclusive: start 0 and end 3 load frames for 0, 1 and 2, and start >= end gives no
      // frames.
      for (int i = start; i < end; i++) {
         regions.a(loadRegion(ParseUtils.format(pattern, i)));
      }
      FrameAnimationActor animationActor = new FrameAnimationActor();
      animationActor.setFrames(regions, interval);
      return animationActor;
   }

   public static Image createFullScreenImage() {
      Image image = new Image(com.badlogic.gdx.manager.ResourceManager.getBlankDrawable());
      image.r1(GameGlobals.stage.p0(), GameGlobals.stage.m0());
      return image;
   }

   /**
    * Shared by isSameDay; each call overwrites both.
    */
   public static Calendar today = Calendar.getInstance();
   public static Calendar input = Calendar.getInstance();

   /**
    * Renders the glyph regions side by side into a frame buffer and builds a bitmap font from it,
    * with a space glyph of the given width.
    */
   public static com.badlogic.gdx.graphics.g2d.BitmapFont buildBitmapFont(String characters, com.badlogic.gdx.utils.Array<TextureRegion> glyphs, int spaceWidth) {
      // charHeight becomes the largest b(), and requiredWidth sums c() plus a gap of 4 per glyph.
      // Glyphs 10 and 12 wide and 16 and 20 high give charHeight 20 and requiredWidth 30. glyphs
      // must hold at least characters.length() entries.
      int charHeight = 0;
      int requiredWidth = 0;
      for (int i = 0; i < characters.length(); i++) {
         TextureRegion region = glyphs.get(i);
         if (charHeight < region.b()) {
            charHeight = region.b();
         }
         requiredWidth += (region.c() + 4);
      }

      com.badlogic.gdx.graphics.Pixmap.Format format = com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888;
      // spaceWidth is included because the space glyph's source area starts right after the last
      // glyph.
      int boxWidth = com.badlogic.gdx.math.MathUtils.h(requiredWidth + spaceWidth);
      int boxHeight = com.badlogic.gdx.math.MathUtils.h(charHeight);
      com.badlogic.gdx.graphics.glutils.GLFrameBuffer<com.badlogic.gdx.graphics.Texture> box = new com.badlogic.gdx.graphics.glutils.FrameBuffer(format, boxWidth, boxHeight, false);
      com.badlogic.gdx.graphics.OrthographicCamera projection = new com.badlogic.gdx.graphics.OrthographicCamera(box.T(), box.J());
      projection.e(box.T() / 2, box.J() / 2);
      com.badlogic.gdx.graphics.g2d.SpriteBatch effect = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
      GLTexture texture = box.F();
      texture.x(defaultFilter, defaultFilter);

      box.Y();
      // Clearing first leaves the gaps between glyphs, and the space glyph's area, transparent.
      com.badlogic.gdx.Gdx.gl.glClearColor(0, 0, 0, 0);
      com.badlogic.gdx.Gdx.gl.glClear(16384);
      projection.d();
      effect.c0(projection.combined);

      effect.Y();
      int x = 0;
      // x advances by c() + 4 exactly as offset does in the glyph table below, so when glyphs.size
      // equals characters.length(), each glyph's srcX matches where it was drawn.
      for (int i = 0; i < glyphs.size; i++) {
         TextureRegion region = glyphs.get(i);
         effect.m(region, x, region.b(), region.c(), -region.b());
         x += (region.c() + 4);
      }
      effect.a();
      box.a();
      // The batch is only needed for this render, so it is disposed right away.
      effect.dispose();

      GameGlobals.stage.o0().a();

      com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData fontData = new com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData();
      fontData.l(charHeight);

      // spaceXadvance uses charHeight, while the space glyph added below advances by spaceWidth.
      fontData.spaceXadvance = charHeight;
      fontData.capHeight = charHeight;

      int offset = 0;
      for (int i = 0; i < characters.length(); i++) {
         char glyphChar = characters.charAt(i);
         int width = glyphs.get(i).c();

         com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph glyph = new com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph();
         glyph.id = glyphChar;
         glyph.srcX = offset;
         // srcY is 0 for every glyph because all were drawn in one row.
         glyph.srcY = 0;
         glyph.yoffset = -glyphs.get(i).b();
         glyph.xadvance = width;
         glyph.width = width;
         glyph.height = glyphs.get(i).b();
         offset += (width + 4);

         fontData.j(glyph.id, glyph);
      }

      com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph glyph = new com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph();
      glyph.id = ' ';
      // The space glyph's srcX is where the draw loop stopped, an area nothing was drawn on after
      // the clear.
      glyph.srcX = offset;
      glyph.srcY = 0;
      int spaceHeight = charHeight;
      glyph.yoffset = -spaceHeight;
      glyph.xadvance = spaceWidth;
      glyph.width = spaceWidth;
      glyph.height = spaceHeight;
      fontData.j(glyph.id, glyph);

      com.badlogic.gdx.graphics.Texture atlasTexture = box.F();
      TextureRegion imgRegion = new TextureRegion(atlasTexture,
              0, 0,
              box.T(), box.J()
      );
      com.badlogic.gdx.graphics.g2d.BitmapFont bitmapFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(fontData, imgRegion, false);
      // box is not disposed here because the font's image region comes from box.F(); it goes to
      // addDisposable instead.
      com.badlogic.gdx.manager.ResourceManager.addDisposable(box);
      return bitmapFont;
   }

   public static Label createLabel(String content) {
      // Each label gets its own copy of Color.WHITE, so changing that style colour in place does
      // not alter the shared constant.
      Label result = new Label(content,
              new Label.LabelStyle(com.badlogic.gdx.manager.ResourceManager.getDefaultFont(),
                      new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE)));
      setDisabled(result);
      return result;
   }

   public static Label createScaledLabel(String content,float width) {
      Label result = new Label(content,
              new Label.LabelStyle(com.badlogic.gdx.manager.ResourceManager.getDefaultFont(),
                      new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE)));
      result.O1(width/68f);
      result.r1(result.q(),result.E());
      setDisabled(result);
      return result;
   }
   public static Image createDibanImage(float w, float h) {
      return createNinePatchImage("uinew/ty-uidiban.png", w, h, 55, 55, 55, 55);
   }

   public static Image loadImage(String path) {
      // This runs on every loadImage call, so images from loadImageFill and createRedDot trigger
      // it too.
      IntegrityChecker.check();
      Image img = new Image(loadLabel(path));
      img.i1(1);
      return img;
   }

   public static Image loadImageFill(String path, float w, float h) {
      Image img = loadImage(path);
      img.K1(Scaling.fill);
      img.r1(w, h);
      img.i1(1);
      return img;
   }

   public static Image createNinePatchImage(String path, float width, float height, int left, int right, int top, int bottom) {
      Image img = new Image(createNinePatchActor(path, left, right, top, bottom));
      img.r1(width, height);
      img.i1(1);
      return img;
   }

   private static com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable createNinePatchActor(String path, int left, int right, int top, int bottom) {
      // Wrapping in AspectFitDrawable makes images from createNinePatchImage and createDibanImage
      // scale down proportionally when sized at or below that drawable's minWidth or minHeight.
      return new AspectFitDrawable(new NinePatch(loadRegion(path), left, right, top, bottom));
   }

   public static void setDisabled(Actor o) {
      o.t1(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
   }

   public static void setEnabled(Actor o) {
      o.t1(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
   }


   public static int indexOf(int i, int[] sellIds) {
      // A linear search returns the first matching index, so duplicates resolve to the earliest.
      // No match or an empty array gives -1.
      for (int j = 0; j < sellIds.length; j++) {
         if (sellIds[j] == i) return j;
      }
      return -1;
   }

   public static com.badlogic.gdx.scenes.scene2d.Group createEmptyGroup() {
      com.badlogic.gdx.scenes.scene2d.Group label = new com.badlogic.gdx.scenes.scene2d.Group();
      label.U1(false);
      return label;
   }

   public static boolean isSameDay(long millisA, long millisB) {
      // Both calendars come from Calendar.getInstance, so YEAR and DAY_OF_YEAR are compared in the
      // default time zone.
      today.setTimeInMillis(millisA);
      input.setTimeInMillis(millisB);
      boolean sameDay = today.get(Calendar.YEAR) == input.get(Calendar.YEAR)
              && today.get(Calendar.DAY_OF_YEAR) == input.get(Calendar.DAY_OF_YEAR);
      return sameDay;
   }

   public static Image createRedDot() {
      Image actor = loadImage("uinew/ty-hongdian.png");
      setDisabled(actor);
      actor.e0(Actions.i(
              Actions.F(
                      Actions.C(1.05f, 0.95f, 0.5f),
                      Actions.C(0.95f, 1.05f, 0.5f)
              )
      ));

      actor.e0(Actions.i(
              Actions.J(
                      Actions.e(1.5f),
                      Actions.l(0, 30, 0.2f, com.badlogic.gdx.math.Interpolation.sineOut),
                      Actions.l(0, -30, 0.2f, com.badlogic.gdx.math.Interpolation.sineIn),

                      Actions.l(0, 15, 0.1f, com.badlogic.gdx.math.Interpolation.sineOut),
                      Actions.l(0, -15, 0.1f, com.badlogic.gdx.math.Interpolation.sineIn),

                      Actions.l(0, 5, 0.04f, com.badlogic.gdx.math.Interpolation.sineOut),
                      Actions.l(0, -5, 0.04f, com.badlogic.gdx.math.Interpolation.sineIn),

                      Actions.j(0, 2),
                      Actions.j(0, -2)
              )
      ));
      return actor;
   }



   // Start of the next day in UTC+8, as epoch millis.
   public static long getDayStart(long time) {
      // Example: time 0 gives off 28,800,000 and dayStart 57,600,000, which is 16:00 UTC, the next
      // midnight at UTC+8. A time already at that midnight has off 0 and returns a full day later.
      final Long TIME_DAY = 1000 * 3600 * 24L;
      long off = (time + 1000 * 3600 * 8) % TIME_DAY;
      long dayStart = time - off + TIME_DAY;
      return dayStart;
   }
}
