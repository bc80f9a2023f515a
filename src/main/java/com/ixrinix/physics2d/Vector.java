package com.ixrinix.physics2d;

/* Vector
 * The menus' name for a Point.
 */
public class Vector extends Point 
{
	/**
	 * Adds nothing to Point; it only passes the coordinates through.
	 */
	public Vector(double x, double y)
	{
		super(x, y);
	}
}
