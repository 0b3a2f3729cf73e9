/*
 * Caches Prefs by name in a static map, asking AppContext.current only on the first request for
 * each name.
 */
package app.progress;

import java.util.Map;

import platform.AppContext;
import platform.Prefs;

public class SharedCache implements Prefs
{
	public static Map<String, Prefs> entries;
	
	public static Prefs fetch(String name)
	{
		Prefs instance = entries.get(name);
		
		if (instance == null)
		{
			instance = AppContext.current.getPrefs(name);
			entries.put(name, instance);
		}
		return instance;
	}
}
