package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rowConferenceMember complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="rowConferenceMember">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="auto_adjusted_input_volume" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="caller_id_name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="caller_id_number" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="can_hear" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="can_speak" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="conderenceid" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="conferencename" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="end_conference" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="energy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="has_floor" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="has_video" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="input_volume" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="is_ghost" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="is_moderator" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="join_time" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="joined" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="last_talking" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="mute_detect" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="output_volume" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="participantid" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="roomname" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="talking" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="video_bridge" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="volume_in" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="volume_out" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowConferenceMember", propOrder = {
    "autoAdjustedInputVolume",
    "callerIdName",
    "callerIdNumber",
    "canHear",
    "canSpeak",
    "conderenceid",
    "conferencename",
    "endConference",
    "energy",
    "hasFloor",
    "hasVideo",
    "id",
    "inputVolume",
    "isGhost",
    "isModerator",
    "joinTime",
    "joined",
    "lastTalking",
    "muteDetect",
    "outputVolume",
    "participantid",
    "password",
    "roomname",
    "talking",
    "uuid",
    "videoBridge",
    "volumeIn",
    "volumeOut"
})
public class RowConferenceMember {

    // Snake-case element names map to camelCase fields; renaming a field without its @XmlElement
    // name changes the wire format.
    @XmlElement(name = "auto_adjusted_input_volume")
    protected String autoAdjustedInputVolume;
    @XmlElement(name = "caller_id_name")
    protected String callerIdName;
    @XmlElement(name = "caller_id_number")
    protected String callerIdNumber;
    // Primitive booleans default to false, so a missing element and an explicit false look the
    // same.
    @XmlElement(name = "can_hear")
    protected boolean canHear;
    @XmlElement(name = "can_speak")
    protected boolean canSpeak;
    // The misspelled name is the element name itself; correcting it would break matching with the
    // service.
    protected long conderenceid;
    protected String conferencename;
    @XmlElement(name = "end_conference")
    protected boolean endConference;
    protected String energy;
    @XmlElement(name = "has_floor")
    protected boolean hasFloor;
    @XmlElement(name = "has_video")
    protected boolean hasVideo;
    // Unlike other row types here, id is a String and may be null.
    protected String id;
    @XmlElement(name = "input_volume")
    protected String inputVolume;
    // Field isGhost gets the accessor isIsGhost, following the usual bean prefix rule.
    @XmlElement(name = "is_ghost")
    protected boolean isGhost;
    // Likewise isModerator is read through isIsModerator.
    @XmlElement(name = "is_moderator")
    protected boolean isModerator;
    @XmlElement(name = "join_time")
    protected String joinTime;
    protected String joined;
    @XmlElement(name = "last_talking")
    protected String lastTalking;
    @XmlElement(name = "mute_detect")
    protected boolean muteDetect;
    @XmlElement(name = "output_volume")
    protected String outputVolume;
    // A primitive long, so an absent participantid reads as 0.
    protected long participantid;
    // Carried as plain text in the SOAP body and kept as-is in the object.
    protected String password;
    protected String roomname;
    // No @XmlElement here because the field name already equals the element name.
    protected boolean talking;
    protected String uuid;
    @XmlElement(name = "video_bridge")
    protected boolean videoBridge;
    @XmlElement(name = "volume_in")
    protected String volumeIn;
    // Strings for volumes and times are passed through without parsing, so callers must convert
    // them.
    @XmlElement(name = "volume_out")
    protected String volumeOut;

    /**
     * Gets the value of the autoAdjustedInputVolume property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAutoAdjustedInputVolume() {
        return autoAdjustedInputVolume;
    }

    /**
     * Sets the value of the autoAdjustedInputVolume property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAutoAdjustedInputVolume(String value) {
        this.autoAdjustedInputVolume = value;
    }

    /**
     * Gets the value of the callerIdName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCallerIdName() {
        return callerIdName;
    }

    /**
     * Sets the value of the callerIdName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCallerIdName(String value) {
        this.callerIdName = value;
    }

    /**
     * Gets the value of the callerIdNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCallerIdNumber() {
        return callerIdNumber;
    }

    /**
     * Sets the value of the callerIdNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCallerIdNumber(String value) {
        this.callerIdNumber = value;
    }

    /**
     * Gets the value of the canHear property.
     * 
     */
    public boolean isCanHear() {
        return canHear;
    }

    /**
     * Sets the value of the canHear property.
     * 
     */
    public void setCanHear(boolean value) {
        this.canHear = value;
    }

    /**
     * Gets the value of the canSpeak property.
     * 
     */
    public boolean isCanSpeak() {
        return canSpeak;
    }

    /**
     * Sets the value of the canSpeak property.
     * 
     */
    public void setCanSpeak(boolean value) {
        this.canSpeak = value;
    }

    /**
     * Gets the value of the conderenceid property.
     * 
     */
    public long getConderenceid() {
        return conderenceid;
    }

    /**
     * Sets the value of the conderenceid property.
     * 
     */
    public void setConderenceid(long value) {
        this.conderenceid = value;
    }

    /**
     * Gets the value of the conferencename property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConferencename() {
        return conferencename;
    }

    /**
     * Sets the value of the conferencename property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConferencename(String value) {
        this.conferencename = value;
    }

    /**
     * Gets the value of the endConference property.
     * 
     */
    public boolean isEndConference() {
        return endConference;
    }

    /**
     * Sets the value of the endConference property.
     * 
     */
    public void setEndConference(boolean value) {
        this.endConference = value;
    }

    /**
     * Gets the value of the energy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEnergy() {
        return energy;
    }

    /**
     * Sets the value of the energy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEnergy(String value) {
        this.energy = value;
    }

    /**
     * Gets the value of the hasFloor property.
     * 
     */
    public boolean isHasFloor() {
        return hasFloor;
    }

    /**
     * Sets the value of the hasFloor property.
     * 
     */
    public void setHasFloor(boolean value) {
        this.hasFloor = value;
    }

    /**
     * Gets the value of the hasVideo property.
     * 
     */
    public boolean isHasVideo() {
        return hasVideo;
    }

    /**
     * Sets the value of the hasVideo property.
     * 
     */
    public void setHasVideo(boolean value) {
        this.hasVideo = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        // May return null, since the schema makes this element optional.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the inputVolume property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInputVolume() {
        return inputVolume;
    }

    /**
     * Sets the value of the inputVolume property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInputVolume(String value) {
        this.inputVolume = value;
    }

    /**
     * Gets the value of the isGhost property.
     * 
     */
    public boolean isIsGhost() {
        // Getter name doubles the is prefix because the property itself starts with is.
        return isGhost;
    }

    /**
     * Sets the value of the isGhost property.
     * 
     */
    public void setIsGhost(boolean value) {
        this.isGhost = value;
    }

    /**
     * Gets the value of the isModerator property.
     * 
     */
    public boolean isIsModerator() {
        return isModerator;
    }

    /**
     * Sets the value of the isModerator property.
     * 
     */
    public void setIsModerator(boolean value) {
        this.isModerator = value;
    }

    /**
     * Gets the value of the joinTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJoinTime() {
        return joinTime;
    }

    /**
     * Sets the value of the joinTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJoinTime(String value) {
        this.joinTime = value;
    }

    /**
     * Gets the value of the joined property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJoined() {
        return joined;
    }

    /**
     * Sets the value of the joined property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJoined(String value) {
        this.joined = value;
    }

    /**
     * Gets the value of the lastTalking property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastTalking() {
        return lastTalking;
    }

    /**
     * Sets the value of the lastTalking property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastTalking(String value) {
        this.lastTalking = value;
    }

    /**
     * Gets the value of the muteDetect property.
     * 
     */
    public boolean isMuteDetect() {
        return muteDetect;
    }

    /**
     * Sets the value of the muteDetect property.
     * 
     */
    public void setMuteDetect(boolean value) {
        this.muteDetect = value;
    }

    /**
     * Gets the value of the outputVolume property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOutputVolume() {
        return outputVolume;
    }

    /**
     * Sets the value of the outputVolume property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOutputVolume(String value) {
        this.outputVolume = value;
    }

    /**
     * Gets the value of the participantid property.
     * 
     */
    public long getParticipantid() {
        // Returns 0 when the element was absent.
        return participantid;
    }

    /**
     * Sets the value of the participantid property.
     * 
     */
    public void setParticipantid(long value) {
        this.participantid = value;
    }

    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        // Returns the text exactly as received, with no masking.
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the roomname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoomname() {
        return roomname;
    }

    /**
     * Sets the value of the roomname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoomname(String value) {
        this.roomname = value;
    }

    /**
     * Gets the value of the talking property.
     * 
     */
    public boolean isTalking() {
        return talking;
    }

    /**
     * Sets the value of the talking property.
     * 
     */
    public void setTalking(boolean value) {
        this.talking = value;
    }

    /**
     * Gets the value of the uuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the videoBridge property.
     * 
     */
    public boolean isVideoBridge() {
        return videoBridge;
    }

    /**
     * Sets the value of the videoBridge property.
     * 
     */
    public void setVideoBridge(boolean value) {
        this.videoBridge = value;
    }

    /**
     * Gets the value of the volumeIn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVolumeIn() {
        return volumeIn;
    }

    /**
     * Sets the value of the volumeIn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVolumeIn(String value) {
        this.volumeIn = value;
    }

    /**
     * Gets the value of the volumeOut property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVolumeOut() {
        return volumeOut;
    }

    /**
     * Sets the value of the volumeOut property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVolumeOut(String value) {
        this.volumeOut = value;
    }

}
