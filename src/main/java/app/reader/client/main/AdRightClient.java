package app.reader.client.main;

/** The ad beside the article (landscape): taps open in the browser like the one under it. */
public class AdRightClient extends AdBottomClient {

    public AdRightClient(Object owner) {
        super(owner);
    }
}
