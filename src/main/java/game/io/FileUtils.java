/*
 * Final class that exposes BaseFileUtils.exists publicly by plain delegation.
 */
package game.io;

import java.io.File;

public final class FileUtils extends BaseFileUtils {
	
	public static boolean exists (File file) {
		return BaseFileUtils.exists(file);
	}
}
