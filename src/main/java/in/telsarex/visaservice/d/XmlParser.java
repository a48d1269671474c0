/*
 * Parses one XML string, given at construction, into app objects using the standard DOM parser.
 * parseVisaPlanSummary reads the BVPlanList and TVPlanList sections into a VisaPlanSummary.
 * parseDropDownItems flattens list sections of a given name into a map from id to display text.
 * Each method parses the stored string afresh, so they can be called in any order and any number
 * of times. Both catch every exception, print it, and return what they had filled in so far rather
 * than throwing.
 */
package in.telsarex.visaservice.d;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import in.telsarex.visaservice.c.VisaPlan;
import in.telsarex.visaservice.c.VisaPlanSummary;

public class XmlParser {


    String xml = "";

    public final String countryListTag = "CountryList";
    public final String nationalityListTag = "NationalityList";
    public final String statesListTag = "StatesList";


    public XmlParser(String xml) {
        this.xml = xml;

    }


    public VisaPlanSummary parseVisaPlanSummary() {
        VisaPlanSummary visaPlanSummary = new VisaPlanSummary();


        try {
            InputSource inputSource = new InputSource();

            inputSource.setCharacterStream(new StringReader(xml));

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting any DOCTYPE stops the parser from processing declared entities or
                // external DTDs; a parser that does not know this feature throws, and parsing then
                // goes on without it.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputSource);

            // Merges adjacent text nodes so getTextContent below sees each field as one piece of
            // text.
            doc.getDocumentElement().normalize();

            NodeList bvPlanListNode = doc.getElementsByTagName("BVPlanList");
            // The count section is read only inside this block, so BVPlanCountList is ignored
            // whenever BVPlanList is absent.
            if(bvPlanListNode.getLength() > 0){
                List<VisaPlan> visaPlans = new ArrayList<VisaPlan>();
                // Only the first BVPlanList counts; getElementsByTagName searches all descendants,
                // so TravelPlan elements at any depth below it are collected, in document order.
                Node parentNode = bvPlanListNode.item(0);
                if(parentNode.getNodeType() == Node.ELEMENT_NODE){

                    NodeList travelPlanNodes = ((Element) parentNode).getElementsByTagName("TravelPlan");

                    for(int j=0;j<travelPlanNodes.getLength();j++){

                        Element travelPlan = (Element)travelPlanNodes.item(j);

                        VisaPlan visaPlan = new VisaPlan();

                        // Each of these child tags must exist: if one is missing, item(0) is null,
                        // the call throws, and the catch below ends parsing. This list is then
                        // never set, because setBvPlans runs only after the loop finishes.
                        // getTextContent returns all text below the element, so any markup inside
                        // a field is flattened into the string.
                        visaPlan.setVisaType(travelPlan.getElementsByTagName("VisaType").item(0).getTextContent());
                        visaPlan.setVisaDuration(travelPlan.getElementsByTagName("VisaDuration").item(0).getTextContent());
                        visaPlan.setNoOfEntries(travelPlan.getElementsByTagName("NoOfEntries").item(0).getTextContent());
                        visaPlan.setVisaProcessTimeN(travelPlan.getElementsByTagName("VisaProcessTimeN").item(0).getTextContent());
                        visaPlan.setTotal(travelPlan.getElementsByTagName("Total").item(0).getTextContent());
                        visaPlans.add(visaPlan);


                    }

                    visaPlanSummary.setBvPlans(visaPlans);

                }

                NodeList bvPlanCountListNode = doc.getElementsByTagName("BVPlanCountList");

                if(bvPlanCountListNode.getLength() > 0) {

                    // Only the first TravelPlanCount is read; its VisaRequired and
                    // VisaRequiredCount texts are stored unconverted.
                    NodeList bvTravelPlanCountListNode = ((Element)bvPlanCountListNode.item(0)).getElementsByTagName("TravelPlanCount");

                    if(bvTravelPlanCountListNode.getLength() > 0) {
                        Element travelPlanCount = (Element)bvTravelPlanCountListNode.item(0);
                        visaPlanSummary.setBvVisaRequired(travelPlanCount.getElementsByTagName("VisaRequired").item(0).getTextContent());
                        visaPlanSummary.setBvVisaRequiredCount(travelPlanCount.getElementsByTagName("VisaRequiredCount").item(0).getTextContent());


                    }
                }

            }

            // Mirrors the BV block for TVPlanList, TravelPlan and TVPlanCountList, filling the tv
            // fields. It runs even when the BV section is absent, but not after an exception in
            // the BV block.
            NodeList tvPlanListNode = doc.getElementsByTagName("TVPlanList");
            if(tvPlanListNode.getLength() > 0){
                List<VisaPlan> visaPlans = new ArrayList<VisaPlan>();
                Node parentNode = tvPlanListNode.item(0);
                if(parentNode.getNodeType() == Node.ELEMENT_NODE){

                    NodeList travelPlanNodes = ((Element) parentNode).getElementsByTagName("TravelPlan");

                    for(int j=0;j<travelPlanNodes.getLength();j++){

                        Element travelPlan = (Element)travelPlanNodes.item(j);

                        VisaPlan visaPlan = new VisaPlan();

                        visaPlan.setVisaType(travelPlan.getElementsByTagName("VisaType").item(0).getTextContent());
                        visaPlan.setVisaDuration(travelPlan.getElementsByTagName("VisaDuration").item(0).getTextContent());
                        visaPlan.setNoOfEntries(travelPlan.getElementsByTagName("NoOfEntries").item(0).getTextContent());
                        visaPlan.setVisaProcessTimeN(travelPlan.getElementsByTagName("VisaProcessTimeN").item(0).getTextContent());
                        visaPlan.setTotal(travelPlan.getElementsByTagName("Total").item(0).getTextContent());
                        visaPlans.add(visaPlan);


                    }

                    visaPlanSummary.setTvPlans(visaPlans);

                }

                NodeList tvPlanCountListNode = doc.getElementsByTagName("TVPlanCountList");

                if(tvPlanCountListNode.getLength() > 0) {

                    NodeList tvTravelPlanCountListNode = ((Element)tvPlanCountListNode.item(0)).getElementsByTagName("TravelPlanCount");

                    if(tvTravelPlanCountListNode.getLength() > 0) {
                        Element travelPlanCount = (Element)tvTravelPlanCountListNode.item(0);
                        visaPlanSummary.setTvVisaRequired(travelPlanCount.getElementsByTagName("VisaRequired").item(0).getTextContent());
                        visaPlanSummary.setTvVisaRequiredCount(travelPlanCount.getElementsByTagName("VisaRequiredCount").item(0).getTextContent());

                    }
                }

            }

        } catch (Exception e) {
            // After a failure the summary keeps only the fields set before it.
            e.printStackTrace();
        }

        return visaPlanSummary;
    }

    public HashMap parseDropDownItems(String listNodeName){
        HashMap dropDownItems = new HashMap();

        try {
            InputSource inputSource = new InputSource();

            inputSource.setCharacterStream(new StringReader(xml));

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try {
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputSource);

            doc.getDocumentElement().normalize();

            // Unlike the plan parser, every element with this name is processed, and their items
            // are merged into one map.
            NodeList dropDownItemsNode = doc.getElementsByTagName(listNodeName);

            for(int i=0 ;i<dropDownItemsNode.getLength();i++) {
                Node parentNode = dropDownItemsNode.item(i);
                if (parentNode.getNodeType() == Node.ELEMENT_NODE) {

                    NodeList itemNodes = ((Element) parentNode).getElementsByTagName("ClsDropDownListItem");

                    for (int j = 0; j < itemNodes.getLength(); j++) {

                        if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element item = (Element) itemNodes.item(j);

                            // Maps ValueId text to Text text; a repeated ValueId keeps the last
                            // one seen, so items with ValueId 5 and texts A then B leave
                            // {"5":"B"}.
                            dropDownItems.put(item.getElementsByTagName("ValueId").item(0).getTextContent(),item.getElementsByTagName("Text").item(0).getTextContent());


                        }
                    }


                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Empty when nothing matches listNodeName; after an exception, holds only the pairs read
        // before it.
        return dropDownItems;
    }
}
