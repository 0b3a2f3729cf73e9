/*
 * Draws a nine-patch so that a request whose width is at most minWidth or whose height is at most
 * minHeight is laid out at a bigger size with the same width-to-height ratio and then scaled down
 * to the requested size. Other requests go straight to the normal nine-patch drawing. Both
 * overloads use the same fitting arithmetic, and the transformed one also carries over the
 * caller's origin, scale and rotation.
 */
package com.badlogic.gdx.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * Nine-patch drawable that keeps its aspect ratio when drawn below its minimum size:
 * it is laid out at a larger size and scaled down to the requested size.
 */
public class AspectFitDrawable extends NinePatchDrawable {

    public AspectFitDrawable(NinePatch region) {
        super(region);
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float destWidth, float destHeight, float scaleX, float scaleY, float rotation) {
        float minWidth = q().m();
        float minHeight = q().l();

        float targetWidth = destWidth;
        float targetHeight = destHeight;

        // Zero width or height also skips the fitting, because otherwise aspect would divide by
        // zero or be zero.
        if ((targetWidth > minWidth && targetHeight > minHeight)
                || targetWidth == 0 || targetHeight == 0) {
            super.draw(batch, x, y, originX, originY, destWidth, destHeight, scaleX, scaleY, rotation);
            return;
        }


        float aspect = targetWidth / targetHeight;

        float fitHeight = Math.max(minHeight, targetHeight);
        float fitWidth = Math.max(minWidth, targetWidth);
        // Example: with minWidth and minHeight 60 and a 40 by 20 target, aspect is 2 and both fit
        // values start at 60. fitWidth becomes 120 and latterScale is 20/60, so 120 by 60 scaled
        // by a third gives back 40 by 20. A 20 by 40 target instead gets fitHeight 120.
        if(aspect < 1){
            fitHeight = fitWidth/aspect;
        }else{
            fitWidth = fitHeight*aspect;
        }

        float latterScale = targetHeight/fitHeight;

        // The origin moves to the same fraction of the enlarged size, so an originX at half of
        // targetWidth becomes half of fitWidth. latterScale multiplies the caller's scale.
        super.draw(batch, x, y, fitWidth*(originX/targetWidth), fitHeight*(originY/targetHeight), fitWidth, fitHeight, latterScale*scaleX, latterScale*scaleY, rotation);
    }


    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        float minWidth = q().m();
        float minHeight = q().l();

        float targetWidth = width;
        float targetHeight = height;

        if ((targetWidth > minWidth && targetHeight > minHeight)
                || targetWidth == 0 || targetHeight == 0) {
            super.draw(batch, x, y, width, height);
            return;
        }

        float aspect = targetWidth / targetHeight;

        float fitHeight = Math.max(minHeight, targetHeight);
        float fitWidth = Math.max(minWidth, targetWidth);
        if(aspect < 1){
            fitHeight = fitWidth/aspect;
        }else{
            fitWidth = fitHeight*aspect;
        }

        float latterScale = targetHeight/fitHeight;
        // With origin 0,0 and no rotation, the downscaling keeps x,y fixed.
        super.draw(batch, x, y, 0,0, fitWidth, fitHeight, latterScale, latterScale, 0f);
    }
}
