/*
 * Copies every character from a Reader to a Writer in 4096-char chunks until end of stream,
 * leaving both open and unflushed.
 */
package cz.valsaro.core.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public final class IoUtils {

    public static void copy(Reader from, Writer to) throws IOException {
        char[] buffer = new char[4096];
        int read;
        while (-1 != (read = from.read(buffer)))
            to.write(buffer, 0, read);
    }

}
