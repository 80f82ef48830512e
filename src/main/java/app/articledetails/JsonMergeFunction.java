package app.articledetails;

import com.google.gson.JsonElement;

/**
 * RxJava zip combiner for two JSON results. It stores the second result on the popup as its JSON
 * data and passes it, along with the first result's collections array, to updatePageSets. It
 * returns the first result unchanged.
 */
public final class JsonMergeFunction implements io.reactivex.functions.BiFunction {

    public final SmartPopupWindow presenter;

    public JsonMergeFunction(SmartPopupWindow displayOptionsPopupWindow) {
        this.presenter = displayOptionsPopupWindow;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        JsonElement jsonElement = (JsonElement) obj;
		JsonElement jsonElement2 = (JsonElement) obj2;
        this.presenter.jsonData = jsonElement2;
        // Throws if the first element is not a JSON object or has no collections array.
        this.presenter.updatePageSets(jsonElement.getAsJsonObject().get("collections").getAsJsonArray(), jsonElement2);
		return jsonElement;
	}
}
