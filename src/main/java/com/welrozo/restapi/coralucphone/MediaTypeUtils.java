/*
 * Asks the servlet container for the MIME type of a file name and parses it. An unknown name, for
 * which getMimeType gives null, or a type that fails to parse falls back to
 * application/octet-stream.
 */
package com.welrozo.restapi.coralucphone;

import javax.servlet.ServletContext;

import org.springframework.http.MediaType;

public class MediaTypeUtils {
    public static MediaType getMediaTypeForFileName(ServletContext servletContext, String fileName) {
        String mineType = servletContext.getMimeType(fileName);
        try {
            return MediaType.parseMediaType(mineType);
        } catch (Exception e) {
            return MediaType.APPLICATION_OCTET_STREAM;
        }
    }
}
