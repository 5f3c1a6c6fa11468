/*
 * Declares an empty class with no fields or methods.
 */
package com.ixbelia.gazhi.utils;

public class ImageUtil {
}
