package cz.valsaro.selfcare.core;

import cz.valsaro.core.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.supercsv.io.CsvListReader;
import org.supercsv.prefs.CsvPreference;

public final class CsvParser
{
	/**
	 * Reads the stream as UTF-8 into a table. The first kept row fixes the column count, so longer
	 * later rows are cut to it. At least one kept row is needed.
	 */
	public static MatrixTable parse(InputStream stream) throws IOException {
		List<List<String>> records = new ArrayList<>();

		CsvListReader reader = null;
		try {
			reader = new CsvListReader(new InputStreamReader(stream, "UTF-8"), new CsvPreference.Builder('"', ';', "\r\n").build());

			while (true) {
				// read the next row's columns; null once the input is exhausted
				List<String> record = reader.read();

				if (record != null) {
					// rows whose first cell is empty are skipped
					if (record.size() != 0 && !StringUtils.isEmpty(record.get(0))) {
						records.add(record);
					}
				} else {
					break;
				}
			}

			int rowLength = records.size();
			int colLength = records.get(0).size();

			int[] dimensions = {rowLength, colLength};
			String[][] cells = (String[][]) Array.newInstance(String.class, dimensions);

			for (int row = 0; row < rowLength; row++) {
				List<String> record = records.get(row);

				for (int col = 0; col < colLength; col++) {
					cells[row][col] = record.get(col);
				}
			}

			return new MatrixTable(cells);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {}
			}
		}
	}
}
