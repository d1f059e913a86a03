/*
 * Stand-in for the old com.sun.image.codec.jpeg API, which today's JDK lacks: encode() hands the
 * image to javax.imageio's JPEG writer, as RGB since JPEG has no indexed form.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGImageEncoder {

    private final OutputStream out;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    public void encode(BufferedImage image) throws IOException, ImageFormatException {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        if (!ImageIO.write(rgb, "jpg", out)) {
            throw new ImageFormatException("No JPEG writer takes this image");
        }
    }
}
