/*
 * Declares a sink that takes text, one string per write call.
 */
package com.velrerix.tcruntime.instance.internal.process;

public interface OutputWriter {

    void write(String text);
}
