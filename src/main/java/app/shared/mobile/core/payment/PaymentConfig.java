package app.shared.mobile.core.payment;

import com.evsanor.arkansas.android.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.shared.mobile.core.data.model.Country;

/** The billing form's rules: the fields it must have and the countries an address may be in. */
public class PaymentConfig {

    /** Filled in before the card is sent (number, CVV, holder, address, expiry, country). */
    public static final int[] billingFields = {
            R.id.payment_credit_card_holder, R.id.payment_credit_card_number, R.id.payment_credit_cvv,
            R.id.payment_credit_card_street, R.id.payment_credit_card_city, R.id.payment_credit_card_zip,
            R.id.user_credit_card_country, R.id.payment_credit_card_expire_year, R.id.payment_credit_card_expire_month};

    private List<Country> countries;

    /** Every ISO country, by name in the user's language. */
    public List<Country> getCountries() {
        if (countries == null) {
            List<Country> list = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                list.add(new Country(code, new Locale("", code).getDisplayCountry()));
            }
            final Collator collator = Collator.getInstance();
            Collections.sort(list, (a, b) -> collator.compare(a.name, b.name));
            countries = list;
        }
        return countries;
    }

    /** The ISO code of a country given by code or by name; the text itself when it names none. */
    public String getCountryCode(String codeOrName) {
        if (codeOrName == null) {
            return "";
        }
        for (Country country : getCountries()) {
            if (country.code.equalsIgnoreCase(codeOrName) || country.name.equalsIgnoreCase(codeOrName)) {
                return country.code;
            }
        }
        return codeOrName;
    }
}
