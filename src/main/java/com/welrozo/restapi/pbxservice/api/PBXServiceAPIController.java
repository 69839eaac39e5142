package com.welrozo.restapi.pbxservice.api;

/**
 * Gives the controller's loggers their name (category com.welrozo.restapi.pbxservice.api.PBXServiceAPIController).
 */
public class PBXServiceAPIController {
}
