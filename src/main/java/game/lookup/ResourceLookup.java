/*
 * Resolves a file path for the FileResolver contract by delegating to the application-wide file
 * service in AppContext.
 */
package game.lookup;

import app.core.AppContext;
import app.files.FileRef;
import app.loader.FileResolver;

public class ResourceLookup implements FileResolver {
    @Override
    public FileRef lookup(String filePath) {
        return AppContext.files.resolve(filePath);
    }
}
