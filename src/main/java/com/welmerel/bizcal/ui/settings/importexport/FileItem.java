package com.welmerel.bizcal.ui.settings.importexport;

/**
 * One entry of an import screen's file list: the shown title, the file's last-modified time (-1
 * for entries that are no file, such as the BC1 import, which therefore sort last) and the path
 * handed to the import.
 */
public class FileItem {

    private final String title;
    private final long lastModified;
    private final String path;

    public FileItem(String title, long lastModified, String path) {
        this.title = title;
        this.lastModified = lastModified;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPath() {
        return path;
    }
}
