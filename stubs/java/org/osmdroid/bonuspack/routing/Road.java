/*
 * Stand-in for osmbonuspack's routing, which no registry serves: a road through its points.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class Road {
	/** 1 when the road could be built; the caller draws it only then. */
	public int mStatus;

	final ArrayList<GeoPoint> points;

	Road(ArrayList<GeoPoint> points, int status) {
		this.points = points;
		mStatus = status;
	}
}
