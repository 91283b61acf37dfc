// Stand-in for the Baidu map SDK's LocationData: the position the my-location overlay shows.
package com.baidu.mapapi.map;

public class LocationData {
	/** Degrees. */
	public double latitude, longitude;
	/** Accuracy in metres; direction in degrees clockwise from north. */
	public float accuracy, direction;
}
