/*
 * Contract for ship controllers: drawing, per-frame update, sensor, touch and gesture input, the
 * player and settings they act on, and an auto-fire query.
 */
package com.ixrinix.galacticinvaders.common.UI;

import android.graphics.Canvas;
import android.hardware.SensorEvent;
import android.view.MotionEvent;

import com.ixrinix.galacticinvaders.common.Player;

public interface IShipController {
    void onDraw(Canvas canvas);
    void onUpdate(long gameTime);
    void onSensorChanged(SensorEvent event);
    boolean onTouchEvent (MotionEvent event);
    void setPlayer(Player player);
    void setControllerSettings(ControllerSettings settings);
    boolean isAutoFire();
    void onLongPress(MotionEvent event);
    void onDown(MotionEvent e);
}
