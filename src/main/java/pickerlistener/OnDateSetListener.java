package pickerlistener;

/**
 * The date the user confirmed in a picker.DatePickerDialog; month is 1..12.
 */
public interface OnDateSetListener {
    void onDateSet(int year, int month, int day);
}
