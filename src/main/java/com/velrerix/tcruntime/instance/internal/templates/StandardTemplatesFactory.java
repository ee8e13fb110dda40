/*
 * Builds a Templates catalogue from a container directory, turning each immediate subdirectory
 * into a Template named after that directory, while plain files are skipped.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class StandardTemplatesFactory implements TemplatesFactory {

    public Templates create(File container) {
        Map<String, Template> templateMap = resolveTemplates(container);

        return new Templates(templateMap);
    }

    private Map<String, Template> resolveTemplates(File container) {
        Map<String, Template> templateMap = new HashMap<String, Template>();
        // listFiles returns null when the container is not a directory or cannot be read, which
        // yields an empty map instead of an exception.
        File[] dirs = container.listFiles();

        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    templateMap.put(dir.getName(), new Template(dir.getName(), dir));
                }
            }
        }

        return templateMap;
    }
}
