/*
 * Stand-in of FlycoAnimation's SlideBottomExit (com.flyco.animation), written from this app's only
 * caller (MainActivity's version dialog). A plain marker: the stand-in dialog closes without an
 * exit animation.
 */
package com.flyco.animation.SlideExit;

public class SlideBottomExit {
}
