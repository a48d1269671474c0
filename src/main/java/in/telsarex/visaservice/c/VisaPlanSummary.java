/*
 * Groups what XmlParser.parseVisaPlanSummary reads from the BV and TV sections: for each, a
 * required flag and a count taken as text from the first TravelPlanCount element, plus the list of
 * plans. Any part whose section is missing from the XML stays null, so callers check each getter.
 */
package in.telsarex.visaservice.c;

import java.io.Serializable;
import java.util.List;

public class VisaPlanSummary implements Serializable {

    private  String bvVisaRequired;
    private  String bvVisaRequiredCount;
    private  String tvVisaRequired;
    private  String tvVisaRequiredCount;
    /**
     * XmlParser fills both lists with ArrayList instances of VisaPlan, which keeps the summary
     * serializable as a whole.
     */
    private  List<VisaPlan> bvPlans;
    private  List<VisaPlan> tvPlans;



    public String getBvVisaRequired() {
        return bvVisaRequired;
    }

    public void setBvVisaRequired(String bvVisaRequired) {
        this.bvVisaRequired = bvVisaRequired;
    }

    public void setBvPlans(List<VisaPlan> bvPlans) {
        this.bvPlans = bvPlans;
    }

    public String getTvVisaRequired() {
        return tvVisaRequired;
    }

    public void setBvVisaRequiredCount(String bvVisaRequiredCount) {
        this.bvVisaRequiredCount = bvVisaRequiredCount;
    }

    public void setTvPlans(List<VisaPlan> tvPlans) {
        this.tvPlans = tvPlans;
    }

    public List<VisaPlan> getBvPlans() {
        return bvPlans;
    }

    public void setTvVisaRequired(String tvVisaRequired) {
        this.tvVisaRequired = tvVisaRequired;
    }

    public List<VisaPlan> getTvPlans() {
        return tvPlans;
    }

    public void setTvVisaRequiredCount(String tvVisaRequiredCount) {
        this.tvVisaRequiredCount = tvVisaRequiredCount;
    }
}
