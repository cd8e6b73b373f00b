/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.examples.floatyoutube.discover.tmp;

public class playlistParse {
}
