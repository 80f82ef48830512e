package app.issue.page;

import java.util.ArrayList;
import java.util.LinkedList;

import app.issue.Page;
import app.issue.PageItem;

/**
 * What a layout parse collects across pages: the pages in document order and the media items of
 * all pages. PageDataSaver hands both over at the end of the document.
 */
public final class PageSource {
    public ArrayList<Page> pages;
    public LinkedList<PageItem> pageItems;
    public Page current;
}
