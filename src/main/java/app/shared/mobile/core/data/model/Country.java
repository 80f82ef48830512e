package app.shared.mobile.core.data.model;

/** A country of a billing address: its ISO code and its name in the user's language. */
public class Country {
    public final String code;
    public final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** The name is what the country picker shows. */
    @Override
    public String toString() {
        return name;
    }
}
