package app.catalog.hub

import androidx.lifecycle.MutableLiveData
import app.filter.BaseFilterPopup

/**
 * A view model whose screen shows filter popups: the popup to show is posted to the live data, and
 * null after it was shown.
 */
interface CategoryModel {
    fun getSuggestions(): MutableLiveData<BaseFilterPopup?>

    fun popupEvent(): MutableLiveData<BaseFilterPopup?> = getSuggestions()
}
