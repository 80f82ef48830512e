/*
 * Abstract TypeBase subclass that only forwards its constructor argument to TypeBase.
 */
package app.types;

public abstract class AbstractTypeBase<T> extends TypeBase<T> {

    public AbstractTypeBase(Object value) {
        super(value);
    }
}
