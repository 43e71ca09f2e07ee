package com.dratetia.ext.engine.wrapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * The output of a chart: each println goes onto the Writer handed in (a JSP page's writer, or any
 * Writer).
 */
public class ExtWriter {
	private Writer writer;

	public ExtWriter(Writer writer) {
		this.writer = writer;
	}

	public void println(String s) {
		try {
			writer.write(s);
			writer.write("\n");
			// Flushes on every line so the text reaches the Writer at once; an IOException is
			// rethrown unchecked.
			writer.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
