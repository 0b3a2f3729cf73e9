/*
 * Draws a TextureRegion over a scene2d Actor, tinted with the actor's color and with its alpha
 * multiplied by parentAlpha. It also saves batch state in static fields and writes it back later.
 * saveAndSetBlend and restoreBlend share those fields, so calls must be paired and not nested: a
 * second save before the restore overwrites the first. Each draw method copies batch.v() before
 * drawing and passes the copy back to C afterwards, and all of them share one static scratch
 * Color.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

public class BlendRenderer {
    /**
     * b, c and d are shared by every caller; only saveAndSetBlend writes them and only
     * restoreBlend reads them.
     */
    static int b;
    static int c;
    static boolean d;
    private static final Color a = new Color();

    public static void restoreBlend(Batch batch){
        // f is called only when the saved d was false, which matches the o call made under the
        // same condition in saveAndSetBlend.
        if (!d) batch.f();
        batch.k(b, c);
    }

    // saves the current blend state and switches to additive blending
    public static void saveAndSetBlend(Batch batch){
        d = batch.M();
        b = batch.V();
        c = batch.O();
        if (!d) batch.o();
        batch.k(770, 1);
    }

    public static void drawClipped(Batch batch, float parentAlpha, com.badlogic.gdx.graphics.g2d.TextureRegion region, com.badlogic.gdx.scenes.scene2d.Actor actor, float xStart, float yStart, float width, float height, float progress) {
        // With region.b() = 100 and progress 0.25, srcY becomes e() + 75 and srcHeight 25, and the
        // destination height is height * 0.25. The int casts truncate, so progress 0.333 gives
        // srcHeight 33.
        drawTinted(batch, parentAlpha, region, actor, xStart, yStart, width, height * progress,
                region.d(), region.e() + (int) (region.b() * (1.0f - progress)), 
                region.c(), (int) (region.b() * progress));
    }

    public static void drawPadded(Batch batch, float parentAlpha, com.badlogic.gdx.graphics.g2d.TextureRegion region, com.badlogic.gdx.scenes.scene2d.Actor actor, float[] padArray) {
        Color clrTemp = new Color(batch.v());
        a.g(actor.v().r, actor.v().g, actor.v().b, actor.v().a * parentAlpha);
        batch.C(a);
        // Pads {5, 5, 10, 0} add 10 to E0() and 10 to s0(), and the drawing position is taken 5
        // lower in x and 10 lower in y.
        batch.K(region, actor.F0() - padArray[0], actor.H0() - padArray[2],
                actor.t0(), actor.u0(), actor.E0() + padArray[0] + padArray[1],
                actor.s0() + padArray[2] + padArray[3], actor.y0(), actor.z0(), actor.x0());
        batch.C(clrTemp);
    }

    public static void drawCentered(Batch batch, float parentAlpha, com.badlogic.gdx.graphics.g2d.TextureRegion region, com.badlogic.gdx.scenes.scene2d.Actor actor){
        Color clrTemp = new Color(batch.v());
        a.g(actor.v().r, actor.v().g, actor.v().b, actor.v().a * parentAlpha);
        batch.C(a);
        // region.c() is an int, so region.c() / 2 is integer division: an actor E0() of 200 and a
        // c() of 81 give offX 100 - 40 = 60.
        float offX = actor.E0() / 2 - (region.c()) / 2;
        float offY = actor.s0() / 2 - (region.b()) / 2;
        batch.K(region, actor.F0() + offX, actor.H0() + offY,
                actor.t0(), actor.u0(),
                region.c(), region.b(),
                actor.y0(), actor.z0(), actor.x0());
        batch.C(clrTemp);
    }

    public static void drawTinted(Batch batch, float parentAlpha, com.badlogic.gdx.graphics.g2d.TextureRegion region, com.badlogic.gdx.scenes.scene2d.Actor actor, float x, float y, float destWidth, float destHeight, int srcX, int srcY, int srcWidth, int srcHeight) {
        Color clrTemp = new Color(batch.v());
        a.g(actor.v().r, actor.v().g, actor.v().b, actor.v().a * parentAlpha);
        batch.C(a);
        batch.u(region.f(), x, y, actor.t0(), actor.u0(),
                destWidth, destHeight, actor.y0(), actor.z0(), actor.x0(),
                srcX, srcY, srcWidth, srcHeight,
                false, false);
        batch.C(clrTemp);
    }
}
