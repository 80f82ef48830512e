/*
 * Has two modes chosen by kind. Kind 0 treats arg as a CategoryTreeBuilder, runs a "get-titles"
 * API request for its service and returns the request's result. Any other kind treats arg as a
 * file name, reads that app-private file whole and parses its text as JSON. A missing file throws
 * FileNotFoundException out of call.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.di2.AppContainer;

import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class TitlesLoader implements Callable {
    public final int kind;
    public final Object arg;

    public TitlesLoader(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
	public final Object call() throws FileNotFoundException {
        switch (kind) {
            case 0:
                CategoryTreeBuilder builder = (CategoryTreeBuilder) arg;
                ApiRequest request = new ApiRequest("get-titles", true);
                request.execute(builder.service, null);
                return request.result;
            default:
                String fileName = (String) arg;
                return new JsonParser().parse(app.io.Streams.readAll(AppContainer.getInstance().context.openFileInput(fileName)).toString());
        }
    }
}
