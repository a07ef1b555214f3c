/*
 * Plain holder for the id, name, description and importance of a channel; each getter returns what
 * its setter stored, or null or 0 before that.
 */
package pe.com.sielibsdroid.bean;

/** A notification channel to create with SDNotificationManager. */
public class BeanChannel {

    private String idChannel;
    private String nameChannel;
    private String descriptionChannel;
    /**
     * Stored as given, with no range check; the texts likewise accept null.
     */
    private int importance;

    public String getIdChannel() {
        return idChannel;
    }

    public void setIdChannel(String idChannel) {
        this.idChannel = idChannel;
    }

    public String getNameChannel() {
        return nameChannel;
    }

    public void setNameChannel(String nameChannel) {
        this.nameChannel = nameChannel;
    }

    public String getDescriptionChannel() {
        return descriptionChannel;
    }

    public void setDescriptionChannel(String descriptionChannel) {
        this.descriptionChannel = descriptionChannel;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }
}
