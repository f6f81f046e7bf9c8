package cz.valsaro.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * File related utils
 */
public final class FileUtils
{
	public static org.threeten.bp.format.DateTimeFormatter timestampFormatter = org.threeten.bp.format.DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

	/**
	 * Writes given content into given file.
	 * @param data
	 * @param destination The file to write. Existing content is overwritten.
	 * @throws IOException
	 */
	public static void writeBytes(byte[] data, File destination) throws IOException {
		// Passing false truncates an existing file.
		FileOutputStream fos = new FileOutputStream(destination, false);
		try {
			fos.write(data);
		} finally {
			try {
				// A close failure is ignored, so an exception from write is the one that
				// propagates.
				fos.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Reads an asset as a string.
	 * @param context
	 * @param assetName
	 * @return
	 * @throws IOException
	 */
	public static String readAsset(Context context, String assetName) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		StringWriter out = new StringWriter();
		// Decoded as UTF-8 regardless of the platform default.
		IoUtils.copy(new InputStreamReader(in, "UTF-8"), out);
		return out.toString();
	}
}
