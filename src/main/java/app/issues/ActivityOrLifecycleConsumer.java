package app.issues;

import app.common.Resource;

public final class ActivityOrLifecycleConsumer implements io.reactivex.functions.Consumer {

	public final int kind;

    public final Object target;

    public ActivityOrLifecycleConsumer(int kind, Object target) {
		this.kind = kind;
        this.target = target;
    }


    @Override
    public final void accept(final Object empty) {
			// Kind 0 finishes the activity target unless it is already finishing, ignoring the
			// parameter. Any other kind passes the parameter, cast to Resource, to the target.
			switch (kind) {
			case 0:
                {
                    android.app.Activity host = (android.app.Activity) target;
                    if (!host.isFinishing()) {
                        host.finish();
                    }
                    return;
                }
			default:
                {
                    androidx.lifecycle.MutableLiveData liveSource = (androidx.lifecycle.MutableLiveData) target;
                    Resource res = (Resource) empty;
                    liveSource.postValue(res);
                    return;
                }
			}
    }

}
