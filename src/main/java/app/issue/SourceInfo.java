package app.issue;

/**
 * The publication an article comes from, as the simple article view heads it: its cid, name,
 * description and logo.
 */
public class SourceInfo {
    public String id;
    public String name;
    public String description;
    public String logoUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
