package adslots;

/** Where on a screen an ad slot sits; the article page asks for the slots between its paragraphs. */
public enum AdPlacementType {
    ARTICLE
}
