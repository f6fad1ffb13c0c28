package com.garvolix.insurance.nineoldandroids.util;

/**
 * Thrown when a requested property does not exist.
 */
public class NoSuchPropertyException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; s becomes the message.
     */
    public NoSuchPropertyException(String s) {
        super(s);
    }
}
