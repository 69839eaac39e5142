/*
 * Turns an XML conference listing into a list of ConferenceMember rows, one for each "member"
 * element whose type attribute contains "caller". ReadXMLFileList parses the string into a DOM
 * tree. It reads the conference name and locked flag from the first element child of the first
 * "conferences" element. It then walks every "member" element, copies each child element's text
 * into the matching setter, and stamps each row with that name and lock state. The conference name
 * is kept in the _ConferenceID field, so it stays on the instance between calls. A parse or lookup
 * failure is logged, and the rows collected before it are returned.
 */
package com.welrozo.oc.api;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ReadXMLFile {

    /**
     * Not reset at the start of a call, so if a later input has no attribute whose name contains
     * "name", this keeps the value from the previous call.
     */
    String _ConferenceID;

    private final static Logger logger = Logger.getLogger(ReadXMLFile.class);

    /**
     * An empty string returns an empty list without parsing. A null string throws
     * NullPointerException at isEmpty, which sits outside the try, so that exception reaches the
     * caller.
     */
    public ArrayList<ConferenceMember> ReadXMLFileList(String xmlFile) {

        ArrayList<ConferenceMember> returnValue = new ArrayList<ConferenceMember>();
        // Stays "" unless a matching attribute is found, and "" makes setLocked(false) further
        // down.
        String locked = "";
        if (!xmlFile.isEmpty()) {
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // DOCTYPE declarations are refused so no external entities get resolved
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

                // Only "\n" characters are removed before parsing; carriage returns and other
                // whitespace stay in the text.
                InputSource is = new InputSource(new StringReader(xmlFile.replaceAll("\n", "")));
                Document doc = dBuilder.parse(is);

                // Merges adjacent text nodes and drops empty ones under the root before any
                // lookups.
                doc.getDocumentElement().normalize();

                // Only the first "conferences" element is used. If there is none, item(0) is null,
                // getChildNodes throws NullPointerException, and the outer handler returns an
                // empty list.
                NodeList rootElmntLst = doc.getElementsByTagName("conferences");
                Element rootElement = (Element) rootElmntLst.item(0);
                NodeList innerElmntLst = rootElement.getChildNodes();
                Element innerElement = null;
                // Skips text and whitespace nodes to reach the first element child. If there is
                // none, innerElement stays null and getAttributes throws, which the outer handler
                // catches.
                for (int i = 0; i < innerElmntLst.getLength(); i++) {
                    if (innerElmntLst.item(i) instanceof Element) {
                        innerElement = (Element) innerElmntLst.item(i);
                        break;
                    }
                }
                NamedNodeMap innerElmnt_attr = innerElement.getAttributes();

                // Attribute names are matched by lowercase substring, so any name containing
                // "name" or "locked" counts. When several match, the last one visited wins.
                for (int i = 0; i < innerElmnt_attr.getLength(); i++) {
                    Node attr = innerElmnt_attr.item(i);
                    if (attr.getNodeName().toString().toLowerCase().trim().contains("name")) {
                        _ConferenceID = attr.getNodeValue();
                    }
                    if (attr.getNodeName().toString().toLowerCase().trim().contains("locked")) {
                        locked = attr.getNodeValue();
                    }
                }

                // Searches the whole document, not only the chosen conference element, so every
                // member found gets the single conference name and lock state read above.
                NodeList nList = doc.getElementsByTagName("member");

                for (int temp = 0; temp < nList.getLength(); temp++) {

                    Node nNode = nList.item(temp);
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) nNode;
                        String _type = eElement.getAttribute("type");
                        // Matched case-insensitively by substring after trimming; members whose
                        // type lacks "caller" are skipped.
                        if (_type.toLowerCase().trim().contains("caller")) {
                            ConferenceMember _rowConferenceMember = new ConferenceMember();
                            // Each required child is read with item(0). A missing child gives null
                            // and a NullPointerException, which ends the whole loop; the list
                            // returned then holds only the rows added before that member.
                            _rowConferenceMember.setId(eElement.getElementsByTagName("id").item(0).getTextContent());
                            // A flag is true only when the text is exactly "true"; "TRUE" or "
                            // true" both give false.
                            boolean _can_hear = eElement.getElementsByTagName("can_hear").item(0).getTextContent().contentEquals("true");
                            _rowConferenceMember.setCan_hear(_can_hear);
                            boolean _can_speak = eElement.getElementsByTagName("can_speak").item(0).getTextContent().contentEquals("true");
                            _rowConferenceMember.setCan_speak(_can_speak);
                            boolean _mute_detect = eElement.getElementsByTagName("mute_detect").item(0).getTextContent().contentEquals("true");
                            _rowConferenceMember.setMute_detect(_mute_detect);
                            boolean _talking = eElement.getElementsByTagName("talking").item(0).getTextContent().contentEquals("true");
                            _rowConferenceMember.setTalking(_talking);
                            boolean _has_video = eElement.getElementsByTagName("has_video").item(0).getTextContent().contentEquals("true");
                            _rowConferenceMember.setHas_video(_has_video);
                            boolean _is_moderator = eElement.getElementsByTagName("is_moderator").item(0).getTextContent().contentEquals("true");
                            _rowConferenceMember.setIs_moderator(_is_moderator);
                            boolean _end_conference = eElement.getElementsByTagName("end_conference").item(0).getTextContent().contentEquals("true");
                            _rowConferenceMember.setEnd_conference(_end_conference);
                            boolean _is_ghost = eElement.getElementsByTagName("is_ghost").item(0).getTextContent().contentEquals("true");
                            _rowConferenceMember.setIs_ghost(_is_ghost);
                            _rowConferenceMember.setUuid(eElement.getElementsByTagName("uuid").item(0).getTextContent());
                            String __callerName = "";

                            // Each "%20" in the caller name becomes a space; other percent
                            // sequences are left as they are.
                            __callerName = eElement.getElementsByTagName("caller_id_name").item(0).getTextContent().replaceAll("\\%20", " ");

                            // For example, name "Outbound Call" with number "1001" stores "1001"
                            // in both name fields; the match ignores case.
                            if (__callerName.equalsIgnoreCase("Outbound Call")) {
                                __callerName = eElement.getElementsByTagName("caller_id_number").item(0).getTextContent();
                            }
                            // Every row gets the fixed group value 0 and the fixed status "4",
                            // whatever the XML says.
                            _rowConferenceMember.set_ispartofgroup(0);
                            _rowConferenceMember.set_callername(__callerName);
                            _rowConferenceMember.setCaller_id_name(__callerName);
                            _rowConferenceMember.setCaller_id_number(eElement.getElementsByTagName("caller_id_number").item(0).getTextContent());
                            _rowConferenceMember.set_callernumber(eElement.getElementsByTagName("caller_id_number").item(0).getTextContent());
                            _rowConferenceMember.setJoin_time(eElement.getElementsByTagName("join_time").item(0).getTextContent());
                            _rowConferenceMember.setLast_talking(eElement.getElementsByTagName("last_talking").item(0).getTextContent());
                            _rowConferenceMember.setEnergy(eElement.getElementsByTagName("energy").item(0).getTextContent());
                            _rowConferenceMember.setVolume_in(eElement.getElementsByTagName("volume_in").item(0).getTextContent());
                            _rowConferenceMember.setVolume_out(eElement.getElementsByTagName("volume_out").item(0).getTextContent());
                            _rowConferenceMember.setOutput_volume(eElement.getElementsByTagName("output-volume").item(0).getTextContent());
                            _rowConferenceMember.set_status("4");
                            // Both volume fields are optional and are set only when the child
                            // exists. An error here is logged and the row is still added.
                            try {
                                if (eElement.getElementsByTagName("input-volume") != null && eElement.getElementsByTagName("input-volume").item(0) != null && eElement.getElementsByTagName("input-volume").item(0).getTextContent() != null) {
                                    _rowConferenceMember.setInput_volume(eElement.getElementsByTagName("input-volume").item(0).getTextContent());
                                }
                                if (eElement.getElementsByTagName("auto-adjusted-input-volume") != null && eElement.getElementsByTagName("auto-adjusted-input-volume").item(0) != null && eElement.getElementsByTagName("auto-adjusted-input-volume").item(0).getTextContent() != null) {
                                    _rowConferenceMember.setAuto_adjusted_input_volume(eElement.getElementsByTagName("auto-adjusted-input-volume").item(0).getTextContent());
                                }
                            } catch (Exception ex) {
                                logger.error("Error " + ex.getMessage(), ex);
                            }
                            _rowConferenceMember.setConferencename(_ConferenceID);
                            try {
                                // Only "true", in any case, locks the row; any other value,
                                // including "", gives false.
                                _rowConferenceMember.setLocked(locked.equalsIgnoreCase("true") ? true : false);
                            } catch (Exception ex) {
                                logger.error("Error " + ex.getMessage(), ex);
                            }
                            returnValue.add(_rowConferenceMember);
                        }
                    }
                }
                // Returned after the whole member walk; the return further down covers empty input
                // and caught failures.
                return returnValue;
            } catch (Exception ex) {
                logger.error("Error " + ex.getMessage(), ex);
            }
        }
        return returnValue;
    }
}
