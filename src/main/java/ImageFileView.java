import java.awt.Toolkit;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/** 
 * A convenience implementation of FileView that 
 * Returns icons, descriptions and type names for tiff,gif,jpg and 
 *jpeg files.
 */
public class ImageFileView extends FileView {

    private static ImageIcon jpgIcon;
    private static ImageIcon gifIcon;
    private static ImageIcon tiffIcon;
    
    static {
	Class c = null;
	try {
	    // The icons are loaded once, when the class loads, and are resolved relative to this
	    // class's own location. If the lookup fails, c stays null.
	    c = Class.forName("ImageFileView");
	} catch(ClassNotFoundException e) {}
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	jpgIcon = new ImageIcon( toolkit.getImage(c.getResource("jpgIcon.gif")));
	gifIcon = new ImageIcon( toolkit.getImage(c.getResource("gifIcon.gif")));
	tiffIcon = new ImageIcon( toolkit.getImage(c.getResource("tiffIcon.gif")));
    }

    /**
     * Returns null so the default file name is used.
     */
    public String getName(File f) {
	return null; 
    }
    /**
     * Returns null so the default file description is used.
     */
    public String getDescription(File f) {
        return null; 
    }
    /**
     * Returns null so the default traversability is used.
     */
    public Boolean isTraversable(File f) {
        return null; 
    }

    /**
     * Returns the file type.
     */
    public String getTypeDescription(File f) {
        // Only these exact extension strings are recognized. Anything else, or no extension, gives
        // null and the chooser's default type text.
        String extension = Utils.getExtension(f);
        String type = null;

        if (extension != null) {
            if (extension.equals("jpeg") || 
                extension.equals("jpg")) {
                type = "JPEG Image";
            } else if (extension.equals("gif")) {
                type = "GIF Image";
            } else if (extension.equals("tiff") || extension.equals("tif")) {
                type = "TIFF Image";
            } 
        }
        return type;
    }

    /**
     * Returns the file icon.
     */
    public Icon getIcon(File f) {
        String extension = Utils.getExtension(f);
        Icon icon = null;

        // The extensions map to icons the same way as getTypeDescription. Unmatched files get null
        // and the default icon.
        if (extension != null) {
            if (extension.equals("jpeg") || 
                extension.equals("jpg")) {
                icon = jpgIcon;
            } else if (extension.equals("gif")) {
                icon = gifIcon;
            } else if (extension.equals("tiff") || extension.equals("tif")) {
                icon = tiffIcon;
            } 
        }
        return icon;
    }
}
