/*
 * Plain holder for one bookmark row as DatabaseHandler writes and reads it: eight text values set
 * only through the constructor, plus an integer id set afterwards. There are no setters for the
 * text values, so a row's content is fixed once it is built.
 */
package com.midalio.database;

/**
 * One bookmark row. The field names are generic; bookmarkFragment maps them onto post fields by
 * position: author name, title, URL, id, description, share URL, date, thumbnail.
 */
public class Contact {
    /**
     * Stays 0 until setID is called. addContact never reads it, and getAllContacts fills it from
     * the primary-key column.
     */
    int _id;
    String _phone_number;
    String _nimg;
    String _surl;
    String _dateN;
    String _authID;
    String _desc;
    String _urlc;
    String _nid;

    public Contact(String phoneNumber, String nimg, String surl, String dateN, String authID, String desc,
                   String urlc, String nid) {
        this._phone_number = phoneNumber;
        this._nimg = nimg;
        this._surl = surl;
        this._dateN = dateN;
        this._authID = authID;
        this._desc = desc;
        this._urlc = urlc;
        this._nid = nid;
    }

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

    public String getPhoneNumber() {
        return this._phone_number;
    }

    public String getNimg() {
        return this._nimg;
    }

    public String getSurl() {
        return this._surl;
    }

    public String getDateN() {
        return this._dateN;
    }

    public String getAuthID() {
        return this._authID;
    }

    public String getDesc() {
        return this._desc;
    }

    public String getUrlc() {
        return this._urlc;
    }

    public String getnid() {
        return this._nid;
    }
}
