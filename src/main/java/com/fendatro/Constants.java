package com.fendatro;

public class Constants {
    /** Account login first even without saved accounts. */
    public static final boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}
