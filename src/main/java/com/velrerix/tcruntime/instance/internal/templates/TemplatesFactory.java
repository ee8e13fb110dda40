package com.velrerix.tcruntime.instance.internal.templates;

import java.io.File;

/**
 * Creates the {@link Templates} held in a container directory.
 */
public interface TemplatesFactory {

    /**
     * The container is the directory whose contents are read as templates.
     */
    Templates create(File container);
}
