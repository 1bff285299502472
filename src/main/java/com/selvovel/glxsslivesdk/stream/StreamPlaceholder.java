/*
 * Declares an empty public class with no fields or methods.
 */
package com.selvovel.glxsslivesdk.stream;

public class StreamPlaceholder {

}
