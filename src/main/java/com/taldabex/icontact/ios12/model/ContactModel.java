/*
 * A plain Serializable holder for one contact, read back by the tests from an intent's "contact"
 * extra. The constructor with a list of numbers also takes the favorite flag and leaves every text
 * field as "". The constructor with one number fills the text fields and leaves photoUri null and
 * isLike 0. The getters and setters do no checks or copying.
 */
package com.taldabex.icontact.ios12.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One contact as the screens show it. The optional text fields start as "" so they can be compared
 * with equals without a null check.
 */
public class ContactModel implements Serializable {
    private int id;
    private String photoUri;
    private String name;
    /**
     * Starts as an empty list so the text-field constructor can add its single number to it.
     */
    private ArrayList<String> number = new ArrayList<>();
    private int isLike;
    private String mail = "";
    private String company = "";
    private String address = "";
    private String birthday = "";
    private String url = "";
    private String nickName = "";
    private String note = "";

    public ContactModel() {
    }

    public ContactModel(int id, String photoUri, String name, ArrayList<String> number, int isLike) {
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        // Keeps the caller's list itself, so later changes to that list show through getNumber.
        this.number = number;
        this.isLike = isLike;
    }

    /**
     * Passing null for any text field replaces its "" default, so an equals call on that getter
     * then needs a null check again.
     */
    public ContactModel(int id, String name, String mail, String company, String number, String address,
                        String birthday, String url, String nickName, String note) {
        this.id = id;
        this.name = name;
        this.mail = mail;
        this.company = company;
        // After this the list holds exactly one number, which may be null or "" if the caller
        // passed that.
        this.number.add(number);
        this.address = address;
        this.birthday = birthday;
        this.url = url;
        this.nickName = nickName;
        this.note = note;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getNumber() {
        return number;
    }

    /**
     * ContactUtil's create and update both read element 0, so the list must hold at least one
     * number before either is called.
     */
    public void setNumber(ArrayList<String> number) {
        this.number = number;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
