/*
 * Stand-in for the map-tile and photo servers: plain pictures made on request, and the list of
 * photos. See README, "Stand-ins".
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Generates pictures instead of serving real ones. Tiles are one flat colour worked out from z, x
 * and y. Each listed photo is a flat PNG whose size follows its index, so id 1003 (or 2003 from
 * mirror1) is 76 by 54, the same webformatWidth and webformatHeight the list gives.
 */
final class Pictures {

	/** A plain 256-pixel tile for ".../z/x/y.png", its shade told by z, x and y. */
	static byte[] tile(String path) throws IOException {
		String[] parts = path.replaceAll("/+", "/").split("/");
		int z = Integer.parseInt(parts[parts.length - 3]), x = Integer.parseInt(parts[parts.length - 2]);
		int y = Integer.parseInt(parts[parts.length - 1].replace(".png", ""));
		return png(256, 256, new Color(60 + (x * 37 + z * 11) % 120, 120 + (y * 29) % 100, 90 + z * 8));
	}

	/** Photos on the list; each is a plain picture of its own colour. */
	static final int PHOTOS = 12;

	/**
	 * The photo list in the shape of the photo service, its pictures on images.example. The ids
	 * tell the list hosts apart: 1001.. from the main host, 2001.. from mirror1 and so on; the
	 * last mirror, mirror5, lists only three photos.
	 */
	static String list(String host) {
		int base = host.startsWith("mirror") ? 1000 + 1000 * (host.charAt(6) - '0') : 1000;
		int photos = host.startsWith("mirror5") ? 3 : PHOTOS;
		StringBuilder hits = new StringBuilder();
		for (int i = 1; i <= photos; i++) {
			int id = base + i, w = 64 + 4 * i, h = 48 + 2 * i;
			hits.append(i == 1 ? "" : ",").append("{\"id\":").append(id).append(",\"type\":\"photo\",\"pageURL\":\"http://images.example/page/")
					.append(id).append("\",\"tags\":\"sky, cloud ").append(i).append("\",\"previewURL\":\"http://images.example/photo/")
					.append(id).append(".png\",\"previewWidth\":").append(w).append(",\"previewHeight\":").append(h)
					.append(",\"webformatURL\":\"http://images.example/photo/").append(id).append(".png\",\"webformatWidth\":").append(w)
					.append(",\"webformatHeight\":").append(h).append(",\"imageWidth\":").append(w * 10).append(",\"imageHeight\":")
					.append(h * 10).append(",\"views\":").append(100 * i).append(",\"downloads\":").append(10 * i).append(",\"likes\":")
					.append(i).append(",\"user\":\"photographer").append(i).append(" \"}");
		}
		return "{\"totalHits\":" + photos + ",\"hits\":[" + hits + "]}";
	}

	/** The picture of ".../photo/<id>.png": its size and colour follow the id. */
	static byte[] photo(String path) throws IOException {
		int i = Integer.parseInt(path.replaceAll("\\D", "")) % 1000;
		return png(64 + 4 * i, 48 + 2 * i, Color.getHSBColor(i / (float) PHOTOS, 0.6f, 0.9f));
	}

	static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private Pictures() {
	}
}
