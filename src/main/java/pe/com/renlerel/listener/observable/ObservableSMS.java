package pe.com.renlerel.listener.observable;

import java.util.Observable;

/** Hands the verification code read from an SMS to the screen that observes it. */
public class ObservableSMS extends Observable {

    private static final ObservableSMS INSTANCE = new ObservableSMS();

    public static ObservableSMS getInstance() {
        return INSTANCE;
    }

    public void updateValue(Object data) {
        // Marks the change first, since java.util.Observable notifies nobody otherwise.
        setChanged();
        notifyObservers(data);
    }
}
