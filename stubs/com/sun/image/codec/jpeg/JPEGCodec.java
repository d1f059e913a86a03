/*
 * Stand-in for the old com.sun.image.codec.jpeg API, which today's JDK lacks. Written from
 * Collgui's calls only; the encoding itself is javax.imageio's.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
