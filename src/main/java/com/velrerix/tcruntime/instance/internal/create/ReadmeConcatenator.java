/*
 * Callback that combines a template's source file into a target file, given the template's name.
 */
package com.velrerix.tcruntime.instance.internal.create;

import java.io.File;
import java.io.IOException;

interface ReadmeConcatenator {

    void concatenate(String templateName, File source, File target) throws IOException;
}
