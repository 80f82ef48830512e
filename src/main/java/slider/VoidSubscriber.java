package slider;

/**
 * What a strip item does when tapped; the item's view holds it as its tag.
 */
public interface VoidSubscriber {
    void onSubscribe();
}
