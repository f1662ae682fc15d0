package com.galdevex.android.ajili.database;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A message from the notifications server; content is HTML. Whether it is read comes from the
 * server's read status, not from this table.
 */
@Entity
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer id;
    @Column
    private Integer fromId;
    @Column
    private Integer toId;
    @Column
    private String subject;
    @Column
    private String content;
    @Column
    private Date time;

    private transient boolean read;

    public Message() {
    }

    /** A copy of a message that the server sent. */
    public Message(com.galdevex.ajili.model.Message message) {
        id = message.getId();
        fromId = message.getFromId();
        toId = message.getToId();
        subject = message.getSubject();
        content = message.getContent();
        time = message.getTime();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFromId() {
        return fromId;
    }

    public void setFromId(Integer fromId) {
        this.fromId = fromId;
    }

    public Integer getToId() {
        return toId;
    }

    public void setToId(Integer toId) {
        this.toId = toId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
