package pickerconfig;

/**
 * Which fields the next picker.DatePickerDialog shows: 1 year, 2 year and month, 3 year, month
 * and day (the default).
 */
public class DatePickerHelper {

    /**
     * This is static, so it applies to every dialog built afterwards. It is not checked, and any
     * value above 3 acts like 3.
     */
    private static int mode = 3;

    public static void setMode(int mode) {
        DatePickerHelper.mode = mode;
    }

    public static int getMode() {
        return mode;
    }
}
