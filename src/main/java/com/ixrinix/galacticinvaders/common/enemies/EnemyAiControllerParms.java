/*
 * Per-enemy movement flags and ratios, with a text form used both for saving and for copying.
 * toString joins the eight fields with "!" in a fixed order, and the String constructor parses
 * them back in that same order, so clone is a round trip through text. A new field must be added
 * to both, or clones and saves will lose it.
 */
package com.ixrinix.galacticinvaders.common.enemies;

public class EnemyAiControllerParms
{
    public float holdPositionRatio;
    public boolean isDirectionSet = false;
    public boolean isDiving = false;

    public boolean movingDown = true;
    public boolean movingRight = false;

    public float speedMultiplier = 1F;
    public float offScreenRatio = 1F;

    public boolean hasReachedDestination = false;

    public EnemyAiControllerParms(){}

    public EnemyAiControllerParms(String saved)
    {
        // Expects exactly the toString layout, e.g. "0.5!false!false!true!false!1.0!1.0!false";
        // fewer than eight parts throws.
        String[] splits = saved.split("!");
        holdPositionRatio = Float.parseFloat(splits[0]);
        isDirectionSet = Boolean.parseBoolean(splits[1]);
        isDiving = Boolean.parseBoolean(splits[2]);
        movingDown = Boolean.parseBoolean(splits[3]);
        movingRight = Boolean.parseBoolean(splits[4]);
        speedMultiplier = Float.parseFloat(splits[5]);
        offScreenRatio = Float.parseFloat(splits[6]);
        hasReachedDestination = Boolean.parseBoolean(splits[7]);
    }

    public EnemyAiControllerParms clone()
    {
        return new EnemyAiControllerParms(this.toString());
    }

    public String toString(){
        String sep = "!";
        StringBuilder saved = new StringBuilder();
        saved.append(Float.toString(holdPositionRatio));
        saved.append(sep);
        saved.append(Boolean.toString(isDirectionSet));
        saved.append(sep);
        saved.append(Boolean.toString(isDiving));
        saved.append(sep);
        saved.append(Boolean.toString(movingDown));
        saved.append(sep);
        saved.append(Boolean.toString(movingRight));
        saved.append(sep);
        saved.append(Float.toString(speedMultiplier));
        saved.append(sep);
        saved.append(Float.toString(offScreenRatio));
        saved.append(sep);
        saved.append(Boolean.toString(hasReachedDestination));

        return saved.toString();
    }
}
