package com.velterex.globalweather;

/**
 * Each value equals the ordinal. setTileSource only returns the two OSM entries.
 */
public enum MapFragment$MapTile {
	OPEN_STREET_MAP_ZOOM_1(0),
	OPEN_STREET_MAP_ZOOM_2(1),
	OPEN_CYCLE_MAP_ZOOM_1(2),
	OPEN_CYCLE_MAP_ZOOM_2(3),
	MAPQUEST_SAT_ZOOM_1(4),
	MAPQUEST_SAT_ZOOM_2(5),
	GOOLE_MAP_ZOOM_1(6),
	GOOLE_MAP_ZOOM_2(7);

	private int value;  
    private MapFragment$MapTile(int value) {
            this.value = value;  
    }
    
    public int getValue() {
            return value;  
    }  
};
