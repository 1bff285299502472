package com.selbelia.crm.index.bean;

/**
 * The reply of the SIS token request.
 */
public class SisTokenBean {
    private SisTokenRes sisTokenRes;

    public SisTokenRes getSisTokenRes() {
        return sisTokenRes;
    }

    public static class SisTokenRes {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
