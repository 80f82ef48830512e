package app.issue

/**
 * Copies fields from a temporary Picture sized to the video. Caption and credit start empty.
 */
class ArticleVideoRegion(val articleVideo: ArticleVideo) : Picture() {
    init {
        val picture = Picture()
        picture.rect = LayoutRect(0, 0, articleVideo.width, articleVideo.height)
        picture.issue = articleVideo.issue
        picture.credit = TextBlock()
        picture.caption = TextBlock()
        rect = picture.rect
        issue = picture.issue
        width = picture.width
        height = picture.height
        caption = picture.caption
        credit = picture.credit
    }
}
