/*
 * Checks Line's static geometry helpers on small hand-worked cases, under Robolectric so that
 * android.graphics.RectF works in a JVM test.
 */
package com.ixrinix.physics2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineTest {
	private static Line line(double x1, double y1, double x2, double y2) {
		return new Line(new Point(x1, y1), new Point(x2, y2));
	}

	@Test
	public void segmentsIntersectOnlyWhereBothReach() {
		Point p = Line.getLineIntersection(line(0, 0, 10, 10), line(0, 10, 10, 0));
		assertEquals(5f, p.x, 0f);
		assertEquals(5f, p.y, 0f);
		assertNull("parallel", Line.getLineIntersection(line(0, 0, 10, 0), line(0, 5, 10, 5)));
		// Both lines, extended, meet at (5, 5), which lies beyond the first segment's end at (1,
		// 1), so no point is returned.
		assertNull("the lines cross past the segments' ends", Line.getLineIntersection(line(0, 0, 1, 1), line(0, 10, 10, 0)));
	}

	@Test
	public void lengthDistancePerpendicularAndBounds() {
		assertEquals(5.0, Line.GetLength(line(0, 0, 3, 4)), 0.0);
		assertEquals(5.0, Line.getDistance(line(0, 0, 10, 0), new Point(5, 5)), 1e-9);
		assertEquals("a point line measures to its point", 5.0, Line.getDistance(line(0, 0, 0, 0), new Point(3, 4)), 1e-9);
		Line perpendicular = Line.GetPerpendicular(line(1, 1, 4, 5));
		assertEquals("[1.0, 1.0] -> [-3.0, 4.0]", perpendicular.toString());
		// The endpoints come in reverse x order, so the bounds must take the smaller of each
		// coordinate as left and top.
		assertEquals(new RectF(0, 2, 10, 8), Line.getBoundingRectF(line(10, 2, 0, 8)));
	}

	@Test
	public void normalizeKeepsTheLineAndItsDirection() {
		Line fromOrigin = line(0, 0, 3, 4);
		assertEquals("[0.0, 0.0] -> [0.6, 0.8]", Line.Normalize(fromOrigin).toString());
		assertEquals("the line is left as it was", "[0.0, 0.0] -> [3.0, 4.0]", fromOrigin.toString());
		// Direction (-3, -4) has length 5, so the unit step is (-0.6, -0.8); added to the kept
		// start (4, 4) it gives (3.4, 3.2).
		Line unit = Line.Normalize(line(4, 4, 1, 0));
		assertEquals("toward smaller x, as the line runs", 3.4f, unit.p2.x, 1e-5f);
		assertEquals(3.2f, unit.p2.y, 1e-5f);
	}
}
