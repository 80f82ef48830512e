package com.evsanor.pressreader.android.core.mylibrary.document;

import app.documents.Documents;
import app.issue.parse.MyLibraryItem;
import images.ImageServerConfig;

/**
 * A document (report, brochure) kept in the library; its cover is the first page's picture on
 * the image server.
 */
public class MyLibraryDocumentItem extends MyLibraryItem {
    private final Documents.Document document;

    public MyLibraryDocumentItem(Documents.Document document) {
        this.document = document;
        this.cid = document.getCid();
        this.title = document.getTitle();
    }

    public Documents.Document documentInfo() {
        return document;
    }

    /**
     * The first page's picture (the thumbnail when pages are not listed); null without a picture or
     * before the image server is known. The caller adds the preview query, which holds the width.
     */
    public String pageImageUrl(int width) {
        Documents.Image image = document.getPages() != null && !document.getPages().isEmpty()
                ? document.getPages().get(0) : document.getThumbnail();
        ImageServerConfig config = ImageServerConfig.subject().getValue();
        if (image == null || image.getPath() == null || config == null) {
            return null;
        }
        return config.baseUrl + image.getPath();
    }
}
