package slider;

/**
 * Taps on the items of a strip: the tapped item's action runs; a view without one does nothing.
 */
public class SliderItemAdapter {

    public void onItemClick(VoidSubscriber item) {
        if (item != null) {
            item.onSubscribe();
        }
    }
}
