package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de rowSystemConfig complex type.
 * 
 * <p>Le fragment de sch茅ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="rowSystemConfig">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ocdocketrefreshinterval" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ocdocketshowinterval_min" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ocdssbusy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdssheight" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ocdsshold" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdssidle" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdssinvalidextension" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdssoperatortalk" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdssoperatortrying" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdssrefreshinterval" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ocdssringing" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdsstalkingin" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdsstalkingout" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdsstryingin" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdsstryingout" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdssunregisteredextension" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ocdsswidth" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ocheadertittle" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ochideminimizebtn" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="ochighlightsdocketinterval_min" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ocinpausemode" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_hidetab_callback" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_hidetab_callhistory" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_hidetab_fax" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_hidetab_files" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_hidetab_gateways" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_hidetab_message" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_hidetab_missedcalls" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_hidetab_voicemail" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uc_show_acddata" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowSystemConfig", propOrder = {
    "id",
    "ocdocketrefreshinterval",
    "ocdocketshowintervalMin",
    "ocdssbusy",
    "ocdssheight",
    "ocdsshold",
    "ocdssidle",
    "ocdssinvalidextension",
    "ocdssoperatortalk",
    "ocdssoperatortrying",
    "ocdssrefreshinterval",
    "ocdssringing",
    "ocdsstalkingin",
    "ocdsstalkingout",
    "ocdsstryingin",
    "ocdsstryingout",
    "ocdssunregisteredextension",
    "ocdsswidth",
    "ocheadertittle",
    "ochideminimizebtn",
    "ochighlightsdocketintervalMin",
    "ocinpausemode",
    "ucHidetabCallback",
    "ucHidetabCallhistory",
    "ucHidetabFax",
    "ucHidetabFiles",
    "ucHidetabGateways",
    "ucHidetabMessage",
    "ucHidetabMissedcalls",
    "ucHidetabVoicemail",
    "ucShowAcddata"
})
public class RowSystemConfig {

    // This is a primitive long, so a missing id reads as 0. Nothing here keeps ids unique or
    // positive.
    protected long id;
    // The int fields in this class are always written on output and default to 0 when absent on
    // input. No unit or range is enforced.
    protected int ocdocketrefreshinterval;
    // The XML name keeps the underscore while the Java name drops it. propOrder lists the Java
    // name, ocdocketshowintervalMin. Editing only one of the two breaks the binding.
    @XmlElement(name = "ocdocketshowinterval_min")
    protected int ocdocketshowintervalMin;
    // The String fields match the schema's minOccurs="0" elements. When the element is absent they
    // stay null and are left out on output, so callers must handle null.
    protected String ocdssbusy;
    // Height and width are plain ints with no lower bound, so 0 or negative values pass through
    // untouched.
    protected int ocdssheight;
    protected String ocdsshold;
    protected String ocdssidle;
    protected String ocdssinvalidextension;
    protected String ocdssoperatortalk;
    protected String ocdssoperatortrying;
    protected int ocdssrefreshinterval;
    protected String ocdssringing;
    protected String ocdsstalkingin;
    protected String ocdsstalkingout;
    protected String ocdsstryingin;
    protected String ocdsstryingout;
    protected String ocdssunregisteredextension;
    protected int ocdsswidth;
    // The spelling "tittle" is part of the XML element name. Correcting it changes the wire name,
    // and peers using the current name would no longer match.
    protected String ocheadertittle;
    // Booleans default to false when the element is missing. A missing flag therefore reads the
    // same as an explicit false.
    protected boolean ochideminimizebtn;
    // The same underscore mapping applies here: the XML name is ochighlightsdocketinterval_min,
    // while propOrder uses ochighlightsdocketintervalMin.
    @XmlElement(name = "ochighlightsdocketinterval_min")
    protected int ochighlightsdocketintervalMin;
    // This is a primitive boolean, so pause mode reads false unless the element is present with
    // the value true.
    protected boolean ocinpausemode;
    // Each uc_ element from the schema maps to a camel-case field through an explicit name.
    // Without @XmlElement, JAXB would expect ucHidetabCallback in the XML and silently skip the
    // real element.
    @XmlElement(name = "uc_hidetab_callback")
    protected boolean ucHidetabCallback;
    @XmlElement(name = "uc_hidetab_callhistory")
    protected boolean ucHidetabCallhistory;
    @XmlElement(name = "uc_hidetab_fax")
    protected boolean ucHidetabFax;
    @XmlElement(name = "uc_hidetab_files")
    protected boolean ucHidetabFiles;
    @XmlElement(name = "uc_hidetab_gateways")
    protected boolean ucHidetabGateways;
    @XmlElement(name = "uc_hidetab_message")
    protected boolean ucHidetabMessage;
    @XmlElement(name = "uc_hidetab_missedcalls")
    protected boolean ucHidetabMissedcalls;
    @XmlElement(name = "uc_hidetab_voicemail")
    protected boolean ucHidetabVoicemail;
    // This is the last element in propOrder. Any new field must also be added to that list in the
    // position the schema's sequence requires.
    @XmlElement(name = "uc_show_acddata")
    protected boolean ucShowAcddata;

    /**
     * Obtient la valeur de la propri茅t茅 id.
     * 
     */
    public long getId() {
        // The accessors follow the JavaBean naming pattern, using "is" for booleans, so tools that
        // rely on that pattern see each property under its Java name.
        return id;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 id.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdocketrefreshinterval.
     * 
     */
    public int getOcdocketrefreshinterval() {
        return ocdocketrefreshinterval;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdocketrefreshinterval.
     * 
     */
    public void setOcdocketrefreshinterval(int value) {
        this.ocdocketrefreshinterval = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdocketshowintervalMin.
     * 
     */
    public int getOcdocketshowintervalMin() {
        return ocdocketshowintervalMin;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdocketshowintervalMin.
     * 
     */
    public void setOcdocketshowintervalMin(int value) {
        this.ocdocketshowintervalMin = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssbusy.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdssbusy() {
        // This may return null when the element was not present in the received XML.
        return ocdssbusy;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssbusy.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdssbusy(String value) {
        this.ocdssbusy = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssheight.
     * 
     */
    public int getOcdssheight() {
        return ocdssheight;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssheight.
     * 
     */
    public void setOcdssheight(int value) {
        this.ocdssheight = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdsshold.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdsshold() {
        return ocdsshold;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdsshold.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdsshold(String value) {
        this.ocdsshold = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssidle.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdssidle() {
        return ocdssidle;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssidle.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdssidle(String value) {
        this.ocdssidle = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssinvalidextension.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdssinvalidextension() {
        return ocdssinvalidextension;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssinvalidextension.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdssinvalidextension(String value) {
        this.ocdssinvalidextension = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssoperatortalk.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdssoperatortalk() {
        return ocdssoperatortalk;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssoperatortalk.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdssoperatortalk(String value) {
        this.ocdssoperatortalk = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssoperatortrying.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdssoperatortrying() {
        return ocdssoperatortrying;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssoperatortrying.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdssoperatortrying(String value) {
        this.ocdssoperatortrying = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssrefreshinterval.
     * 
     */
    public int getOcdssrefreshinterval() {
        return ocdssrefreshinterval;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssrefreshinterval.
     * 
     */
    public void setOcdssrefreshinterval(int value) {
        this.ocdssrefreshinterval = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssringing.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdssringing() {
        return ocdssringing;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssringing.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdssringing(String value) {
        this.ocdssringing = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdsstalkingin.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdsstalkingin() {
        return ocdsstalkingin;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdsstalkingin.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdsstalkingin(String value) {
        this.ocdsstalkingin = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdsstalkingout.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdsstalkingout() {
        return ocdsstalkingout;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdsstalkingout.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdsstalkingout(String value) {
        this.ocdsstalkingout = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdsstryingin.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdsstryingin() {
        return ocdsstryingin;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdsstryingin.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdsstryingin(String value) {
        this.ocdsstryingin = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdsstryingout.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdsstryingout() {
        return ocdsstryingout;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdsstryingout.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdsstryingout(String value) {
        this.ocdsstryingout = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdssunregisteredextension.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcdssunregisteredextension() {
        return ocdssunregisteredextension;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdssunregisteredextension.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcdssunregisteredextension(String value) {
        this.ocdssunregisteredextension = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocdsswidth.
     * 
     */
    public int getOcdsswidth() {
        return ocdsswidth;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocdsswidth.
     * 
     */
    public void setOcdsswidth(int value) {
        this.ocdsswidth = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocheadertittle.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcheadertittle() {
        return ocheadertittle;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocheadertittle.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcheadertittle(String value) {
        this.ocheadertittle = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ochideminimizebtn.
     * 
     */
    public boolean isOchideminimizebtn() {
        // The getter uses the "is" prefix because the field is a primitive boolean.
        return ochideminimizebtn;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ochideminimizebtn.
     * 
     */
    public void setOchideminimizebtn(boolean value) {
        this.ochideminimizebtn = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ochighlightsdocketintervalMin.
     * 
     */
    public int getOchighlightsdocketintervalMin() {
        return ochighlightsdocketintervalMin;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ochighlightsdocketintervalMin.
     * 
     */
    public void setOchighlightsdocketintervalMin(int value) {
        this.ochighlightsdocketintervalMin = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ocinpausemode.
     * 
     */
    public boolean isOcinpausemode() {
        return ocinpausemode;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ocinpausemode.
     * 
     */
    public void setOcinpausemode(boolean value) {
        this.ocinpausemode = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucHidetabCallback.
     * 
     */
    public boolean isUcHidetabCallback() {
        return ucHidetabCallback;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucHidetabCallback.
     * 
     */
    public void setUcHidetabCallback(boolean value) {
        this.ucHidetabCallback = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucHidetabCallhistory.
     * 
     */
    public boolean isUcHidetabCallhistory() {
        return ucHidetabCallhistory;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucHidetabCallhistory.
     * 
     */
    public void setUcHidetabCallhistory(boolean value) {
        this.ucHidetabCallhistory = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucHidetabFax.
     * 
     */
    public boolean isUcHidetabFax() {
        return ucHidetabFax;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucHidetabFax.
     * 
     */
    public void setUcHidetabFax(boolean value) {
        this.ucHidetabFax = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucHidetabFiles.
     * 
     */
    public boolean isUcHidetabFiles() {
        return ucHidetabFiles;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucHidetabFiles.
     * 
     */
    public void setUcHidetabFiles(boolean value) {
        this.ucHidetabFiles = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucHidetabGateways.
     * 
     */
    public boolean isUcHidetabGateways() {
        return ucHidetabGateways;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucHidetabGateways.
     * 
     */
    public void setUcHidetabGateways(boolean value) {
        this.ucHidetabGateways = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucHidetabMessage.
     * 
     */
    public boolean isUcHidetabMessage() {
        return ucHidetabMessage;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucHidetabMessage.
     * 
     */
    public void setUcHidetabMessage(boolean value) {
        this.ucHidetabMessage = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucHidetabMissedcalls.
     * 
     */
    public boolean isUcHidetabMissedcalls() {
        return ucHidetabMissedcalls;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucHidetabMissedcalls.
     * 
     */
    public void setUcHidetabMissedcalls(boolean value) {
        this.ucHidetabMissedcalls = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucHidetabVoicemail.
     * 
     */
    public boolean isUcHidetabVoicemail() {
        return ucHidetabVoicemail;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucHidetabVoicemail.
     * 
     */
    public void setUcHidetabVoicemail(boolean value) {
        this.ucHidetabVoicemail = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 ucShowAcddata.
     * 
     */
    public boolean isUcShowAcddata() {
        return ucShowAcddata;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 ucShowAcddata.
     * 
     */
    public void setUcShowAcddata(boolean value) {
        this.ucShowAcddata = value;
    }

}
