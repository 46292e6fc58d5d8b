/*
 * Declares a marker annotation that carries no elements and only tags the code it annotates.
 */
package com.meltanix.tut.cameraoverlay;

public @interface FromXML {
}
