/*
 * Thin wrapper over a PrintStream that prefixes lines with a repeated indent string. indent and
 * outdent change a shared depth counter and return this, so calls can be chained. The println
 * variants and printIndented write depth × indent before their text, but print writes without an
 * indent, for continuing a line.
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.PrintStream;

public final class IndentingPrintStream {

    private static final int DEFAULT_INDENT_SIZE = 2;

    private final String indent;

    private final PrintStream delegate;

    private int indentDepth = 0;

    public IndentingPrintStream(PrintStream delegate) {
        this(DEFAULT_INDENT_SIZE, delegate);
    }

    public IndentingPrintStream(int indentSize, PrintStream delegate) {
        StringBuilder sb = new StringBuilder();
        // The indent unit is indentSize spaces. With the default size of 2 and a depth of 3, each
        // indented line starts with 6 spaces.
        for (int i = 0; i < indentSize; i++) {
            sb.append(" ");
        }
        this.indent = sb.toString();
        this.delegate = delegate;
    }

    public void print(String x) {
        delegate.print(x);
    }

    public void println() {
        printIndent();
        delegate.println();
    }

    public void println(String x) {
        printIndent();
        delegate.println(x);
    }

    public void printIndented(String x) {
        printIndent();
        delegate.print(x);
    }

    public IndentingPrintStream indent() {
        indentDepth++;
        return this;
    }

    public IndentingPrintStream outdent() {
        indentDepth--;
        return this;
    }

    private void printIndent() {
        // A depth of zero or below prints no indent, so an extra outdent simply produces
        // unindented lines until the depth is raised again.
        for (int i = 0; i < indentDepth; i++) {
            delegate.print(indent);
        }
    }

}
