package com.ixrinix.physics2d;

/* Point
 * A point, or a vector from the origin, in 2D space.
 */
public class Point 
{
	public float x = 0;
	public float y = 0;
	
	public Point()
	{
	}
	
	/**
	 * The doubles are narrowed to float, so their precision beyond about seven digits is lost.
	 */
	public Point(double x, double y)
	{
		this.x = (float)x;
		this.y = (float)y;
	}
	
	// The origin is the identity
	public static boolean isIdentity(Point p)
	{
		// This is an exact comparison, so a tiny rounding residue does not count as the origin.
		return p.x == 0 && p.y == 0;
	}
	
	public static Point Add(Point p1, Point p2)
	{
		return new Point(p1.x + p2.x, p1.y + p2.y);
	}
	
	// Scales this point in place
	public void Divide(double divisor)
	{
		this.x = (float)(this.x / divisor);
		this.y = (float)(this.y / divisor);
	}
	
	/**
	 * Computed in double from the float coordinates.
	 */
	public double distance(Point p)
	{
		double dx = this.x - p.x;
		double dy = this.y - p.y;
		return Math.sqrt((dx * dx) + (dy * dy));
	}
	
	public String toString()
	{
		return "[" + this.x + ", " + this.y + "]";
	}
}
