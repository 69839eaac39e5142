/*
 * Builds a JAX-WS client service for the SOAP endpoint and hands out typed proxies for its single
 * port. The static block resolves a default WSDL URL once, at class load. The no-argument and
 * features-only constructors use that default, while the others take a caller's WSDL URL and, in
 * some, a service name. Both getters then bind the port name to the OCSoapRPCCalls interface.
 */
package com.welrozo.oc.hardphone;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OCSoapRPCCallsImplService", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", wsdlLocation = "http://127.0.0.1:9998/OCSoapRPCCalls?wsdl")
public class OCSoapRPCCallsImplService
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://ws.ocsoaprpccalls.welrozo.com/", "OCSoapRPCCallsImplService");
    /**
     * The port name both getters pass to getPort, so it must match the port declared in the WSDL.
     */
    public final static QName OCSoapRPCCallsImplPort = new QName("http://ws.ocsoaprpccalls.welrozo.com/", "OCSoapRPCCallsImplPort");

    static {
        URL url = null;
        try {
            url = new URL("http://127.0.0.1:9998/OCSoapRPCCalls?wsdl");
        } catch (MalformedURLException e) {
            // A malformed URL is only logged, so WSDL_LOCATION stays null rather than class
            // loading failing.
            Logger.getLogger(OCSoapRPCCallsImplService.class.getName())
                    .log(Level.INFO, "Can not initialize the default wsdl from {0}", "http://127.0.0.1:9998/OCSoapRPCCalls?wsdl");
        }
        // Assigned once after the try so the final field is set on both the success and failure
        // paths.
        WSDL_LOCATION = url;
    }

    public OCSoapRPCCallsImplService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public OCSoapRPCCallsImplService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Relies on WSDL_LOCATION, which may be null if the default URL failed to parse.
     */
    public OCSoapRPCCallsImplService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public OCSoapRPCCallsImplService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public OCSoapRPCCallsImplService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public OCSoapRPCCallsImplService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns OCSoapRPCCalls
     */
    @WebEndpoint(name = "OCSoapRPCCallsImplPort")
    public OCSoapRPCCalls getOCSoapRPCCallsImplPort() {
        // Returns a proxy implementing OCSoapRPCCalls for the port named by
        // OCSoapRPCCallsImplPort.
        return super.getPort(OCSoapRPCCallsImplPort, OCSoapRPCCalls.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns OCSoapRPCCalls
     */
    @WebEndpoint(name = "OCSoapRPCCallsImplPort")
    public OCSoapRPCCalls getOCSoapRPCCallsImplPort(WebServiceFeature... features) {
        return super.getPort(OCSoapRPCCallsImplPort, OCSoapRPCCalls.class, features);
    }

}
