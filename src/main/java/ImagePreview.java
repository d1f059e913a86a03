/*
 * Shows a thumbnail of the image file picked in a file chooser, as the chooser's accessory. The
 * constructor subscribes to the chooser's property changes. propertyChange rebuilds the thumbnail
 * each time the selected file changes and then requests a repaint. paintComponent centres
 * whichever thumbnail is current.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Accessory of the export chooser: a thumbnail of the image file selected in it.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

  private ImageIcon thumbnail = null;

  public ImagePreview(JFileChooser fc) {
    setPreferredSize(new Dimension(100, 50));
    fc.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent e) {
    if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) {
      File f = (File) e.getNewValue();
      thumbnail = null;
      if (f != null && new ImageFilter().accept(f) && !f.isDirectory()) {
        ImageIcon icon = new ImageIcon(f.getPath());
        // Images wider than 90 pixels are scaled to width 90, and the -1 height keeps the aspect
        // ratio, so 180x60 becomes 90x30.
        if (icon.getIconWidth() > 90) {
          icon = new ImageIcon(icon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
        }
        thumbnail = icon;
      }
      repaint();
    }
  }

  protected void paintComponent(Graphics g) {
    if (thumbnail != null) {
      int x = Math.max(5, getWidth() / 2 - thumbnail.getIconWidth() / 2);
      int y = Math.max(0, getHeight() / 2 - thumbnail.getIconHeight() / 2);
      thumbnail.paintIcon(this, g, x, y);
    }
  }
}
