/*
 * Presents an ArticleVideo as a Picture whose rect runs from the origin to the video's width and
 * height, with the video's issue and empty caption and byline blocks.
 */
package app.issue

class ArticleVideoRegion(val articleVideo: ArticleVideo) : Picture() {
    init {
        val picture = Picture()
        picture.rect = LayoutRect(0, 0, articleVideo.width, articleVideo.height)
        picture.issueRef = articleVideo.issue
        picture.byline = TextBlock()
        picture.caption = TextBlock()
        rect = picture.rect
        issueRef = picture.issueRef
        caption = picture.caption
        byline = picture.byline
    }
}
