/*
 * Integer codes that select tilt or on-screen ship controls.
 */
package com.ixrinix.galacticinvaders.common.UI;

public class ShipControllerTypes {
    public final static int TILT_CONTROLS = 1;
    public final static int ON_SCREEN_CONTROLS = 2;
}
