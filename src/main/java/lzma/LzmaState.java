/*
 * Transitions among states 0..11, where 0..6 follow a literal and 7..11 follow a match or repeat;
 * each method maps the current state by the kind of step decoded.
 */
package lzma;

public class LzmaState {

	public static final int lenToPosState(int len)
	{
		len -= 2;
		if (len < 4)
		{
			return len;
		}
		return 3;
	}

	public static final int initialState()
	{
		return 0;
	}

	public static final boolean isLiteralState(int state)
	{
		return state < 7;
	}

	public static final int nextStateLiteral(int state)
	{
		if (state < 4)
		{
			return 0;
		}

		if (state < 10)
		{
			return state - 3;
		}

		return state - 6;
	}

	public static final int nextStateMatch(int state)
	{
		return (state < 7) ? 7 : 10;
	}

	public static final int nextStateRep(int state)
	{
		return (state < 7) ? 8 : 11;
	}

	public static final int nextStateShortRep(int state)
	{
		return (state < 7) ? 9 : 11;
	}

}
