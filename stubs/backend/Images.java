package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the backend replacement (see BackendServer): uploaded images kept in memory under
 * data/attachment/N.jpg, each with its scaled-down copy at the same path plus "_small", and the
 * built-in pictures under static/ (default avatar, banners) and the forum site's plate logos under
 * data/attachment/common/, drawn in one colour per name.
 */
final class Images {

	private static final int THUMB_SIZE = 200;

	private final String base;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int next = 1;

	Images(String base) {
		this.base = base;
	}

	/** Keeps an uploaded image and its thumbnail; returns the image's URL. */
	String put(byte[] image) {
		String path = "data/attachment/" + (next++) + ".jpg";
		files.put(path, image);
		files.put(path + "_small", scaled(image));
		return base + path;
	}

	/** The absolute URL of a path below the server root, e.g. "static/avatar.jpg". */
	String url(String staticPath) {
		return base + staticPath;
	}

	/** The bytes at a path below the server root, or null. */
	byte[] get(String path) {
		byte[] b = files.get(path);
		if (b == null && (path.startsWith("static/") && path.endsWith(".jpg") || path.startsWith("data/attachment/common/"))) {
			b = drawn(path);
			files.put(path, b);
		}
		if (b == null && path.startsWith("static/") && path.endsWith(".jpg_small")) {
			b = get(path.substring(0, path.length() - 6));
		}
		return b;
	}

	private static byte[] scaled(byte[] image) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
			if (src == null) {
				return image;
			}
			double f = Math.min(1.0, (double) THUMB_SIZE / Math.max(src.getWidth(), src.getHeight()));
			int w = Math.max(1, (int) (src.getWidth() * f));
			int h = Math.max(1, (int) (src.getHeight() * f));
			BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			return jpeg(dst);
		} catch (Throwable e) {
			return image;
		}
	}

	private static byte[] drawn(String name) {
		try {
			BufferedImage img = new BufferedImage(THUMB_SIZE, THUMB_SIZE, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
			g.fillRect(0, 0, THUMB_SIZE, THUMB_SIZE);
			g.setColor(Color.WHITE);
			g.fillOval(THUMB_SIZE / 4, THUMB_SIZE / 4, THUMB_SIZE / 2, THUMB_SIZE / 2);
			g.dispose();
			return jpeg(img);
		} catch (Throwable e) {
			return new byte[0];
		}
	}

	private static byte[] jpeg(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
