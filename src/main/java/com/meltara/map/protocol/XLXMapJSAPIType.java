/*
 * Enumerates the commands a map view accepts. Each constant carries a name string identical to its
 * own identifier and a numeric id running from 1 to 26 in declaration order. The enum only exposes
 * these values through getters, so turning a name or id back into a constant is left to callers.
 */
package com.meltara.map.protocol;

public enum XLXMapJSAPIType {
	center("center", 1),
	zoom("zoom", 2),
	requestMapInfo("requestMapInfo", 3),
	mapResume("mapResume", 4),
	mapPause("mapPause", 5),
	addMarker("addMarker", 6),
	setMarker("setMarker", 7),
	delMarker("delMarker", 8),
	addPolyline("addPolyline", 9),
	setPolyline("setPolyline", 10),
	delPolyline("delPolyline", 11),
	addCircle("addCircle", 12),
	setCircle("setCircle", 13),
	delCircle("delCircle", 14),
	addFence("addFence", 15),
	updateFence("updateFence", 16),
	delFence("delFence", 17),
	setDeviceAnimData("setDeviceAnimData", 18),
	deviceAnimPlay("deviceAnimPlay", 19),
	deviceAnimPause("deviceAnimPause", 20),
	deviceAnimReplay("deviceAnimReplay", 21),
	deviceAnimReset("deviceAnimReset", 22),
	deviceAnimAccelerate("deviceAnimAccelerate", 23),
	deviceAnimSlowDown("deviceAnimSlowDown", 24),
	setDeviceAnimMark("setDeviceAnimMark", 25),
	deviceAnimSeek("deviceAnimSeek", 26);
	
	
	private String name = "";
	private int id = 0;
	XLXMapJSAPIType(String name, int id) {
		this.name = name;
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public int getId() {
		return id;
	}
}
