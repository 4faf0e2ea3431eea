package v2;

import java.util.Locale;

public class Formatter {
    /** A percentage (0 to 100) with two decimals, as "42.50%". */
    public static String formatPercent(float percent) {
        // Locale.US keeps the decimal point a dot on every device. %% writes a literal percent
        // sign, so 7.456 becomes "7.46%".
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
