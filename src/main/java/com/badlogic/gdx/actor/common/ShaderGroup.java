/*
 * Draws its children through a chosen ShaderProgram by swapping it into the batch while Group
 * draws them, then restores whatever shader the batch held before.
 */
package com.badlogic.gdx.actor.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * ♫ 着色器组件
 */
public class ShaderGroup extends Group {

    private ShaderProgram shader;

    public void setShader(ShaderProgram shader) {
        this.shader = shader;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ShaderProgram temp = batch.getShader();
        batch.setShader(shader);
        super.draw(batch, parentAlpha);
        batch.setShader(temp);
    }
}
