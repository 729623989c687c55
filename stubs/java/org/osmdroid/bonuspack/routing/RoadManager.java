/*
 * Stand-in for osmbonuspack's routing, which no registry serves: the road manager that
 * ItemDetailFragment draws a journey's route with.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;
import android.graphics.Color;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

import java.util.ArrayList;

public abstract class RoadManager {

	public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

	/**
	 * A path through the road's points, in order.
	 */
	public static PathOverlay buildRoadOverlay(Road road, Context context) {
		PathOverlay overlay = new PathOverlay(Color.BLUE, context);
		for (GeoPoint point : road.points)
			overlay.addPoint(point);
		return overlay;
	}
}
