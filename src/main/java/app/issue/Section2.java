package app.issue;

/**
 * A section of the feed named by an interest: its id, its title and how strongly the reader
 * follows it.
 */
public class Section2 {

    public final String id;
    public final String title;
    public final double weight;

    public Section2(String id, String title, double weight) {
        this.id = id;
        this.title = title;
        this.weight = weight;
    }
}
