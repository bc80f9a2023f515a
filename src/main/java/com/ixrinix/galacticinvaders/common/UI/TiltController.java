/*
 * Steers the player ship by accelerometer tilt and fires on touch release. Each sensor event
 * resets the direction flags and speeds. It then sets a flag when an axis reading lies outside a
 * dead zone, and raises the speed in tiers once the reading passes a threshold. onUpdate applies
 * the latest flags every frame, so the ship keeps moving between sensor events.
 * setControllerSettings and setPlayer must be called first, because neither is null-checked.
 */
package com.ixrinix.galacticinvaders.common.UI;

import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.MotionEvent;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.Player;

public class TiltController implements IShipController {
    private ControllerSettings settings;
    private Player player = null;
    private boolean isDownPressed = false;
    private boolean isUpPressed = false;
    private boolean isLeftPressed = false;
    private boolean isRightPressed = false;
    private boolean isAutoFire = false;

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Other sensor types are ignored. Any exception, including one from unset settings or
            // player, is logged rather than thrown.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float xAccel = event.values[0];
                float yAccel = event.values[1];
                // Inverted mode reads x from the second axis and y from the negated first axis.
                if (this.settings.controlsInverted) {
                    xAccel = event.values[1];
                    yAccel = (-1 * event.values[0]);
                }

                // Clearing first means a reading inside the dead zone stops movement and restores
                // base speeds; movementScale is not reset here.
                resetControlSwitches();

                // Positive x means left and negative x means right; readings within
                // ±sensitivity_buffer (0.5 by default) set no flag.
                if (xAccel > this.settings.sensitivity_buffer) {
                    this.isLeftPressed = true;
                    this.player.movingLeft = true;
                    this.player.movingRight = false;
                    this.player.movementScale = 1;
                }
                if (xAccel < -this.settings.sensitivity_buffer) {
                    this.isRightPressed = true;
                    this.player.movingRight = true;
                    this.player.movingLeft = false;
                    this.player.movementScale = 1;
                }
                if (yAccel > this.settings.sensitivity_buffer) {
                    this.isDownPressed = true;
                }
                if (yAccel < -this.settings.sensitivity_buffer) {
                    this.isUpPressed = true;
                }
                // With the default threshold of 2, |x| above 4 gives four times base speed and
                // above 2 gives twice; otherwise the base speed from the reset stays. Example: x =
                // 3 gives playerSpeed*2 and movementScale 2.
                if (Math.abs(xAccel) > this.settings.acceleration_threshold * 2) {
                    this.player.playerXSpeed = this.player.playerSpeed * 4;
                    this.player.movementScale = 4;
                } else if (Math.abs(xAccel) > this.settings.acceleration_threshold) {
                    this.player.playerXSpeed = this.player.playerSpeed * 2;
                    this.player.movementScale = 2;
                }
                // movementScale is shared, so a y tier overrides the scale set by the x tier.
                if (Math.abs(yAccel) > this.settings.acceleration_threshold * 2) {
                    this.player.playerYSpeed = this.player.playerSpeed * 4;
                    this.player.movementScale = 4;
                } else if (Math.abs(yAccel) > this.settings.acceleration_threshold) {
                    this.player.playerYSpeed = this.player.playerSpeed * 2;
                    this.player.movementScale = 2;
                }
            }
        } catch (Exception e) {
            Log.e("GameView", "Exception onSensorChanged", e);
        }
    }

    @Override
    public void onUpdate(long gameTime) {
        movePlayer();
    }

    private void movePlayer() {
        this.player.resetMovement();
        if (this.player.isActive()) {
            // Bottom limit is about screenHeight minus screenWidth/20, using integer steps.
            // Example: width 1000 gives 400, then 100, then 50, so on an 800-high screen the
            // bottom must stay under 750.
            int dPadWidth = (int) (Math.round(ContextManager.screenWidth / 2.5));
            int oneTouchControlWidth = dPadWidth / 4;
            int oneTouchControlHeight = oneTouchControlWidth / 2;
            int dPadHeight = ContextManager.screenHeight - (oneTouchControlHeight);
            // A step that would leave the bounds is skipped whole; upward movement stops at the
            // vertical midpoint.
            if (isRightPressed && this.player.getPlayerPosRect().right + this.player.playerXSpeed < ContextManager.screenWidth) {
                this.player.getPlayerPosRect().left += this.player.playerXSpeed;
                this.player.getPlayerPosRect().right += this.player.playerXSpeed;
                this.player.movingRight = true;
                this.player.movingLeft = false;
            } else if (isLeftPressed && this.player.getPlayerPosRect().left - this.player.playerXSpeed > 1) {
                this.player.getPlayerPosRect().left -= this.player.playerXSpeed;
                this.player.getPlayerPosRect().right -= this.player.playerXSpeed;
                this.player.movingRight = false;
                this.player.movingLeft = true;
            }
            if (isUpPressed && this.player.getPlayerPosRect().top - this.player.playerYSpeed > ContextManager.screenHeight / 2) {
                this.player.getPlayerPosRect().bottom -= this.player.playerYSpeed;
                this.player.getPlayerPosRect().top -= this.player.playerYSpeed;
            } else if (isDownPressed && this.player.getPlayerPosRect().bottom + this.player.playerYSpeed < dPadHeight) {
                this.player.getPlayerPosRect().bottom += this.player.playerYSpeed;
                this.player.getPlayerPosRect().top += this.player.playerYSpeed;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // NO-OP.  All sensor based so no dedicated controllers.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Compared unmasked, so only ACTION_UP fires, which is sent when the last pointer leaves;
        // ACTION_POINTER_UP does not fire.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.isAutoFire = false;
            handled = true;
            fire();
        }
        return handled;
    }

    /**
     * Auto-fire starts on a down or long press and lasts until an ACTION_UP reaches onTouchEvent.
     */
    public void onDown(MotionEvent event) {
        this.isAutoFire = true;
    }

    public void onLongPress(MotionEvent event) {
        this.isAutoFire = true;
    }

    private void fire() {
        if (this.player.isActive()) {
            player.weapon.fire();
        }
    }


    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    private void resetControlSwitches() {
        this.isRightPressed = false;
        this.isLeftPressed = false;
        this.isUpPressed = false;
        this.isDownPressed = false;
        this.player.playerXSpeed = this.player.playerSpeed;
        this.player.playerYSpeed = this.player.playerSpeed;
    }

    @Override
    public void setControllerSettings(ControllerSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean isAutoFire() {
        return this.isAutoFire;
    }
}
