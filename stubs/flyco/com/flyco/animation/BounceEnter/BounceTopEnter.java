/*
 * Stand-in of FlycoAnimation's BounceTopEnter (com.flyco.animation), written from this app's only
 * caller (MainActivity's version dialog). A plain marker: the stand-in dialog shows without an
 * entering animation.
 */
package com.flyco.animation.BounceEnter;

public class BounceTopEnter {
}
