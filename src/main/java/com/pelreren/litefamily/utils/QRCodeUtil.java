package com.pelreren.litefamily.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成类
 */
public class QRCodeUtil {
	/**
	 * Renders url as a QR code of width by height pixels and writes it as a JPEG to the path
	 * filePath. Returns false on null or empty url, encode or file errors, or a failed logo
	 * overlay.
	 */
	public static boolean createQRImage(String url, final int width, final int height,
			final Bitmap logo, String filePath) {
		QRCodeWriter writer = null;
		BitMatrix matrix = null;
		if (url == null || "".equals(url)) {
			return false;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H lets the code survive a logo covering its centre.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

			writer = new QRCodeWriter();
			matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);

			// Row-major with stride width, so a pixel sits at y * width + x; for example, width 300
			// puts (10, 2) at index 610.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}

				}
			}

			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);

			if (logo != null) {

				bmp = addLogo(bmp, logo);
			}

			// JPEG quality 100
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				return bmp != null && bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}

		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns a new bitmap with logo drawn centred at one fifth of the QR width. Returns null for
	 * a null or zero-sized QR bitmap, and the QR bitmap unchanged for a null or zero-sized logo.
	 */
	private static Bitmap addLogo(Bitmap QRCodeBitmap, Bitmap logo) {
		if (QRCodeBitmap == null) {
			return null;
		}
		if (logo == null) {
			return QRCodeBitmap;
		}
		int srcWidth = QRCodeBitmap.getWidth();
		int srcHeight = QRCodeBitmap.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return QRCodeBitmap;
		}
		// logo大小为二维码整体宽度的1/5
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(QRCodeBitmap, 0, 0, null);
			// Scaling about the centre means the logo, placed at its own centred offset, stays
			// centred after scaling. For example, a 300 px QR and a 100 px logo give a scale of
			// 0.6 and a 60 px logo.
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}
}
