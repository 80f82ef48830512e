/*
 * Abstract TypeBase subclass whose constructor passes its argument straight to TypeBase.
 */
package app.types;

public abstract class ClassifierTypeBase<T> extends TypeBase<T> {

    public ClassifierTypeBase(Object defaultImpls) {
        super(defaultImpls);
    }
}
