/*
 * Carries the three strings from the web verify page. They are fixed at construction, since there
 * are no setters.
 */
package com.fendatro;

/**
 * The ticket the web verify page hands back.
 */
public class TicketData {
    private String csession_id;
    private String sig;
    private String token;

    public TicketData(String csession_id, String sig, String token) {
        this.csession_id = csession_id;
        this.sig = sig;
        this.token = token;
    }

    public String getCsession_id() {
        return csession_id;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }
}
