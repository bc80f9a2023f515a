package com.ixrinix.physics2d;

import android.graphics.Rect;
import android.graphics.RectF;

/* Line
 * A line segment between two points, p1 and p2, with static helpers
 * for lengths, intersections, distances and bounding rectangles.
 */

public class Line 
{
	// The starting point of the line
	public Point p1 = null;
	// The end point of the line
	public Point p2 = null;
	
	/*	
	 * Default constructor, p1 and p2 will be the origin
	 * [ [0.0, 0.0] -> [0.0, 0.0] ] right now
	 */
	public Line()
	{
		this.p1 = new Point();
		this.p2 = new Point();
	}
	
	// Takes two points and creates a valid line
	public Line(Point p1, Point p2)
	{
		this.p1 = p1;
		this.p2 = p2;
	}
	
	public String toString()
	{
		return this.p1.toString() + " -> " + this.p2.toString();
	}
	
	// Returns the length / magnitude of the line
	public static double GetLength(Line v)
	{
		// We want positive values only
		double xLen = Math.abs((v.p1.x - v.p2.x));
		// Squaring makes the abs calls redundant, but the result is the Euclidean length, e.g.
		// (0,0)->(3,4) gives 5.
		double yLen = Math.abs((v.p1.y - v.p2.y));
		
		return Math.sqrt((xLen * xLen) + (yLen * yLen));
	}
	
	// Adds two lines point by point
	public static Line Add(Line v1, Line v2)
	{
		Line v = new Line();
		// Add the points
		v.p1 = new Point((v1.p1.x + v2.p1.x), (v1.p1.y + v2.p1.y));
		v.p2 = new Point((v1.p2.x + v2.p2.x), (v1.p2.y + v2.p2.y));
	
		return v;
	}
	
	// Returns the magnitude of the line
	// The absolute direction the line will travel
	// Point 2 - point 1
	public static Point GetMagnitude(Line v)
	{
		Point p = new Point();
		// The vector from p1 to p2, e.g. (1,1)->(4,5) gives (3,4).
		p.x = v.p2.x - v.p1.x;
		p.y = v.p2.y - v.p1.y;
		
		return p;
	}
	
	/* Returns the direction of the line as a point relative to the origin.
	 * If one end of the line is the identity, the other end is returned.
	 */
	public static Point GetIdentity(Line v)
	{
		// If either point is the identity, the other point is the result
		if(Point.isIdentity(v.p1))
			return v.p2;
		// Otherwise the result always points toward increasing x, so it may be the reverse of p2 -
		// p1.
		if(Point.isIdentity(v.p2))
			return v.p1;
	
		// Subtract the point with the smaller x coordinate
		// from the one with the larger x coordinate
		return (v.p2.x > v.p1.x) ? (new Point((v.p2.x - v.p1.x), (v.p2.y - v.p1.y)))
								 : (new Point((v.p1.x - v.p2.x), (v.p1.y - v.p2.y)));									 
	}
	
	/* Finds a line that runs perpendicular to the line, starting at the
	 * line's first point
	 */
	public static Line GetPerpendicular(Line v)
	{
		Point id = GetIdentity(v);
		Line perp = new Line();
		perp.p1 = new Point(0.0, 0.0);
		// Rotating (x, y) to (-y, x) turns the direction by 90 degrees, e.g. (3,4) becomes (-4,3).
		perp.p2 = new Point(-id.y, id.x);
	
		return ChangeBase(perp, v.p1);
	}
	
	public static Line[] fromRect(Rect rect)
	{
		// Edges in order top, right, bottom, left; the bottom and left edges run left to right and
		// top to bottom rather than around the rectangle.
		Line[] lines = 
		{
			new Line(new Point(rect.left,  rect.top), 	   new Point(rect.right, rect.top)),
			new Line(new Point(rect.right, rect.top), 	   new Point(rect.right, rect.bottom)),
			new Line(new Point(rect.left,  rect.bottom),   new Point(rect.right, rect.bottom)),
			new Line(new Point(rect.left,  rect.top),      new Point(rect.left,  rect.bottom))
		};
		
		return lines;
	}
	
	public static Line[] fromRectF(RectF rect)
	{
		Line[] lines = 
		{
			new Line(new Point(rect.left,  rect.top), 	   new Point(rect.right, rect.top)),
			new Line(new Point(rect.right, rect.top), 	   new Point(rect.right, rect.bottom)),
			new Line(new Point(rect.left,  rect.bottom),   new Point(rect.right, rect.bottom)),
			new Line(new Point(rect.left,  rect.top),      new Point(rect.left,  rect.bottom))
		};
		
		return lines;
	}
	
	// Changes the base of a source vector to a new source
	// This is used for normal transformation
	public static Line ChangeBase(Line sourceVector, Point newSource)
	{
		Line result = new Line();
		// The result shares the newSource object rather than copying it.
		result.p1 = newSource;
		Point magnitude = GetMagnitude(sourceVector);
		result.p2 = Point.Add(result.p1, magnitude);
		
		return result;
	}
	
	// Returns a line of unit length starting at the line's first point
	public static Line Normalize(Line v)
	{
		Line result = new Line();
		result.p1 = v.p1;
		// A new point in the line's own direction, p2 - p1, so the line itself is left as it is.
		Point magnitude = GetMagnitude(v);
		// A zero-length line divides by zero here.
		double len = GetLength(v);
		magnitude.Divide(len);
		result.p2 = Point.Add(result.p1, magnitude);
		
		return result;
	}
	
	public static RectF getBoundingRectF(Line l)
	{
		RectF bound = new RectF();
		
		// Sorting the coordinates keeps top <= bottom and left <= right whatever the line's
		// direction.
		if(l.p1.y < l.p2.y)
		{
			bound.top = l.p1.y;
			bound.bottom = l.p2.y;
		}
		else
		{
			bound.top = l.p2.y;
			bound.bottom = l.p1.y;
		}
		
		if(l.p1.x < l.p2.x)
		{
			bound.left = l.p1.x;
			bound.right = l.p2.x;
		}
		else
		{
			bound.left = l.p2.x;
			bound.right = l.p1.x;
		}
		
		return bound;
	}
	
	/**
	 * Finds the intersection point of two line segments.
	 * 
	 * Uses the parametric line equation:
	 * x = x1 + (x2 - x1)*u
	 * y = y1 + (y2 - y1)*u
	 * 
	 * @param L1 The first line to test for intersection
	 * @param L2 The second line to test for intersection
	 * @return If there is an intersection this function will return a point with the x,y coordinates of the intersection point.
	 *         null otherwise.
	 */
	public static Point getLineIntersection(Line L1, Line L2) 
	{
		Point point = null;

		double ua, ub;
		double d;
		double n_a;
		double n_b;

		d = (L2.p2.y - L2.p1.y) * (L1.p2.x - L1.p1.x)
				- (L2.p2.x - L2.p1.x) * (L1.p2.y - L1.p1.y);
				
		// d is zero for parallel or collinear lines, so overlapping collinear segments also return
		// null.
		if (d == 0)
		{
			return null; // lines are parallel, no intersection
		}
				
		n_a = (L2.p2.x - L2.p1.x) * (L1.p1.y - L2.p1.y)
				- (L2.p2.y - L2.p1.y) * (L1.p1.x - L2.p1.x);
		n_b = (L1.p2.x - L1.p1.x) * (L1.p1.y - L2.p1.y)
				- (L1.p2.y - L1.p1.y) * (L1.p1.x - L2.p1.x);
		
		ua = n_a / d;
		ub = n_b / d;
		
		// ua and ub are the positions along L1 and L2; both must lie in [0, 1] for the segments,
		// not just the infinite lines, to cross.
		if (ua >= 0.0d && ua <= 1.0d && ub >= 0.0d && ub <= 1.0d)
		{
		// Get the intersection point.

			point = new Point();
			point.x = (float)(L1.p1.x + ua * (L1.p2.x - L1.p1.x));
			point.y = (float)(L1.p1.y + ua * (L1.p2.y - L1.p1.y));
		}
		
		return point;
	}

	/**
	 * Find the distance between a point and a line.
	 * 
	 * @param l The line.
	 * @param p The point.
	 * @return distance
	 */
	public static double getDistance(Line l, Point p)
	{
		// num is the cross product, twice the triangle area; dividing by the length gives the
		// perpendicular distance to the infinite line, not the segment.
		double num = ((l.p2.x - l.p1.x) * (l.p1.y - p.y)) - ((l.p1.x - p.x) * (l.p2.y - l.p1.y));
		double den = Math.abs(((l.p2.x - l.p1.x) * (l.p2.x - l.p1.x)) + ((l.p2.y - l.p1.y) * (l.p2.y - l.p1.y)));

		// A zero-length line falls back to the distance to its single point.
		if (den == 0)
		{
			return p.distance(l.p1);
		} 
		else
		{
			return Math.abs(num) / Math.sqrt(den);
		}
	}
	
	
	public static double getSlope(Point p1, Point p2)
	{
		// A vertical pair gives infinity or NaN rather than throwing.
		return((p2.y - p1.y) / (p2.x - p1.x));
	}
	
	public static boolean isVertical(Point p1, Point p2)
	{
		return isVertical(new Line(p1, p2));
	}
	
	public static boolean isHorizontal(Point p1, Point p2)
	{
		return isHorizontal(new Line(p1, p2));
	}
	
	public static boolean isVertical(Line l)
	{
		// Double.compare treats NaN as equal to itself and -0.0 as differing from 0.0, unlike ==.
		return (Double.compare(l.p1.x, l.p2.x) == 0);
	}
	
	public static boolean isHorizontal(Line l)
	{
		return (Double.compare(l.p1.y, l.p2.y) == 0);
	}
}
