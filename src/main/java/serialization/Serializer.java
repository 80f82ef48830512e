package serialization;

/**
 * The request serializer ApiRequest exposes to the XML parsers. The parameter listener reads it
 * before registering a parameter; nothing in this build serializes through it yet.
 */
public final class Serializer {
}
