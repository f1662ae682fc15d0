/*
 * Stores a client's contact (name, title, phone, email and birthday) and converts it between
 * SQLite rows, ContentValues and the pipe-separated server format. buildFromServerString and
 * toServerString use the same seven-field order, so a string written by one can be read by the
 * other.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.galdevex.android.ajili.util.ServerUtils;

/**
 * Contactos del cliente.
 *
 */
public class Contact extends UpdatableSQLable {

	private int id;
	private int clientId;
	private String name;
	private String title;
	private String phone;
	private String email;
    private String birthday;

	@Override
	public Contact newInstance() {
		return new Contact();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();

		cv.put("id", id);
		cv.put("client_id", clientId);
		cv.put("name", name);
		cv.put("title", title);
		cv.put("phone", phone);
		cv.put("email", email);
		cv.put("birthday", birthday);

		return cv;
	}

	@Override
	public Contact buildFromCursor(Cursor cursor) {
		// Positions 0 to 6 follow the key order of getContentValues; a query selecting its columns
		// in another order fills the wrong fields.
		setId(cursor.getInt(0));
		setClientId(cursor.getInt(1));
		setName(cursor.getString(2));
		setTitle(cursor.getString(3));
		setPhone(cursor.getString(4));
		setEmail(cursor.getString(5));
        setBirthday(cursor.getString(6));

		return this;
	}

	@Override
	public Contact buildFromServerString(String input) {
        String[] data = ServerUtils.tokenizer(input, '|');

		Integer contactId = ServerUtils.toInt(data[0]);
		// A non-positive contact id makes the row a no-op: the receiver is returned with every
		// field unchanged.
		if (contactId <= 0) return this;

		setId(contactId);
		setClientId(ServerUtils.toInt(data[1]));
		setName(ServerUtils.formatName(ServerUtils.decode(data[2])));
		setTitle(ServerUtils.decode(data[3]));
		setPhone(ServerUtils.decode(data[4]));
		// Email and birthday are optional: a five-field row stops after the phone, six fields add
		// the email, which is trimmed before decoding, and the birthday is stored as sent without
		// decoding.
		if (5 >= data.length) return this;
		setEmail(ServerUtils.decode(data[5].trim()));
		if (6 >= data.length) return this;
        setBirthday(data[6]);

		return this;
	}


    /**
     * The four text fields are encoded while the ids and the birthday go out raw; a null birthday
     * is appended as the text null.
     */
    public String toServerString() {
        return new StringBuffer().append(id).append("|").append(clientId).append("|")
                .append(ServerUtils.encode(name)).append("|").append(ServerUtils.encode(title)).append("|")
                .append(ServerUtils.encode(phone)).append("|").append(ServerUtils.encode(email)).append("|")
                .append(birthday).toString();
    }

    @Override
	public String getTableName() {
		return DatabaseHelper.Table.CONTACT.tableName;
	}

	@Override
	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getClientId() {
		return clientId;
	}

	public final void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

    public final String getBirthday() {
        return birthday;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

}
