package app.providers;

/**
 * A functional interface for transforming an input of type at.b_2 into an output of type T.
 *
 * @param <T> The type of the transformed output.
 */
public interface Transformer<T> {

    /**
     * Transforms the input data into the desired output type.
     *
     * @param data The input data to be transformed (at.b_2).
     * @return The transformed output data of type T.
     */
    T transform(xml.XmlNode data);

}
