/*
 * Pairs a binder with a picture as the model PdfModelLoader accepts.
 */
package app.pdf

import app.issue.Picture
import cards.ArticleCardBinder

class PdfModel(
    val pdfDocumentController: ArticleCardBinder,
    val image: Picture
)
