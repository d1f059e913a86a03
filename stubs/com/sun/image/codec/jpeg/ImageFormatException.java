/*
 * Stand-in for the old com.sun.image.codec.jpeg API, which today's JDK lacks: thrown when no
 * writer takes the image.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

    public ImageFormatException(String message) {
        super(message);
    }
}
