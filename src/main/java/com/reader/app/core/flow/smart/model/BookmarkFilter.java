package com.reader.app.core.flow.smart.model;

/**
 * One filter of the bookmarks list: a bookmark tag or collection by id, its shown name and its
 * kind (1 is the "all" filter every bookmarks list starts on).
 */
public class BookmarkFilter {
    public String id;
    public String name;
    public int type;
}
