/*
 * Mutable holder for a download's page count, timestamp, name and tags. Tags starts as an empty
 * list.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

public final class DownloadInfo {
    public int pageCount;
    public long timestamp;
    public String name;
    public List<String> tags = new ArrayList<>();
}
