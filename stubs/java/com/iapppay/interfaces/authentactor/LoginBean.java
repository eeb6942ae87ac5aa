// Stand-in for the iapppay account SDK (not served): the login form (account, password, type).
package com.iapppay.interfaces.authentactor;

public class LoginBean {
    private String name;
    private String pwd;
    private String type;
    private int forToken;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getForToken() {
        return forToken;
    }

    public void setForToken(int forToken) {
        this.forToken = forToken;
    }
}
