/*
 * Date picker: a spinner over dates shown in a DateFormat style (such as DateFormat.MEDIUM) of the
 * default locale. The time of day of the calendar given is kept.
 */
package unnamed;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

@SuppressWarnings("serial")
public class DateChooser extends JPanel {

    private final JSpinner spinner;

    public DateChooser(int dateStyle) {
        super(new BorderLayout());
        spinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
        DateFormat format = DateFormat.getDateInstance(dateStyle);
        String pattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "yyyy-MM-dd";
        spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
        add(spinner, BorderLayout.CENTER);
    }

    public void setCalendar(Calendar calendar) {
        spinner.setValue(calendar.getTime());
    }

    /** The chosen date as a new calendar. */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) spinner.getValue());
        return calendar;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
