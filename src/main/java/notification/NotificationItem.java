/*
 * A mutable record of one push notification with public fields and setters that write straight to
 * them; uuid is another name for osId. Being Serializable, a whole item can be put into a Bundle
 * or Intent extra.
 */
package notification;

import java.io.Serializable;

/**
 * One stored push notification, a row of NotificationDatabase's notification table.
 */
public class NotificationItem implements Serializable {
    /**
     * Boxed, so it can stay null; nothing here assigns it except direct field access.
     */
    public Long id;
    public String osId;
    public String title;
    public String message;
    public String content;
    public String type;
    public String url;
    /**
     * audioId has no setter; only direct field access changes it.
     */
    public String audioId;
    public String image;
    public boolean read;
    /**
     * createdAt stays null until setCreated_at boxes a value into it; receivedAt is primitive and
     * starts at 0.
     */
    public Long createdAt;
    public long receivedAt;

    /**
     * getUuid and setUuid read and write osId; there is no separate uuid field.
     */
    public String getUuid() {
        return osId;
    }

    public void setUuid(String uuid) {
        this.osId = uuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored in the type field.
     */
    public void setContentType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setCreated_at(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }
}
