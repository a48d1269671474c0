/*
 * Holds one travel plan as five strings copied as-is from the XML text, with no parsing of
 * durations, entry counts or totals. It is Serializable, so plans can go through Java
 * serialization inside a VisaPlanSummary.
 */
package in.telsarex.visaservice.c;

import java.io.Serializable;

public class VisaPlan implements Serializable {


    private String visaType;
    private String visaDuration;
    private String noOfEntries;
    private String visaProcessTimeN;
    /**
     * Kept as raw text, so any arithmetic on the total needs the caller to parse it first.
     */
    private String total;

    public String getVisaDuration() {
        return visaDuration;
    }

    public void setVisaDuration(String visaDuration) {
        this.visaDuration = visaDuration;
    }

    public String getNoOfEntries() {
        return noOfEntries;
    }

    public void setVisaType(String visaType) {
        this.visaType = visaType;
    }

    public String getVisaProcessTimeN() {
        return visaProcessTimeN;
    }

    public void setNoOfEntries(String noOfEntries) {
        this.noOfEntries = noOfEntries;
    }

    public String getTotal() {
        return total;
    }

    public void setVisaProcessTimeN(String visaProcessTimeN) {
        this.visaProcessTimeN = visaProcessTimeN;
    }

    public void setTotal(String total) {
        this.total = total;
    }


}
