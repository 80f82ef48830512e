package subjects;

import app.common.Resource;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The success side of a load that a screen observes through a subject: the loaded value is
 * written back to the subject as a finished resource. kind is the call site's tag.
 */
public final class SubjectValueConsumer implements Consumer<Object> {
    public final BehaviorSubject subject;
    public final int kind;

    public SubjectValueConsumer(BehaviorSubject subject, int kind) {
        this.subject = subject;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object value) {
        subject.onNext(new Resource.Success<>(value, false));
    }
}
