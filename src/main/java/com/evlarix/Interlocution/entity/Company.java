package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * Where the user works: company name and job.
 */
public class Company implements Serializable {
    private String companyName;
    private String job;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
