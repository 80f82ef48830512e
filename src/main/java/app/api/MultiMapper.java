/*
 * Rx mapping function chosen by kind. Kinds 0 and 1 run the Kotlin function held in arg and cast
 * its result. Any other kind treats arg as a Service and the value as JSON, reads its issue field
 * and returns the Single of an IssueInfo/GetIssueInfo/ request. That last branch reads the
 * {"issue": id} shape that IssueRequests.getIssue produces.
 */
package app.api;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import kotlin.jvm.functions.Function1;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.SingleSource;

public final class MultiMapper implements Function {
    public final int kind;
    public final Object arg;

    /**
     * arg must be a Function1 for kinds 0 and 1 and a Service otherwise; the wrong type only fails
     * later in apply.
     */
    public MultiMapper(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object apply(Object p0) {
        int kind = this.kind;
        Object arg = this.arg;


        switch (kind) {
            case 0:
                // Kind 0 casts the result to List, kind 1 to SingleSource; a wrong type
                // throws ClassCastException.
                return (List) ((Function1) arg).invoke(p0);
            case 1:
                return (SingleSource) ((Function1) arg).invoke(p0);
            default:
                Service service = (Service) arg;
                JsonElement json = (JsonElement) p0;

                // A missing issue field throws NullPointerException here, before any request is
                // built.
                String issue = json.getAsJsonObject().get("issue").getAsString();
                RestRequest ipadRequest = new RestRequest(service, "IssueInfo/GetIssueInfo/");
                ipadRequest.addParam("issue", issue);
                return ipadRequest.get();
        }
    }
}
