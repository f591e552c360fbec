/*
 * Keeps the signed-in partner's profile as strings in the private "userinfo" SharedPreferences
 * file, and posts SMS text to a web endpoint. Each getter re-reads its key from preferences and
 * copies it into the matching field, so it returns whatever was last committed rather than the
 * field's old value. Each setter updates the field and then commits synchronously. A missing key
 * reads as "", which the pop screen treats as not logged in. The constructor opens the
 * preferences, so an instance must be built with a Context before any accessor is called.
 */
package com.torralor.bulaloo.partner;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class User {

    /**
     * Assigned once in the constructor; every getter, setter and removeUser goes through it.
     */
    SharedPreferences sharedPreferences;

    Context context;

    /**
     * Mirror fields, overwritten on every get and set; the stored preference, not the field, is
     * the source of truth.
     */
    private String balance, localcity, service, type, contactnumber, technicianname, localaddress, regfee, regstrdate;

    public void removeUser() {

        // Clears every key in "userinfo" at once, so afterwards each getter returns "", getName
        // included, which sends pop back to Login.
        sharedPreferences.edit().clear().commit();
    }

    public String getName() {

        // The name lives under the key "userdata", not "name".
        name = sharedPreferences.getString("userdata", "");

        return name;
    }
    private String name;

    public void setName(String name) {

        this.name = name;
        // commit() blocks until the write is stored, so a getter called right after sees the new
        // value.
        sharedPreferences.edit().putString("userdata", name).commit();
    }
    public String getbalance() {
        balance = sharedPreferences.getString("balance", "");

        return balance;
    }

    public void setbalance(String balance) {
        this.balance = balance;
        sharedPreferences.edit().putString("balance", balance).commit();
    }

    public String getlocalcity() {
        localcity = sharedPreferences.getString("localcity", "");

        return localcity;
    }

    public void setlocalcity(String localcity) {
        this.localcity = localcity;
        sharedPreferences.edit().putString("localcity", localcity).commit();
    }

    public String getservice() {
        service = sharedPreferences.getString("service", "");

        return service;
    }

    public void setservice(String service) {
        this.service = service;
        sharedPreferences.edit().putString("service", service).commit();
    }

    public String gettype() {
        type = sharedPreferences.getString("type", "");

        return type;
    }

    public void settype(String type) {
        this.type = type;
        sharedPreferences.edit().putString("type", type).commit();
    }

    public String getcontactnumber() {
        contactnumber = sharedPreferences.getString("contactnumber", "");

        return contactnumber;
    }

    public void setcontactnumber(String contactnumber) {
        this.contactnumber = contactnumber;
        sharedPreferences.edit().putString("contactnumber", contactnumber).commit();
    }

    public String gettechnicianname() {
        technicianname = sharedPreferences.getString("technicianname", "");

        return technicianname;
    }

    public void settechnicianname(String technicianname) {
        this.technicianname = technicianname;
        sharedPreferences.edit().putString("technicianname", technicianname).commit();
    }

    public String getlocaladdress() {
        localaddress = sharedPreferences.getString("localaddress", "");

        return localaddress;
    }

    public void setlocaladdress(String localaddress) {
        this.localaddress = localaddress;
        sharedPreferences.edit().putString("localaddress", localaddress).commit();
    }

    public String getregfee() {
        regfee = sharedPreferences.getString("regfee", "");

        return regfee;
    }

    public void setregfee(String regfee) {
        this.regfee = regfee;
        sharedPreferences.edit().putString("regfee", regfee).commit();
    }

    public String getregstrdate() {
        regstrdate = sharedPreferences.getString("regstrdate", "");

        return regstrdate;
    }

    public void setregstrdate(String regstrdate) {
        this.regstrdate = regstrdate;
        sharedPreferences.edit().putString("regstrdate", regstrdate).commit();
    }

    public User(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app; every User instance opens the same "userinfo"
        // file, so they all share one profile.
        sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

    }

    /**
     * Posts a form-encoded body to the URL in R.string.sms_url and returns the response lines,
     * each followed by a space, or "Error " plus the exception text on any failure. Callers must
     * check for that prefix, because nothing is thrown. The network I/O blocks, and Android
     * rejects it on the main thread, so call this from a background thread.
     */
    public String sendSms(String mobileNO,String msgEDT) {
        //Sending message to web service
        //pushing data
        String smsURL = context.getString(R.string.sms_url);
        String data;
        URLConnection smsConn;
        String SMSresponse = "";

        try {

            //making the string to send
            data = "user=" + URLEncoder.encode("YOUR_SMS_USER", "UTF-8");
            data += "&password=" + URLEncoder.encode("YOUR_SMS_PASSWORD", "UTF-8");
            // Each value is URL-encoded as UTF-8 so caller text cannot split the fields; for
            // example "a&b" is sent as "a%26b".
            data += "&message=" + URLEncoder.encode(msgEDT, "UTF-8");
            data += "&sender=" + URLEncoder.encode("OPTINS", "UTF-8");
            data += "&mobile=" + URLEncoder.encode(mobileNO, "UTF-8");
            data += "&type=" + URLEncoder.encode("3", "UTF-8");

            URL smsURLurl = new URL(smsURL);
            smsConn = smsURLurl.openConnection();
            // Without setDoOutput(true), getOutputStream throws; with it, the body goes out as a
            // POST.
            smsConn.setDoOutput(true);

            OutputStreamWriter smswr = new OutputStreamWriter(smsConn.getOutputStream());
            smswr.write(data);
            smswr.flush();

            // Reading the input stream completes the request; for an HTTP URL an error status
            // surfaces here as an exception, which the catch below handles.
            BufferedReader rd = new BufferedReader(new InputStreamReader(smsConn.getInputStream()));
            //fetching response
            String line;
            while ((line = rd.readLine()) != null) {
                SMSresponse += line;
                // Lines are joined with a trailing space each, so the lines "OK" and "123" give
                // "OK 123 ".
                SMSresponse += " ";
            }
            smswr.close();
            rd.close();

        } catch (Exception e) {

            System.out.println("Error SMS " + e);
            SMSresponse = "Error " + e;
        }
        return SMSresponse;
    }
}
