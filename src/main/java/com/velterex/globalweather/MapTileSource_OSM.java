/*
 * Serves OpenStreetMap PNG tiles for zoom levels 1 to 18 from two hosts. Tiles are 256 times the
 * given factor in pixels, so factor 2 gives 512-pixel tiles.
 */
package com.velterex.globalweather;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class MapTileSource_OSM extends OnlineTileSourceBase {
	
	private static final String[] baseUrls = new String[] {
		"http://a.tile.openstreetmap.org/",
		"http://b.tile.openstreetmap.org/",
	};
	
	public MapTileSource_OSM(int zoom) {
		super("OSM", null, 1, 18, 256*zoom, ".png", baseUrls);
	}

	@Override
	public String getTileURLString(MapTile aTile) {
		// Builds base URL + zoom/x/y.png, where getBaseUrl picks one entry of baseUrls.
		return getBaseUrl()+aTile.getZoomLevel()+"/"+aTile.getX()+"/"+aTile.getY()+".png";
	}

}
