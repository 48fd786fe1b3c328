/*
 * Carries only a file name, set through Builder, that FileIOUtils resolves inside the app's files
 * dir.
 */
package com.renreria.crash.util;

public class FileIODriver {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public static class Builder {
        private final FileIODriver driver = new FileIODriver();

        public Builder setFileName(String fileName) {
            driver.fileName = fileName;
            return this;
        }

        /**
         * Returns the same instance each time, so later setter calls change drivers already built.
         */
        public FileIODriver build() {
            return driver;
        }
    }
}
