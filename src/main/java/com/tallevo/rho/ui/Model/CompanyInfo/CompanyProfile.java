package com.tallevo.rho.ui.Model.CompanyInfo;

/**
 * The "company" part of the market-data batch answer; the field names are its JSON keys.
 */
public class CompanyProfile {

    private String companyName;
    private String CEO;
    private String industry;
    private String sector;
    private String exchange;
    private String description;
    private String[] tags;

    public String getCompanyName() {
        return companyName;
    }

    public String getCEO() {
        return CEO;
    }

    public String getIndustry() {
        return industry;
    }

    public String getSector() {
        return sector;
    }

    public String getExchange() {
        return exchange;
    }

    public String getDescription() {
        return description;
    }

    public String[] getTags() {
        return tags;
    }
}
