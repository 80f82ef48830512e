package app.pdf

import app.issue.Picture
import app.reader.ArticleCardBinder

class PdfModel(
    val pdfDocumentController: ArticleCardBinder,
    val image: Picture
)
