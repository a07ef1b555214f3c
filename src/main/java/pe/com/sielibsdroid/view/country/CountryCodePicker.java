/*
 * Text view that holds one libphonenumber region and shows it with its calling code. A tap offers
 * every supported region in a list sorted by country name. A registered TextView supplies the
 * typed number, which is parsed against the current region. Once a view is registered, each edit
 * of its text and each region change report validity to the single listener. The example-number
 * hint needs both a registered view and enableHint(true); both calls refresh it, so they may come
 * in either order. The constructor picks the first region from the SIM, the network or the locale.
 */
package pe.com.sielibsdroid.view.country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the country calling code ("PE +51") and lets the user pick another country with a tap. The
 * number typed in the registered text view is read and validated for that country (libphonenumber).
 */
public class CountryCodePicker extends AppCompatTextView {

    public interface PhoneNumberInputValidityListener {
        void onFinish(CountryCodePicker ccp, boolean isValid);
    }

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Upper-case region code, taken from getSupportedRegions by the list or by defaultRegion (or
     * its "US" fallback); parsing, the hint and the shown text all depend on it.
     */
    private String region;
    private TextView phoneNumberTextView;
    private boolean hintEnabled;
    private PhoneNumberInputValidityListener validityListener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before any view is registered, so setRegion only sets the text here: its hint
        // and listener steps find phoneNumberTextView null.
        setRegion(defaultRegion(context));
        setOnClickListener(v -> showCountries());
    }

    /** The number is read from this view; each change is reported to the validity listener. */
    public void registerPhoneNumberTextView(TextView textView) {
        phoneNumberTextView = textView;
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener field is read at each edit, so a listener set after registration
                // still gets reports; with none set, edits report nothing.
                if (validityListener != null) validityListener.onFinish(CountryCodePicker.this, isValid());
            }
        });
        // Sets the hint at once when enableHint(true) came first.
        showHint();
    }

    /** true shows an example number of the country as the registered view's hint. */
    public void enableHint(boolean enable) {
        hintEnabled = enable;
        showHint();
    }

    public void setPhoneNumberInputValidityListener(PhoneNumberInputValidityListener listener) {
        validityListener = listener;
    }

    /** The typed number read for the country, or null when it can't be read as a number. */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        try {
            // The region is only the default: text starting with "+" keeps its own country code,
            // and other text gets the region's, e.g. "987654321" under "PE" gets country code 51.
            return phoneNumberUtil.parse(typedNumber(), region);
        } catch (NumberParseException e) {
            return null;
        }
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        // Parsing only accepts text that looks like a number; isValidNumber also checks length and
        // prefixes for the country, so a parsed number can still be invalid.
        return number != null && phoneNumberUtil.isValidNumber(number);
    }

    /** "+", the country code and the typed digits, without spaces or dashes: "+51987654321". */
    public String getFullNumberWithPlusTrim() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        // E164 drops every separator, e.g. "987-654-321" under "PE" gives "+51987654321".
        if (number != null) return phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        // Fallback for text that doesn't parse: the region's code followed by only the digits of
        // the text; with no registered view or empty text under "PE", it is just "+51".
        return "+" + phoneNumberUtil.getCountryCodeForRegion(region) + typedNumber().replaceAll("\\D", "");
    }

    private String typedNumber() {
        // No registered view reads as empty text, which fails to parse, so the number is null and
        // invalid.
        return phoneNumberTextView == null ? "" : phoneNumberTextView.getText().toString().trim();
    }

    private void setRegion(String newRegion) {
        region = newRegion;
        // Shown as region and calling code, e.g. "PE +51".
        setText(region + " +" + phoneNumberUtil.getCountryCodeForRegion(region));
        showHint();
        // Validity depends on the region, so the existing text is checked again and reported after
        // each change.
        if (phoneNumberTextView != null && validityListener != null) validityListener.onFinish(this, isValid());
    }

    private void showHint() {
        if (phoneNumberTextView == null || !hintEnabled) return;
        // getExampleNumberForType returns null when it has no mobile example for the region; the
        // earlier hint then stays.
        Phonenumber.PhoneNumber example = phoneNumberUtil.getExampleNumberForType(region, PhoneNumberUtil.PhoneNumberType.MOBILE);
        if (example != null) phoneNumberTextView.setHint(phoneNumberUtil.format(example, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
    }

    private void showCountries() {
        final List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        // Sorted case-insensitively by display name; the tapped index maps back to its region
        // through this same list, from which the labels were built.
        regions.sort((a, b) -> countryName(a).compareToIgnoreCase(countryName(b)));
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = countryName(regions.get(i)) + " +" + phoneNumberUtil.getCountryCodeForRegion(regions.get(i));
        }
        // The list has no buttons; picking a row calls setRegion, which refreshes the text, the
        // hint and validity.
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> setRegion(regions.get(which)))
                .show();
    }

    private static String countryName(String region) {
        return new Locale("", region).getDisplayCountry();
    }

    /** The SIM's country, else the network's, else the device language's. */
    private String defaultRegion(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service can be absent, so both telephony candidates fall back to null; the
        // locale's country is tried last.
        String[] candidates = {telephonyManager != null ? telephonyManager.getSimCountryIso() : null,
                telephonyManager != null ? telephonyManager.getNetworkCountryIso() : null, Locale.getDefault().getCountry()};
        for (String candidate : candidates) {
            // Each candidate is upper-cased both to test it against the supported set and to
            // return it.
            if (candidate != null && phoneNumberUtil.getSupportedRegions().contains(candidate.toUpperCase(Locale.ROOT))) {
                return candidate.toUpperCase(Locale.ROOT);
            }
        }
        return "US";
    }
}
