/*
 * Implements TypeConstructor with fixed answers: a null declaration descriptor and supertypes, an
 * empty parameter list, not denotable, and a constant string form.
 */
package app.types;

import java.util.Collection;
import java.util.List;

import lz.KotlinType;
import lz.TypeConstructor;

import tw.EmptyLists;

import ux.TypeParameterDescriptor;
import ux.ClassifierDescriptor;
import rx.KotlinBuiltIns;

public final class IntegerValueTypeConstructor implements TypeConstructor {
    @Override // lz.TypeConstructor
    public final ClassifierDescriptor getDeclarationDescriptor() {
        return null;
    }

    @Override // lz.TypeConstructor
    public final List<TypeParameterDescriptor> getParameters() {
        return EmptyLists.EMPTY;
    }

    @Override // lz.TypeConstructor
    public final Collection<KotlinType> getSupertypes() {
        // Callers get null here rather than an empty collection, so they must check before
        // iterating.
        return null;
    }

    @Override // lz.TypeConstructor
    public final boolean isDenotable() {
        return false;
    }

    @Override // lz.TypeConstructor
    public final KotlinBuiltIns getBuiltIns() {
        // Throwing null raises a NullPointerException, so every call to getBuiltIns fails.
        throw null;
    }

    @Override
    public final String toString() {
        return "IntegerValueType(0)";
    }
}
