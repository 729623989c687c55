/*
 * Stand-in for osmbonuspack's routing, which no registry serves. With no directions service
 * here, the road runs straight through the waypoints in order.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class GoogleRoadManager extends RoadManager {

	@Override
	public Road getRoad(ArrayList<GeoPoint> waypoints) {
		return new Road(new ArrayList<GeoPoint>(waypoints), waypoints.size() >= 2 ? 1 : 0);
	}
}
