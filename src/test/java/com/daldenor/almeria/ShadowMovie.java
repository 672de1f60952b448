/*
 * Reads the whole GIF once in decodeStream and stores ready-made full-canvas frames with their
 * cumulative end times in the shadow of a new Movie. The other methods only read that state:
 * width, height and duration report the canvas size and total time, setTime moves the current
 * frame index, and draw paints that frame. No frame changes after decoding.
 */
package com.daldenor.almeria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * android.graphics.Movie for Robolectric, whose native runtime has no Movie (decodeStream gives
 * null there, and gui/GifImageView then fails): the GIF is decoded with javax.imageio and each frame
 * drawn as a Bitmap, so the app's loading GIFs play and show in screenshots.
 * Registered for every test in src/test/resources/robolectric.properties (shadows=...).
 */
@Implements(Movie.class)
public class ShadowMovie {

	@RealObject private Movie real;
	/**
	 * Parallel lists: finales.get(i) is the end time of frames.get(i), counted in ms from the
	 * start of the movie.
	 */
	private final List<Bitmap> frames = new ArrayList<>();
	private final List<Integer> finales = new ArrayList<>();
	/**
	 * actual is the frame that draw shows. It starts at 0 and only setTime changes it.
	 */
	private int ancho, alto, actual;

	@Implementation
	protected static Movie decodeStream(InputStream is) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Buffers the whole stream until read returns -1, so the GIF reader works on an
			// in-memory copy.
			for (int n; (n = is.read(b)) > 0; ) bytes.write(b, 0, n);
			// next() throws when no GIF reader is installed; the catch below turns that into null.
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				reader.setInput(iis);
				// Passing true makes the reader scan the whole stream to count the frames.
				int n = reader.getNumImages(true);
				if (n <= 0) return null;
				// Builds the Movie through its constructor taking a long, with a dummy handle, so
				// Robolectric attaches this shadow; Shadow.extract then gives access to its
				// fields.
				Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
				ShadowMovie s = Shadow.extract(movie);
				BufferedImage primero = reader.read(0);
				s.ancho = Math.max(primero.getWidth(), reader.getWidth(0));
				s.alto = Math.max(primero.getHeight(), reader.getHeight(0));
				// One canvas is shared by all frames. Each frame is drawn at its ImageDescriptor
				// offset over what the earlier ones left, so partial frames keep the rest of the
				// picture.
				BufferedImage lienzo = new BufferedImage(s.ancho, s.alto, BufferedImage.TYPE_INT_ARGB);
				int tiempo = 0;
				for (int i = 0; i < n; i++) {
					IIOMetadataNode raiz = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
					IIOMetadataNode desc = (IIOMetadataNode) raiz.getElementsByTagName("ImageDescriptor").item(0);
					IIOMetadataNode control = (IIOMetadataNode) raiz.getElementsByTagName("GraphicControlExtension").item(0);
					Graphics2D g = lienzo.createGraphics();
					g.drawImage(reader.read(i), Integer.parseInt(desc.getAttribute("imageLeftPosition")), Integer.parseInt(desc.getAttribute("imageTopPosition")), null);
					g.dispose();
					// getRGB copies the canvas now, so each Bitmap is a snapshot that later
					// drawing does not alter.
					int[] argb = lienzo.getRGB(0, 0, s.ancho, s.alto, null, 0, s.ancho);
					s.frames.add(Bitmap.createBitmap(argb, s.ancho, s.alto, Bitmap.Config.ARGB_8888));
					// delayTime is in hundredths of a second. For example, delays 5 then 0 give
					// ends 50 and 70, because the 0 is raised to the 20 ms floor; a frame without
					// a control extension lasts 100 ms.
					tiempo += control == null ? 100 : Math.max(20, Integer.parseInt(control.getAttribute("delayTime")) * 10);
					s.finales.add(tiempo);
				}
				return movie;
			} finally {
				reader.dispose();
			}
		} catch (Exception e) {
			// Any failure gives null, including a missing ImageDescriptor or a bad number.
			return null;
		}
	}

	@Implementation
	protected int width() {
		return ancho;
	}

	@Implementation
	protected int height() {
		return alto;
	}

	@Implementation
	protected boolean isOpaque() {
		return false;
	}

	@Implementation
	protected int duration() {
		// A single frame counts as a still image with duration 0.
		return frames.size() > 1 ? finales.get(finales.size() - 1) : 0;
	}

	@Implementation
	protected boolean setTime(int relativeMilliseconds) {
		int anterior = actual;
		actual = 0;
		while (actual < finales.size() - 1 && relativeMilliseconds >= finales.get(actual)) actual++;
		return anterior != actual;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y, Paint paint) {
		if (!frames.isEmpty()) canvas.drawBitmap(frames.get(actual), x, y, paint);
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}

	/**
	 * Left empty so that nothing tries to free the dummy native handle.
	 */
	@Implementation
	protected void finalize() {
	}
}
