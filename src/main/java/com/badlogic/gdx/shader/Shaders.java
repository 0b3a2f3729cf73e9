package com.badlogic.gdx.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Sprite shaders for greyed (disabled) and locked actors. Each is compiled on first use, so code
 * that never draws needs no GL context.
 */
public class Shaders {
	private static final String VERTEX = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
			+ "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
			+ "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
			+ "uniform mat4 u_projTrans;\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "void main() {\n"
			+ "	v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
			+ "	v_color.a = v_color.a * (255.0/254.0);\n"
			+ "	v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
			+ "	gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
			+ "}\n";
	// The texel's grey value times the factor; the alpha stays.
	private static final String FRAGMENT = "#ifdef GL_ES\n"
			+ "precision mediump float;\n"
			+ "#endif\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "void main() {\n"
			+ "	vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
			+ "	float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114)) * FACTOR;\n"
			+ "	gl_FragColor = vec4(grey, grey, grey, c.a);\n"
			+ "}\n";

	private static ShaderProgram disabled;
	private static ShaderProgram locked;

	/** Grey version of the sprite, for disabled controls. */
	public static ShaderProgram disabled() {
		if (disabled == null) {
			disabled = build("1.0");
		}
		return disabled;
	}

	/** Dark grey version of the sprite, for locked items. */
	public static ShaderProgram locked() {
		if (locked == null) {
			locked = build("0.35");
		}
		return locked;
	}

	private static ShaderProgram build(String factor) {
		ShaderProgram program = new ShaderProgram(VERTEX, FRAGMENT.replace("FACTOR", factor));
		if (!program.isCompiled()) {
			throw new IllegalStateException(program.getLog());
		}
		return program;
	}
}
