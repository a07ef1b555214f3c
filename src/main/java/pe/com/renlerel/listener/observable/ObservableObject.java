package pe.com.renlerel.listener.observable;

import java.util.Observable;

/** Hands the pushed notifications (BeanNotificationOS) of a service to the screens that observe it. */
public class ObservableObject extends Observable {

    private static final ObservableObject INSTANCE = new ObservableObject();

    public static ObservableObject getInstance() {
        return INSTANCE;
    }

    public void updateValue(Object data) {
        // setChanged must come first, or notifyObservers does nothing; observers run on the
        // caller's thread.
        setChanged();
        notifyObservers(data);
    }
}
