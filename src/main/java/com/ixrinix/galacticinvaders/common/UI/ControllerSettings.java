/*
 * Tunable values that TiltController reads when mapping accelerometer readings.
 */
package com.ixrinix.galacticinvaders.common.UI;

public class ControllerSettings {
    public boolean controlsInverted = false;
    public float sensitivity_buffer = 0.5f;
    public int acceleration_threshold  = 2;
}
