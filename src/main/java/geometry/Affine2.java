/*
 * Holds a mutable 2D affine transform as the top two rows of a 3x3 matrix whose third row is
 * implicitly [0 0 1], as toString prints it. Each mutating method overwrites this instance in
 * place and returns it for chaining. Multiplication and inversion first compute all six results
 * into temporaries and only then write them back, because each new entry reads several old ones.
 */
package geometry;

import com.badlogic.gdx.math.Matrix4;

import f3.ConcurrentException;

import java.io.Serializable;

/**
 * 仿射变换矩阵
 */
public final class Affine2 implements Serializable {
	private static final long serialVersionUID = 1524569123485049187L;

	/**
	 * Row-major entries: m00, m01, m10 and m11 form the linear 2x2 part and m02, m12 the
	 * translation; the defaults form the identity.
	 */
	public float m00 = 1;
	public float m01 = 0;
	public float m02 = 0;
	public float m10 = 0;
	public float m11 = 1;
	public float m12 = 0;

	/**
	 * 获取矩阵行列式
	 * @return 矩阵行列式
	 */
	public float determinant() {
		// Only the 2x2 part matters, because the implicit third row makes the translation column
		// drop out of the 3x3 determinant.
		return this.m00 * this.m11 - this.m01 * this.m10;
	}

	/**
	 * 将矩阵逆转
	 * @return 逆转矩阵
	 */
	public Affine2 invert() {
		float determinant = this.determinant();
		// Only an exact zero is rejected; a near-singular matrix still inverts, with very large
		// entries.
		if (determinant == 0) {
			throw new ConcurrentException("Can't invert a singular affine matrix");
		}
		// Inverse is the adjugate over the determinant. Example: scale 2 with translation (4,0)
		// gives det 2 and tmp02 = -4, so m00 = 0.5 and m02 = -2, mapping x back to (x - 4) / 2.
		float inverse_det = 1 / determinant;
		float tmp00 = this.m11;
		float tmp01 = -this.m01;
		float tmp02 = this.m01 * this.m12 - this.m11 * this.m02;
		float tmp10 = -this.m10;
		float tmp11 = this.m00;
		float tmp12 = this.m10 * this.m02 - this.m00 * this.m12;
		this.m00 = inverse_det * tmp00;
		this.m01 = inverse_det * tmp01;
		this.m02 = inverse_det * tmp02;
		this.m10 = inverse_det * tmp10;
		this.m11 = inverse_det * tmp11;
		this.m12 = inverse_det * tmp12;
		return this;
	}

	/**
	 * 将矩阵与另外一个矩阵相乘
	 * @param other 另外一个矩阵
	 * @return 乘积矩阵
	 */
	public Affine2 mul(Affine2 other) {
		// Computes this = this * other, so when the result transforms a point, other is applied
		// first and this second.
		float v00 = this.m00 * other.m00 + this.m01 * other.m10;
		float v01 = this.m00 * other.m01 + this.m01 * other.m11;
		float v02 = this.m00 * other.m02 + this.m01 * other.m12 + this.m02;

		float v10 = this.m10 * other.m00 + this.m11 * other.m10;
		float v11 = this.m10 * other.m01 + this.m11 * other.m11;
		float v12 = this.m10 * other.m02 + this.m11 * other.m12 + this.m12;

		this.m00 = v00;
		this.m01 = v01;
		this.m02 = v02;

		this.m10 = v10;
		this.m11 = v11;
		this.m12 = v12;
		return this;
	}

	/**
	 * 在另外一个矩阵前乘
	 * @param other 另外一个矩阵
	 * @return 前乘积矩阵
	 */
	public Affine2 preMul(Affine2 other) {
		// Computes this = other * this, the reverse order of mul, so other is applied after the
		// existing transform.
		float t00 = other.m00 * this.m00 + other.m01 * this.m10;
		float t01 = other.m00 * this.m01 + other.m01 * this.m11;
		float t02 = other.m00 * this.m02 + other.m01 * this.m12 + other.m02;
		float t10 = other.m10 * this.m00 + other.m11 * this.m10;
		float t11 = other.m10 * this.m01 + other.m11 * this.m11;
		float t12 = other.m10 * this.m02 + other.m11 * this.m12 + other.m12;
		this.m00 = t00;
		this.m01 = t01;
		this.m02 = t02;
		this.m10 = t10;
		this.m11 = t11;
		this.m12 = t12;
		return this;
	}

	/**
	 * 从 Matrix4 构造
	 * @param mat Matrix4
	 * @return 仿射变换矩阵
	 */
	public Affine2 setFromMatrix4(Matrix4 mat) {
		// Keeps the upper-left 2x2 block and the x and y translation from column 3, and drops all
		// z terms.
		float[] val = mat.val;
		this.m00 = val[Matrix4.M00];
		this.m01 = val[Matrix4.M01];
		this.m02 = val[Matrix4.M03];
		this.m10 = val[Matrix4.M10];
		this.m11 = val[Matrix4.M11];
		this.m12 = val[Matrix4.M13];
		return this;
	}

	/**
	 * 构造仿射变换矩阵
	 * @param x        X轴平移
	 * @param y        Y轴平移
	 * @param rotation 旋转角度
	 * @param scaleX   X轴缩放
	 * @param scaleY   Y轴缩放
	 * @return 仿射变换矩阵
	 */
	public Affine2 set(float x, float y, float rotation, float scaleX, float scaleY) {
		this.m02 = x;
		this.m12 = y;

		// Result is translation * rotation * scale. Example: rotation 0 with scales 2 and 3 gives
		// m00 = 2, m11 = 3 and no shear terms.
		if (rotation == 0) { // 无需旋转
			this.m00 = scaleX;
			this.m01 = 0;
			this.m10 = 0;
			this.m11 = scaleY;
		} else {
			float sin = Trigonometry.sin(rotation);
			float cos = Trigonometry.cos(rotation);

			this.m00 = cos * scaleX;
			this.m01 = -sin * scaleY;
			this.m10 = sin * scaleX;
			this.m11 = cos * scaleY;
		}

		return this;
	}

	/**
	 * 将仿射变换矩阵平移
	 * @param x 水平远移
	 * @param y 垂直远移
	 * @return 仿射变换矩阵
	 */
	public Affine2 translate(float x, float y) {
		// Post-multiplies a translation, so the offset is in the local, already scaled and rotated
		// frame. Example: with m00 = 2, translate(1, 0) adds 2 to m02.
		this.m02 = this.m00 * x + this.m01 * y + this.m02;
		this.m12 = this.m10 * x + this.m11 * y + this.m12;
		return this;
	}

	@Override
	public String toString() {
		return "[" + m00 + "|" + m01 + "|" + m02 + "]\n" + "[" + m10 + "|" + m11 + "|" + m12 + "]\n"
				+ "[0.0|0.0|1.0]";
	}
}
