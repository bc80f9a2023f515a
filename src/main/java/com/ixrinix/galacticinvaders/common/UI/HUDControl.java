/*
 * Steers the player ship from an on-screen joystick and fire button. onTouchEvent rebuilds the
 * knob position and fire state from every pointer on each motion event. onUpdate turns the knob's
 * offset from the joystick centre into per-axis speeds, a movement scale and direction flags, and
 * movePlayer then shifts the player's position rect within screen bounds. onDraw paints the panel,
 * the knob at its current touch point, and the fire button. setPlayer must be called before any
 * update or fire, because the player is used without a null check.
 */
package com.ixrinix.galacticinvaders.common.UI;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorEvent;
import android.view.MotionEvent;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.galacticinvaders.common.Player;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;
import com.ixrinix.physics2d.Point;

public class HUDControl implements IShipController {
    Point joystickTouchPoint = null;
    boolean joystickTouched = false;
    boolean fireTouched = false;
    Rect joystickControlDrawRect;
    /**
     * Touches are hit-tested against this rect, not the draw rect; it is built with
     * RectHelper.expand and a margin of a quarter of the joystick width.
     */
    Rect joystickControlTouchRect;
    Point joystickControlCenter;
    float joystickTouchSize;
    Point direction = new Point(0.0, 0.0);
    Rect controlPanelRect;
    Rect fireControlRect;
    ControllerSettings settings;
    private boolean isDownPressed = false;
    private boolean isUpPressed = false;
    private boolean isLeftPressed = false;
    private boolean isRightPressed = false;
    /**
     * Set while a pointer is held on the fire button; cleared when it lifts there or when no
     * pointer is on it. Polled through isAutoFire().
     */
    boolean isAutoFire = false;
    Player player = null;
    Rect spinSrcRect;
    Matrix spinMx;
    Matrix drawMatrix;

    public HUDControl(Rect joystickControlRect, Rect fireControlRect, Rect controlPanelRect) {
        this.joystickControlDrawRect = joystickControlRect;
        this.joystickControlTouchRect = RectHelper.expand(joystickControlRect, joystickControlRect.width()/4 );
        this.joystickControlCenter = RectHelper.center(joystickControlRect);
        this.joystickTouchPoint = new Point();
        this.joystickTouchPoint.x = this.joystickControlCenter.x;
        this.joystickTouchPoint.y = this.joystickControlCenter.y;
        // The knob is drawn as a square half as wide as the joystick, centred on the touch point.
        this.joystickTouchSize = joystickControlRect.width()/2f;

        this.controlPanelRect = controlPanelRect;
        this.fireControlRect = fireControlRect;

        this.spinSrcRect = ImageManager.getImage(ImageKeys.HUD_FIRE_BUTTON).srcRect;
        this.drawMatrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw order sets the layering: the panel first, then the knob over it, then the fire
        // button on top.
        canvas.drawBitmap(
                ImageManager.getImage(ImageKeys.HUD_CONTROL_PANEL).bitmap,
                ImageManager.getImage(ImageKeys.HUD_CONTROL_PANEL).srcRect,
                this.controlPanelRect,
                null
        );

        RectF joystick = RectHelper.fromCenter(this.joystickTouchPoint, joystickTouchSize, joystickTouchSize);
        canvas.drawBitmap(
                ImageManager.getImage(ImageKeys.HUD_CONTROL_KNOB).bitmap,
                ImageManager.getImage(ImageKeys.HUD_CONTROL_KNOB).srcRect,
               joystick,
                null
        );

            canvas.drawBitmap(
                    ImageManager.getImage(ImageKeys.HUD_FIRE_BUTTON).bitmap,
                    ImageManager.getImage(ImageKeys.HUD_FIRE_BUTTON).srcRect,
                    this.fireControlRect,
                    null
            );
    }

    @Override
    public void onUpdate(long gameTime) {
        handleJoystickControl();
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Masking strips the pointer-index bits, so multi-touch actions compare equal to the plain
        // constants.
        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
        // State is rebuilt from scratch on every event: with no pointer on the joystick the knob
        // snaps back to centre, and fire is released.
        this.joystickTouched = false;
        this.joystickTouchPoint.x = this.joystickControlCenter.x;
        this.joystickTouchPoint.y = this.joystickControlCenter.y;
        this.fireTouched = false;

        for (int touchLoop = 0; touchLoop < event.getPointerCount(); touchLoop++) {
            int xTouch = Math.round(event.getX(touchLoop));
            int yTouch = Math.round(event.getY(touchLoop));

            // When one of several pointers lifts, the others are still held.
            if (maskedAction == MotionEvent.ACTION_DOWN || maskedAction == MotionEvent.ACTION_POINTER_DOWN || maskedAction == MotionEvent.ACTION_MOVE
                    || (maskedAction == MotionEvent.ACTION_POINTER_UP && touchLoop != event.getActionIndex())) {
                if (this.joystickControlTouchRect.contains(xTouch, yTouch)) {
                    this.joystickTouched = true;
                    this.joystickTouchPoint.x = xTouch;
                    this.joystickTouchPoint.y = yTouch;
                    handled = true;
                }
                if (this.fireControlRect.contains(xTouch, yTouch)) {
                    handled = true;
                    this.fireTouched = true;
                    this.isAutoFire = true;
                }
            } else if (maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_POINTER_UP || maskedAction == MotionEvent.ACTION_POINTER_1_UP) {
                if (this.fireControlRect.contains(xTouch, yTouch)) {
                    handled = true;
                    // Lifting a finger over the button fires one shot and ends auto-fire.
                    fire();
                    this.fireTouched = true;
                    this.isAutoFire = false;
                }
            }

            // fireTouched accumulates across pointers, so auto-fire is cleared only while no
            // pointer checked so far is on the button; a later pointer on the button sets it
            // again.
            if (!this.fireTouched) {
                this.isAutoFire = false;
            }
        }
        return handled;
    }

    private void fire() {
        if (this.player.isActive()) {
            player.weapon.fire();
        }
    }

    /**
     * Turns the knob offset into a signed fraction of the joystick half-size on each axis.
     * Example: right edge 200, centre x 100 and touch x 150 give xMultiplier 0.5. With playerSpeed
     * 5, the X speed is (int)(5*4*0.5) = 10 and movementScale is (int)(2.0) = 2.
     */
    private void handleJoystickControl() {
        double xRange = (this.joystickControlDrawRect.right - this.joystickControlCenter.x);
        double xDelta = Math.abs(this.joystickTouchPoint.x - this.joystickControlCenter.x);
        double xMultiplier = xDelta / xRange;
        if (this.joystickTouchPoint.x < this.joystickControlCenter.x) {
            xMultiplier = -1 * xMultiplier;
        }
        if (Math.abs(xMultiplier) >= .8) {
            this.player.playerXSpeed = this.player.playerSpeed * 4;
            this.player.movementScale = 4;
        } else if (Math.abs(xMultiplier) >= .4) {
            this.player.playerXSpeed = this.player.playerSpeed * 2;
            this.player.movementScale = 2;
        } else {
            this.player.playerXSpeed = this.player.playerSpeed;
            this.player.movementScale = 1;
        }
        // Speed grows linearly with the offset, reaching four times base at the drawn edge; the
        // fraction is not clamped. A centred knob gives speed 0 and scale 0.
        this.player.playerXSpeed = (int) (this.player.playerSpeed * 4 * Math.abs(xMultiplier));
        if (this.player.playerXSpeed > 0) {
            this.player.movementScale = (int) (4 * Math.abs(xMultiplier));
        } else {
            this.player.movementScale = 0;
        }

        double yRange = (this.joystickControlDrawRect.bottom - this.joystickControlCenter.y);
        double yDelta = Math.abs(this.joystickTouchPoint.y - this.joystickControlCenter.y);
        double yMultiplier = yDelta / yRange;
        // Screen y grows downward, so a touch below centre gives a positive yMultiplier, which
        // means down.
        if (this.joystickTouchPoint.y < this.joystickControlCenter.y) {
            yMultiplier = -1 * yMultiplier;
        }
        this.player.playerYSpeed = (int) (this.player.playerSpeed * 4 * Math.abs(yMultiplier));

        // The flags come from the sign alone; the magnitude is carried by the speeds.
        this.isDownPressed = yMultiplier > 0 ? true : false;
        this.isUpPressed = yMultiplier < 0 ? true : false;
        this.isLeftPressed = xMultiplier < 0 ? true : false;
        this.isRightPressed = xMultiplier > 0 ? true : false;

        movePlayer();
    }

    private void movePlayer() {
        this.player.resetMovement();
        if (this.player.isActive()) {
            // The ship's bottom edge must stay below this line: 846 on a 1000-pixel-high screen.
            int dPadHeight = Math.round(ContextManager.screenHeight * .846f);
            // Right is checked before left and up before down, so there is at most one move per
            // axis per frame. A step that would cross a bound is skipped whole, not shortened.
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
            // Upward movement stops at the vertical midpoint of the screen.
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
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void setControllerSettings(ControllerSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean isAutoFire() {
        return this.isAutoFire;
    }

    public void onLongPress(MotionEvent event) {

    }

    public void onDown(MotionEvent e) {

    }
}
