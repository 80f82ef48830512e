package app.reader.client.main.comments;

/** The server's answer to a reader's vote (opinion) on a comment; the screens are handed it whole. */
public class OpinionResponse {
}
