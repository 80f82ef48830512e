package com.reader.app.core.flow;

import app.issue.parse.MyLibraryItem;

/**
 * What the native flow is set up with: the downloaded issue it reads (its text flow) or, for the
 * top news feed, the article to start at (null for the top of the feed).
 */
public class FlowConfig {
    public MyLibraryItem issue;
    public String articleId;
}
