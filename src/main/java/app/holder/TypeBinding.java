/*
 * Pairs a ClassDescriptor with an Article in public final fields that the constructor sets once,
 * with no null checks.
 */
package app.holder;

import hz.ClassDescriptor;

public final class TypeBinding {
    public final ClassDescriptor classDescriptor;
    public final Article typeInfo;

    public TypeBinding(ClassDescriptor classDescriptor, Article typeInfo) {
        this.classDescriptor = classDescriptor;
        this.typeInfo = typeInfo;
    }
}
