package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rowDocketStatus complex type (a row of {@link ListDocketStatusData}).
 * No code reads its fields, so it carries none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowDocketStatus")
public class RowDocketStatus {

}
