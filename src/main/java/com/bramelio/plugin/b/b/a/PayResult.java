/*
 * Holds one pay server answer: PayRequestTask fills the map from the parsed answer and copies
 * three of its entries into the named fields.
 */
package com.bramelio.plugin.b.b.a;

import java.util.HashMap;

/**
 * The pay server's answer: the status ("00" accepted, "01" and "02" errors), the error code, the
 * error message and every field of the answer.
 */
public class PayResult {
    public String status;
    public String errorCode;
    public String errorMsg;
    public HashMap<String, String> fields = new HashMap<String, String>();
}
