// Stand-in for the iapppay account SDK (not served): the register / retrieve form (phone, code, password).
package com.iapppay.interfaces.bean;

public class RegisterBean {
    private String lName;
    private String pwd;
    private String vCode;

    public String getLName() {
        return lName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getVCode() {
        return vCode;
    }

    public void setVCode(String vCode) {
        this.vCode = vCode;
    }
}
