import java.io.File;

import javax.swing.filechooser.FileFilter;

/** 
 * A convenience implementation of FileFilter that 
 * filters out all files except for image files (tiff,gif,jpg and jpeg)
 *
 * @see FileFilter
 */
public class ImageFilter extends FileFilter {

    public boolean accept(File f) {
        // Directories are always accepted so the user can browse into them.
        if (f.isDirectory()) {
            return true;
        }

        // Files without an extension are rejected.
        String extension = Utils.getExtension(f);
        if (extension != null) {
            if (extension.equals("tiff") || 
                extension.equals("tif") ||  
                extension.equals("gif") || 
                extension.equals("jpeg") || 
                extension.equals("jpg")) {
                    return true;
            } else {
                return false;
            }
        }

        return false;
    }
    //The description of this filter
    public String getDescription() {
        return "Image File (.jpg, jpeg)";
    }

}
