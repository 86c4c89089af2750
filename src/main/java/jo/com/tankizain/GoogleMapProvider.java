/*
 * An osmdroid tile source with zoom 1 to 20 and 256-pixel PNG tiles, whose URLs carry the given
 * layer type and the tile's x, y and zoom.
 */
package jo.com.tankizain;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

/**
 * Online map tiles of the given map type.
 */
public class GoogleMapProvider extends OnlineTileSourceBase {

    public static final String STANDARD = "m";

    private final String type;

    public GoogleMapProvider(String name, String type) {
        super(name, 1, 20, 256, ".png", new String[]{"https://mt0.google.com/vt/", "https://mt1.google.com/vt/"});
        this.type = type;
    }

    @Override
    public String getTileURLString(MapTile tile) {
        // Type "m" with x 3, y 5 and zoom 4 yields a base URL followed by lyrs=m&x=3&y=5&z=4.
        return getBaseUrl() + "lyrs=" + type + "&x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel();
    }
}
