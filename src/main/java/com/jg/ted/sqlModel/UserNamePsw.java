/*
 * LitePal row model pairing a name with a psw string, both read and written through plain getters
 * and setters.
 */
package com.jg.ted.sqlModel;

import org.litepal.crud.DataSupport;

public class UserNamePsw extends DataSupport {
    private String name;
    private String psw;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }
}
