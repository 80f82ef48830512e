/*
 * RxJava mapping function whose behaviour kind selects. Kinds 0 and 1 pass the input through a
 * wrapped Kotlin function and cast the result. Any other kind turns a JSON user-info response into
 * a UserInfo for one fixed Service: it saves the user id for that service, attaches the info to
 * it, posts an update event, and returns the info.
 */
package app.session3;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.model.UserInfo;

import events.EventBus;

import kotlin.jvm.functions.Function1;

import io.reactivex.SingleSource;

import u9.InvocationHelper;

import userinfo.UserInfoStore;

import io.reactivex.functions.Function;

/**
 * Kinds 0 and 1 need an Function1 source. Any other kind needs a Service source and a JsonElement input.
 */
public final class ServiceUserInfoMapper implements Function {
    public final int kind;
    /**
     * A mismatch between kind and what this holds fails with ClassCastException inside apply.
     */
    public final Object source;

    public ServiceUserInfoMapper(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(final Object p0) {

        return switch (kind) {
            case 0 -> (Service) InvocationHelper.invokeChecked(((Function1) source), "$tmp0", p0, "p0", p0);

            case 1 -> (SingleSource) InvocationHelper.invokeChecked(((Function1) source), "$tmp0", p0, "p0", p0);

            default -> {

                Service s = (Service) source;

                JsonElement json = (JsonElement) p0;

                // getAsJsonObject throws if the response is not a JSON object, so nothing is saved
                // or posted then.
                UserInfo info = new UserInfo(null, null, json.getAsJsonObject());

                // The id is stored and the info attached before the event is posted, so the event
                // carries a service that already holds the new info.
                UserInfoStore.save(s.id, info.getUserId());

                s.userInfo = info;

                EventBus.INSTANCE.post(new UserInfoUpdatedEvent(s));

                // This path yields the UserInfo, not the Service.
                yield info;

            }
        };

    }
}
