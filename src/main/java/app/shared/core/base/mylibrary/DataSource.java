package app.shared.core.base.mylibrary;

/**
 * What a My library page's cells show besides the cover: showDetails is on while the page is in
 * edit mode, when the cells mark their selection and list an item's length of play.
 */
public class DataSource {

    public boolean showDetails;
}
