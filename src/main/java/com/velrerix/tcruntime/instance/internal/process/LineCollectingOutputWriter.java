package com.velrerix.tcruntime.instance.internal.process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the text written to it, to be read back as lines.
 */
public final class LineCollectingOutputWriter implements OutputWriter {

    /**
     * StringBuffer is synchronized, so one writer can take both streams of a process runner.
     */
    private final StringBuffer text = new StringBuffer();

    public void write(String text) {
        this.text.append(text);
    }

    /**
     * The lines written so far, in order, without their line separators.
     */
    public List<String> getLines() {
        // Without this, splitting "" would give one empty line.
        if (this.text.length() == 0) {
            return new ArrayList<String>();
        }
        // Trailing empty lines are dropped: "a\nb\n" gives [a, b], while "a\n\nb" keeps the empty
        // middle line.
        return new ArrayList<String>(Arrays.asList(this.text.toString().split("\r?\n")));
    }
}
