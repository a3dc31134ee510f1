/*
 * Accepts only entries whose names are exactly two characters long; the parent directory is
 * ignored.
 */
import java.io.File;
import java.io.FilenameFilter;

final class LanguageDirFilter implements FilenameFilter {
    
    @Override
    public final boolean accept(File cwd, String fileName) {
        if (fileName.length() == 2)
            return true;
        else
            return false;
    }
    
}
