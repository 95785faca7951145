/*
 * Holds one order as plain string fields that screens read through getters. Nothing is converted
 * or checked here: every value, numeric or coded, stays text exactly as it was filled. Only
 * mobileNo can be replaced once the object is filled.
 */
package com.calvivio.cainiaoqiangdan.bean;

/**
 * An order (a loan application) as the server sends it; the JSON keys are the field names. The
 * codes (sex, age, status, type, ...) are integer strings that the screens turn into text.
 */
public class OrderBean {
    /**
     * Any field that nothing fills keeps Java's default null, and every getter hands that null
     * straight back, so screens must check before calling methods on a value.
     */
    private String id;
    private String name;
    /**
     * sex and age arrive as text. A screen maps or parses them itself, so a new code value needs
     * handling there, not here.
     */
    private String sex;
    private String age;
    /**
     * price is text, like loanAmount, the wage fields and monthlyIncome. Integer.parseInt or
     * Double.parseDouble throws NumberFormatException on an empty or non-numeric string, so any
     * arithmetic on these needs a guard.
     */
    private String price;
    private String status;
    private String type;
    private String quality;
    private String mobileNo;
    private String loanAmount;
    private String loanPeriod;
    /**
     * applicationTime and ago are both kept as received; no date parsing or formatting happens in
     * this class.
     */
    private String applicationTime;
    private String ago;
    private String currentCity;
    private String familyRegisterCity;
    /**
     * haveCreditcard, creditRecord, asset, pledge and isDebt are flag or code strings, compared as
     * text by whoever reads them.
     */
    private String haveCreditcard;
    private String creditRecord;
    private String asset;
    private String pledge;
    private String isDebt;
    private String company;
    private String companyName;
    private String workingYears;
    /**
     * cpf and cpfQuota are separate fields, so a screen can read the quota even when the cpf value
     * alone says little.
     */
    private String nssf;
    private String cpf;
    private String cpfQuota;
    private String monthlyCardWage;
    private String monthlyCashWage;
    private String monthlyIncome;
    private String education;
    private String school;
    private String educationalSystem;
    private String businessLicense;
    private String plantingDuration;
    private String annualFlow;
    private String graduateTime;
    private String grade;

    /**
     * Getters return the stored String reference itself; Strings are immutable, so callers cannot
     * change the order through them.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getQuality() {
        return quality;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * The only setter. After it runs, getMobileNo returns the new value while every other field
     * keeps what it was filled with.
     */
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getLoanPeriod() {
        return loanPeriod;
    }

    public String getApplicationTime() {
        return applicationTime;
    }

    public String getAgo() {
        return ago;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public String getFamilyRegisterCity() {
        return familyRegisterCity;
    }

    public String getHaveCreditcard() {
        return haveCreditcard;
    }

    public String getCreditRecord() {
        return creditRecord;
    }

    public String getAsset() {
        return asset;
    }

    public String getPledge() {
        return pledge;
    }

    public String getIsDebt() {
        return isDebt;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public String getNssf() {
        return nssf;
    }

    public String getCpf() {
        return cpf;
    }

    public String getCpfQuota() {
        return cpfQuota;
    }

    public String getMonthlyCardWage() {
        return monthlyCardWage;
    }

    public String getMonthlyCashWage() {
        return monthlyCashWage;
    }

    public String getMonthlyIncome() {
        return monthlyIncome;
    }

    public String getEducation() {
        return education;
    }

    public String getSchool() {
        return school;
    }

    public String getEducationalSystem() {
        return educationalSystem;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getPlantingDuration() {
        return plantingDuration;
    }

    public String getAnnualFlow() {
        return annualFlow;
    }

    public String getGraduateTime() {
        return graduateTime;
    }

    public String getGrade() {
        return grade;
    }
}
