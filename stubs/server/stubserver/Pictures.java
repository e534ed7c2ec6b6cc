/*
 * Stand-in for the map-tile servers: plain pictures made on request. See README, "Stand-ins".
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pictures {

	/** A plain 256-pixel tile for ".../z/x/y.png", its shade told by z, x and y. */
	static byte[] tile(String path) throws IOException {
		String[] parts = path.replaceAll("/+", "/").split("/");
		int z = Integer.parseInt(parts[parts.length - 3]), x = Integer.parseInt(parts[parts.length - 2]);
		int y = Integer.parseInt(parts[parts.length - 1].replace(".png", ""));
		return png(256, 256, new Color(60 + (x * 37 + z * 11) % 120, 120 + (y * 29) % 100, 90 + z * 8));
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
