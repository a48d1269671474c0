/*
 * Tests XmlParser on hand-written XML. Drop-down lists must come back as id-to-text maps, and
 * travel plans and their counts must fill a VisaPlanSummary.
 */
package in.telsarex.visaservice.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import in.telsarex.visaservice.c.VisaPlanSummary;

public class XmlParserTest {

    @Test
    public void dropDownListsOfTheSameNameAreMergedAndBadXmlGivesNone() {
        // Two CountryList elements sit around a StatesList; parsing must merge both country lists
        // and leave Delhi out.
        String xml = "<r><CountryList><ClsDropDownListItem><ValueId>1</ValueId><Text>India</Text></ClsDropDownListItem>"
                + "</CountryList><StatesList><ClsDropDownListItem><ValueId>9</ValueId><Text>Delhi</Text></ClsDropDownListItem>"
                + "</StatesList><CountryList><ClsDropDownListItem><ValueId>2</ValueId><Text>Kenya</Text></ClsDropDownListItem>"
                + "</CountryList></r>";

        assertEquals(Map.of("1", "India", "2", "Kenya"), new XmlParser(xml).parseDropDownItems("CountryList"));
        // Unclosed XML gives an empty map rather than null or an exception.
        assertTrue(new XmlParser("<r><CountryList>").parseDropDownItems("CountryList").isEmpty());
    }

    @Test
    public void planCountsAreReadOnlyBesideTheirPlanList() {
        // The tourist side has a plan list and a count list; the business side has only a count
        // list.
        String xml = "<r><TVPlanList><TravelPlan><VisaType>Tourist</VisaType><VisaDuration>30 Days</VisaDuration>"
                + "<NoOfEntries>Single</NoOfEntries><VisaProcessTimeN>3 Days</VisaProcessTimeN><Total>2500</Total>"
                + "</TravelPlan></TVPlanList><TVPlanCountList><TravelPlanCount><VisaRequired>Yes</VisaRequired>"
                + "<VisaRequiredCount>1</VisaRequiredCount></TravelPlanCount></TVPlanCountList>"
                + "<BVPlanCountList><TravelPlanCount><VisaRequired>No</VisaRequired>"
                + "<VisaRequiredCount>0</VisaRequiredCount></TravelPlanCount></BVPlanCountList></r>";

        VisaPlanSummary summary = new XmlParser(xml).parseVisaPlanSummary();

        assertEquals("Yes", summary.getTvVisaRequired());
        assertEquals("2500", summary.getTvPlans().get(0).getTotal());
        // With no BVPlanList, the business count list is not read, so both business values stay
        // null.
        assertNull(summary.getBvVisaRequired());
        assertNull(summary.getBvPlans());
    }
}
