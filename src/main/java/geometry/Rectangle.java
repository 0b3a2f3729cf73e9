package geometry;

import com.badlogic.gdx.utils.NumberUtils;

import java.io.Serializable;

import lombok.NoArgsConstructor;

/**
 * 矩形
 */
@NoArgsConstructor
public class Rectangle implements Serializable {
	private static final long serialVersionUID = 7381533206532032099L;

	/** 矩形坐标 */
	public float x, y;
	/** 矩形尺寸 */
	public float width, height;

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Exact class match, so a subclass instance never equals a Rectangle.
		if (obj == null || obj.getClass() != Rectangle.class) {
			return false;
		}
		Rectangle other = ((Rectangle) obj);
		// Uses float !=, so a NaN field makes a rectangle unequal to any other instance, and 0.0
		// equals -0.0.
		return !(this.x != other.x || this.y != other.y || this.width != other.width || this.height != other.height);
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Fields are mixed as height, width, x, y with factor 53; changing this order changes
		// every hash.
		// Adding 0.0f turns -0.0 into 0.0, matching equals.
		result = result * 53 + NumberUtils.floatToIntBits(this.height + 0.0f);
		result = result * 53 + NumberUtils.floatToIntBits(this.width + 0.0f);
		result = result * 53 + NumberUtils.floatToIntBits(this.x + 0.0f);
		result = result * 53 + NumberUtils.floatToIntBits(this.y + 0.0f);
		return result;
	}

	/**
	 * 使用指定矩形参数构造一个矩形
	 * @param x      x坐标
	 * @param y      y坐标
	 * @param width  宽度
	 * @param height 高度
	 */
	public Rectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
