/*
 * Actor group that renders its children with the frameBuffer field set as the batch's shader, then
 * puts the batch's previous shader back afterwards.
 */
package game.stage;

import com.badlogic.gdx.graphics.glutils.q_2;

import app.render.RenderBatch;

import app.scene.ActorGroup;

public class BufferedStage extends ActorGroup {
    private q_2 frameBuffer;
    @Override
    public void render(RenderBatch batch,float parentAlpha){
        q_2 oldShader = batch.getShader();
        batch.setShader(frameBuffer);
        super.render(batch,parentAlpha);
        batch.setShader(oldShader);
    }
}
