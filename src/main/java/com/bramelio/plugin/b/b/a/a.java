package com.bramelio.plugin.b.b.a;

import java.util.HashMap;

/**
 * The pay server's answer: z the status ("00" accepted, "01" and "02" errors), B the error code,
 * C the error message and D every field of the answer.
 */
public class a {
    public String z;
    public String B;
    public String C;
    public HashMap<String, String> D = new HashMap<String, String>();
}
