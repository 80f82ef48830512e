/*
 * Publishes a loaded page of articles as a success on articlesLiveData, replacing its previous
 * value.
 */
package app.publications2

import lq.Article
import app.common.Resource

class ResultsSuccessHandler(private val owner: PublicationsSearchViewModel) :
    (List<Article>) -> Unit {
    override fun invoke(values: List<Article>) {
        owner.articlesLiveData.value = Resource.ResourceSuccess(values, false)
    }
}
