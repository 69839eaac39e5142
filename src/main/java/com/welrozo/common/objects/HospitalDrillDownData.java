/*
 * Empty class with no members; ValidUserResponse holds a list of it.
 */
package com.welrozo.common.objects;

public class HospitalDrillDownData {
}
