/*
 * Appends one template's readme to an instance README. It creates the target's parent directories
 * and opens the target in append mode. It then writes a divider and a "Template:" line and copies
 * the source readme line by line if the source exists. Output is flushed and synced to disk before
 * both streams are closed, and close failures are ignored.
 */
package com.velrerix.tcruntime.instance.internal.create;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

final class StandardReadmeConcatenator implements ReadmeConcatenator {

	@Override
	public void concatenate(String templateName, File source, File target) throws IOException {
		createDirectories(target.getParentFile());

		BufferedReader input =  null;
		BufferedWriter output = null;

		try {
			// Append mode keeps what the README already holds, so each call adds its section after
			// earlier ones.
			FileOutputStream outputStream = new FileOutputStream(target, true);

			output = new BufferedWriter(new OutputStreamWriter(outputStream));
			writeHeader(templateName, output);

			// A missing source still leaves the header, so every template passed in is named in
			// the README.
			if (source.exists()) {
				input = new BufferedReader(new FileReader(source));

				String line;
				while ((line = input.readLine()) != null) {
					// Each line is rewritten with the platform line separator, whatever separator
					// the source used.
					output.write(String.format("%s%n", line));
				}
			}

			// Only the FileOutputStream exposes the descriptor; the BufferedWriter is flushed first,
			// so a failed write is reported here rather than lost in close.
			output.flush();
			outputStream.getFD().sync();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ioe) {
					// Nothing to do
				}
			}

			if (output != null) {
				try {
					output.close();
				} catch (IOException ioe) {
					// Nothing to do
				}
			}
		}
	}

	private void writeHeader(String templateName, BufferedWriter output) throws IOException {
		// The divider is 120 '=' characters followed by a line break.
		for (int i = 0; i < 120; i++) {
			output.write('=');
		}
		output.write(String.format("%n"));
		output.write(String.format("Template: %s%n", templateName));
	}

	private void createDirectories(File targetDir) throws IOException {
		if (!targetDir.exists() && !targetDir.mkdirs()) {
			throw new IOException("Failed to create directory '" + targetDir + "'");
		}
	}

}
