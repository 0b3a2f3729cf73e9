/*
 * Reports whether the app context's platform type is iOS.
 */
package app.util;

import platform.AppContext;
import platform.Platform;

public class PlatformUtils {
	public static boolean isIOS() {
		return AppContext.platform.getType() == Platform.PlatformType.iOS;
	}
}
